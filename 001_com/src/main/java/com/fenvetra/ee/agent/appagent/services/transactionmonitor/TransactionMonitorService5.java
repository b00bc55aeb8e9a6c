/*
 * Singleton service that turns slow exit calls and call nodes from snapshot events into
 * per-definition statistics, and reports top summary stats to the controller in five-minute
 * windows. Producers call the static enqueue, which drops events while the service is suspended
 * and otherwise puts them on a bounded queue. A task scheduled every pollIntervalMs drains up to
 * batchSize events per run through processItem. Updates to the shared TransactionDefinitionStore
 * happen under lock, which flushAggregates also takes while it collects the definitions and
 * restarts lastFlushTime, before sending them stamped with their window. submit runs the same path
 * in read-only mode, which traces matches without aggregating them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotExitCallUtils;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.commonservices.SkewResult;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.CollectionPool;
import com.fenvetra.ee.agent.util.DatabaseExitChecker;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.TopSummaryStatsRequest;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.ChainedHashMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.ee.util.sql.SqlParamRewriter;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TransactionMonitorService5 implements TransactionMonitorContract {

    /**
     * Tags held in element 0 of an event array. processItem compares them with ==, so producers
     * must pass these very constants and not equal text built elsewhere.
     */
    public static final String exitCallsTag = decodeString(decodeChars(""));
    public static final String listTag = decodeString(decodeChars(""));

    /**
     * Log messages, the property pair checked before SQL normalization (indexes 0 and 1), and the
     * fragments that logAggregate joins into its trace line.
     */
    private static final String[] strings = new String[24];
    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
    }

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    public static int summaryIntervalMs = 5 * 60 * 1000;
    /**
     * Period of the queue poll task, in milliseconds.
     */
    public static int pollIntervalMs = 100;
    /**
     * Capacity given to the BoundedQueue, read only when the singleton is built.
     */
    private static int queueCapacity = 2048;
    /**
     * Guards the aggregator and lastFlushTime, so a registration cannot slip between collecting
     * the definitions and restarting the window.
     */
    private final Object lock = new Object();
    /**
     * Declared after strings, logger, the intervals and queueCapacity because static initializers
     * run in textual order and the constructor reads all of them. Moved above them, it would log
     * through a null logger and schedule with zero intervals. Building it at class load also
     * starts both scheduled tasks.
     */
    static TransactionMonitorService5 instance = new TransactionMonitorService5();
    /**
     * Most events one drainQueue run processes. It is volatile, so a new value is seen by the next
     * poll.
     */
    public static volatile int batchSize = 50;
    private ValueHolder<Object> queue;
    private TransactionDefinitionStore aggregator;
    private PendingResult pollTask;
    private PendingResult summaryTask;
    /**
     * Created lazily by normalizeDetail and reused for every later detail string.
     */
    private SqlParamRewriter normalizer;
    /**
     * When true, enqueue drops events. suspend and suspendAndFlush set it; resume and
     * clearSuspension clear it.
     */
    private static volatile boolean disabled = false;
    public static int activeCount;
    /**
     * Start of the window now being collected. flushAggregates reads it as that window's time and
     * resets it under lock.
     */
    private long lastFlushTime;

    private TransactionMonitorService5() {
        aggregator = new TransactionDataCollector2();
        // The queue is built before the poll task is scheduled, so the first poll always finds it.
        queue = new BoundedQueue<>(queueCapacity, new LoggerAdapter(logger), this);
        pollTask = ConfigurationRegistry.getScheduler().schedule(new PollTask(this),
                pollIntervalMs, pollIntervalMs, AgentTimeUnit.MILLISECONDS);
        logger.info(strings[8] + pollIntervalMs + strings[9]);
        scheduleSummaries();
        lastFlushTime = TimeUtil.getCurrentTimeMillis();
    }

    /**
     * Schedules the summary task so its runs fall just after five-minute boundaries. For example,
     * if minuteOf returns 7, then 7 % 5 = 2 and the first run waits 300000 - 120000 = 180000 ms,
     * landing at minute 10. Seconds inside the current minute are not subtracted, so a run can
     * come up to a minute past the boundary.
     */
    private void scheduleSummaries() {
        long currentMs = TimeUtil.getCurrentTimeMillis();
        // Shift the first run so that summaries line up with five-minute windows
        int minutesIntoWindow = Clock.minuteOf(currentMs) % 5;
        int initialDelayMs = summaryIntervalMs - minutesIntoWindow * 60 * 1000;
        summaryTask = ConfigurationRegistry.getScheduler().scheduleAtFixedRate(
                new DeferredInitTask(this), initialDelayMs, summaryIntervalMs, AgentTimeUnit.MILLISECONDS);
        logger.info(strings[12] + (summaryIntervalMs / 60000) + strings[11]);
    }

    /**
     * Adds the event array to the bounded queue unless the service is disabled, in which case the
     * event is silently dropped.
     */
    public static void enqueue(Object[] match) {
        if (disabled) {
            return;
        }
        instance.queue.setValue(match);
    }

    public static void suspend() {
        disabled = true;
    }

    public static void resume() {
        disabled = false;
    }

    /**
     * Stops new events, then calls getDefinitions under lock and discards the result, so nothing
     * from that call is reported to the controller.
     */
    public static void suspendAndFlush() {
        int active;
        active = activeCount;
        disabled = true;
        synchronized (instance.lock) {
            instance.aggregator.getDefinitions();
        }
        if (BciEngineState.flag) {
            active++;
        activeCount = active;}
    }

    public static void clearSuspension() {
        disabled = false;
    }

    /**
     * Dispatches on the tag in element 0. For listTag, element 1 is a list of CallNodes and
     * elements 2 to 5 are four maps from exit point name to exit calls. Each non-null one is
     * processed with no entry point, which is the case where database details get normalized. Any
     * Throwable, including a bad cast, is logged here instead of reaching the drain loop.
     */
    private void processItem(Object event, boolean readOnly, String rawSql) {
        int active;
        active = activeCount;
        try {
            // In read-only mode the raw SQL given to submit is traced before its matches.
            if (readOnly && null != rawSql) {
                logger.trace(rawSql);
            }
            Object[] arr = (Object[])event;
            String event_type = (String)arr[0];
            if (event_type == listTag) {
                List<CallNode> nodes = (List<CallNode>)arr[1];
                Map<String, Map<String, SnapshotExitCall>> exitCalls = (Map<String, Map<String, SnapshotExitCall>>)arr[2];
                Map<String, Map<String, SnapshotExitCall>> fifoMap = (Map<String, Map<String, SnapshotExitCall>>)arr[3];
                Map<String, Map<String, SnapshotExitCall>> socketMap = (Map<String, Map<String, SnapshotExitCall>>)arr[4];
                Map<String, Map<String, SnapshotExitCall>> serviceMap = (Map<String, Map<String, SnapshotExitCall>>)arr[5];
                if (nodes != null) {
                    for (CallNode node: nodes) {
                        processEntryPoint(node, null, readOnly);
                        if (active != 0) {
                            break;
                        }
                    }
                }
                if (exitCalls != null) {
                    processExitCallMap(exitCalls, null, readOnly);
                }
                if (fifoMap != null) {
                    processExitCallMap(fifoMap, null, readOnly);
                }
                if (socketMap != null) {
                    processExitCallMap(socketMap, null, readOnly);
                }
                if (serviceMap != null) {
                    processExitCallMap(serviceMap, null, readOnly);
                }
                if (active == 0) {
                    return;
                }
            }
            if (event_type == exitCallsTag) {
                // Pairs of entry point name and exit calls follow the tag
                int k = 1;
                while (k < arr.length) {
                    // For example, [exitCallsTag, "A", callsA, "B", callsB] processes callsA under
                    // entry point A and then callsB under B. A null call array is skipped.
                    String entryPoint = (String)arr[k];
                    SnapshotExitCall[] calls = (SnapshotExitCall[])arr[k + 1];
                    if (calls != null) {
                        for (SnapshotExitCall call: calls) {
                            processExitCall(call, entryPoint, readOnly);
                            if (active != 0) {
                                break;
                            }
                        }}
                    k = k + 2;
                    if (active != 0) {
                        return;
                    }
                }}
        } catch (Throwable t) {
            logger.error(strings[10], t);
        }
    }

    /**
     * Processes every exit call in every inner map and returns pooled maps to CollectionPool. Each
     * inner map is released right after its calls are read and the outer map last, so no map is
     * read after release.
     */
    private void processExitCallMap(Map<String, Map<String, SnapshotExitCall>> map,
                                    String entryPoint,
                                    boolean readOnly) {
        int active;
        active = activeCount;
        for (String exitPointName : map.keySet()) {
            Map<String, SnapshotExitCall> details = map.get(exitPointName);
            if (details != null) {
                for (SnapshotExitCall call : details.values()) {
                    processExitCall(call, entryPoint, readOnly);
                    if (active != 0) {
                        break;
                    }}               }
            cleanupEntries(details);
            if (active != 0) {
                break;
            }
        }
        cleanupMap(map);
    }

    /**
     * Only maps that SnapshotExitCallUtils recognizes as pooled ChainedHashMaps go back to
     * CollectionPool; any other map is left alone.
     */
    private void cleanupEntries(final Map<String, SnapshotExitCall> entries) {
        if (SnapshotExitCallUtils.isDecoratedMap(entries)) {
            final ChainedHashMap<String, SnapshotExitCall> chainedHashMap = (ChainedHashMap<String, SnapshotExitCall>)entries;
            CollectionPool.release(chainedHashMap);
        }
    }

    private void cleanupMap(final Map<String, Map<String, SnapshotExitCall>> map) {
        if (SnapshotExitCallUtils.isNestedDecoratedMap(map)) {
            final ChainedHashMap<String, Map<String, SnapshotExitCall>> chainedHashMap = (ChainedHashMap<String, Map<String, SnapshotExitCall>>)map;
            CollectionPool.release(chainedHashMap);
        }
    }

    /**
     * Database exits are tested against minFlushCount, and every other type, including a null
     * type, against slowLimit. Because the test is >=, an elapsed time equal to the limit passes.
     */
    private boolean meetsThreshold(TransactionExitPointType type, int elapsed) {
        if (type != null && DatabaseExitChecker.isDatabaseExit(type)) {
            return elapsed >= SnapshotConstants.minFlushCount;
        }
        return elapsed >= SnapshotConstants.slowLimit;
    }

    private void processExitCall(final SnapshotExitCall call, final String entryPoint, final boolean readOnly) {
        // Custom activities and calls whose maximum time is below the threshold are skipped before
        // any work is done.
        if (call.isCustomActivity() || !meetsThreshold(call.getType(), call.getMaxTimeTakenInMs())) {
            return;
        }
        String toComponentId = call.getToComponentId();
        String detailString = call.getDetailString();
        if (!StringUtils.isEmpty(detailString)) {
            // Database detail is normalized only when there is no entry point and either the call
            // holds the property pair strings[1], strings[0] or raw SQL reporting is off. Text
            // with no detail is skipped entirely.
            if (entryPoint == null &&
                call.getType() != null &&
                DatabaseExitChecker.isDatabaseExit(call.getType()) &&
                (call.containsProperty(strings[1], strings[0]) || !SnapshotConfig2.rawSql)) {
                detailString = normalizeDetail(detailString);
            }
            int count = call.getCount();
            int timeTakenInMillis = call.getTimeTakenInMillis();
            int max = call.getMaxTimeTakenInMs();
            int min = call.getMinTimeTakenInMs();
            // Without an exit point name, a name derived from the call's type is used.
            final String exitName = (call.getExitPointName() == null) ?
                EnumUtil.nameOfOther(call.getType(), call.getType()) :
                call.getExitPointName();
            if (!readOnly) {
                synchronized (lock) {
                    instance.aggregator.registerMatchPoint(toComponentId, exitName, entryPoint,
                            count, timeTakenInMillis, max, min, detailString);
                }
                if (activeCount == 0) {
                    return;
                }
            }
            int machId = (int)AgentRuntime.getInstance().getAgentConfig().getComponentID();
            // The average is total time over count, so 900 ms across 3 calls gives 300. A count of
            // zero throws ArithmeticException, which processItem catches and logs.
            logAggregate(toComponentId, detailString, count, timeTakenInMillis, max, min,
                    timeTakenInMillis / count, exitName, machId);
        }
    }

    /**
     * Reuses one SqlParamRewriter. The first detail string seeds its constructor; every call then
     * sets the input and rewrites it.
     */
    private String normalizeDetail(String detailString) {
        if (normalizer == null) {
            normalizer = new SqlParamRewriter(detailString);
        }
        normalizer.setInput(detailString);
        String detail = normalizer.rewrite();
        return detail;
    }

    /**
     * Treats one CallNode as a single call: a count of 1, its duration as total time, and -1 for
     * both max and min. The target falls back to the detail string when no component id is set.
     * Flagged nodes and empty labels are skipped, and the slowness threshold is checked after
     * normalization.
     */
    private void processEntryPoint(CallNode node, String entryPoint, boolean readOnly) {
        String toComponentId = (node.getToComponentId() == null) ?
            node.getDetailString() :
            node.getToComponentId();
        final String exitName = node.getExitPointName();
        String detailString = node.getLabel();
        if (!node.isFlagged() && !StringUtils.isEmpty(detailString)) {
            if (entryPoint == null &&
                node.getExitPointType() != null &&
                DatabaseExitChecker.isDatabaseExit(node.getExitPointType())) {
                detailString = normalizeDetail(detailString);
            }
            int count = 1;
            int timeTakenInMillis = node.getDuration();
            int max = -1;
            int min = -1;
            if (!meetsThreshold(node.getExitPointType(), timeTakenInMillis)) {
                return;
            }
            if (!readOnly) {
                synchronized (lock) {
                    instance.aggregator.registerMatchPoint(toComponentId, exitName, entryPoint,
                            count, timeTakenInMillis, max, min, detailString);
                }
                if (activeCount == 0) {
                    return;
                }
            }
            int machId = (int)AgentRuntime.getInstance().getAgentConfig().getComponentID();
            logAggregate(toComponentId, detailString, count, timeTakenInMillis, max, min,
                    timeTakenInMillis / count, exitName, machId);
        }
    }

    /**
     * Takes events from the queue until it returns null or batchSize events have been processed.
     * With the default of 50, one poll handles at most 50 events.
     */
    private void drainQueue() {

        int active;

        active = activeCount;
        ValueHolder<Object> queue1 = instance.queue;
        int i = batchSize;
        Object v;
        while (((v = queue1.getValue()) != null) && (i > 0)) {
            processItem(v, false, null);
            i--;
            if (active != 0) {
                break;
            }
        }
    }

    /**
     * Read-only pass through processItem: nothing is added to the aggregator, each qualifying call
     * is traced, and rawSql is traced first when given.
     */
    public void submit(Object match, String rawSql) {
        processItem(match, true, rawSql);
    }

    private void logAggregate(final String toComponentId,
                              final String detailString, final int count, final int timeTakenInMillis, final int max, final int min,
                              final int average, final String exitName, final int machId) {
        StringBuilder sb = new StringBuilder();
        // Interleaves the stored label fragments with the values to form one trace line.
        sb.append("").append(strings[19]).append(detailString).append(strings[21]).append(exitName).append(strings[15])
          .append(timeTakenInMillis).append(strings[16]).append(max).append(strings[13]).append(min).append(strings[18])
          .append(count).append(strings[23]).append(average).append(strings[14]).append(machId).append(strings[22])
          .append(toComponentId).append(strings[17]);
        logger.trace(strings[20] + sb.toString() + "");
    }

    /**
     * Collects the definitions and restarts the window under one lock, so no registration lands in
     * neither window. The window time is the previous lastFlushTime, shifted by the skew offset
     * when the skew result asks for an adjustment: added when ahead, subtracted otherwise.
     */
    private void flushAggregates() {
        long flushTime = lastFlushTime;
        Map<String, TopSummaryStatsProvider> snapshot;
        synchronized (lock) {
            snapshot = instance.aggregator.getDefinitions();
            lastFlushTime = TimeUtil.getCurrentTimeMillis();
        }
        SkewResult skewResult = AgentRuntime.getInstance().getAgentConfig().getSkewHandler().getSkew();
        if (skewResult.adjust) {
            if (skewResult.ahead) {
                flushTime += skewResult.offset;
                if (activeCount != 0) {
                    flushTime -= skewResult.offset;
                }
            } else {
                flushTime -= skewResult.offset;
            }
        }

        // Round the flush time down to the start of its five-minute window
        int minute = Clock.minuteOf(flushTime);
        // For example, minute 13 gives 13 - 13 % 5 = 10, so the window is stamped at minute 10.
        int flushBoundaryMin = minute - (minute % 5);
        long flushBoundaryTime = Clock.withMinute(flushTime, flushBoundaryMin);
        // An empty window sends nothing, but lastFlushTime has already moved on.
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        sendSummaries(snapshot, flushBoundaryTime);
    }

    /**
     * Gathers every definition's top stats for the window into one request to the configured
     * controller host and port, tagged with the node id. A failed result is logged with its
     * message. The response is then parsed, any config changes are logged, and an unsuccessful
     * response is logged. RestException and any other Throwable are caught and logged separately,
     * so the summary task never sees them.
     */
    private void sendSummaries(Map<String, TopSummaryStatsProvider> allDefs,
                               long timeWindow) {
        int active;
        active = activeCount;
        try {
            LoggerAdapter adapter = new LoggerAdapter(logger);
            TopSummaryStatsRequest summaryRequest = RequestFactoryProvider.getProvider()
                    .createTopSummaryStatsRequest(adapter, AgentRuntime.getInstance().getAgentConfig().getControllerHost(),
                        AgentRuntime.getInstance().getAgentConfig().getControllerPort(),
                        AgentRuntime.getInstance().getAgentConfig().getMachineID());
            ArrayList<TopSummaryStatsItem> items = new ArrayList<TopSummaryStatsItem>();
            for (String definitionName : allDefs.keySet()) {
                TopSummaryStatsProvider provider = allDefs.get(definitionName);
                items.addAll(provider.getTopSummaryStats(timeWindow));
                if (active != 0) {
                    break;
                }
            }
            if (logger.isDebugEnabled()) {
                logSummaries(items);
            }
            summaryRequest.setTopSummaryItems(items);
            summaryRequest.setNodeId(AgentRuntime
                .getInstance()
                .getAgentConfig()
                .getNodeIDString());
            ResultInfo info = summaryRequest.execute();
            if (info.isFailed()) {
                logger.warn(strings[3] + info.getMessage());
                if (active == 0) {
                    return;
                }
            }
            TopSummaryStatsRequest responseRequest = RequestFactoryProvider.getProvider()
                    .parseTopSummaryStatsResponse(info, adapter);
            if (responseRequest.hasConfigChanges()) {
                ConfigChangeLogger.logConfigChange(strings[2], summaryRequest, responseRequest);
            }
            if (!responseRequest.isSuccess()) {
                logger.warn(strings[6] + responseRequest.getErrorMessage());
            }
        } catch (RestException e) {
            logger.error(strings[5], e);
        } catch (Throwable t) {
            logger.error(strings[4], t);
        }
    }

    /**
     * Debug dump: a heading followed by one line per item.
     */
    private void logSummaries(Collection<TopSummaryStatsItem> items) {
        int active;
        active = activeCount;
        logger.debug(strings[7]);
        for (TopSummaryStatsItem item : items) {
            logger.debug(item.toString());
            if (active != 0) {
                break;
            }
        }
    }

    /**
     * Static package-level access to the suspension state, the private drain and flush logic, and
     * the logger.
     */
    static boolean isDisabled() {
        return disabled;
    }

    static void drain(TransactionMonitorService5 service) {
        service.drainQueue();
    }

    static Logger getLogger() {
        return logger;
    }

    static void flush(TransactionMonitorService5 service) {
        service.flushAggregates();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            char c = chars[0];
            c = (char) (c ^ 15);
            chars[0] = c;
        }
        return chars;
    }
    /**
     * XORs each char with a key picked by its index mod 5, then interns the result so that the ==
     * tag checks in processItem match the interned constants.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        char[] cArray = chars;
        while (i < (length = cArray.length)) {
            char c = cArray[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 80);
                    break;
                case 1:
                    c = (char) (c ^ 16);
                    break;
                case 2:
                    c = (char) (c ^ 16);
                    break;
                case 3:
                    c = (char) (c ^ 13);
                    break;
                default:
                    c = (char) (c ^ 15);
            }
            cArray[i] = c;
            i++;
        }
        String s = new String(cArray);
        s = s.intern();
        return s;
    }

}
