// Stand-in for the maker's in-house file store (not served anywhere): a stored file's key, name and local path.
package com.callevex.power.filestore;

public class FileInfo {

    private final String key;
    private final String fileName;
    private final String filePath;

    public FileInfo(String key, String fileName, String filePath) {
        this.key = key;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
