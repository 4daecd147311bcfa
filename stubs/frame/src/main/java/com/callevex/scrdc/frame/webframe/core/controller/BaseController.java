// Stand-in for the maker's in-house web framework (not served anywhere): the controller base, with only the members the project calls.
package com.callevex.scrdc.frame.webframe.core.controller;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.ModelAndView;

public abstract class BaseController {

    protected ModelAndView renderView(String view) {
        return new ModelAndView(view);
    }

    protected ModelAndView renderView(String view, Map<String, Object> model) {
        return new ModelAndView(view, model);
    }

    protected ResponseEntity<ByteArrayResource> renderImage(byte[] data) {
        byte[] bytes = data == null ? new byte[0] : data;
        return ResponseEntity.ok().contentType(MediaType.IMAGE_PNG)
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline().build().toString())
                .body(new ByteArrayResource(bytes));
    }

    protected ResponseEntity<ByteArrayResource> renderFile(byte[] data, String fileName) {
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM)
                .header(HttpHeaders.CONTENT_DISPOSITION, attachment(fileName))
                .body(new ByteArrayResource(data));
    }

    protected ResponseEntity<FileSystemResource> renderFile(File file) {
        return ResponseEntity.ok()
                .contentType(MediaTypeFactory.getMediaType(file.getName()).orElse(MediaType.APPLICATION_OCTET_STREAM))
                .header(HttpHeaders.CONTENT_DISPOSITION, attachment(file.getName()))
                .body(new FileSystemResource(file));
    }

    private static String attachment(String fileName) {
        return ContentDisposition.attachment().filename(fileName, StandardCharsets.UTF_8).build().toString();
    }
}
