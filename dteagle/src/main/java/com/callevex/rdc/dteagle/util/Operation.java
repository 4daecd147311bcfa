/*
 * A no-argument, no-result action that SwitchConsumer runs as a branch.
 */
package com.callevex.rdc.dteagle.util;

@FunctionalInterface
public interface Operation {
    void operation();
}
