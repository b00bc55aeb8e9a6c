/*
 * Implements every sink callback as an empty method, so the builder can report each step
 * unconditionally without any tracing cost. It holds no state, so one shared instance serves every
 * builder that does not trace.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/*
 * The sink used when the builder's steps are not traced.
 */
class NoOpSink implements CallStackSink {
    static final NoOpSink INSTANCE = new NoOpSink();

    /**
     * Errors are swallowed too, so nothing about a failure is recorded through this sink.
     */
    public void onError(Throwable t) {}
    public void onRunComplete() {}
    public void onStack(String step, CallStack stack) {}
    public void onGraphUpdated(CallGraph callGraph, SnapshotRecorder.CpuTimeCapture cpuTimeCapture) {}
    public void onStep(String step) {}
    public void onRootSet(StackTraceElement root, int rootIndex) {}
    public void onFrame(String step, StackTraceElement frame) {}
    public void onMerged(int startIndex, int matchedCount) {}
    public void onCheck(String step, boolean result) {}
    public void onElementClosing(String step, CallElement element) {}
    public void onChildAdded(CallElement parent, CallElement child) {}
    public void onExitCallAdded(CallElement parent, SnapshotExitCall exitCall) {}
    public void onPublish() {}
}
