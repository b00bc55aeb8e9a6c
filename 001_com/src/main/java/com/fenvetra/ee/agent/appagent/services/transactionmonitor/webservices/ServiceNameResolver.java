/*
 * Abstract base for naming schemes that build a service name from a Toggleable target and a map of
 * string properties; subclasses supply resolveName.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

import java.util.Map;

public abstract class ServiceNameResolver implements NamingScheme {
    public static int flowMarker;
    public static int invocationCount;
    public static int counter;

    public abstract String resolveName(Toggleable target,
            Map<String, String> properties);
}
