/*
 * Builds a lookup table from condition values to Operation actions and runs the matching one,
 * falling back to a default action. Branches are registered through the chained builder methods
 * and then dispatched with determine. A later registration for an equal condition replaces the
 * earlier one.
 */
package com.callevex.rdc.dteagle.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SwitchConsumer<T> {
    private Map<T, Operation> map = new HashMap<>();
    /**
     * By default the fallback does nothing, so an unmatched condition is silently ignored.
     */
    private Operation defBranch = () -> {};

    public static <T> SwitchConsumer<T> builder() {
        return new SwitchConsumer<>();
    }

    private SwitchConsumer() {}

    public void determine(T condition){
        // Lookup uses equals and hashCode of T, so conditions need consistent implementations of
        // both.
        map.getOrDefault(condition, defBranch).operation();
    }

    public SwitchConsumer<T> defaultBranch(Operation operation){
        defBranch = operation;
        return this;
    }

    public SwitchConsumer<T> branch(T condition, Operation operation) {
        Objects.requireNonNull(condition);
        map.put(condition, operation);
        return this;
    }

    public SwitchConsumer<T> branch(Operation operation, T... conditions) {
        // Only the array is checked here; a null element becomes a HashMap null key, which
        // determine(null) would then select.
        Objects.requireNonNull(conditions);
        Arrays.stream(conditions).forEach(c -> {
            map.put(c, operation);
        });
        return this;
    }
}
