/*
 * Stores chat history and attachments as plain files under a relative user cache folder and reads
 * them back. Every conversation between two ids maps to one folder, whose name is the same
 * whichever of them sends. That folder holds a record subfolder of day files, one line per
 * message, and a file subfolder of day folders holding attachments. Every path builder passes
 * through requireInside, which compares canonical paths and rejects anything outside the expected
 * base. saveChatFile writes the attachment and then calls saveChatRecord, so a file message leaves
 * both a stored file and a history line.
 */
package com.callevex.rdc.chat.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.chat.constant.CommonConst;
import com.callevex.rdc.chat.model.ChatMsg;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ChatService {
    /**
     * 根据userId与toUserId查询之间的聊天记录
     *
     * @param userId
     * @param toUserId
     * @return
     */
    public List<ChatMsg> getChatRecord(String userId, String toUserId) {
        // An unknown pair yields an empty list rather than an error.
        List<ChatMsg> records = new ArrayList<>();
        File recordDir = new File(getRecordDir(userId, toUserId));

        if (FileUtil.exist(recordDir)) {
            File[] listFiles = recordDir.listFiles();
            //one file a day, named yyyyMMdd: read them in date order
            Arrays.sort(listFiles);

            List<String> jsonList = new ArrayList<>();
            for (File file : listFiles) {
                // Lines of all day files are joined before parsing, so within each day the
                // messages keep the order in which they were appended.
                jsonList.addAll(FileUtil.readUtf8Lines(file));
            }

            // Each line is parsed as one ChatMsg, matching the one-line-per-message format that
            // saveChatRecord writes.
            jsonList.stream().forEach(json -> records.add(JSON.parseObject(json, ChatMsg.class)));
        }

        return records;
    }

    /**
     * 根据userId,toUserId,fileName,dateTime获取对应的文件对象
     *
     * @param userId
     * @param toUserId
     * @param fileName
     * @param dateTime
     * @return
     */
    public File getChatFile(String userId, String toUserId, String fileName, String dateTime) {
        // dateTime is reformatted to yyyyMMdd so it matches the day folder name that buildFilePath
        // used when the file was saved.
        dateTime = DateUtil.format(DateUtil.parseDate(dateTime), "yyyyMMdd");
        return new File(getFilePath(userId, toUserId, fileName, dateTime));
    }

    /**
     * 存储聊天的消息
     * @param chatMsg 聊天消息
     * @throws IOException
     */
    public String saveChatRecord(ChatMsg chatMsg) throws IOException {
        // The day file is chosen from the current date, not from the message's own dateTime.
        String filePath = buildRecordPath(chatMsg.getUserId(), chatMsg.getToUserId());
        File file = new File(filePath);

        if (!file.exists()) {
            // Parent folders are created first because createNewFile fails when they are missing.
            FileUtil.mkParentDirs(file.getAbsolutePath());
            file.createNewFile();
        }

        List list = new ArrayList();
        // A message without a time gets the current one as yyyy-MM-dd HH:mm:ss; this changes the
        // message object in place, so the push that follows carries the time too.
        if (StrUtil.isEmpty(chatMsg.getDateTime())) {
            chatMsg.setDateTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        // The stored line is the message's toString; getChatRecord parses each line as JSON, so
        // that output has to stay one-line JSON.
        list.add(chatMsg.toString());
        FileUtil.appendUtf8Lines(list, file);

        return file.getAbsolutePath();
    }

    /**
     * 存储聊天的文件
     * @param chatMsg 聊天消息
     * @throws IOException
     */
    public String saveChatFile(ChatMsg chatMsg) throws IOException {
        String filePath = buildFilePath(chatMsg.getUserId(), chatMsg.getToUserId() , chatMsg.getFileName());
        File file = new File(filePath);

        if (!file.exists()) {
            FileUtil.mkParentDirs(file.getAbsolutePath());
            file.createNewFile();
        }

        // writeBytes replaces any existing content, so the same file name sent again on the same
        // day overwrites the earlier attachment.
        FileUtil.writeBytes(decodeJsBase64Str(chatMsg.getFile()), file);

        // Only the last path component is kept as fileName, and it is set before saveChatRecord so
        // the history line names the stored file that getChatFile later resolves.
        chatMsg.setFileName(file.getName());
        saveChatRecord(chatMsg);

        return file.getAbsolutePath();
    }

    public static byte[] decodeJsBase64Str(String base64Str) {
        // Drops a data-URL prefix up to the first comma, so data:text/plain;base64,QQ== leaves
        // QQ==. Without a comma indexOf gives -1 and the whole string is decoded. Invalid base64
        // makes decode throw IllegalArgumentException.
        String base64 = base64Str.substring(base64Str.indexOf(",")+1);
        return Base64.getDecoder().decode(base64);
    }

    /**
     * The pair key puts the id that compares greater first, prefixed by its length, so both
     * directions share one folder: userId a with toUserId b, and userId b with toUserId a, both
     * give 1_b_a.
     */
    public String  buildRecordPath(String userId, String toUserId) {
        String path = CommonConst.USER_DIR
                .concat(File.separator)
                .concat(toUserId.compareTo(userId) > 0 ? toUserId.length() + "_" + toUserId + "_" + userId : userId.length() + "_" + userId + "_" + toUserId)
                .concat(File.separator)
                .concat("record")
                .concat(File.separator)
                .concat(DateUtil.format(new Date(), "yyyyMMdd"))
                .concat(CommonConst.CHAT_FILE_SUFFIX);

        return requireInside(CommonConst.USER_DIR, path);
    }
    /**
     * Uses the same pair key as buildRecordPath but stops at the record folder; the trailing
     * separator disappears in the canonical form that requireInside checks.
     */
    public String  getRecordDir(String userId, String toUserId) {
        String dir = CommonConst.USER_DIR
                .concat(File.separator)
                .concat(toUserId.compareTo(userId) > 0 ? toUserId.length() + "_" + toUserId + "_" + userId : userId.length() + "_" + userId + "_" + toUserId)
                .concat(File.separator)
                .concat("record")
                .concat(File.separator);

        return requireInside(CommonConst.USER_DIR, dir);
    }
    public String  buildFilePath(String userId, String toUserId, String fileName) {
        String dir = CommonConst.USER_DIR
                .concat(File.separator)
                .concat(toUserId.compareTo(userId) > 0 ? toUserId.length() + "_" + toUserId + "_" + userId : userId.length() + "_" + userId + "_" + toUserId)
                .concat(File.separator)
                .concat("file")
                .concat(File.separator)
                .concat(DateUtil.format(new Date(), "yyyyMMdd"));
        String path = dir
                .concat(File.separator)
                .concat(fileName);

        // The day folder is checked against USER_DIR, then the full path against that day folder,
        // so a fileName containing .. or separators cannot leave it.
        requireInside(CommonConst.USER_DIR, dir);
        return requireInside(dir, path);
    }
    /**
     * Mirrors buildFilePath but takes the day folder name from the caller instead of using today's
     * date.
     */
    public String  getFilePath(String userId, String toUserId, String fileName, String dateTime) {
        String dir = CommonConst.USER_DIR
                .concat(File.separator)
                .concat(toUserId.compareTo(userId) > 0 ? toUserId.length() + "_" + toUserId + "_" + userId : userId.length() + "_" + userId + "_" + toUserId)
                .concat(File.separator)
                .concat("file")
                .concat(File.separator)
                .concat(dateTime);
        String path = dir
                .concat(File.separator)
                .concat(fileName);

        requireInside(CommonConst.USER_DIR, dir);
        return requireInside(dir, path);
    }

    private static String requireInside(String baseDir, String path) {
        try {
            // Canonical forms resolve . and .. and make relative paths absolute against the
            // working folder, so the check compares where the file actually lands.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Requiring the base plus a separator rejects the base itself and sibling names that
            // share its prefix, such as cache/user2 against cache/user.
            if (!target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Invalid path: " + path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The original, non-canonical path is returned, so callers still get the relative form.
        return path;
    }
}
