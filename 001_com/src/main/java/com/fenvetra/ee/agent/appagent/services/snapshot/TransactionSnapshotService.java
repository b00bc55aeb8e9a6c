package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfigurator;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackController;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.DefaultCallStackManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.ThresholdCallStackManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallAdapter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.DataGathererConfigBatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.DataGathererConfigStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugSnapshotEvent;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TransactionSnapshotService implements AgentComponent
{
    private static final Logger logger = Logger.getLogger(decodeString(splitChars("")));
    private volatile List<SnapshotStrategy> handlers;

    private final List<SnapshotStrategy> registeredHandlers;

    private final CallStackSettings callStackSettings;

    private final CallStackConfigurator callStackTracker;

    private final MetricFactory snapshotTrigger;

    private final SnapshotScheduler snapshotReporter;

    private volatile CallStackController callStackState;
    private final String defaultValue = stringTable[0];

    public TransactionSnapshotService(final IConfigurationChannel channel,
                            final EventReporter eventReporter, final Map<String, String> attribsRef, HotspotSnapshotManager hsCallStackAgent,
                            final String agentHome, final Instrumentation bciInstr, final SliceProvider callStackSlicer,
                            final IConfigManager configManager, final boolean simpleAgentMode, final boolean verboseMode)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;

        final int callStackDepth = StringUtils.toIntDefault(attribsRef.get(stringTable[11]), 0);

        final String callStackTraceCharsStr = attribsRef.get(stringTable[14]);
        final String threadFilterFlag = attribsRef.get(stringTable[16]);
        final String callStackAttribute = attribsRef.get(stringTable[5]);
        final String attrib = attribsRef.get(stringTable[2]);

        final SnapshotMemoryTracker memTracker = new SnapshotMemoryTracker(bciInstr);
        final RequestSnapshotBuilder dataBuilder = RequestSnapshotBuilder.getInstance();
        final SnapshotProcessor processTask = new SnapshotProcessor(channel, memTracker, RequestFactoryProvider.getProvider(), dataBuilder, new PendingSnapshotQueue(dataBuilder),
            TransactionMonitorService8.getConstantsHolder());
        final ApiExposed snapshotPostProcessing = new ApiExposed();
        callStackSettings = new CallStackSettings(agentHome, callStackDepth);
        callStackTracker = new CallStackConfigurator(callStackSettings, callStackTraceCharsStr, threadFilterFlag, callStackAttribute, attrib);
        snapshotReporter = new SnapshotScheduler(ConfigurationRegistry.getSchedulerConfig(), processTask, new SnapshotQueueRunner(channel, processTask, snapshotPostProcessing, hsCallStackAgent),
            new CallGraphTask(processTask, this, hsCallStackAgent, snapshotPostProcessing));
        final String predefSnapshotStr = attribsRef.get(stringTable[13]);

        final SnapshotManager snapshotFilter = new SnapshotManager(predefSnapshotStr);

        configManager.registerConfigPropertyChangeListener(stringTable[12], stringTable[13], snapshotFilter);
        configManager.registerConfigDataChangeListener(stringTable[9], snapshotFilter);

        final boolean appFlowMapTrackingEnabled = Boolean.parseBoolean(attribsRef.get(stringTable[10]));
        final SlowSessionTrigger slowSessionTrigger = new SlowSessionTrigger(appFlowMapTrackingEnabled);
        configManager.registerConfigPropertyChangeListener(stringTable[12], stringTable[10], slowSessionTrigger);

        snapshotTrigger = new MetricFactory(callStackSettings, eventReporter, ConfigurationRegistry.getTriggerConfig());
        configManager.registerConfigDataChangeListener(stringTable[7], callStackTracker);
        configManager.registerConfigPropertyChangeListener(stringTable[12], new String[] { stringTable[5], stringTable[16], stringTable[14],
                stringTable[2], stringTable[15] }, callStackTracker);
        configManager.registerConfigDataChangeListener(stringTable[17], this);
        configManager.registerConfigPropertyChangeListener(stringTable[12], stringTable[4], snapshotReporter);

        final List<SnapshotStrategy> initHandlers = new ArrayList<SnapshotStrategy>();
        initHandlers.add(new SlowSessionSnapshotStrategy());
        if (!simpleAgentMode) {
            initHandlers.add(snapshotTrigger);
            initHandlers.add(slowSessionTrigger);
        }
        initHandlers.add(snapshotFilter);
        initHandlers.add(new OccurrenceSamplingStrategy(callStackSlicer));
        initHandlers.add(new TimeBasedSnapshotManager(channel, callStackSlicer));
        initHandlers.add(new OnDemandSnapshotPolicy());
        if (!simpleAgentMode) initHandlers.add(new HotspotSnapshotStrategy(channel, callStackSlicer));
        this.handlers = initHandlers;
        this.registeredHandlers = new ArrayList<SnapshotStrategy>(handlers);

        callStackState = KernelLoader.getKernel().createCallStackController(callStackSlicer, snapshotReporter, eventReporter.getServiceHandle(), verboseMode);
        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[3] + (verboseMode ? stringTable[6] : stringTable[8])
                      + stringTable[1]);
        }
        callStackState.start();
        KernelLoader.getKernel().registerComponent(this);
        if (allowDebug != 0) {
            BciEngineFlags.toggle = !BciEngineFlags.toggle;
        }
    }

    public CallStackSettings getCallStackSettings()
    {
        return callStackSettings;
    }

    @SuppressWarnings("rawtypes")
    public void applyResponse(final RequestContext requestContext)
    {
        try {
            final BTConfigurations userConfig = requestContext.getBTConfigurations();
            if (userConfig != null) {
                applyConfigurations(userConfig);
            }
            final Map pollResponses = requestContext.getPollResponses();
            if (pollResponses != null && pollResponses.size() > 0) {
                snapshotTrigger.sendFailureDiagnostics(pollResponses);
            }
        } catch (Throwable e) {
            logger.warn(stringTable[23], e);
        }
    }

    private void applyConfigurations(final BTConfigurations newConfigurationSet)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;
        for (final SnapshotStrategy strategy : handlers) {
            strategy.configure(newConfigurationSet);
            if (allowDebug != 0) {
                break;
            }
        }
    }

    public boolean shouldCapture(final TransactionContext ctx)
    {
        return callStackState.tryCapture(ctx);
    }

    public void startCapture(final TransactionContext ctx)
    {
        if (!callStackState.tryCapture(ctx)) {
            ctx.setSnapshotCaptured(false);
            return;
        }
        callStackState.onEntry(ctx);
        ctx.setSnapshotCaptured(true);
    }

    public SnapshotDecision evaluateRequest(final TransactionContext ctx)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;
        assert ctx.getEntryPoint().isEnabled() : stringTable[18];
        final long businessTxnId = ctx.getEntryPoint().getBusinessTransactionId();
        for (final SnapshotStrategy strategy : handlers) {
            final SnapshotDecision decision = strategy.shouldSnapshot(ctx, businessTxnId);
            if (decision.isActive()) {
                if (decision.getPolicy() == null) decision.setPolicy(strategy.getPolicy2());
                callStackState.onEntry(ctx);
                return decision;
            }
            if (allowDebug != 0) {
                break;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[19]);
        }
        return SnapshotDecision.DISABLED;
    }

    public void updateCallStack(final TransactionContext ctx)
    {
        callStackState.onEntry(ctx);
    }

    public void captureSnapshot(final TransactionContext ctx, final CallStackMode mode)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;
        if (!callStackState.tryCapture(ctx)) {
            ctx.setSnapshotCaptured(false);
            return;
        }
        boolean shouldCapture = false;

        capture:
        {
            if (ctx.isInSlowSession()) {
                shouldCapture = captureSlowSession(ctx, mode);
                if (allowDebug == 0) {
                    break capture;
                }
            }
            if (HotspotSnapshotAgent.isEnabledFor(ctx.getEntryPoint().getBusinessTransactionId()) && HotspotController.hotspotEnabled) {
                ctx.setHotspotRequested(true);
                ctx.setHotspotSnapshotName(findSnapshotName(ctx.getEntryPoint().getBusinessTransactionId()));
                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[40] + ctx.toString());
                }
                ctx.setCpuCollectionEnabled(HotspotSnapshotAgent.isGlobalCpuCollection());
                if (allowDebug == 0) {
                    break capture;
                }
            }
            final SnapshotRecorder txnSS = createSnapshotSession(ctx);
            if (txnSS != null) {
                shouldCapture = txnSS.beginCapture(ctx, mode, ConfigurationRegistry.getSnapshotConfig(),
                    ConfigurationRegistry.getCallGraphConfig(), callStackState,
                    callStackSettings);
                if (shouldCapture) ctx.setSnapshotRecorder(txnSS);
            }
        }
        if (shouldCapture) callStackState.onEntry(ctx);
        ctx.setSnapshotCaptured(shouldCapture);
    }

    public void captureExitCall(final TransactionContext ctx, final TransactionContext txnCtx, final CallStackMode mode)
    {
        if (!callStackState.tryCapture(ctx)) {
            ctx.setSnapshotCaptured(false);
            return;
        }
        final SnapshotRecorder txnSS = createSnapshotSession(ctx);
        boolean shouldCapture = false;
        if (txnSS != null) {
            shouldCapture = txnSS.beginCaptureFromStack(ctx, mode, ConfigurationRegistry.getSnapshotConfig(),
                ConfigurationRegistry.getCallGraphConfig(), callStackState,
                callStackSettings, txnCtx.getStackTrace(),
                txnCtx.getStartTime());
            if (shouldCapture) {
                ctx.setSnapshotRecorder(txnSS);
                callStackState.onEntry(ctx);
            }
        }
        ctx.setSnapshotCaptured(shouldCapture);
    }

    private boolean captureSlowSession(final TransactionContext ctx, final CallStackMode mode)
    {
        boolean shouldCapture = false;
        SnapshotRecorder txnSS = null;

        if (ctx.isSlowSessionSnapshot()) {
            txnSS = ctx.createSnapshotRecorder(stringTable[24], null, this);
        }
        else if (ctx.isInflightSlowSession()) {
            txnSS = ctx.createSnapshotRecorder(SnapshotBuilder.getPolicyLabel(SnapshotPolicy.INFLIGHT_SLOW_SESSION.toString()),
                ctx.getSlowSessionInfo(), this);
        }

        if (txnSS != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[27] + (ctx.isInflightSlowSession() ? stringTable[26] :  "") + stringTable[25] + ctx + "");
            }
            shouldCapture = txnSS.beginCapture(ctx, mode, ConfigurationRegistry.getSnapshotConfig(),
                ConfigurationRegistry.getCallGraphConfig(), callStackState,
                callStackSettings);
            if (shouldCapture) ctx.setSnapshotRecorder(txnSS);
        }
        return shouldCapture;
    }

    private SnapshotRecorder createSnapshotSession(final TransactionContext ctx)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;
        final long businessTxnId = ctx.getEntryPoint().getBusinessTransactionId();
        for (final SnapshotStrategy strategy : handlers) {
            final SnapshotDecision decision = strategy.shouldSnapshot(ctx, businessTxnId);
            if (decision.isActive()) {
                String policyLabel = EnumUtil.nameOf(strategy.getPolicy2(), strategy.getPolicy2());
                if (decision.getPolicy() != null)
                    policyLabel = EnumUtil.nameOf(decision.getPolicy(), decision.getPolicy());
                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[35] + ctx + stringTable[34] + strategy.getPolicy2()
                              + "");
                }
                final SnapshotRecorder txnSS = ctx.createSnapshotRecorder(policyLabel, decision.getDescription(), this);
                txnSS.setSnapshotId(decision.getSessionGuid());
                txnSS.setOptions(decision.getChecker());
                return txnSS;
            }
            if (allowDebug != 0) {
                break;
            }
        }

        return null;
    }

    public void captureErrorSample(final TransactionContext ctx, long timeTakenInMillis)
    {

        if (ctx.getSnapshotRecorder() == null && RequestCounter.getErrorCounter().exceedsThreshold(timeTakenInMillis)) {
            final SnapshotRecorder txnSS = ctx.createSnapshotRecorder(EnumUtil.nameOfOther(SnapshotPolicy.ERROR_SAMPLING, SnapshotPolicy.ERROR_SAMPLING), null, this);

            ctx.setSnapshotRecorder(txnSS);
            txnSS.setStartTime(ctx.getTimeInfo().getCurrentTime());
            ctx.setSnapshotCaptured(true);
        }
    }

    public void captureHotspot(final TransactionContext ctx, NonBootHotspotRecorder recorder)
    {
        if (callStackState.isSamplingEnabled()) {
            if (ctx.getSnapshotRecorder() == null)
            {
                final long businessTxnId = ctx.getEntryPoint().getBusinessTransactionId();
                final SnapshotRecorder txnSS = ctx.createSnapshotRecorder(EnumUtil.nameOfOther(SnapshotPolicy.HOTSPOT, SnapshotPolicy.HOTSPOT), null, this);

                ctx.setSnapshotRecorder(txnSS);

                if (ctx.hasDiagnosticSnapshotId()) {
                    txnSS.setSnapshotId(ctx.getDiagnosticSnapshotId());
                    if (logger.isDebugEnabled()) {
                        logger.debug(stringTable[39] + ctx.getDiagnosticSnapshotId() + stringTable[37]);
                        if (SnapshotDecision.allowDebugCalls != 0) {
                            txnSS.setAutoTriggered(true);
                            txnSS.setSnapshotId(snapshotTrigger.getSnapshotId(businessTxnId));
                        }
                    }
                } else {
                    txnSS.setAutoTriggered(true);
                    txnSS.setSnapshotId(snapshotTrigger.getSnapshotId(businessTxnId));
                }
                txnSS.setStartTime(ctx.getTimeInfo().getCurrentTime());
                txnSS.setExitCallRegistry(ctx.getExitCallRegistry());
                txnSS.setDefaultExitCallRegistry(ctx.getExitCallRegistry());
                txnSS.setHotspotRecorder(recorder);
                ctx.setSnapshotCaptured(true);
                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[36] + txnSS.getId() + stringTable[38]);
                }
            }
        }
    }

    public void finishSnapshot(TransactionContext ctx)
    {
        final SnapshotRecorder txnSS = ctx.getSnapshotRecorder();
        if (txnSS != null && !txnSS.isFinished()) {
            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[22] + ctx + "");
            }
            try {
                if (ctx.hasErrors()) {
                    txnSS.setErrorOccurred(true);
                    txnSS.setErrors(ctx.getErrors());
                }
                txnSS.setEndTime(ctx.getTimeInfo().getCurrentTime());
            } catch (Throwable e) {
                logger.error(stringTable[21], e);
            } finally {
                if (txnSS.isCallGraphEnabled() && txnSS.isCallGraphCaptured()) {
                    callStackState.onExit(ctx);
                }
                KernelLoader.getKernel().onSnapshotFinished(callStackState, ctx);
                txnSS.endSession();
            }
        }
    }

    public void reportStallSnapshot(final TransactionContext ctx, final TransactionContext txnCtx, final IConfigurationChannel serviceInfo,
                                    final Thread thread, final String summary, final int deepDiveDelay, final boolean isThreadDumpNeeded,
                                    long requestStartTime, int stallTimeMillis)
    {
        int allowDebug = SnapshotDecision.allowDebugCalls;
        final MonitoredTransaction entryPt = ctx.getEntryPoint();
        final RequestSegmentData request = new RequestSegmentData();
        request.setServerStartTime(serviceInfo.getSkewHandler().toServerTime(requestStartTime));
        request.setTimeTakenInMilliSecs(stallTimeMillis);
        request.setUserExperience(EnumUtil.nameOf(RequestUserExperience.STALL, RequestUserExperience.STALL));
        request.setLocalStartTime(ctx.getStartTime());
        request.setRequestGUID(ctx.getRequestGUID());
        request.setDelayedDeepDiveOffSet(deepDiveDelay);
        request.setBusinessTransactionId(entryPt.getBusinessTransactionId());

        if (isThreadDumpNeeded) {
            request.setStallDump(ThreadUtils.getStackDump(thread));
        }
        request.setThreadID(Long.toString(ThreadUtils.getThreadId(thread)));
        request.setThreadName(ThreadUtils.getThreadName(thread));
        request.setSummary(summary);

        request.setSnapshotExitCalls(SnapshotExitCall.EMPTY);
        request.setApplicationComponentId(serviceInfo.getComponentID());
        request.setApplicationComponentNodeId(serviceInfo.getNodeID());
        final List<ExitPointMatch> callChain = ctx.getExitPoints();
        if (callChain.isEmpty()) {
            request.setFirstInChain(true);
            if (allowDebug != 0) {
                request.setCallChain(ExitPointMatch.serializeAll(callChain));
            }
        } else {
            request.setCallChain(ExitPointMatch.serializeAll(callChain));
        }

        final SegmentContext snapshot = buildSnapshotInfo(ctx, entryPt, txnCtx);
        snapshot.setUserExperience(RequestUserExperience.STALL);

        RequestSnapshotBuilder.getInstance().applyContributors(request, snapshot);

        request.setSnapshotExitCalls(CollectionUtils2.toTypedArray(ctx.getExitCalls(), SnapshotExitCall.EMPTY));

        final Map<String, String> txfAttribs = ctx.getProperties();
        if (txfAttribs.size() == 0) {
            request.setBusinessData(NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY);
            if (allowDebug != 0) request.setBusinessData(NameValuePair.convertMap(txfAttribs));
        }
        else request.setBusinessData(NameValuePair.convertMap(txfAttribs));
        snapshotReporter.addRequestSegment(request);
        if (BciEngineFlags.toggle) {
            allowDebug++;
            SnapshotDecision.allowDebugCalls = allowDebug;
        }
    }

    // The segment of a recorded transaction, built as for a stall; none without an entry point
    SegmentContext buildSegmentContext(final TransactionContext ctx)
    {
        return ctx.getEntryPoint() == null ? null : buildSnapshotInfo(ctx, ctx.getEntryPoint(), ctx);
    }

    private SegmentContext buildSnapshotInfo(final TransactionContext ctx, final MonitoredTransaction entryPoint, final TransactionContext txnCtx)
    {
        final SegmentContext snapshot = new SegmentContext(entryPoint, ctx.getRequestGUID(), ctx.getRequestInfo());

        addTransactionDetails(ctx, txnCtx, entryPoint, snapshot);
        snapshot.setEntryType(ctx.getEntryPointType());
        snapshot.setStartTime(ctx.getStartTime());
        final Thread thread = ctx.getThread();
        String threadID = stringTable[0], threadName = stringTable[0];
        if (thread != null) {
            threadID = Long.toString(ThreadUtils.getThreadId(thread));
            threadName = ThreadUtils.getThreadName(thread);
        }
        snapshot.setThreadId(threadID);
        snapshot.setThreadName(threadName);
        snapshot.setCallStackOffset(ctx.getCallStackOffset());

        snapshot.setSlowSessionSnapshot(ctx.isSlowSessionSnapshot());
        snapshot.setSegmentDetails(ctx.getSegmentDetails());

        if (ctx.isStalled()) {
            snapshot.setUserExperience(RequestUserExperience.STALL);
        }

        return snapshot;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void addTransactionDetails(final TransactionContext ctx, final TransactionContext txnCtx, final MonitoredTransaction entryPoint,
                                       final SegmentContext csCtx)
    {
        final List exitCalls = new ArrayList();
        try {
            final DataGathererConfigStore store = TransactionMonitorService8.getConfigurator()
                    .getDataGathererConfigs();
            if (store != null) {
                DataGathererConfigBatch configs = store.collectConfigs(entryPoint
                        .getDataGathererConfigIds());
                // shared default exit call, replaced when a transaction context is available
                ExitCallAdapter exitCall = ExitCallAdapter.DEFAULT;
                HttpRequestInfo2 request = null;
                if (txnCtx != null) request = txnCtx.getHttpRequest();
                if (txnCtx != null) exitCall = new ExitCallAdapter(request, txnCtx
                        .getParameters(), configs.getHttpConfigs());
                exitCalls.add(exitCall);

                csCtx.setExitCalls(exitCalls);
            }
            ctx.setOptions(csCtx);
            csCtx.setTransactionAttributes(ctx.getProperties());
        } catch (Throwable e) {
            logger.warn(stringTable[20], e);
        }
    }

    @Override
    public void populateRequest(RequestContext requestContext)
    {
    }

    public void stop()
    {
        snapshotReporter.shutdown();
        callStackState.stop();
    }

    public void startReporting()
    {
        snapshotReporter.flush();
    }

    @SuppressWarnings("rawtypes")
    public void reportDebugEvent()
    {

        if (!AgentDebugEventSender.hasSnapshotListeners) return;

        try {
            final TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentTransaction();
            if (ctx != null) {
                final SnapshotRecorder snapshotSession = ctx.getSnapshotRecorder();

                if (snapshotSession != null) {
                    final AgentDebugSnapshotEvent event = new AgentDebugSnapshotEvent(
                        stringTable[31], callStackState.toString(),
                        ctx.isInSlowSession() ? stringTable[29] : stringTable[30], ctx.getRequestGUID(), snapshotSession.getPolicyName(),
                        ctx.getEntryPoint().getName(), snapshotSession.getSnapshotDetails());
                    AgentDebugEventSender.getInstance().onEvent(event);
                    if (SnapshotDecision.allowDebugCalls == 0) {
                        return;
                    }
                }
                final AgentDebugSnapshotEvent event = new AgentDebugSnapshotEvent(
                    stringTable[28], callStackState.toString(),
                    ctx.isInSlowSession() ? stringTable[29] : stringTable[30], ctx.getRequestGUID(), null,
                    ctx.getEntryPoint().getName(), null);
                AgentDebugEventSender.getInstance().onEvent(event);
            }
        } catch (Throwable e) {
            logger.error(e.toString(), e);
        }
    }

    @SuppressWarnings("rawtypes")
    public void reportSnapshot(SnapshotRecorder snapshotSession)
    {
        snapshotReporter.submitCallGraph(snapshotSession);
    }

    @SuppressWarnings("rawtypes")
    public void reportProcessSnapshot(ProcessSnapshotData snapshot)
    {
        snapshotReporter.addProcessSnapshot(snapshot);
    }

    public void setCallStackDepth(int depth)
    {
        callStackState.clampCount(depth);
    }

    public void setCallStackEnabled(boolean enabled)
    {
        if (enabled) callStackState.start(); else callStackState.stop();
    }

    public void switchCallStackMode(boolean perfCheck)
    {
        if (perfCheck && callStackState instanceof DefaultCallStackManager || !perfCheck && callStackState instanceof ThresholdCallStackManager) {
            callStackState = callStackState.createController();
            callStackState.start();
            logger.info(stringTable[32] + (perfCheck ? stringTable[6] : stringTable[8])
                     + stringTable[33]);
        }
    }

    public void addListener(final SnapshotStrategy handler)
    {
        synchronized (registeredHandlers) {
            registeredHandlers.add(handler);
            handlers = new ArrayList<SnapshotStrategy>(registeredHandlers);
        }
    }

    public void removeListener(final SnapshotStrategy handler)
    {
        synchronized (registeredHandlers) {
            registeredHandlers.remove(handler);
            handlers = new ArrayList<SnapshotStrategy>(registeredHandlers);
        }
    }

    public boolean hasSnapshotFor(long businessTxnId)
    {
        return findSnapshotName(businessTxnId) != null;
    }

    public String findSnapshotName(long businessTxnId)
    {
        final int allowDebug = SnapshotDecision.allowDebugCalls;
        String snapshotName = null;
        for (SnapshotStrategy h : handlers) {
            if (h instanceof SnapshotManager) {
                snapshotName = ((SnapshotManager) h).getSnapshotName(businessTxnId);
            }
            if (allowDebug != 0) {
                break;
            }
        }

        return snapshotName;
    }

    private static final String[] stringTable = { decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")),
            decodeString(splitChars("")), decodeString(splitChars("")), decodeString(splitChars("")),
            decodeString(splitChars("")),
            decodeString(splitChars("")) };

    // single-character constants get an extra XOR before decoding
    private static char[] splitChars(String src)
    {
        char[] cs = src.toCharArray();
        if (cs.length == 1) cs[0] ^= 74;
        return cs;
    }

    // XOR-decodes a string constant with a five-character rotating key
    private static String decodeString(char[] cs)
    {
        char[] cs_ = cs;
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                cs_[i] ^= 'B';
                break;
            case 1:
                cs_[i] ^= '\u000F';
                break;
            case 2:
                cs_[i] ^= '\u001C';
                break;
            case 3:
                cs_[i] ^= 'T';
                break;
            default:
                cs_[i] ^= 'J';
            }
        }
        return new String(cs_).intern();
    }

}
