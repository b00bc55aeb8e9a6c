package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

/** How many frames the innermost cause of a chain contributes to a collected stack trace: a limited number, or all. */
public enum StackTraceHelper$Mode {
    OPTIMIZED_FRAMES_MODE,
    ALL_FRAMES_MODE
}
