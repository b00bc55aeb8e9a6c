/*
 * Intercepts methods configured as custom exit points. When the account profile allows them, it
 * builds a CustomExitPoint call node from the first binding of the interceptor id that matches the
 * call. It fills the snapshot call's properties and detail string from the definition's data
 * gatherers, and publishes gathered numeric values as custom sum or average metrics. The base
 * interceptor drives these hooks, and most of them read the current call node from
 * TransactionMonitorService8 and expect it to be a CustomExitPoint. When
 * CustomExitPoint.traceEnabled is set, most loops here stop after their first element.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomExitPointHandler extends AbstractExitCallInterceptor
{
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    public static final String description = decodeString(toXorChars(""));
    public static final String name = decodeString(toXorChars(""));
    /**
     * Log message prefixes, filled once in the static block below: index 0 is used by the skip
     * trace in shouldSkipExit, 1 by the warning for non-numeric metric values, and 2 and 3 by the
     * snapshot trace.
     */
    private static final String[] decodedStrings = new String[4];

    static {
        decodedStrings[0] = decodeString(toXorChars(""));
        decodedStrings[1] = decodeString(toXorChars(""));
        decodedStrings[2] = decodeString(toXorChars(""));
        decodedStrings[3] = decodeString(toXorChars(""));
    }

    /** {@inheritDoc} */
    @Override
    public Object onMethodBegin(Object invocationContext, String className, String methodName, Object[] params, int interceptorId)
    {
        AccountProfile profile = AgentManager.getInstance().getProfile();
        // A missing profile does not disable the handler; only a profile that exists and turns
        // custom exit points off makes the hook return null, so no interceptor state is created.
        if (profile != null && !profile.isCustomExitPointsEnabled())
        {
            return null;
        }

        return super.onMethodBegin(invocationContext, className,methodName,params,interceptorId);
    }

    /** {@inheritDoc} */
    @Override
    public void onMethodEnd(Object invocationContext, Object test, String className, String methodName, Object[] params, Throwable error, Object handle ,int interceptorId)
    {
        AccountProfile profile = AgentManager.getInstance().getProfile();
        // The same profile check as in onMethodBegin, read again at method end, so the end hook is
        // skipped while custom exit points are turned off.
        if (profile != null && !profile.isCustomExitPointsEnabled())
        {
            return;
        }

        super.onMethodEnd(invocationContext, test, className, methodName, params, error, handle,interceptorId);

    }

    /** {@inheritDoc} */
    @Override
    protected boolean isTimingEnabled()
    {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled()
    {
    	// Begin capture is refused when the current node is not a CustomExitPoint, or when an
    	// identifier gathers the return value, because a return value exists only once the method
    	// has returned.
    	boolean traceEnabled = CustomExitPoint.traceEnabled;
        CallNode node = TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (node == null || !(node instanceof CustomExitPoint))
            return false;

        CustomExitPoint customExitPoint = (CustomExitPoint) node;
        if (customExitPoint.getDefinition().getExitPointIdentifiers() != null)
        {
            for (MethodInvocationDataGathererConfig mdgc : customExitPoint.getDefinition().getExitPointIdentifiers())
            {
                if (mdgc.isReturnValueGatherer())
                {
                    return false;
                }
                // With tracing on, only the first identifier is examined.
                if (traceEnabled) break;
            }
        }

        return true;
    }

    @Override
    protected boolean isAsyncExitPoint()
    {
        CallNode node = TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (node == null || !(node instanceof CustomExitPoint))
            return false;

        // For a CustomExitPoint node this is true exactly when the begin hook is refused, which
        // means an identifier needs the return value.
        return !isBeginHookEnabled();
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object invocationContext, String className, String methodName, Object[] params, Throwable error, Object handle, TransactionContext3 transactionContext, CallNode exitPoint){
        return CustomExitPointHandler4.getInstance();
    }

    @Override
    /** {@inheritDoc} */
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    /** {@inheritDoc} */
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    /**
     * This variant always throws; this handler fills snapshot calls only in
     * captureSnapshotWithCall.
     */
    @Override
    /** {@inheritDoc} */
    protected void captureSnapshot(Object invocationContext, String className, String methodName, Object[] params, Throwable error, Object handle, TransactionContext root)
    {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    protected void captureSnapshotWithCall(Object invocationContext, String className, String methodName, Object[] params, Throwable error, Object handle, SnapshotExitCall call)
    {
    	boolean traceEnabled = CustomExitPoint.traceEnabled;
        // Assumes the current node is a CustomExitPoint or null; null, a missing definition or
        // missing gatherer configurations leave the call untouched.
        CustomExitPoint customExitPoint = (CustomExitPoint) TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (customExitPoint == null)
            return;

        if (customExitPoint.getDefinition() == null)
            return;

        // Properties come from the instrumentation point's data gatherers, not from the exit point
        // identifiers that isBeginHookEnabled checks.
        MethodInvocationDataGathererConfig[] exitPointIdentifiers = customExitPoint.getDefinition().getInstrumentationPoint().getDataGathererConfigurations();
        if (exitPointIdentifiers == null)
            return;

        // Capacity 2 with load factor 1.0 holds two properties before the map resizes.
        Map<String,String> exitPointProperties = new HashMap<String,String>(2, 1.0f);
        for (MethodInvocationDataGathererConfig configuration : exitPointIdentifiers)
        {
            String propertyName = configuration.getName();
            String exitPointIdentifier = MethodDataGatherer.extractDataAsString(invocationContext, className,methodName,params,error,handle, configuration);
            // Gatherers sharing a name overwrite each other, so the last one wins.
            exitPointProperties.put(propertyName, exitPointIdentifier);
            if (traceEnabled) break;
        }
        if (logger.isTraceEnabled())
        {
            logger.trace(decodedStrings[2]+ className + "" + methodName + decodedStrings[3] + exitPointProperties + "");
        }
        // The same map supplies both the name-value properties and the joined detail string.
        call.setProperties(NameValuePair.convertMap(exitPointProperties));
        call.setDetailString(CustomExitPointHandler4.joinMap(exitPointProperties));
    }

    /** {@inheritDoc} */
    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CUSTOM;
    }
    /** {@inheritDoc} */
    @Override
    protected long getCustomExitPointId(CallNode exitPoint)
    {
        // Yields -1 for a null node, a node that is not a CustomExitPoint, or one without a
        // definition.
        if (exitPoint != null && exitPoint instanceof CustomExitPoint)
        {
            CustomExitPoint customExitPoint = (CustomExitPoint) exitPoint;
            if (customExitPoint.getDefinition() != null)
            {
                return customExitPoint.getDefinition().getId();
            }
        }
        return -1;
    }
     /** {@inheritDoc} */
    @Override
    protected String getCustomExitPointName(CallNode exitPoint)
    {
        if (exitPoint != null)
        {
            // Unlike getCustomExitPointId, a non-null node is cast without checking, so it must be
            // a CustomExitPoint with a definition.
            return ((CustomExitPoint) exitPoint).getDefinition().getExitPointIdInString();
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription()
    {
        return description;
    }


    @Override
    protected void onExitCallStart(TransactionContext transactionContext,
            Object invocationContext, String className,
            String methodName, Object[] params,
            Throwable error, Object handle)
    {
        boolean traceEnabled = CustomExitPoint.traceEnabled;
        // The current call must be a CustomExitPoint.
        CustomExitPoint exitPoint = (CustomExitPoint) transactionContext.getCurrentCall();
        // Skip when the exit point's target is in the exclusion list.
        if (TransactionMonitorService8.getInstance().getExitPointConfig().isExcludedName(exitPoint.getTarget()))
        {
            return;
        }
        String nodeName = transactionContext.getCurrentCall().getName();
        MetricService metricService = TransactionMonitorService8.getInstance().getMetricService();
        List<ExitPointMatch> metricPathElements = transactionContext.getExitPoints();

        // Metrics need a definition, an instrumentation point and a live transaction; if any of
        // them is missing, nothing is published.
        if (null == exitPoint.getDefinition() || null == exitPoint.getDefinition().getInstrumentationPoint()
                || transactionContext.getTransaction() == null)
        {
            return;
        }

        InfoPointMetricDefinition[] customMetricDefinitions = exitPoint.getDefinition().getInstrumentationPoint().getCustomMetricDefinitions();
        if (customMetricDefinitions == null)
            return;

        for (InfoPointMetricDefinition ipd : customMetricDefinitions)
        {
            MonitoredTransaction monitoredTransaction = transactionContext.getTransaction();
            if (monitoredTransaction != null)
            {
                // Each metric definition has its own gatherer; a null result skips that
                // definition.
                String val = MethodDataGatherer.extractDataAsString(invocationContext, className,methodName,params,error,handle, ipd.getMethodDataGathererConfig());
                if (val != null)
                {
                    try
                    {
                        // Only whole numbers are published; for example "42" becomes 42, while
                        // "4.2" or "abc" go to the warning below and the loop moves on.
                        long longValue = Long.parseLong(val);
                        // When a node name is known, the value is published under it and the loop
                        // continues, so the detail-string branch runs only when the name is null
                        // (unless tracing).
                        if (nodeName != null)
                        {
                            // AVERAGE rollup publishes CUSTOM_AVERAGE only; for example, 42 with
                            // AVERAGE under node "X" records one average sample of 42 and then
                            // goes to the next definition.
                            if (ipd.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE)
                            {
                                ExitCallMetrics.publishAggregateMetrics(monitoredTransaction,
                                        getExitPointType(),
                                        metricPathElements,
                                        nodeName,
                                        metricService,
                                        ipd.getName(),
                                        BTPerformanceCounterType.CUSTOM_AVERAGE,
                                        longValue,
                                        exitPoint.getDefinition().getId());
                                if (!traceEnabled)
                                    continue;
                            }
                            // Any rollup other than AVERAGE is recorded as CUSTOM_SUM.
                            ExitCallMetrics.publishAggregateMetrics(monitoredTransaction,
                                    getExitPointType(),
                                    metricPathElements,
                                    nodeName,
                                    metricService,
                                    ipd.getName(),
                                    BTPerformanceCounterType.CUSTOM_SUM,
                                    longValue,
                                    exitPoint.getDefinition().getId());
                            if (!traceEnabled)
                               continue;
                        }

                        // Fallback path: the call's detail string is used as the metric node when
                        // no name was published.
                        if (transactionContext.getCurrentCall().getDetailString() != null)
                        {
                            if (ipd.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE)
                            {
                                ExitCallMetrics.publishAggregateMetrics(monitoredTransaction,
                                        getExitPointType(),
                                        metricPathElements,
                                        transactionContext.getCurrentCall().getDetailString(),
                                        metricService,
                                        ipd.getName(),
                                        BTPerformanceCounterType.CUSTOM_AVERAGE,
                                        longValue,
                                        exitPoint.getDefinition().getId());
                                // With tracing on, an AVERAGE value is also recorded as a sum
                                // under the detail string.
                                if (traceEnabled)
                                {
                                    ExitCallMetrics.publishAggregateMetrics(monitoredTransaction,
                                            getExitPointType(),
                                            metricPathElements,
                                            transactionContext.getCurrentCall().getDetailString(),
                                            metricService,
                                            ipd.getName(),
                                            BTPerformanceCounterType.CUSTOM_SUM,
                                            longValue,
                                            exitPoint.getDefinition().getId());
                                }
                            }
                            else
                            {
                                ExitCallMetrics.publishAggregateMetrics(monitoredTransaction,
                                        getExitPointType(),
                                        metricPathElements,
                                        transactionContext.getCurrentCall().getDetailString(),
                                        metricService,
                                        ipd.getName(),
                                        BTPerformanceCounterType.CUSTOM_SUM,
                                        longValue,
                                        exitPoint.getDefinition().getId());
                            }
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        logger.warn(decodedStrings[1]+val+"");
                    }
                }
            }
            // With tracing on, only the first metric definition is processed.
            if (traceEnabled)
               break;
        }
    }

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle callerInfo, AbstractExitCallInterceptor interceptor, Object invocationContext, String className, String methodName, Object[] params, int interceptorId)
	{
    	boolean traceEnabled = CustomExitPoint.traceEnabled;
		CallNode node = null;
		// Each binding registered under this interceptor id may name a different custom exit point
		// definition.
		InterceptorBinding2[] bindings = CustomExitPointManager.getInterceptor(interceptorId).getInterceptors();
		for (InterceptorBinding2 b : bindings)
		{
			ContextHolder identifier = b.getScope();
			// Only bindings scoped by an IdNamePair carry a definition id and node name.
			if (identifier instanceof IdNamePair) {
				IdNamePair taggedIdentifier = (IdNamePair) identifier;
				node = createCustomExitPoint(callerInfo, interceptor, invocationContext, className, methodName, params, interceptorId,
						CustomExitPointManager.getDefinition( taggedIdentifier.getId() ),taggedIdentifier.getName());
				// The first binding that yields a node wins; later bindings are not tried.
				if ((node != null) && !traceEnabled)
				{
					break;
				}
			}
			if (traceEnabled) break;
		}
		return node;
	}


    protected CallNode createCustomExitPoint(TransactionMonitorHandle callerInfo, AbstractExitCallInterceptor interceptor, Object invocationContext, String className, String methodName, Object[] params, int interceptorId, CustomExitPointDefinition customExitPointDefinition, String nodeName)
    {

        // Skipping returns null, so no exit call is tracked for this invocation.
        if(shouldSkipExit(callerInfo, nodeName)){
            return null;
        }

        // An unnamed exit point falls back to the name of the CUSTOM exit type.
        if (nodeName == null)
        {
            nodeName = EnumUtil.nameOf(TransactionExitPointType.CUSTOM, TransactionExitPointType.CUSTOM);
        }
        // The return value and error are passed as null because the match happens before the
        // method runs.
        if (MethodDataGatherer.matchesDefinitionWithResult(customExitPointDefinition.getInstrumentationPoint().getMethodDefinition(), invocationContext, className, methodName, params, null, null))
        {
            return new CustomExitPoint(interceptor, customExitPointDefinition, nodeName,interceptorId);
        }
        else
            return null;
    }


    private boolean shouldSkipExit(TransactionMonitorHandle callerInfo, String nodeName){

        // Unnamed exit points are never skipped.
        if (nodeName == null)
        {
            return false;
        }

        if (TransactionMonitorService8.getInstance().getExitPointConfig().isExcludedName(nodeName))
        {
            // An excluded name is skipped when there is no active root handler; with an active
            // root, it is skipped only if it is also a disabled name.
            if (callerInfo == null || callerInfo.getRootHandler() == null || !callerInfo.getRootHandler().isActive())
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace(decodedStrings[0]+ getExitPointType() + "");
                }
                return true;
            }
            if (TransactionMonitorService8.getInstance().getExitPointConfig().isDisabledName(nodeName))
            {
                return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority()
    {
        return 6002;
    }

	@Override
	public int getInterceptorId() {
		return FastInterceptorClassRegistry.getCustomExitPointInterceptorId();
	}


    /**
     * Only a one-character input has its character XORed; longer inputs come back unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] b = s.toCharArray();
        if (b.length == 1)
        {
            b[0] = (char)(b[0] ^ '#');
        }
        return b;
    }

    private static String decodeString(char[] b)
    {
        int step = 0;
        for(int len = b.length;len > step;)
        {
            // Each character is XORed with a five-character key chosen by index modulo 5, and the
            // result is interned.
            b[step] ^= step % 5 == 0 ? '\021' : (step % 5 == 1) ? '9'
                     : (step % 5 == 2) ? 'f' :
                     (step % 5 == 3) ? 'y' : '#';
            step++;
        }
        return new String(b).intern();
    }
}
