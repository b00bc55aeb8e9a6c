/*
 * Holds the static switches every delegator checks before calling an interceptor, a per-thread
 * pair of counters, and helpers that run code with or without privileges and report errors without
 * throwing.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * State shared by the delegators: agent disabled/enabled, privileged calls, re-entry guard and the
 * transformation id of the interceptor call in progress.
 */
public class BaseMethodInterceptorDelegator {

    private static volatile boolean agentDisabled;
    private static volatile boolean disabled;
    private static volatile boolean usePrivilegedAction;

    /**
     * Index 0 counts safe interceptor calls in progress on this thread; index 1 holds the
     * transformation id of the call being made. Each thread starts with both at 0.
     */
    static final ThreadLocal<int[]> current = new ThreadLocal<int[]>() {
        protected int[] initialValue() {
            return new int[2];
        }
    };

    public static void setAgentDisabled(boolean value) {
        agentDisabled = value;
    }

    public static void setUsePrivilegedAction(boolean value) {
        usePrivilegedAction = value;
    }

    public static void disable() {
        disabled = true;
    }

    public static void enable() {
        disabled = false;
    }

    /**
     * Interceptors run only when neither the agent-wide flag nor the delegator flag is set.
     */
    static boolean isActive() {
        return !agentDisabled && !disabled;
    }

    static boolean usePrivilegedAction() {
        return usePrivilegedAction;
    }

    /**
     * With the flag set the action runs under AccessController.doPrivileged, otherwise it is
     * called directly on this thread.
     */
    static <T> T run(PrivilegedAction<T> action) {
        return usePrivilegedAction ? AccessController.doPrivileged(action) : action.run();
    }

    /**
     * Any error raised while printing is swallowed too, so reporting can never throw into the
     * caller.
     */
    public static void safeError(Throwable t) {
        try {
            t.printStackTrace();
        } catch (Throwable ignored) {
        }
    }
}
