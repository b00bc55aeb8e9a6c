package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

/**
 * Adds a named header to an outgoing message through the message's own header setter.
 */
class HeaderWriter {
    // name of the message's header setter: a hidden string
    private static final String SETTER = "";
    private static final Class[] PARAMETER_TYPES = {String.class, String.class};

    static void addHeader(Object message, String name, String value) throws AgentException {
        ReflectionHelper.invokeMethod(message, SETTER, PARAMETER_TYPES, new Object[]{name, value});
    }
}
