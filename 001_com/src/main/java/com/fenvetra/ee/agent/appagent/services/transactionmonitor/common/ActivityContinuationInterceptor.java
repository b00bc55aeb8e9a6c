/*
 * Handles the begin and end of an instrumented method and, on begin, may start an activity on
 * TransactionMonitorService8 before deferring to the AbstractPojoEntryPoint hooks. onMethodBegin
 * looks up the activity probe by definition id, applies its filters and asks CustomActivityTracker
 * to evaluate a value from the call. When that value is non-null and IdGenerator has a task id for
 * the resolved activity name, the id is appended to the value and an activity is started. A String
 * value starts a named activity, and a TransactionRuleDefinition starts a rule-based one.
 * onMethodEnd only logs the current transaction before delegating to the parent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IdGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ActivityContinuationInterceptor extends AbstractPojoEntryPoint
{

    public ActivityContinuationInterceptor()
    {
        // Each instance wraps the shared static LOG so that CustomActivityTracker helpers can log
        // through it.
        loggingHelper = new LoggerAdapter(LOG);
    }

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getActivityConsumerInProcessTransactionContinuationInterceptorId();
    }

    public String getName()
    {
        return NAME;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object parameters[], int activityDefinitionId)
    {
        int flag = TransactionDefinitionConfig.flowFlag;
        TransactionDefinitionConfig activityProbe;
        Object returnValue;
        // Returns null, meaning no state and no activity, when the static disabled switch is set
        // or when CustomActivityTracker.isEnabled() reports true.
        if(disabled || CustomActivityTracker.isEnabled())
            return null;
        boolean debug = LOG.isDebugEnabled();
        // The probe supplies the primary filter strategy and the naming rules used further down.
        activityProbe = CustomActivityTracker.findActivityProbe(activityDefinitionId);
        if(!CustomActivityTracker.passesActivityFilters(activityProbe.getPrimaryStrategy(), invokedObject, className, methodName, parameters, null, null))
        {
            if(debug)
                LOG.debug(strings[4]);
            return null;
        }
        // The evaluated value is handled either as a String header or as a
        // TransactionRuleDefinition, and a null value skips straight to returning null.
        returnValue = CustomActivityTracker.evaluateCustomActivityResult(activityProbe, invokedObject, className, methodName, parameters, null, null, activityDefinitionId, loggingHelper);
        if(debug)
            LOG.debug(strings[6] + returnValue);
        if(null != returnValue)
        {
            String activityName = CustomActivityTracker.resolveActivityName(invokedObject, className, methodName, parameters, activityProbe.getNamingRules(), false);
            if(debug)
                LOG.debug(strings[2] + activityName);
            // Without a task id for this activity name, both start paths are skipped and control
            // reaches the logAndReset call below.
            Long correlationTaskId = IdGenerator.getTaskId(activityName);
            if(null != correlationTaskId)
            {
                // The value's class name is compared with a stored constant, and on a match the
                // value is treated as a String header.
                if(ReflectionHelper.getObjectClassName(returnValue).equals(strings[5]))
                {
                    String header = (String)returnValue;
                    if(!CustomActivityTracker.matchesSkipMarker(header, loggingHelper))
                    {
                        String correlationHeader = CustomActivityTracker.appendCorrelationId(correlationTaskId, header);
                        // The activity is started before the parent begin hook runs, and the
                        // parent's result is returned as this call's state for onMethodEnd.
                        TransactionMonitorService8.getInstance().startNamedActivity(correlationHeader);
                        Object result = super.onMethodBegin(invokedObject, className, methodName, parameters, activityDefinitionId);
                        if(debug)
                        {
                            TransactionContext t = TransactionMonitorService8.getInstance().getCurrentTransaction();
                            if(t != null && t.isActive())
                                LOG.debug(strings[1] + t);
                        }
                        return result;
                    }
                    // A header that matches the skip marker ends the call with null while flag is
                    // zero; otherwise control falls through to the TransactionRuleDefinition cast.
                    if(flag == 0)
                        return null;
                }
                // Reached for every value that was not handled as a header, so the value must be a
                // TransactionRuleDefinition.
                TransactionRuleDefinition correlation = (TransactionRuleDefinition)returnValue;
                if(!CustomActivityTracker.isNullCorrelation(correlation, loggingHelper))
                {
                    // Unlike the header path, the return value of appendCorrelationId is ignored
                    // here, and the same correlation object is then passed to startActivity.
                    CustomActivityTracker.appendCorrelationId(correlationTaskId, correlation);
                    TransactionMonitorService8.getInstance().startActivity(correlation);
                    Object result = super.onMethodBegin(invokedObject, className, methodName, parameters, activityDefinitionId);
                    if(debug)
                    {
                        TransactionContext t = TransactionMonitorService8.getInstance().getCurrentTransaction();
                        if(t != null && t.isActive())
                            LOG.debug(strings[1] + t);
                    }
                    return result;
                }
                if(flag == 0)
                    return null;
            }
            // Logs and resets with a message built around the activity name when no task id was
            // found, or when flag is non-zero and a skip or null check failed.
            CustomActivityTracker.logAndReset(strings[3] + activityName + strings[0], loggingHelper);
        }
        return null;
    }

    public void onMethodEnd(Object invokedObject, Object result, String className, String methodName, Object parameters[], Throwable exception, Object state, int activityDefinitionId)
    {
        if(LOG.isDebugEnabled())
        {
            TransactionContext t = TransactionMonitorService8.getInstance().getCurrentTransaction();
            if(t != null && t.isActive())
                LOG.debug(strings[7] + t);
        }
        // The only work beyond debug logging is the parent end hook, which receives the state
        // returned from onMethodBegin.
        super.onMethodEnd(invokedObject, result, className, methodName, parameters, exception, state, activityDefinitionId);
    }

    public int getPriority()
    {
        // Fixed priority of 10000 for this interceptor.
        return 10000;
    }

    // decodes a string constant
    private static char[] toXorChars(String s)
    {
        // Only a one-character input gets an extra XOR with 0x3c before the cyclic pass; longer
        // inputs are passed through unchanged.
        char cs[] = s.toCharArray();
        if(cs.length == 1)
            cs[0] ^= 0x3c;
        return cs;
    }

    private static String xorToString(char cs[])
    {
        // Works in place, XORing each char with a key chosen by its index modulo 5, so the keys
        // repeat every five characters, and then interns the result.
        int i = 0;
        do
        {
            if(i >= cs.length)
                break;
            char c = cs[i];
            char c1;
            switch(i % 5)
            {
            default:
                c1 = '<';
                break;

            case 0: // '\0'
                c1 = 'U';
                break;

            case 1: // '\001'
                c1 = 'z';
                break;

            case 2: // '\002'
                c1 = 'I';
                break;

            case 3: // '\003'
                c1 = '`';
                break;
            }
            cs[i] = (char)(c ^ c1);
            i++;
        } while(true);
        return (new String(cs)).intern();
    }

    private static final Logger LOG;
    public static final String NAME;
    public static final String DESCRIPTION;
    private LoggerAdapter loggingHelper;
    /**
     * Volatile, so a change made on another thread is seen by the next onMethodBegin call.
     */
    public static volatile boolean disabled = false;
    private static final String strings[];

    static 
    {
        // Builds the log message fragments, the logger name, the description and the name once,
        // when the class is loaded.
        strings = (new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        });
        LOG = Logger.getLogger(xorToString(toXorChars("")));
        DESCRIPTION = xorToString(toXorChars(""));
        NAME = xorToString(toXorChars(""));
    }
}
