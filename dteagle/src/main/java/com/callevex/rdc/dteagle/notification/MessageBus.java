/*
 * Routes messages to per-consumer channels through a two-stage asynchronous pipeline owned by one
 * lazily created instance. accept places a message on a consume queue. A single dispatch thread
 * then resolves the target consumers, starts one deliver call per matching channel on a shared
 * pool, and queues the resulting futures. A single completion thread waits on those futures
 * according to the message's completion strategy and logs the outcome. Channels live in a
 * concurrent map keyed by consumer token and are only ever added, so a message for a token that is
 * not yet registered is dropped with a warning.
 */
package com.callevex.rdc.dteagle.notification;

import cn.hutool.core.util.StrUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息总线
 * 总线不负责真正的数据投递，由各个消息通道自行投递
 */
public class MessageBus {

    private static final Logger LOG = LoggerFactory.getLogger(MessageBus.class);

    /**
     * 将一条消息加入到队列中的最长时间限制：1s
     */
    private static final long MAX_ENQUEUE_TIME = 1L;

    /**
     * 投递完成的最长时间限制：30s
     */
    private static final long MAX_WAIT_TIME = 30L;

    /**
     * Assigned only after getBus has fully wired and started the bus; volatile so other threads
     * see the finished object.
     */
    private static volatile MessageBus inst;

    // 消息队列，总线接收到消息后并不会马上执行，而是先加入到队列中
    private BlockingQueue<Message> consumeQueue;
    // 消息完成队列
    private BlockingQueue<CompleteFuture> completeQueue;
    // 消息队列消费任务使用的线程池
    private ExecutorService consumeES;
    // 消息完成任务使用的线程池
    private ExecutorService completeES;
    // 发送异步任务使用的线程池
    private ExecutorService supplyES;

    // 注册的消息通道，键是消息消费者
    private Map<String, MessageChannel> channels;

