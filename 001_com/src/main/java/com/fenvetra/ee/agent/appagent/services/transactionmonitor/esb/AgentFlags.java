/*
 * Exit-point interceptor for a JMS send. The constructor invokes the no-argument method named by
 * strings[0] on the first call argument to get a destination name. That name then serves as the
 * exit call key, the only property value and the display name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The exit call of a message the ESB sends over JMS (see JmsExitInterceptor): named after the destination the
 * message (first argument) names.
 */
public class AgentFlags extends AbstractExitPointInterceptor {
    public static int mode;
    private static final Logger logger = Logger.getLogger(AgentFlags.class.getName());
    // getter of the destination name, property key (hidden strings)
    private static final String[] strings = { "", "" };
    private String destinationName;

    public AgentFlags(MethodExecutionEnvironment env) {
        super(env);
        try {
            // Any failure, such as a missing argument or method, is logged as a warning and leaves
            // destinationName null.
            Object name = ReflectionHelper.invokeNoArg(env.getParamValues()[0], strings[0]);
            destinationName = name == null ? null : name.toString();
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    @Override
    public ExitCallKey getExitPoint() {
        // Only a non-null key is marked active before it is returned.
        ExitCallKey exitCallKey = createExitCallKey(destinationName);
        if (exitCallKey != null) {
            exitCallKey.setActive(true);
        }
        return exitCallKey;
    }

    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception {
        // A single entry maps the property key in strings[1] to the destination name, which may be
        // null.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(strings[1], destinationName);
        return properties;
    }

    @Override
    protected String combineNames(Map<String, String> propertyMap, Map<String, String> displayNames) {
        // Both maps are ignored, and the display name is simply the destination name.
        return destinationName;
    }
}
