// Stand-in for the maker's in-house web framework (not served anywhere): a Hibernate id generator of unique Long ids,
// kept below 2^53 so that they stay exact as JSON numbers in the browser: 41 bits of milliseconds, 11 bits of sequence.
package com.callevex.scrdc.frame.webframe.core.config.id;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

public class SnowFlakeIdGenerator implements IdentifierGenerator {

    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_BITS = 11;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;
    private static long lastTime = -1;
    private static long sequence;

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        return nextId();
    }

    public static synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                lastTime++;
            }
            now = lastTime;
        } else {
            sequence = 0;
        }
        lastTime = now;
        return ((now - EPOCH) << SEQUENCE_BITS) | sequence;
    }
}
