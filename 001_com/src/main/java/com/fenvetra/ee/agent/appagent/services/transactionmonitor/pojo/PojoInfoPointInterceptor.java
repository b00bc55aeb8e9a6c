package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DataGathererSupport;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BusinessTransactionComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InfoPointCallRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRegistry;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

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
        AccountProfile profile = AgentManager.getInstance().getProfile();
        if (profile != null && !profile.isInformationPointsEnabled())
        {
            return null;
        }

        return TimeUtil.getCurrentTimeMillis();
    }

    @Override
    public void onMethodEnd(Object methodBeginResult, Object invokedObj, String className, String methodName,
            Object[] args, Throwable throwable, Object returnVal, int methodHash)
    {
        AccountProfile profile = AgentManager.getInstance().getProfile();
        if (profile != null && !profile.isInformationPointsEnabled())
        {
            return;
        }
        
        if (methodBeginResult == null)
            return;

        long beginTime = (Long) methodBeginResult;

        long duration = TimeUtil.getCurrentTimeMillis() - beginTime;

        BusinessTransactionData businessTransactionData = TransactionRegistry.current();
        BusinessTransactionComponent businessTransactionComponent = businessTransactionData.getCurrentComponent();
        if (businessTransactionComponent == null && SnapshotSettings.captureInfoPoints)
        {
            businessTransactionData.getOrCreateComponent();
        }
        InfoPointDispatcher.dispatch(methodHash, invokedObj, className, methodName, args, throwable, returnVal, (int)duration, businessTransactionComponent);
    }

    static void processInvocation(TransactionDefinition infoPointConfig,
            Object invokedObj, String className, String methodName,
            Object[] args, Throwable throwable, Object returnVal, int duration, InfoPointCallRecorder businessTransactionComponent)
    {
        if (infoPointConfig == null)
            return;
            
        if (!DataGathererSupport.matches(infoPointConfig.getMatchConditions(), invokedObj, className, methodName, args, throwable, returnVal))
        {
            if (!LOGGER.isDebugEnabled())
                return;
            LOGGER.debug(STRINGS[0] + infoPointConfig.getLabel() + "");
            if (!TransactionDefinition.loopFlag)
                return;
        }

        if (LOGGER.isDebugEnabled()){
            LOGGER.debug(STRINGS[2] + infoPointConfig.getLabel() + "");
        }

        TransactionRegistry.current().getInfoPointMetrics().recordCall(duration, throwable != null, infoPointConfig.getLabel(), infoPointConfig);

        if (SnapshotSettings.captureInfoPoints && businessTransactionComponent != null)
        {
            businessTransactionComponent.addInfoPointCall(infoPointConfig.getCallKey(), duration);
        }

        InfoPointMetricDefinition[] metricDefs = infoPointConfig.getMetricDefinitions();

        for (InfoPointMetricDefinition metricDef : metricDefs)
        {
            String value = DataGathererSupport.gather(invokedObj, className, methodName, args, throwable, returnVal, metricDef.getMethodDataGathererConfig());
            if (StringUtils.isNotEmpty(value))
            {
                try
                {
                    long metricValue = (long) Double.parseDouble(value);
                    
                    if (metricDef.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE)
                    {
                        TransactionRegistry.current().getInfoPointMetrics().reportAverage(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                        if (TransactionDefinition.loopFlag)
                        {
                            TransactionRegistry.current().getInfoPointMetrics().reportValue(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                        }
                    }
                    else
                    {
                        TransactionRegistry.current().getInfoPointMetrics().reportValue(metricDef.getName(), metricValue, infoPointConfig.getLabel(), infoPointConfig);
                    }
                }
                catch (NumberFormatException exception)
                {
                    LOGGER.warn( STRINGS[1] + value + "");
                }
            }
            if (TransactionDefinition.loopFlag)
            {
                break;
            }
        }
    }

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getInfoPointInterceptorId();
    }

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
