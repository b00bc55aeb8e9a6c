/*
 * Starts a POJO business transaction when an instrumented method begins. onMethodBegin asks the
 * monitor to begin the transaction with no match rule and no name. It then stamps the resulting
 * context with the current time and attaches this interceptor as its payload. The name,
 * description and log strings are built once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.apache.log4j.Logger;

public class PojoEntryInterceptor extends AbstractPojoEntryPoint
{
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationMarkerInterceptor.ordinal();

    /**
     * Index 1 and index 0 are the prefix and separator texts for the debug line in onMethodBegin.
     */
    private static final String[] strings;

    private static final String description, name;

    static {
        // Runs before the logger field below is set, because static initializers run in textual
        // order; the helpers used here do not touch the logger.
        String[] aStrings = new String[2];
        description = decodeString(toObfuscatedChars(""));
        name = decodeString(toObfuscatedChars(""));
        aStrings[0] = decodeString(toObfuscatedChars(""));
        aStrings[1] = decodeString(toObfuscatedChars(""));
        strings = aStrings;
    }

    private static final Logger logger = Logger.getLogger(decodeString(toObfuscatedChars("")));


    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    /**
     * For a PoJo interceptor method begin, we will register the transaction and set the payload
     */

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int step) {
        if(logger.isDebugEnabled())
            logger.debug(strings[1] + AgentRuntime.getMonitor().getCurrentContext()+strings[0]+AgentRuntime.getMonitor().getHandle());
        AgentRuntime.getMonitor().beginTransaction(TransactionEntryPointType.POJO, BusinessTransactionType.POJO,
                (IMatchPointRule) null, (String) null);
        // The context is read back after beginTransaction. If none is current, nothing is stamped,
        // but the flag value is still returned.
        TransactionContext context = AgentRuntime.getMonitor().getCurrentContext();
        if (context!=null) {
            context.setStartTime( com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis());
            // The context keeps a reference to the interceptor that opened it.
            context.setPayload(this);
        }
        // Returns flag byte 1, boxed by the superclass helper, as the begin state.
        return boxFlags((byte)1);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * A one-character input is XORed with 106; inputs of any other length are copied unchanged
     * into a new array.
     */
    private static char[] toObfuscatedChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length== 1) chars[0] = (char) (chars[0]^106);
        return chars;
    }

    /**
     * Position-keyed XOR with its own five-key cycle, returning the interned string. For example,
     * index 5 gives 5 % 5 = 0, which selects key 93.
     */
    private static String decodeString(char[] toRotate) {
        int length = toRotate.length;
        for(int i=0; i<length;i++) {
            int key;
            switch(i%5) {
                case 0: key = 93; break;
                case 1: key = 81; break;
                case 2: key = 42; break;
                case 3: key = 50; break;
                default: key = 106; break;
            }
            toRotate[i] = (char) (toRotate[i]^key);
        }
        String s = new String(toRotate);
        return s.intern();
    }

}
