// Stand-in for the maker's file-preview framework (com.callevex.power.filepreview): adds the host to an application that has the framework.
package com.callevex.power.filepreview.host;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(FilePreviewController.class)
public class FilePreviewAutoConfiguration {
}
