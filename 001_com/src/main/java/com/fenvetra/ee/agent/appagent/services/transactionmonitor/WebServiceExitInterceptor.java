/*
 * Intercepts calls to external web services and turns each one into an exit call identified by
 * transport URL, operation name and service class. getExitPoint runs first for an invocation: it
 * reads the transport URL from the invoked object and tags the current CallNode. It then either
 * keys the call by that URL, when the shared static ExitCallChain is in resolved mode, or selects
 * a matching BackendRule and builds a display name from it. buildPropertyMap and combineNames
 * branch on the same resolved flag and on the matchedRule stored by getExitPoint. Invocation
 * details are read by reflection once per instance and cached in fields.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interceptor for web service invocations to external services.
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class WebServiceExitInterceptor extends
                   AbstractExitPointInterceptor
{
    public static final String DEFAULT_NAME = decodeString(decodeChars(""));
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));
    // Guards loadInvocationDetails so reflection runs at most once per interceptor. It becomes
    // true even when reflection failed, which leaves the unread fields null.
    private boolean initialized = false;
    Class serviceClass = null;
    String operationName = null;
    String serviceClassName = null;
    String transportUrl = null;
    String transactionName = null;

    /**
     * Container of exit point descriptions
     */
    private static volatile ExitCallChain config2 = new ExitCallChain();

    // Set only by getExitPoint. While the chain is unresolved and this is still null,
    // buildPropertyMap throws IllegalStateException and combineNames returns null.
    private BackendRule matchedRule = null;

    private static final String[] identifyingKeys = {
        decodeString(decodeChars("")),
        WebServiceExitCallConstants.SERVICE_NAME.name(),
        WebServiceExitCallConstants.OPERATION_NAME.name(),
        WebServiceExitCallConstants.TRANSPORT_URL.name()};
    // This array is static, so every instance shares it when it is passed to buildNameFromMap.
    private static final String[] identifyingValues = new String[identifyingKeys.length];

    public static boolean toggled;

    @Override
    public boolean isRecording()
    {
        // The value comes from the current static chain, so replacing the chain through configure
        // changes it for all instances at once.
        return config2.isEnabled();
    }

    /**
     * Configuration
     *
     * @param configuration
     *            The configuration
     */
    public static void configure(List<BackendRule> configuration,
                                 boolean isResolved)
    {
        // Replaces the whole chain with one volatile write. Each method reads config2 again, so an
        // interceptor that is mid-invocation can see the old chain in one call and the new chain
        // in the next.
        config2 = new ExitCallChain(isResolved,
                                                configuration, BackendRule
                                                    .getWebServiceRule());
    }

    /**
     * Constructor
     *
     * @param handle
     *            Invocation handle
     */
    public WebServiceExitInterceptor(MethodExecutionEnvironment handle)
    {
        super(handle);
        boolean toggle = toggled;
        if (BciEngineState.toggled)
        {
            toggled = !toggle;
        }
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 tid,
                                       CallNode parent, Object key)
    {
        // Returns the cached service class name, transport URL or operation name, chosen by the
        // property name, and substitutes a shared fallback string when the cached value is empty.
        // Any other property name is logged and rejected with IllegalStateException.
        if (!initialized)
        {
            loadInvocationDetails();
        }

        if (tid.getName().equals(strings[13]))
        {
            String name = !StringUtils.isEmpty(serviceClassName) ? serviceClassName : strings[11];
            return name;
        }
        if (tid.getName().equals(strings[9]))
        {
            String transportUrl2 = !StringUtils.isEmpty(transportUrl) ? transportUrl : strings[11];
            return transportUrl2;
        }

        if (tid.getName().equals(strings[10]))
        {
            String operationName2 = !StringUtils.isEmpty(operationName) ? operationName
                : strings[11];
            return operationName2;
        }
        LOG.debug(strings[8] + tid.getName());
        throw new IllegalStateException(strings[14]
            + tid.getName() + strings[12]);
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.WEB_SERVICE;
    }

    /**
     * {@inheritDoc}
     *
     * @throws Exception
     *
     */
    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception
    {
        Map<String, String> properties = new HashMap<String, String>();
        // In resolved mode the three fixed properties are collected. Otherwise the matched rule
        // drives collection, using a fresh array sized to the web service rule's identity handler
        // count.
        if (config2.isResolved())
        {
            properties = collectPropertiesFor(callNode);
        }
        else if (matchedRule != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(strings[4] +
                    matchedRule.getName() + strings[2]);
            }
            return collectPropertyMap(new String[BackendRule.getWebServiceRule().getIdentityHandlers().length],
                                             matchedRule, callNode,
                                             environment.getInvokedObject());
        }
        else
        {
            throw new IllegalStateException(strings[3]);
        }
        return properties;
    }


    /**
     * Collects the transport url, operation name and service class name of
     * the current invocation.
     *
     * @throws Exception
     *
     */
    protected Map<String, String> collectPropertiesFor(CallNode callNode)
        throws Exception
    {
        boolean toggle = toggled;
        if (!initialized)
        {
            loadInvocationDetails();
        }

        // The transport URL is truncated to 100 characters and the class name to 50. The operation
        // name is stored untruncated and may be null. The service name entry is omitted when no
        // class was found. Each key is the name that EnumUtil.nameOf gives for the constant, with
        // the constant itself as the default.
        Map<String, String> properties = new HashMap<String, String>();
        // webservice transport url
        properties.put(EnumUtil.nameOf(
                                       WebServiceExitCallConstants.TRANSPORT_URL,
                                       WebServiceExitCallConstants.TRANSPORT_URL),
                                       StringUtils.truncate(transportUrl, 100));

        // webservice method
        properties.put(EnumUtil.nameOf(
                                       WebServiceExitCallConstants.OPERATION_NAME,
                                       WebServiceExitCallConstants.OPERATION_NAME),
                                       operationName);

        // webservice classname
        if (serviceClass != null)
        {
            properties.put(EnumUtil.nameOf(
                                           WebServiceExitCallConstants.SERVICE_NAME,
                                           WebServiceExitCallConstants.SERVICE_NAME),
                                           StringUtils.truncate(serviceClass.getName(), 50));
        }

        if( toggle )
        {
            BciEngineState.toggled = !BciEngineState.toggled;
        }

        return properties;

    }

    /**
     * Load Details for the current web service invocation
     */
    private void loadInvocationDetails()
    {
        // The intercepted method must have at least one argument, because the operation name is
        // read from the first argument. The service class and transport URL come from the invoked
        // object instead.
        Object[] arguments = environment.getParamValues();
        Object invokedObject = arguments[0];
        try
        {
            serviceClass = (Class) ReflectionHelper.getFieldValue(
                                                                    environment.getInvokedObject(),
                                                                    strings[16]);
            operationName = (String) ReflectionHelper.getFieldValue(
                                                                     invokedObject, strings[15]);
            // The URL is read here only when getExitPoint has not already set it; otherwise that
            // value is reused, including a DEFAULT_NAME substitute.
            if (transportUrl == null)
            {
                transportUrl = (String) ReflectionHelper
                    .getFieldValue(environment.getInvokedObject(), strings[6]);
            }
        } catch (AgentException ae)
        {
            // A reflection failure is logged at debug level, and fields not yet assigned stay
            // null.
            LOG.debug(strings[17], ae);
        }

        if (serviceClass != null)
        {
            serviceClassName = serviceClass.getName();
        }
        initialized = true;
    }

    @Override
    protected String combineNames(Map<String, String> foundProperties,
        Map<String, String> tieBreakers)
    {
        // In resolved mode the name is built from the cached class and operation. With a matched
        // rule and no properties, the rule's own name is used; otherwise the name comes from the
        // identifying keys and the found properties. When unresolved with no rule, the result is
        // null.
        String transactionName = null;
        if (config2.isResolved())
        {
            return buildFallbackName(foundProperties, tieBreakers);
        }
        else if (matchedRule != null)
        {
            if (foundProperties == null || foundProperties.isEmpty())
            {
                transactionName = matchedRule.getName();
            }
            else
            {
                transactionName = buildNameFromMap(identifyingKeys,
                                                    identifyingValues, foundProperties, matchedRule);
            }
        }
        return transactionName;
    }

    // The simple class name is joined directly to the operation name, for example OrderService
    // with operation place gives OrderServiceplace. With only an operation, a fixed prefix is put
    // before it. With neither, DEFAULT_NAME is returned, and that is also the fallback after an
    // exception.
    protected String buildFallbackName(Map<String, String> foundProperties,
        Map<String, String> tieBreakers)
    {
        try
        {
            if (serviceClass != null)
            {
                return (serviceClass.getSimpleName() + "" + operationName);
            }
            else if (operationName != null)
            {
                return (strings[0] + operationName);
            }
        } catch (Exception ex)
        {
            LOG.warn(strings[1], ex);
        }
        return DEFAULT_NAME;
    }

    @Override
    public ExitCallKey getExitPoint()
    {
        try
        {
            CallNode callNode = TransactionMonitorService8
                .getService().getCurrentCallNode();

            transportUrl = (String) ReflectionHelper
                .getFieldValue(environment.getInvokedObject(), strings[6]);
            // An empty or missing URL is replaced by DEFAULT_NAME before it becomes the call node
            // identifier and the tentative transaction name.
            if (StringUtils.isEmpty(transportUrl))
            {
                transportUrl = DEFAULT_NAME;
            }
            transactionName = transportUrl;
            callNode.setIdentifier(transportUrl);

            // With no configured exit points, the method logs a warning that names the call node's
            // exit point type and returns null.
            if (config2.getExitPoints() == null || config2.getExitPoints().isEmpty())
            {
                LOG.warn(strings[5] + callNode.getExitPointType().name());
                return null;
            }

            if (config2.isResolved())
            {
                // In resolved mode the first exit point of the chain becomes the call node's
                // owner, and the key is built from the transport URL.
                callNode.setOwner(config2.getExitPoints().get(0));
                if (!toggled )
                {
                    return createExitCallKey(transactionName);
                }
            }

            // The same array is passed to both selectMatchingDefinition and buildDisplayName. Its
            // length is the web service rule's identity handler count.
            final String[] identityNames = new String[BackendRule.getWebServiceRule()
                .getIdentityHandlers().length];
            matchedRule = selectMatchingDefinition(config2.getExitPoints(), identityNames, callNode,
                                        environment.getInvokedObject());
            transactionName = buildDisplayName(matchedRule,
                                                     identityNames, callNode,
                                                     environment.getInvokedObject());
            callNode.setOwner(matchedRule);
            return createExitCallKey(transactionName);
        } catch (Exception exc)
        {
            // Any exception is logged as a warning and yields null instead of propagating into the
            // intercepted call.
            LOG.warn(strings[7], exc);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getPropertyKeys()
    {
        // Returns a new array of nulls whose length is the web service rule's identity handler
        // count; no key names are filled in.
        return new String[BackendRule.getWebServiceRule()
            .getIdentityHandlers().length];
    }
    
    // Copies the input into a new array. A one-character input also has that character XORed with
    // a fixed value before decodeString runs.
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
             chars[0] ^= (char) 0x5A;
        return chars;
    }

    // XORs each character in place with one of five values, chosen by index modulo 5, and interns
    // the result so equal constants share one instance.
    private static String decodeString(char[] key)
    {
        int i = 0;
        for (int n = key.length; i < n; i++)
        {
            key[i] = (char) (key[i] ^ (
                (i % 5 == 0) ? (char) 1 : ((i % 5 == 1) ? (char) 103 :
                ((i % 5 == 2) ? (char) 105 : ((i % 5 == 3) ? (char) 98 : (char) 90)))));
        }
        return new String(key).intern();
    }

}
