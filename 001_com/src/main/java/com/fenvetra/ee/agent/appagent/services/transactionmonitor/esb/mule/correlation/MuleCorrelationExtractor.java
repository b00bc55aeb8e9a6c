package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Reads the correlation id a Mule message carries: the message property under the correlation key.
 */
public class MuleCorrelationExtractor {
    // getter of the message property and the correlation property key (hidden strings)
    private static final String[] strings = { "", "", "" };

    public static String extractCorrelationId(Object message, Logger logger) throws AgentException {
        Object value = ReflectionHelper.invokeMethodSafe(message, strings[0], new Class[] { String.class }, new Object[] { strings[1] });
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + value);
        }
        return value == null ? null : value.toString();
    }
}
