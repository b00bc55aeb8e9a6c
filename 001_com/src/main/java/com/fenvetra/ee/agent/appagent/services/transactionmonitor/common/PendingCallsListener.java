package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import java.util.Observable;
import java.util.Observer;
/**
 * Resizes the bounded map of exit calls waiting for resolution when the agent context announces a new limit.
 */
class PendingCallsListener
implements Observer {
    private final TrackedConcurrentMap<ExitCallInfo, String> pendingCalls;
    public PendingCallsListener(TrackedConcurrentMap<ExitCallInfo, String> pendingCalls) {
        this.pendingCalls = pendingCalls;
    }
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer && this.pendingCalls != null) {
            ((Boundable)this.pendingCalls).setLimit(((Integer)arg).intValue());
        }
    }
}
