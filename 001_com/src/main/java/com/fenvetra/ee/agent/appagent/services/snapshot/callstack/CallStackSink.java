/*
 * Declares the callbacks a builder reports its progress to. In this package one implementation
 * writes each callback as a trace line and another ignores them all. Implementations receive
 * errors, step markers, stacks, frames, merge counts and graph changes. onPublish marks the end,
 * and the file-based sink closes its writer there.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/*
 * Follows the steps of a CallStackBuilder as it merges the sampled stacks into the call graph.
 */
public interface CallStackSink {
    void onError(Throwable t);

    void onRunComplete();

    void onStack(String step, CallStack stack);

    void onGraphUpdated(CallGraph callGraph, SnapshotRecorder.CpuTimeCapture cpuTimeCapture);

    void onStep(String step);

    void onRootSet(StackTraceElement root, int rootIndex);

    void onFrame(String step, StackTraceElement frame);

    void onMerged(int startIndex, int matchedCount);

    void onCheck(String step, boolean result);

    void onElementClosing(String step, CallElement element);

    void onChildAdded(CallElement parent, CallElement child);

    void onExitCallAdded(CallElement parent, SnapshotExitCall exitCall);

    void onPublish();
}
