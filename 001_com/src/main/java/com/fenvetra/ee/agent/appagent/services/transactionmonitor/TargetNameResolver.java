/*
 * Call node that reads a String name from the object it was built for, through a reflective value
 * path, and caches the result for later calls. A null target or a failed lookup yields null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class TargetNameResolver extends CallNode
{
    private final Object target;
    
    private String cachedName;
    

    public TargetNameResolver(AbstractExitCallInterceptor selector, Object forTarget)
    {
        super(selector);
        this.target = forTarget;
    }

    public String resolveName(Logger log)
    {
        // Only a non-null name counts as cached. A null result leaves cachedName null, so the next
        // call repeats the lookup and, if it fails again, logs the error again.
        if (cachedName != null) return cachedName;
        
        String name = null;
        if (target != null)
        {
            try
            {
                // The cast throws ClassCastException when the path resolves to a non-String; only
                // AgentException is caught below.
                name = (String) ReflectionHelper.getValuePath(target, strings2[1]);
            }
            catch (AgentException e) 
            {
                log.error(strings2[0], e);
            }
        }
        cachedName = name;
        return name;
    }

	private static final String[] strings2 = { 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray()) 
	};
	private static String decodeString(char[] c) { char[] d = c; for ( int i = 0, len = c.length; i < len; i++) { d[i] ^= (char) ((i % 5) == 0 ? 50 : (i % 5) == 1 ? 115 : (i % 5) == 2 ? 91 : (i % 5) == 3 ? 96 : 93); } return new String(d).intern(); }}
