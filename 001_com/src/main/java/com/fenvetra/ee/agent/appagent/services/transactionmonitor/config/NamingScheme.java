/*
 * Strategy that builds a name from a Toggleable instrument and a map of string properties.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public interface NamingScheme {

    String resolveName(Toggleable instrument, Map<String, String> properties);
}
