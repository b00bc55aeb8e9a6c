/*
 * Periodic worker that drains the manager's bounded stack-trace queue. It passes each trace,
 * together with the current call stack settings, to the hotspot recorder reached through
 * AgentRuntime's holder. While hotspots are globally disabled it does nothing, and queued traces
 * stay for a later run.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class StackTraceWorker implements RunnableTask {

    final HotspotSnapshotManager owner;

    StackTraceWorker(HotspotSnapshotManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!HotspotController.hotspotEnabled) {
            // Stop if disabled
            return;
        }
        try {
            TimedStackTrace stack;
            while ((stack = (TimedStackTrace) HotspotSnapshotManager.getStackTraceQueue(owner).poll()) != null) {
                TransactionMonitorContext holder = AgentRuntime.getHolder();
                CallStackSettings settings = holder.getSnapshotService().getCallStackRecorder();
                // The value held in timestamp is the thread id given to offerStackTrace, so it is
                // passed on as addCallStack's thread id.
                holder.getSnapshotService().getHotspotRecorder().addCallStack(stack.stackTrace, settings, Long.valueOf(stack.timestamp));
            }
        } catch (Throwable t) {
            HotspotSnapshotManager.getLogger().warn(warnMessage, t);
        }
    }

    private static final String warnMessage;

    static {
        // The warning text is built by XORing each character with a key picked by its index mod 5
        // and interning the result.
        String[] strings = {"",};
        char[] chars = strings[0].toCharArray();
        for (int i = 0, l = chars.length; i < l; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 24;
                    break;
                case 1:
                    c ^= 77;
                    break;
                case 2:
                    c ^= 47;
                    break;
                case 3:
                    c ^= 40;
                    break;
                default:
                    c ^= 31;
                    break;
            }
            chars[i] = c;
        }
        warnMessage = new String(chars).intern();
    }
}
