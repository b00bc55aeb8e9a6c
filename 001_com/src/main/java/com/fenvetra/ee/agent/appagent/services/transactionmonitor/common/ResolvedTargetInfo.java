/*
 * Extends ExecutionContext with a target class and a target name that InvokedClassResolver derives
 * from the inherited environment. Each is resolved on first request and cached in a field until
 * reset clears it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InvokedClassResolver;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

public class ResolvedTargetInfo extends ExecutionContext
{

    public ResolvedTargetInfo()
    {
    }

    public Class getTargetClass()
    {
        // The cache test is a null check, so a resolver that returns null is called again on every
        // request.
        if(null == targetClass)
            targetClass = InvokedClassResolver.resolveInvokedClass(environment, logAdapter);
        return targetClass;
    }

    public String getTargetName()
    {
        if(null == targetName)
            targetName = InvokedClassResolver.resolveMethodKey(environment, logAdapter);
        return targetName;
    }

    public void reset()
    {
        // The parent state is cleared first, and then both cached values are cleared, so the next
        // getters resolve against whatever environment is set afterwards.
        super.reset();
        targetClass = null;
        targetName = null;
    }

    protected Class targetClass;
    protected String targetName;
    private static final Logger LOGGER;
    /**
     * One adapter over the class logger is shared by every instance and passed to each resolver
     * call.
     */
    private static final AgentLogger logAdapter;

    // decodes the logger name
    static 
    {
        // The logger name is built by XORing each character with a key chosen by its index modulo
        // 5.
        char ac[] = "".toCharArray();
        int i = 0;
        do
        {
            if(i >= ac.length)
                break;
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
            default:
                c1 = 'O';
                break;

            case 0: // '\0'
                c1 = '\002';
                break;

            case 1: // '\001'
                c1 = 'G';
                break;

            case 2: // '\002'
                c1 = '\020';
                break;

            case 3: // '\003'
                c1 = '|';
                break;
            }
            ac[i] = (char)(c ^ c1);
            i++;
        } while(true);
        LOGGER = Logger.getLogger((new String(ac)).intern());
        logAdapter = new LoggerAdapter(LOGGER);
    }
}
