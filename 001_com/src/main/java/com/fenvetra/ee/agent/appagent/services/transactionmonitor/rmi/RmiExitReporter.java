/*
 * Reports completed RMI exit calls using the RmiCorrelationKey attached as the call node.
 * onExitCall hands the node's full key to handleExitCall. The display name, property map and
 * property lookup all reuse the same cached parts, so the target is read at most once per non-null
 * part whatever order these run in. Each method casts the node to RmiCorrelationKey, so any other
 * node type raises ClassCastException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Exit Interceptor for RMI
 * 
 */
public class RmiExitReporter extends AbstractExitCallInterceptor3
{
    /**
     * The logger is passed into the key getters for use while reading parts.
     */
    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
        

    @Override
    public void onExitCall(Object object, String cls, String meth, Object[] param, Throwable ex, Object result, TransactionContext3 context, CallNode node)
    {
           // The complete key, including the prefix, is computed before the exit call is handled.
           handleExitCall(object, cls, meth, param, ex, result, node,((RmiCorrelationKey) node).buildKey(logger));
    }

    @Override
    public String resolveName(CallNode node, Object object)
    {
        // Always null, so no name is resolved from the node here.
        return null;
    }

    @Override
    protected String computeDisplayName(Object target, String className, String methodName, Object[] params, Throwable ex, Object returnValue, CallNode node, Map<String, String> properties, Map<String,String> instrumentationProperties) 
    {
        int count = RmiConfigPropertyListener.updateCount;
        RmiCorrelationKey key = (RmiCorrelationKey) node;
        
        // The display name joins the two parts without the prefix. For example, parts "Svc" and
        // "7" give "Svc7", and a null part shows up as "null".
        String ifName = key.getFirstPart(logger);
        String value = ifName + key.getSecondPart(logger);
        if (BciEngineState.flipFlag)
        	RmiConfigPropertyListener.updateCount=++count;
        return value;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.RMI;
    }

    @Override
    protected Map<String, String> collectProperties(Object target, String className, String methodName, Object[] params, Throwable ex, Object returnValue,
            CallNode node) throws Exception
    {
    	int count = RmiConfigPropertyListener.updateCount;
        RmiCorrelationKey key = (RmiCorrelationKey) node;
        
        // Two entries: messages[1] maps to the first part and messages[0] to the second. A HashMap
        // accepts a null part as a value.
        Map<String, String> ret = new HashMap<String, String>();
        ret.put(messages[1], key.getFirstPart(logger));
        ret.put(messages[0], key.getSecondPart(logger));
        
        if (count != 0)
        	BciEngineState.flipFlag=!BciEngineState.flipFlag;

        return ret;
    }

    /**
     * Decoded texts used by index: 0 and 1 are the property keys, 2 the warning prefix and 3 the
     * name that resolvePropertyValue matches.
     */
    private static final String messages[] = new String[]
    { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    /**
     * Retrieve propertyKeys
     *
     * @return list of property keys. Never <code>null</code>.
     */
    @Override
    public String[] getPropertyKeys()
    {
        // Returns a fresh all-null array with one slot per RMI identity handler.
        return new String[BackendRule.getRmiRule().getIdentityHandlers().length];
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 prop, CallNode node, Object target)
    {
        String ret = null;
        // A matching name yields the full key. Any other name is only logged and returns null,
        // whereas the exit call handler throws in that case.
        if (prop.getName().equals(messages[3]))
        {
            ret = ((RmiCorrelationKey) node).buildKey(logger);
        }
        else
        {
            logger.warn(messages[2] + prop.getName());
        }
        return ret;
    }
    /**
     * A one-character string is first XOR-ed with 19, and longer strings are left as they are.
     */
    private static char[] decodeChars(String s) {
    	char[] c = s.toCharArray();
    	if(c.length == 1) c[0] = (char)( ((int)c[0]) ^ 19);
    	return c;
    }
    /**
     * Same in-place XOR scheme as the handler, but with keys 10, 57, 88, 114 and 19 chosen by
     * index mod 5.
     */
    private static String decodeString(char[] value)
	{
		for (int i = 0; i<value.length;i++)
        {
        	int keyOrdinal = i%5;
        	int theKey = 12;
        	switch(keyOrdinal)
        	{
        	case 0:
        		theKey = 10;
        		break;
        	case 1:
        		theKey = 57;
        		break;
        	case 2:
        		theKey = 88;
        		break;
        	case 3:
        		theKey = 114;
        		break;
        	default:
        		theKey = 19;
        		break;
        	}
        	value[i] = (char) (value[i] ^ theKey);
        }
        return new String(value).intern();
	}

}
