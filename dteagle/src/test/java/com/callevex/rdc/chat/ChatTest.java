/*
 * Runs the chat and notification features end to end against the started server. Pages are checked
 * through MockMvc, while presence, group chat, private chat, file transfer and the message bus go
 * over real STOMP sessions on SockJS. Each test opens sessions with connect, gathers incoming
 * frames as maps with subscribe, and waits with sendUntil or await rather than fixed sleeps. The
 * record folders the tests write under cache/user are deleted after all tests have run.
 */
package com.callevex.rdc.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.callevex.rdc.chat.model.ChatMsg;
import com.callevex.rdc.chat.service.ChatService;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.notification.CompleteStrategy;
import com.callevex.rdc.dteagle.notification.DeliverType;
import com.callevex.rdc.dteagle.notification.Message;
import com.callevex.rdc.dteagle.notification.MessageBus;
import com.callevex.rdc.dteagle.notification.channel.WebSocketChannel;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;
import org.springframework.web.socket.sockjs.client.SockJsClient;
import org.springframework.web.socket.sockjs.client.WebSocketTransport;

/** The chat pages, presence, group and private chat, files over STOMP, and the notification bus. */
class ChatTest extends PlatformTest {

    /** Users of this run, so records of earlier runs do not mix in. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    /**
     * ALICE sends in the private and file tests, BOB receives, and CAROL is the bystander or
     * notice listener.
     */
    private static final String ALICE = "alice" + RUN, BOB = "bob" + RUN, CAROL = "carol" + RUN;

    @LocalServerPort
    private int port;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ChatService chatService;

    @AfterAll
    static void removeRecords() {
        // The folder name is one id's length, an underscore, that id, an underscore and the other
        // id; the private and file tests share the first pair's folder.
        FileUtil.del(new File("cache/user/" + BOB.length() + "_" + BOB + "_" + ALICE));
        FileUtil.del(new File("cache/user/" + CAROL.length() + "_" + CAROL + "_" + ALICE));
    }

    @Test
    void pagesOpenForTheUserAndLoadTheStompClient() throws Exception {
        // The given user is echoed into the page, and the page loads the STOMP client script from
        // its webjar.
        mvc.perform(get("/chat/index").param("user", "alice")).andExpect(status().isOk())
                .andExpect(content().string(org.hamcrest.Matchers.containsString("value=\"alice\"")))
                .andExpect(content().string(org.hamcrest.Matchers.containsString("/webjars/stomp-websocket/2.3.4/stomp.min.js")));
        // Without a user the page makes up a guest name, so only its prefix is checked.
        mvc.perform(get("/chat/index")).andExpect(status().isOk())
                .andExpect(content().string(org.hamcrest.Matchers.containsString("value=\"游客:")));
        mvc.perform(get("/chat/toWindow").param("userId", "alice").param("toUserId", "bob")).andExpect(status().isOk())
                .andExpect(content().string(org.hamcrest.Matchers.containsString("id=\"toUserId\" value=\"bob\"")));
        // TestRestTemplate goes to the real server to check that the SockJS client script is
        // served.
        assertEquals(200, rest.getForEntity("/webjars/sockjs-client/1.5.1/sockjs.min.js", String.class).getStatusCodeValue());
    }

    @Test
    void presenceAndGroupChatReachEverySubscriber() throws Exception {
        StompSession alice = connect(ALICE);
        BlockingQueue<Map> bobSees = subscribe(connect(BOB), "/topic/getResponse");

        // The ONLINE body is a map holding ALICE's id under its own key; waiting for that key
        // skips presence frames caused by BOB's own connect.
        Map online = sendUntil(bobSees, () -> alice.send("/app/user/login/" + ALICE, ""),
                m -> "ONLINE".equals(m.get("type")) && ((Map) m.get("body")).containsKey(ALICE));
        assertEquals(ALICE, online.get("userId"));
        assertEquals(ALICE, ((Map) online.get("body")).get(ALICE));

        Map topic = sendUntil(bobSees, () -> alice.send("/app/topic/topicChat/" + ALICE, "hello all"),
                m -> "TOPIC".equals(m.get("type")));
        assertEquals("hello all", topic.get("body"));

        Map offline = sendUntil(bobSees, () -> alice.send("/app/user/loginOut/" + ALICE, ""),
                m -> "OFFLINE".equals(m.get("type")));
        // After logout, the broadcast map of online users no longer holds ALICE.
        assertFalse(((Map) offline.get("body")).containsKey(ALICE));
    }

