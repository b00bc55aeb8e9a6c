package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Utility class for ThreadLocal Object: the marker of the outermost call that disabled the instrumentation on
 * this thread, or null
 */
class ActiveTransactionThreadLocal extends ThreadLocal<Object> {
}
