/*
 * Times methods that carry an info point and turns each finished call into metrics. onMethodBegin
 * returns the start time in milliseconds, which onMethodEnd receives back as methodBeginResult.
 * onMethodEnd computes the duration, finds or creates the current transaction component and passes
 * the call data to PojoDispatcher. processInvocation checks an info point's match conditions
 * against the call, then records the invocation, an optional snapshot status and one value per
 * metric definition. Both callbacks do nothing when a profile exists and has info points turned
 * off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRegistry;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Interceptor for POJO info points
 *
 */
public class PojoInfoPointInterceptor extends BciEngineState
{
    private static final String NAME = decode(decodeKey(""));
    private static final String DESCRIPTION = decode(decodeKey(""));

    private static final String[] STRINGS=new String[3];

    static
    {
        STRINGS[0]=decode(decodeKey(""));
        STRINGS[1]=decode(decodeKey(""));
        STRINGS[2]=decode(decodeKey(""));
    }

    private static final Logger LOGGER = Logger.getLogger(decode(decodeKey("")));

    @Override
    public Object onMethodBegin(Object invokedObj, String className, String methodName,
            Object[] args, int methodHash)
    {
        // A null profile counts as enabled, so timing stops only when a profile exists and reports
        // info points as disabled.
        AccountProfile profile = AgentManager.getInstance().getProfile();
        if (profile != null && !profile.isInformationPointsEnabled())
        {
            return null;
        }

        // The start time is boxed as a Long, and onMethodEnd relies on that type when it casts
        // methodBeginResult.
        return TimeUtil.getCurrentTimeMillis();
    }

    @Override
    public void onMethodEnd(Object methodBeginResult, Object invokedObj, String className, String methodName,
            Object[] args, Throwable throwable, Object returnVal, int methodHash)
    {
        // The profile is checked again at the end, so a timing that was started is dropped if info
        // points are off by the time the call finishes.
        AccountProfile profile = AgentManager.getInstance().getProfile();
        if (profile != null && !profile.isInformationPointsEnabled())
        {
            return;
        }
        
        // A null begin result means onMethodBegin found info points disabled, so there is no start
        // time to measure from.
        if (methodBeginResult == null)
            return;

        long beginTime = (Long) methodBeginResult;

        // For example, a begin time of 1000 and a current time of 1250 give 250 ms. The cast to
        // int at dispatch keeps this exact only up to about 24.8 days.
        long duration = TimeUtil.getCurrentTimeMillis() - beginTime;

        BusinessTransactionData businessTransactionData = TransactionRegistry.current();
        TransactionContext3 businessTransactionComponent = businessTransactionData.getCurrentComponent();
        // When there is no current component, one is created only if snapshot capture of info
        // points is on; otherwise null is passed on, and processInvocation sets a status only for
        // a non-null component.
        if (businessTransactionComponent == null && SnapshotSettings.captureInfoPoints)
        {
            businessTransactionComponent = businessTransactionData.getOrCreateComponent();
        }
        // PojoDispatcher receives the method hash together with the call data, the duration
        // narrowed to int and the component.
        PojoDispatcher.dispatch(methodHash, invokedObj, className, methodName, args, throwable, returnVal, (int)duration, businessTransactionComponent);
    }

