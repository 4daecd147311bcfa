/*
 * Helpers for zip uploads and text files. getFileNameList copies an input stream to a temporary
 * file with StreamToTmpFile, because commons-compress ZipFile reads a file rather than a stream.
 * It then lists the entry names and deletes the file with deleteTmpFile. getFileEncodeUTFGBK
 * separately guesses a file's charset from its first bytes.
 */
package com.callevex.rdc.dteagle.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.lang.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZipFileUtil {

    private static final Logger log = LogManager.getLogger(ZipFileUtil.class);

    /**
     * Closes the given stream through StreamToTmpFile. On a read error it logs the error and
     * returns the names collected so far, possibly none.
     */
    public static List<String> getFileNameList(InputStream is) {

        List<String> list = new ArrayList<>();

        File tmpfile = StreamToTmpFile(is);

        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(tmpfile);

            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();

            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                Console.log(entry.getName());
                list.add(entry.getName());
            }
        } catch (IOException e1) {
            log.error("读取压缩文件异常", e1);
        } finally {
            // The zip is closed before the delete, since an open handle can block the delete on
            // some platforms.
            IoUtil.close(zipFile);
            deleteTmpFile(tmpfile);
        }

        return list;
    }

    /**
     * Copies the whole stream into a new temp file and closes both streams. If creation or copying
     * fails, the error is logged and the result may be null or a partly written file.
     */
    public static File StreamToTmpFile(InputStream is) {

        File tmpfile = null;

        OutputStream os = null;
        try {
            tmpfile = FileUtil.createTempFile("tempzipfile", null, null, true);

            os = new FileOutputStream(tmpfile);

            IoUtil.copy(is, os, IoUtil.DEFAULT_BUFFER_SIZE);

        } catch (Exception e) {
            log.error("数据流写入文件异常", e);
        } finally {
            IoUtil.close(os);

            IoUtil.close(is);
        }
        return tmpfile;
    }

    public static void deleteTmpFile(File tmpfile) {
        if (tmpfile != null && tmpfile.exists())
            tmpfile.delete();
    }

    /**
     * Returns "UTF-8" only when the file starts with a UTF-8 byte-order mark, and "GBK" otherwise.
     * This includes UTF-8 files without a BOM, files shorter than three bytes (the unread bytes
     * stay 0), and files that cannot be opened.
     */
    public static String getFileEncodeUTFGBK(String path){
        String enc= Charset.forName("GBK").name();//默认编码GBK

        File file = new File(path);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Java bytes are signed, so EF, BB and BF read as -17, -69 and -65.
            byte[] b = new byte[3];
            in.read(b);
            in.close();
            // UTF-8 BOM: EF BB BF
            if (b[0] == -17 && b[1] == -69 && b[2] == -65)
                enc = Charset.forName("UTF-8").name();

        } catch (FileNotFoundException e) {
            log.error("获取文件编码失败", e);
        } catch (IOException e) {
            log.error("获取文件编码失败", e);
        } finally {
            IoUtil.close(in);
        }

        return enc;
    }
}
