package com.fenvetra.ee.agent.appagent.services;

/**
 * Per thread: whether the last reported exception is to be kept from the execution recorder.
 */
class SuppressedThreadLocal extends ThreadLocal<Boolean> {
    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
