/*
 * Serves the chat pages over HTTP and relays chat traffic through STOMP message mappings. Login
 * and logout update one static map of online ids, shared by every request, and broadcast the whole
 * map to /topic/getResponse. Topic messages are broadcast there unchanged and are not stored.
 * Private messages and files are first saved through ChatService and only then pushed to the
 * recipient's user destination, so a failing save throws before anything is sent. History and
 * stored files are read back through the same service, which rebuilds the storage paths from the
 * two user ids.
 */
package com.callevex.rdc.chat.controller;

import com.callevex.rdc.chat.constant.CommonConst;
import com.callevex.rdc.chat.model.ChatMsg;
import com.callevex.rdc.chat.service.ChatService;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.DestinationVariable;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/chat")
public class ChatController {
    private static final Logger log = LoggerFactory.getLogger(ChatController.class);
    @Autowired
    private ChatService chatService;
    @Autowired
    private SimpMessagingTemplate simpMessagingTemplate;

    //在线队列
    private static Map<String, Object> onlineUser = new ConcurrentHashMap<String, Object>();

    @RequestMapping("/index")
    public ModelAndView index(ModelAndView view, String user) {
        // An absent or empty user gets a guest id built from the current time with pattern msss:
        // the unpadded minute, then the seconds twice, so minute 5 second 7 gives 50707.
        if (user == null || "".equals(user)) {
            user = "游客:" + new SimpleDateFormat("msss").format(new Date());
        }
        // Only the display name gets the fixed prefix; userId keeps the raw or generated id, which
        // is what the other handlers use as the user key.
        view.addObject("userName", "测试用户" + user);
        view.addObject("userId", user);
        view.setViewName("chat/chat-index");

        return view;
    }

    @RequestMapping("/toWindow")
    public ModelAndView toWindow(ModelAndView view, ChatMsg chatMsg) {
        view.addObject("chatMsg", chatMsg);
        view.setViewName("/chat/chat-window");

        return view;
    }

    @RequestMapping("/getChatRecord")
    @ResponseBody
    public List<ChatMsg> getChatRecord(String userId, String toUserId) {
        // One call returns both directions of the conversation, because the service files a pair
        // under one folder whichever user sent.
        return chatService.getChatRecord(userId, toUserId);
    }


    //群聊处理

    /**
     * @MessageMapping("/user/login") 等同于@RequestMapping(value = "/user/login")
     * @SendTo("/topic/getResponse") 表示返回消息到前端，前端订阅该路由消息
     * @DestinationVariable String userId  获取路径中的参数，上面的路径中需要写入参数 可以是url ，也可以是下面 return message.user.userId中获取
     */
    @MessageMapping("/user/login/{userId}")
    @SendTo("/topic/getResponse")
    public ChatMsg login(@DestinationVariable String userId) {
        // Key and value are both the id, so logging in again with the same id overwrites the entry
        // instead of adding a second one.
        onlineUser.put(userId, userId);

        // MESSAGE_TYPE[1] is ONLINE; index 0 is OFFLINE, 2 is TOPIC and 3 is USER, so reordering
        // that array changes what these handlers send.
        ChatMsg chatMsg = new ChatMsg(userId, userId, CommonConst.MESSAGE_TYPE[1]);
        // The body is the live shared map itself, so the reply lists every user currently online,
        // including this one.
        chatMsg.setBody(onlineUser);

        return chatMsg;
    }

    @MessageMapping("/user/loginOut/{userId}")
    @SendTo("/topic/getResponse")
    public ChatMsg loginOut(@DestinationVariable String userId) {
        // Removing an id that is not present changes nothing; the broadcast still lists the
        // remaining users.
        onlineUser.remove(userId);

        ChatMsg chatMsg = new ChatMsg(userId, userId, CommonConst.MESSAGE_TYPE[0]);
        chatMsg.setBody(onlineUser);

        return chatMsg;
    }

    @MessageMapping("/topic/topicChat/{userId}")
    @SendTo("/topic/getResponse")
    public ChatMsg topicChat(@DestinationVariable String userId, String msg) {
        // The raw msg payload becomes the body of a TOPIC message.
        ChatMsg chatMsg = new ChatMsg(userId, userId, CommonConst.MESSAGE_TYPE[2]);
        chatMsg.setBody(msg);

        return chatMsg;
    }

    //私聊处理
    @MessageMapping("/topic/userChat")
    public void userChat(ChatMsg chatMsg) throws Exception {
        //处理聊天记录
        chatService.saveChatRecord(chatMsg);

        //推送消息到前端
        simpMessagingTemplate.convertAndSendToUser(chatMsg.getToUserId(), "/getResponse", chatMsg);
    }

    /**
     * Same flow as userChat, except that the service first decodes and writes the attached file,
     * then appends the history line itself.
     */
    @MessageMapping("/topic/userChatFile")
    public void userChatFile(ChatMsg chatMsg) throws Exception {
        //处理聊天文件
        chatService.saveChatFile(chatMsg);

        //推送消息到前端
        simpMessagingTemplate.convertAndSendToUser(chatMsg.getToUserId(), "/getResponse", chatMsg);
    }

    @RequestMapping("/getChatFile")
    @ResponseBody
    public void getChatFile(String userId, String toUserId, String fileName, String dateTime, HttpServletResponse response) throws Exception {
        // The content type is looked up from the file name's extension only.
        String type = new MimetypesFileTypeMap().getContentType(fileName);
        response.setHeader("Content-type", type);
        // The download name drops everything up to the first underscore; with no underscore
        // indexOf gives -1, so the whole name is kept. For example, x_report.pdf becomes
        // report.pdf.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName.substring(fileName.indexOf("_") + 1), "UTF-8"));

        // The service throws IllegalArgumentException if the resolved path leaves the pair's file
        // folder for that day; by then the headers are already set.
        File file = chatService.getChatFile(userId, toUserId, fileName, dateTime);
        try (FileInputStream in = new FileInputStream(file);
             ServletOutputStream outputStream = response.getOutputStream()) {
            // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
            // streams even if a write fails.
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.flush();
        }
    }
}