    @Test
    void privateChatReachesOnlyTheAddresseeAndIsRecordedInOrder() throws Exception {
        BlockingQueue<Map> carolSees = subscribe(connect(CAROL), "/user/getResponse");
        BlockingQueue<Map> bobSees = subscribe(connect(BOB), "/user/getResponse");
        StompSession alice = connect(ALICE);

        // The first hi only proves that BOB's subscription is live, and sendUntil may have sent it
        // several times.
        sendUntil(bobSees, () -> alice.send("/app/topic/userChat", msg("hi")), m -> true);
        for (String body : new String[]{"first", "second"}) {
            alice.send("/app/topic/userChat", msg(body));
            // Late copies of hi are skipped, so first and second must still come in order.
            Map got = await(bobSees, m -> !"hi".equals(m.get("body")));
            assertEquals(body, got.get("body"));
            assertNotNull(got.get("dateTime"));
        }
        // CAROL's queue stays empty for 200 ms, showing that a user destination reaches only the
        // addressee.
        assertNull(carolSees.poll(200, TimeUnit.MILLISECONDS));
        String today = DateUtil.format(new Date(), "yyyyMMdd");
        assertTrue(new File("cache/user/" + BOB.length() + "_" + BOB + "_" + ALICE + "/record/" + today + ".wcr").isFile());

        // The record lists the oldest first, so its last two bodies are first and second, and the
        // newest came from ALICE.
        mvc.perform(get("/chat/getChatRecord").param("userId", BOB).param("toUserId", ALICE))
                .andExpect(jsonPath("$[-2:].body").value(org.hamcrest.Matchers.contains("first", "second")))
                .andExpect(jsonPath("$[-1].userId").value(ALICE));
    }

    @Test
    void recordsOfSeveralDaysComeBackInDayOrder() throws Exception {
        File dir = FileUtil.mkdir(new File(chatService.getRecordDir(ALICE, CAROL)));
        // The day files are written out of day order, so the ordered reply cannot come from the
        // write order.
        for (String day : new String[]{"20200103", "20200101", "20200102"}) {
            ChatMsg old = new ChatMsg(ALICE, CAROL, "USER");
            old.setBody(day);
            FileUtil.appendUtf8Lines(Collections.singletonList(old.toString()), new File(dir, day + ".wcr"));
        }
        mvc.perform(get("/chat/getChatRecord").param("userId", ALICE).param("toUserId", CAROL))
                .andExpect(jsonPath("$[*].body").value(org.hamcrest.Matchers.contains("20200101", "20200102", "20200103")));
    }

    @Test
    void pairsWhoseIdsJoinAlikeKeepApartAndEachPairSharesOne() {
        // (ca, b) and (c, ab) both join to cab, yet their folders must differ, while swapping one
        // pair's ids must give the same folder.
        assertNotEquals(chatService.getRecordDir("ca", "b"), chatService.getRecordDir("c", "ab"));
        assertEquals(chatService.getRecordDir("ca", "b"), chatService.getRecordDir("b", "ca"));
    }

    @Test
    void fileInChatIsStoredSentAndDownloadedButNotOutsideItsFolder() throws Exception {
        BlockingQueue<Map> bobSees = subscribe(connect(BOB), "/user/getResponse");
        StompSession alice = connect(ALICE);
        ChatMsg file = msg(null);
        file.setFileName("1700000000_note.txt");
        // The file travels as a base64 data URL in a message with no body.
        file.setFile("data:text/plain;base64," + Base64.getEncoder().encodeToString("file body".getBytes(StandardCharsets.UTF_8)));

        Map got = sendUntil(bobSees, () -> alice.send("/app/topic/userChatFile", file), m -> file.getFileName().equals(m.get("fileName")));
        // The dateTime the server stamps on the delivered message is needed again to fetch the
        // stored file.
        String dateTime = (String) got.get("dateTime");

        // The download serves the bytes under the name without its part before the underscore.
        mvc.perform(get("/chat/getChatFile").param("userId", BOB).param("toUserId", ALICE)
                        .param("fileName", file.getFileName()).param("dateTime", dateTime))
                .andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", "attachment;filename=note.txt"))
                .andExpect(content().string("file body"));

        String today = DateUtil.format(new Date(), "yyyyMMdd");
        // A file name that climbs with ../ to the pair's record file is refused with status 500.
        assertEquals(500, rest.getForEntity("/chat/getChatFile?userId={u}&toUserId={t}&fileName={f}&dateTime={d}", String.class,
                ALICE, BOB, "../../record/" + today + ".wcr", dateTime).getStatusCodeValue());
    }

