/*
 * Keeps a separate boolean flag for each thread: markSet and markCleared change only the calling
 * thread's value, and isSet reads back that same thread's value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ThreadFlag2
{
    private final ThreadLocal<Boolean> BooleanFlagThreadLocal;
    
    ThreadFlag2() {
        this.BooleanFlagThreadLocal = new BooleanFlagThreadLocal(this);
    }
    
    void markSet() {
        this.BooleanFlagThreadLocal.set(Boolean.TRUE);
    }
    
    void markCleared() {
        this.BooleanFlagThreadLocal.set(Boolean.FALSE);
    }
    
    boolean isSet() {
        return this.BooleanFlagThreadLocal.get().booleanValue();
    }
}