    /**
     * Records one finished call against one info point. A null config is ignored and a call that
     * fails the match conditions is skipped, with a debug message when debug logging is on.
     * Otherwise it counts the invocation with its duration and error flag, sets the snapshot
     * status if allowed, and records the gathered value of each metric definition.
     */
    static void processInvocation(TransactionDefinition infoPointConfig,
            Object invokedObj, String className, String methodName,
            Object[] args, Throwable throwable, Object returnVal, int duration, TransactionContext3 businessTransactionComponent)
    {
        if (infoPointConfig == null)
            return;
            
        // The conditions are evaluated against a MethodExecutionEnvironment rebuilt from the call
        // data, including the thrown exception and the return value.
        if (!matches(infoPointConfig.getMatchConditions(), invokedObj, className, methodName, args, throwable, returnVal))
        {
            // The debug check comes first so that no message is built when debug logging is off.
            if (!LOGGER.isDebugEnabled())
                return;
            LOGGER.debug(STRINGS[0] + infoPointConfig.getLabel() + "");
            if (!TransactionDefinition.loopFlag)
                return;
        }

        if (LOGGER.isDebugEnabled()){
            LOGGER.debug(STRINGS[2] + infoPointConfig.getLabel() + "");
        }

        // A non-null throwable marks the call as an error, and the info point's label is passed
        // with the duration.
        TransactionMonitorService8.getAgentContext().getMetricsRecorder2().recordInvocation(duration, throwable != null, infoPointConfig.getLabel(), infoPointConfig);

        // The status pairs the info point's name with this call's duration.
        if (SnapshotSettings.captureInfoPoints && businessTransactionComponent != null)
        {
            businessTransactionComponent.setStatus(infoPointConfig.getName7(), duration);
        }

        // A null array would throw when the loop starts, while an empty one records no values.
        InfoPointMetricDefinition[] metricDefs = infoPointConfig.getMetricDefinitions();

        for (InfoPointMetricDefinition metricDef : metricDefs)
        {
            // Each definition's gatherer config drives how a string value is extracted from the
            // target, class, method, args, exception and return value.
            String value = MethodDataGatherer.extractDataAsString(invokedObj, className, methodName, args, throwable, returnVal, metricDef.getMethodDataGathererConfig());
            // Null or empty values are skipped silently, without a warning.
            if (StringUtils.isNotEmpty(value))
            {
                try
                {
                    // The value is parsed as a double and truncated toward zero, so "12.9" records
                    // 12 and "-3.7" records -3; a non-numeric string throws NumberFormatException.
                    long metricValue = (long) Double.parseDouble(value);
                    
                    // AVERAGE rollup metrics go through recordResponseTime, and every other rollup
                    // type goes through recordCallsPerMinute.
                    if (metricDef.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE)
                    {
                        TransactionMonitorService8.getAgentContext().getMetricsRecorder2().recordResponseTime(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                        if (TransactionDefinition.loopFlag)
                        {
                            TransactionMonitorService8.getAgentContext().getMetricsRecorder2().recordCallsPerMinute(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                        }
                    }
                    else
                    {
                        TransactionMonitorService8.getAgentContext().getMetricsRecorder2().recordCallsPerMinute(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                    }
                }
                catch (NumberFormatException exception)
                {
                    // An unparsable value is logged as a warning, and only this definition's value
                    // is lost.
                    LOGGER.warn( STRINGS[1] + value + "");
                }
            }
            if (TransactionDefinition.loopFlag)
            {
                break;
            }
        }
    }

    /**
     * Returns true only when MatchConditionEvaluator.matchesAll accepts the whole list of
     * conditions for the rebuilt call.
     */
    private static boolean matches(List<DataMatchCondition> conditions, Object invokedObj, String className,
            String methodName, Object[] args, Throwable throwable, Object returnVal)
    {
        MethodExecutionEnvironment call = new MethodExecutionEnvironment(invokedObj, className, methodName, args);
        call.setThrownException(throwable);
        call.setReturnValue(returnVal);
        return MatchConditionEvaluator.matchesAll(conditions, call);
    }

    /**
     * The id comes from FastInterceptorClassRegistry, where PojoInfoPointRegistry binds an
     * instance of this class.
     */
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getInfoPointInterceptorId();
    }

    /**
     * This must stay true, because the duration and every metric are produced in onMethodEnd.
     */
    @Override
    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    /**
     * The return value is needed at the end, both for the match conditions and for metric
     * extraction.
     */
    @Override
    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    // First step of decoding an obfuscated string literal
    private static char[] decodeKey(String val)
    {
        char[] chars = val.toCharArray();
        if (chars.length== 1){chars[0]^=51;}
        return chars;
    }

    // Second step: XOR each character with a rotating key
    private static String decode(char[] val)
    {
        int len=val.length;
        for (int i=0; len>i; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=104; break;
                case 1: key=125; break;
                case 2: key=81; break;
                case 3: key=71; break;
                default: key=51; break;
            }
            val[i]^=key;
        }
        return (new String(val)).intern();
    }
}
