/*
 * Adapts a java.util.concurrent.locks.Condition to the ConditionHandle interface;
 * LockWrapper.newCondition creates these from its ReentrantLock.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.locks.Condition;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.spi.ConditionHandle;

public class ConditionWrapper implements ConditionHandle {
    private final Condition condition;

    public ConditionWrapper(Condition condition) {
        boolean bool = LockWrapper.debugFlag;
        this.condition = condition;
        if (bool)
            BciEngineState.flag = !BciEngineState.flag;
    }

    /**
     * The caller must hold the owning lock. await releases it while waiting, reacquires it before
     * returning, and may wake spuriously, so wait in a loop on the guarded state.
     */
    public void await() throws InterruptedException {
        this.condition.await();
    }

    public void signalAll() {
        this.condition.signalAll();
    }
}
