package com.fenvetra.ee.agent.appagent.services;

/**
 * Per thread: whether an exception report is under way, so that logging from inside it is not reported again.
 */
class InProgressThreadLocal extends ThreadLocal<Boolean> {
    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