    /**
     * Starts the dispatch loop. Explicit consumers are used as given. With null consumers, a
     * BROADCAST message targets every channel registered at that moment and any other type targets
     * nobody. For example, consumers ["a","b"] with only "a" registered give one future plus a
     * warning for "b". Each deliver call is submitted to supplyES without waiting, so a slow
     * channel does not delay dispatch of the next message.
     */
    private void dispatch() {
        consumeES.execute(() -> {
            while (!Thread.interrupted()) {
                try {
                    Message msg = consumeQueue.take();

                    LOG.info("消息[{}]的投递策略是{}", msg.getMessageCode(), msg.getDeliverType());

                    List<ConsumerFuture> futures =
                            Optional.ofNullable(msg.getConsumers())
                                    .orElseGet(() -> {
                                        LOG.info("消息[{}]的消费者为空，消息类型为{}", msg.getMessageCode(), msg.getMessageType());
                                        return msg.getDeliverType() == DeliverType.BROADCAST ?
                                                channels.keySet().stream().collect(Collectors.toList()) :
                                                Collections.emptyList();
                                    })
                            .stream()
                            .filter(c -> {
                                boolean contains = channels.containsKey(c);
                                if (!contains) {
                                    LOG.warn("无法将消息[{}]转发给消费者[{}]，原因是消息通道不存在", msg.getMessageCode(), c);
                                }
                                return contains;
                            })
                            .map(c -> {
                                return new ConsumerFuture(c,
                                        CompletableFuture.supplyAsync(() -> channels.get(c).deliver(msg), supplyES));
                            })
                            .collect(Collectors.toList());

                    // An empty future list is still queued, so a message with no reachable
                    // consumer still gets a completion outcome.
                    completeQueue.put(new CompleteFuture(msg, futures));

                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Starts the completion loop, which handles messages in dispatch order. Futures are awaited
     * one after another, each for at most MAX_WAIT_TIME seconds, and a timeout or delivery
     * exception counts as a failed delivery. NO_RESPONSE, like any strategy other than the two
     * tested here, is removed from the queue without waiting.
     */
    private void complete() {
        completeES.execute(() -> {
            while (!Thread.interrupted()) {
                try {
                    CompleteFuture cp = completeQueue.take();
                    Message msg = cp.getMsg();
                    CompleteStrategy strategy = msg.getStrategy();
                    List<ConsumerFuture> futures = cp.getFutures();

                    LOG.info("消息[{}]的完成策略是{},", msg.getMessageCode(), strategy);

                    // 设置完成策略，决定消息完成的条件
                    if (strategy.equals(CompleteStrategy.ALL_RESPONSE)) {

                        // anyMatch stops at the first failure, and later futures are not awaited.
                        // The limit applies per future, so with several consumers the total wait
                        // can exceed 30 s. An empty list leaves notAll false, and the message is
                        // logged as delivered.
                        boolean notAll = futures.stream().anyMatch(f -> {
                            try {
                                return !f.getFuture().get(MAX_WAIT_TIME, TimeUnit.SECONDS);
                            } catch (Exception e) {
                                LOG.error("向" + f.getConsumer() + "投递消息出现异常，原因是：" + e.getMessage(), e);
                                return true;
                            }
                        });

                        if (!notAll) {
                            LOG.info("消息[{}]投递成功", msg.getMessageCode());
                        } else {
                            LOG.warn("消息[{}]没有完全投递成功", msg.getMessageCode());
                        }

                    } else if (strategy.equals(CompleteStrategy.ANY_RESPONSE)) {

                        // Stops at the first deliver call that returns true. An empty list gives
                        // false and logs a failure.
                        boolean anySuccess = futures.stream().anyMatch(f -> {
                            try {
                                return f.getFuture().get(MAX_WAIT_TIME, TimeUnit.SECONDS);
                            } catch (Exception e) {
                                LOG.error("向" + f.getConsumer() + "投递消息出现异常，原因是：" + e.getMessage(), e);
                                return false;
                            }
                        });

                        if (anySuccess) {
                            LOG.info("消息[{}]投递成功", msg.getMessageCode());
                        } else {
                            LOG.warn("消息[{}]投递失败", msg.getMessageCode());
                        }

                    }

                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        });
    }


    /**
     * An empty token or null channel is ignored. A repeated token only logs a warning, because
     * putIfAbsent keeps the first channel. synchronized makes the duplicate check and the insert
     * act as one step.
     */
    public synchronized void registerChannel(String consumerToken, MessageChannel channel) {
        if (StrUtil.isEmpty(consumerToken) || null == channel) {
            return;
        }
        if (channels.containsKey(consumerToken)) {
            LOG.warn("存在相同的token：{}", consumerToken);
        }
        LOG.info("{}注册channel:{}", consumerToken, channel.getClass().getSimpleName());
        channels.putIfAbsent(consumerToken, channel);
    }

    /**
     * Returns true for a null message, which is skipped. It returns false only when the offer call
     * throws.
     */
    public boolean accept(Message msg) {

        AtomicBoolean r = new AtomicBoolean(true);

        Optional.ofNullable(msg).ifPresent((m) -> {
            try {
                // 在一秒内将这条消息加入到队列中
                consumeQueue.offer(m, MAX_ENQUEUE_TIME, TimeUnit.SECONDS);
                LOG.info("收到消息[{}]，该消息的消费者是[{}]", msg.getMessageCode(), msg.getConsumers());
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                r.set(false);
            }
        });

        return r.get();
    }

    /**
     * Uses double-checked lazy creation. Queues, pools and channel map are created and both worker
     * loops started before the bus is published to inst, and every later call returns that same
     * instance.
     */
    public static MessageBus getBus() {
        if (null == inst) {
            synchronized (MessageBus.class) {
                if (null == inst) {
                    MessageBus bus = new MessageBus();
                    bus.consumeQueue = new LinkedBlockingQueue<>();
                    bus.completeQueue = new LinkedBlockingQueue<>();

                    bus.consumeES = new ThreadPoolExecutor(1, 1, 0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "MessageConsumeThread");
                                }
                            });

                    bus.completeES = new ThreadPoolExecutor(1, 1, 0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "MessageCompleteThread");
                                }
                            });

                    // Up to 20 deliver calls run at once, and further calls wait in the executor's
                    // queue. Marking these threads daemon keeps pending deliveries from holding
                    // the JVM open.
                    bus.supplyES = new ThreadPoolExecutor(20, 20, 0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread t = new Thread(r, "MessageSupplyAsyncThread");
                                    t.setDaemon(true);
                                    return t;
                                }
                            });
                    bus.channels = new ConcurrentHashMap<>();
                    bus.dispatch();
                    bus.complete();
                    inst = bus;
                }
            }
        }

        return inst;
    }

    private MessageBus() {

    }

    /**
     * Pairs a consumer token with its pending deliver result, so failures are logged against that
     * consumer.
     */
    static class ConsumerFuture {
        String consumer;
        CompletableFuture<Boolean> future;

        ConsumerFuture(String consumer, CompletableFuture<Boolean> future) {
            this.consumer = consumer;
            this.future = future;
        }

        public String getConsumer() {
            return consumer;
        }

        public CompletableFuture<Boolean> getFuture() {
            return future;
        }
    }

    /**
     * Hands a message and its delivery futures from the dispatch loop to the completion loop.
     */
    static class CompleteFuture {
        Message msg;
        List<ConsumerFuture> futures;

        CompleteFuture(Message msg, List<ConsumerFuture> futures) {
            this.msg = msg;
            this.futures = futures;
        }

        public Message getMsg() {
            return msg;
        }

        public List<ConsumerFuture> getFutures() {
            return futures;
        }
    }


}
