// Stand-in for the maker's in-house web framework (not served anywhere): a module's extension of the host.
package com.callevex.scrdc.frame.webframe.core.extend.interfaces;

import com.callevex.scrdc.frame.webframe.core.extend.EmbedMenu;
import com.callevex.scrdc.frame.webframe.core.service.FrameService;

import java.util.List;
import java.util.Map;

public interface FrameExtConfig {

    String modelCode();

    List<EmbedMenu> embedMenu();

    Map<String, String> shiroFilterChain();

    void afterInited(FrameService frameService);

    void afterUpdated(FrameService frameService);
}
