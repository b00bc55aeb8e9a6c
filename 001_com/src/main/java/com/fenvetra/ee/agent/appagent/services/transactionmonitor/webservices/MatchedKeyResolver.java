/*
 * Resolves a service name by casting the toggleable to ServiceInterceptionHandler and returning
 * its cached display name; the values map is ignored.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class MatchedKeyResolver extends ServiceNameResolver {

    @Override
    public String resolveName(Toggleable toggleable, Map<String, String> values) {
        return ((ServiceInterceptionHandler)toggleable).getCachedDisplayName();
    }
}
