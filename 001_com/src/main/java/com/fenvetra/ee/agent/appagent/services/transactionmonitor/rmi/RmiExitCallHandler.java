/*
 * Interceptor for RMI exit calls, driven by a static ExitCallChain that configure swaps in and
 * every instance reads. The constructor labels the current call node with the endpoint's full
 * name. In resolved mode, names and properties come straight from that full name. Otherwise
 * getExitPoint picks a matching rule and stores it in exitPoint, and buildPropertyMap and
 * combineNames depend on that field. Calling either of them before getExitPoint makes
 * buildPropertyMap throw and combineNames return null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exit Interceptor for RMI
 * 
 */
public class RmiExitCallHandler extends AbstractExitPointInterceptor
{

    private static final Logger logger = Logger.getLogger(RmiExitCallHandler.decodeString(RmiExitCallHandler.decodeChars("")));

    /**
     * RMI exit call settings.
     */
    private static volatile ExitCallChain settings = new ExitCallChain();

    /**
     * Identity of the called endpoint; its full name serves as the URL in resolved mode. A null
     * endpoint makes the second constructor throw NullPointerException on getFullName.
     */
    ExitPointIdentity endpoint = null;

    /**
     * Replaces the whole chain with a new object rather than mutating the old one; the volatile
     * field publishes it to other threads.
     */
    public static void configure(List<BackendRule> exitPoints, boolean enabled)
    {
        settings = new ExitCallChain(enabled, exitPoints, BackendRule.getRmiRule());
    }

    /**
     * RMI specific exit call settings.
     */
    private BackendRule exitPoint = null;

    /**
     * Recording follows the enabled flag of whichever chain is current.
     */
    @Override
    public boolean isRecording()
    {
        return settings.isEnabled();
    }

    /**
     * The unique name for this exit call, e.g. urls
     * 
     * @see #getExitPoint()
     */
    private String url = null;

    /**
     * @param endpoint
     *            the called endpoint
     */
    public RmiExitCallHandler(ExitPointIdentity endpoint)
    {
        super();
        this.endpoint = endpoint;

    }

    public RmiExitCallHandler(MethodExecutionEnvironment environment,ExitPointIdentity endpoint)
    {
        super(environment);
        boolean callbacksDisabled=RmiExitPointHandler.suppressCallbacks;
        this.endpoint = endpoint;
        // The current call node is named after the endpoint before any exit point is chosen.
        AgentRuntime.getInstance().getCurrentCallNode().setIdentifier(endpoint.getFullName());
        if (BciEngineState.flipFlag)
        	RmiExitPointHandler.suppressCallbacks=!callbacksDisabled;
    }

    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception
    {

        // resolve properties
        final Map<String, String> ret;
        // Resolved mode yields a single URL entry, with the full name passed through truncate with
        // a limit of 100.
        if (settings.isResolved())
        {
            ret = new HashMap<String, String>();
            ret.put(RMIExitCallConstants.URL.name(), StringUtils.truncate(endpoint.getFullName(), 100));

        }
        else if (exitPoint != null)
        {
            // The result array is sized to the RMI rule's identity handler count and filled from
            // the rule chosen in getExitPoint.
            ret = collectPropertyMap(new String[BackendRule.getRmiRule().getIdentityHandlers().length], exitPoint, callNode, environment.getInvokedObject());
        }
        else
        {
            // Reached when unresolved and getExitPoint has not yet set exitPoint.
            throw new IllegalStateException(messages[6]);
        }

        return ret;
    }

