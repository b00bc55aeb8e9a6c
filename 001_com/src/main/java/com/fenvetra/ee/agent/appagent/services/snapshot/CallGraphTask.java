/*
 * Builds call graphs for a batch of snapshot recorders, hands the accepted ones to a snapshot
 * processor, and reports how many were left over. run() asks the ApiExposed context for recorders
 * and orders them by start time when there are more than the cap. It then asks the
 * HotspotSnapshotManager for a graph per recorder, attaches the graph, offers the recorder to the
 * filter and records stats for each outcome. After each graph is offered, the resolved calls it
 * holds go back to their pool. The count of recorders not accepted is written to the
 * TransactionSnapshotService, and any Throwable is logged instead of leaving run().
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallPool;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public class CallGraphTask implements RunnableTask
{
    private static final Logger LOG = Logger.getLogger(CallGraphTask.decodeString(CallGraphTask.decodeChars("")));
    /**
     * Orders recorders by ascending start time, so the earliest ones get processed first when the
     * batch is capped.
     */
    private static final Comparator<SnapshotRecorder> START_ORDER = new StartTimeComparator();
    private final SnapshotProcessor filter;
    private final TransactionSnapshotService callsSink;
    private final HotspotSnapshotManager graphBuilder;
    private final ApiExposed context;
    /**
     * Log text fragments used by run(); each entry is built by decodeString(decodeChars(...)) when
     * the class loads.
     */
    private static final String[] strings = new String[]{CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars("")), CallGraphTask.decodeString(CallGraphTask.decodeChars(""))};

    public CallGraphTask(SnapshotProcessor filter, TransactionSnapshotService callsSink, HotspotSnapshotManager graphBuilder, ApiExposed context)
    {
        this.filter = filter;
        this.callsSink = callsSink;
        this.graphBuilder = graphBuilder;
        this.context = context;
    }

    public void run()
    {
        int flag = SnapshotProcessor.debugFlag;
        try {
                // The cap on accepted recorders is a tenth of the minimum exit call duration,
                // truncated to int. For example, 500 ms gives a cap of 50, and anything under 10
                // ms gives 0, so no recorder gets a graph.
                int limit = (int) (SnapshotConfig2.minExitCallDurationMs / 10L);
                ArrayList<SnapshotRecorder> recorders = this.context.collect(limit);
                int total = recorders.size();
                // Sorting is needed only when some recorders must be turned away. With 70
                // recorders and a cap of 50, the earliest started get the first chances.
                if (total > limit) {
                    CollectionUtils2.sortWith(recorders, START_ORDER);
                }

                // Counts only recorders the filter accepted, not every graph built, so rejected
                // recorders do not use up the cap.
                int accepted = 0;
                for (SnapshotRecorder recorder : recorders) {
                    if (accepted < limit) {
                        CallGraph callGraph = this.graphBuilder.buildCallGraph(recorder.getSamples(), recorder.getExitCallAggregator().getExitCalls());
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(recorder.describe() + strings[7]);
                            long startTime = recorder.getStartTime();
                            HotspotCallGraph hotspotCallGraph = callGraph != null ? callGraph.getHotspotCallGraph() : null;
                            if (hotspotCallGraph != null) {
                                // Reads only the first start and end entries of the hotspot graph.
                                // An empty array throws and ends the batch through the outer
                                // catch.
                                int hotspotStart = hotspotCallGraph.getStartTimes()[0];
                                int hotspotEnd = hotspotCallGraph.getEndTimes()[0];
                                MonitoredTransaction monitoredTransaction = recorder.getTransaction();
                                LOG.debug(strings[1] + (monitoredTransaction != null ? monitoredTransaction.getDisplayName() : strings[6]) + strings[2] + Long.toString(startTime) + strings[4] + Integer.toString(hotspotEnd - hotspotStart));
                            }
                        }
                        if (callGraph != null) {
                            recorder.setCallGraph(callGraph);
                            // Stats are recorded with true only for a recorder the filter accepts.
                            // A rejection, a recorder past the cap and the debug flag paths all
                            // record false.
                            if (this.filter.offerTransaction(recorder)) {
                                this.context.recordStats(recorder, true);
                                ++accepted;
                                if (flag != 0) {
                                    this.context.recordStats(recorder, false);
                                }
                            } else {
                                this.context.recordStats(recorder, false);
                            }
                            // Runs after the offer and the stats call, so the graph's pooled calls
                            // go back to the pool only once the recorder has been handled.
                            this.resolveCalls(callGraph);
                        }
                        if (flag != 0) {
                            this.context.recordStats(recorder, false);
                        }
                    } else {
                        this.context.recordStats(recorder, false);
                    }
                    // With SnapshotProcessor.debugFlag set, the loop ends after the first
                    // recorder.
                    if (flag != 0) {
                        break;
                    }
                }
                // Recorders not accepted, whether rejected, past the cap or without a graph; for
                // 70 collected and 50 accepted this is 20.
                int remaining = total - accepted;
                this.callsSink.setCallStackDepth(remaining);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(strings[3] + remaining + strings[5]);
                }
        }
        catch (Throwable throwable) {
            LOG.error(strings[0], throwable);
        }
    }

    /**
     * Returns each ResolvedCall in the hotspot graph's transformation-id details to
     * ResolvedCallPool. A graph without a hotspot part or a details map is left alone, and with
     * the debug flag set only the first value is released.
     */
    void resolveCalls(CallGraph callGraph) {
        int flag = SnapshotProcessor.debugFlag;
        HotspotCallGraph hotspotCallGraph = callGraph.getHotspotCallGraph();
        if (hotspotCallGraph != null) {
            Map map = (Map) hotspotCallGraph.getTransformationIdDetails();
            if (map != null) {
                for (Object resolvedCall : map.values()) {
                    ResolvedCallPool.releaseCall((ResolvedCall) resolvedCall);
                    if (flag == 0) continue;
                    return;
                }
            }
        }
    }

    /**
     * Returns the characters of the argument, XORing the single character with 27 when the string
     * has length one; other lengths pass through unchanged.
     */
    private static char[] decodeChars(String encodedString) {
        char[] plainChars = encodedString.toCharArray();
        if (plainChars.length == 1) {
            plainChars[0] = (char) (plainChars[0] ^ 27);
        }
        return plainChars;
    }

    /**
     * XORs each character in place with one of five keys picked by its position modulo 5, so
     * positions 0, 5 and 10 use 55 and position 7 uses 50. It then interns the result.
     */
    private static String decodeString(char[] encodedChars) {
        int i = 0;
        for (char encodedChar : encodedChars) {
            switch (i % 5) {
                case 0 -> encodedChars[i] = (char) (encodedChar ^ 55);
                case 1 -> encodedChars[i] = (char) (encodedChar ^ 90);
                case 2 -> encodedChars[i] = (char) (encodedChar ^ 50);
                case 3 -> encodedChars[i] = (char) (encodedChar ^ 5);
                default -> encodedChars[i] = (char) (encodedChar ^ 27);
            }
            i++;
        }
        return new String(encodedChars).intern();
    }
}
