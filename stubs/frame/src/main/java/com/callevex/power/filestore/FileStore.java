// Stand-in for the maker's in-house file store (not served anywhere): files kept under keys in a local directory (power.filestore.dir).
package com.callevex.power.filestore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component("attachmentStore")
public class FileStore {

    private final String dir;

    // read from the Environment: UReport's placeholder configurer would answer an @Value with its default
    public FileStore(Environment env) {
        this.dir = env.getProperty("power.filestore.dir", System.getProperty("user.dir") + "/data/filestore");
    }

    /** Keeps the file and returns its key; the file keeps its name in a directory of its own. */
    public String store(String fileName, InputStream in) throws FileStoreException {
        String key = UUID.randomUUID().toString().replace("-", "");
        File file = new File(new File(dir, key), new File(fileName).getName());
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileStoreException("文件保存失败:" + fileName, e);
        }
        return key;
    }

    public FileInfo getFileInfo(String key) throws FileStoreException {
        File[] files = key == null || !key.matches("[0-9a-f]+") ? null : new File(dir, key).listFiles();
        if (files == null || files.length == 0) {
            throw new FileStoreException("文件不存在:" + key, null);
        }
        return new FileInfo(key, files[0].getName(), files[0].getAbsolutePath());
    }
}