    /**
     * Format URL.
     */
    @Override
    protected String combineNames(Map<String, String> callProps, Map<String, String> instrumentationProperties)
    {
        final String ret;
        // resolve url
        if (settings.isResolved())
        {
            // Unlike the property map, the resolved name uses the untruncated full name.
            ret = endpoint.getFullName();
        }
        else if (exitPoint != null)
        {
             // A rule that yields no properties falls back to the rule's own name.
             if(callProps == null || callProps.isEmpty()) {
                 // no results, just take name
                 ret  = exitPoint.getName();
             }
             else {
                 ret = buildNameFromMap(keyNames, keyValues, callProps, exitPoint);
             }
        }
        else
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Get the exit point for the RMI call.
     * 
     * @return <code>null</code> if no exit points are configured.
     */
    @Override
    public ExitCallKey getExitPoint()
    {
        final CallNode ct = AgentRuntime.getInstance().getCurrentCallNode();
        // An absent or empty rule list logs a warning with the node's exit point type and returns
        // null.
        if (settings.getExitPoints() == null || settings.getExitPoints().isEmpty())
        { // no exit points configured
            logger.warn(messages[0] + ct.getExitPointType().name());
            return null;
        }

        if (settings.isResolved())
        {
            url = endpoint.getFullName();
            // In resolved mode the first configured rule owns the node. The key is returned at
            // once unless suppressCallbacks is set, in which case control falls through to rule
            // matching.
            ct.setOwner(settings.getExitPoints().get(0));
            if (!RmiExitPointHandler.suppressCallbacks)
                return createExitCallKey(url);
        }
        // The array is sized like the handler list and passed to both selection and naming, so
        // both see the same extracted values.
        String[] extract = new String[BackendRule.getRmiRule().getIdentityHandlers().length];

        // pick the matching exit point
        exitPoint = selectMatchingDefinition(settings.getExitPoints(), extract, ct, environment.getInvokedObject());

        // The url field is recomputed from the selected rule, overwriting any value set in the
        // resolved branch.
        url = buildDisplayName(exitPoint, extract, ct, environment.getInvokedObject());
        ct.setOwner(exitPoint);

        ExitCallKey exitPointKey = createExitCallKey(url);

        return exitPointKey;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
    	
    	return TransactionExitPointType.RMI;
    }

    /**
     * keyNames and keyValues are paired by index; the values start as nulls and both arrays go to
     * buildNameFromMap.
     */
    private static final String keyNames[] = new String[]
    { decodeString(decodeChars("")), RMIExitCallConstants.URL.name() }, keyValues[] = new String[]
    { null, null };

    @Override
    public String[] getPropertyKeys()
    {
        // Returns a fresh array whose elements are all null, one slot per identity handler.
        return new String[BackendRule.getRmiRule().getIdentityHandlers().length];
    }

    /**
     * Decoded texts used by index: 0 is the warning prefix, 1 the resolvable property name, 3 the
     * fallback value, 2, 4 and 5 the exception and debug texts, and 6 the missing-state message.
     */
    private static final String messages[] = new String[]
    { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    @Override
    public String resolvePropertyValue(TransactionInfo2 prop, CallNode callNode, Object instrumentedObject)
    {
        String ret = null;
        // Only one property name resolves, to the endpoint's full name, or to messages[3] when
        // that name is empty. Any other name is logged and raises IllegalStateException.
        if (prop.getName().equals(messages[1]))
        {
            String fullName = endpoint.getFullName();
            ret = !StringUtils.isEmpty(fullName) ? fullName : messages[3];
        }
        else
        {
            logger.debug(messages[5] + prop.getName());
            throw new IllegalStateException(messages[4] + prop.getName() + messages[2]);
        }
        return ret;
    }
    /**
     * A one-character string is XOR-ed with 112 before decodeString runs, which XORs index 0 with
     * 27, so the net key is 112^27=107. Longer strings pass through unchanged.
     */
    private static char[] decodeChars(String s) {
    	char[] c = s.toCharArray();
    	if(c.length == 1) c[0] = (char)( ((int)c[0]) ^ 112);
    	return c;
    }
    /**
     * Works in place on the given array, choosing each character's key from its index mod 5.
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
        		theKey = 27;
        		break;
        	case 1:
        		theKey = 32;
        		break;
        	case 2:
        		theKey = 19;
        		break;
        	case 3:
        		theKey = 44;
        		break;
        	default:
        		theKey = 112;
        		break;
        	}
        	value[i] = (char) (value[i] ^ theKey);
        }
        return new String(value).intern();
	}
    

}