    @Test
    void busDeliversToTheStompSubscribersOfItsChannels() throws Exception {
        StompSession session = connect(CAROL);
        // The queues subscribe before the channels are registered, and sendUntil covers the delay
        // until the subscriptions are active.
        BlockingQueue<Map> a = subscribe(session, "/topic/notice-a" + RUN);
        BlockingQueue<Map> b = subscribe(session, "/topic/notice-b" + RUN);
        MessageBus.getBus().registerChannel("a" + RUN, new WebSocketChannel("/topic/notice-a" + RUN));
        MessageBus.getBus().registerChannel("b" + RUN, new WebSocketChannel("/topic/notice-b" + RUN));

        // A notice naming only channel b arrives there, and a stays silent for 200 ms.
        Map toB = sendUntil(b, () -> MessageBus.getBus().accept(notice(Collections.singletonList("b" + RUN), "to b")), m -> true);
        assertEquals("to b", toB.get("messageBody"));
        assertNull(a.poll(200, TimeUnit.MILLISECONDS));

        // With null consumers the notice reaches both registered channels.
        sendUntil(a, () -> MessageBus.getBus().accept(notice(null, "to all")), m -> "to all".equals(m.get("messageBody")));
        assertNotNull(await(b, m -> "to all".equals(m.get("messageBody"))));
    }

    private static Message notice(List<String> consumers, String body) {
        Message m = new Message();
        m.setConsumers(consumers);
        m.setDeliverType(DeliverType.BROADCAST);
        m.setStrategy(CompleteStrategy.ALL_RESPONSE);
        m.setMessageBody(body);
        return m;
    }

    /**
     * A private USER message from ALICE to BOB; the file test passes a null body.
     */
    private static ChatMsg msg(String body) {
        ChatMsg m = new ChatMsg(ALICE, BOB, "USER");
        m.setBody(body);
        return m;
    }

    private StompSession connect(String userId) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(
                new SockJsClient(Collections.singletonList(new WebSocketTransport(new StandardWebSocketClient()))));
        client.setMessageConverter(new MappingJackson2MessageConverter());
        StompHeaders headers = new StompHeaders();
        // Each session names its user in the STOMP CONNECT headers, which the private-chat tests
        // depend on to reach a single user.
        headers.add("userId", userId);
        return client.connect("ws://localhost:" + port + "/websocket", new WebSocketHttpHeaders(), headers,
                new StompSessionHandlerAdapter() {}).get(10, TimeUnit.SECONDS);
    }

    private static BlockingQueue<Map> subscribe(StompSession session, String destination) {
        BlockingQueue<Map> queue = new LinkedBlockingQueue<>();
        session.subscribe(destination, new StompFrameHandler() {
            public Type getPayloadType(StompHeaders headers) {
                return Map.class;
            }

            public void handleFrame(StompHeaders headers, Object payload) {
                // Frames arrive on the client's threads, so a blocking queue hands them to the
                // test thread.
                queue.add((Map) payload);
            }
        });
        return queue;
    }

    /**
     * Returns the first matching message and drops the earlier ones; fails after 10 seconds with
     * nothing new.
     */
    private static Map await(BlockingQueue<Map> queue, java.util.function.Predicate<Map> expected) throws Exception {
        for (Map m = queue.poll(10, TimeUnit.SECONDS); m != null; m = queue.poll(10, TimeUnit.SECONDS)) {
            if (expected.test(m)) {
                return m;
            }
        }
        throw new AssertionError("nothing arrived");
    }

    /** A subscription becomes active a moment after SUBSCRIBE: send again until the expected message arrives. */
    private static Map sendUntil(BlockingQueue<Map> queue, Runnable send, java.util.function.Predicate<Map> expected) throws Exception {
        // Up to 20 rounds: send, then read until 500 ms pass with nothing (200 ms between later
        // messages), so it waits at least 10 seconds before failing.
        for (int i = 0; i < 20; i++) {
            send.run();
            for (Map m = queue.poll(500, TimeUnit.MILLISECONDS); m != null; m = queue.poll(200, TimeUnit.MILLISECONDS)) {
                if (expected.test(m)) {
                    return m;
                }
            }
        }
        throw new AssertionError("nothing arrived");
    }
}
