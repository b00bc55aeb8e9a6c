package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

/**
 * Tells the physical JDBC object from the wrappers around it: calls nest on a thread when a pool or proxy
 * wrapper delegates to the driver, and the innermost call of a nest, the one no other call ran within, is the
 * driver's own (physical) class.
 */
public class JdbcWrapperTracker {
    public enum Type { PHYSICAL, WRAPPER }

    // per thread: [current nesting depth, deepest depth begun since the outermost call]
    private final ThreadLocal<int[]> depths = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[2];
        }
    };

    public Integer begin() {
        int[] state = depths.get();
        state[0]++;
        state[1] = state[0];
        return state[0];
    }

    public Type end(Integer level) {
        int[] state = depths.get();
        Type type = level != null && state[1] == level ? Type.PHYSICAL : Type.WRAPPER;
        if (--state[0] <= 0) {
            state[0] = 0;
            state[1] = 0;
        }
        return type;
    }
}
