/*
 * Turns every builder callback into one line on a shared writer, prefixed with the application
 * name and snapshot id. The writer is flushed after each line, so every line reaches the
 * underlying stream at once. onPublish closes the writer, so lines from any later callback are
 * lost.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.io.PrintWriter;

/*
 * Writes every step of the builder to a trace file of the snapshot, one line each; the file is closed once
 * the graph is published.
 */
class FileTraceSink implements CallStackSink {
    private final PrintWriter out;
    private final String appName;
    private final long snapshotId;

    FileTraceSink(PrintWriter out, String appName, long snapshotId) {
        this.out = out;
        this.appName = appName;
        this.snapshotId = snapshotId;
    }

    /**
     * Appends appName, snapshotId and then each part, with single spaces between them; parts
     * become text through StringBuilder.append, so a null part prints as null; e.g. line("x", 3)
     * for app a and id 7 prints a 7 x 3.
     */
    private void line(Object... parts) {
        StringBuilder s = new StringBuilder().append(appName).append(' ').append(snapshotId);
        for (Object part : parts) {
            s.append(' ').append(part);
        }
        out.println(s);
        out.flush();
    }

    /**
     * The stack trace goes to the writer after the flushed line and stays unflushed until the next
     * line or onRunComplete.
     */
    public void onError(Throwable t) { line(t); t.printStackTrace(out); }
    public void onRunComplete() { out.flush(); }
    public void onStack(String step, CallStack stack) { line(step, stack); }
    public void onGraphUpdated(CallGraph callGraph, SnapshotRecorder.CpuTimeCapture cpuTimeCapture) { line(callGraph); }
    public void onStep(String step) { line(step); }
    public void onRootSet(StackTraceElement root, int rootIndex) { line(root, rootIndex); }
    public void onFrame(String step, StackTraceElement frame) { line(step, frame); }
    public void onMerged(int startIndex, int matchedCount) { line(startIndex, matchedCount); }
    public void onCheck(String step, boolean result) { line(step, result); }
    public void onElementClosing(String step, CallElement element) { line(step, element); }
    public void onChildAdded(CallElement parent, CallElement child) { line(parent, child); }
    public void onExitCallAdded(CallElement parent, SnapshotExitCall exitCall) { line(parent, exitCall); }
    public void onPublish() { out.close(); }
}
