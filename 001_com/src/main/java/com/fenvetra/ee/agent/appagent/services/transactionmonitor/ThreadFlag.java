/*
 * A per-thread on/off flag backed by a ReentrancyFlag ThreadLocal; set and reset change only the
 * calling thread's value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ThreadFlag {
    private final ThreadLocal<Boolean> flag = new ReentrancyFlag(this);

    ThreadFlag() {
    }

    void reset(){
        flag.set(false);
    }

    void set(){
        flag.set(true);
    }

    boolean isSet() {
        return flag.get();
    }

}
