/*
 * Decides whether an outgoing HTTP call belongs to a named exit-call rule. Up to four optional
 * string matchers, for host, port, query and path, are set after construction. matches accepts an
 * ExitCallDefinition only when every matcher that was set accepts its part. The name also serves
 * as the identity and the string form.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ExitCallResolver
{
    private final String name;
    private StringMatch hostMatch;
    private StringMatch portMatch;
    private StringMatch queryMatch;
    private StringMatch urlMatch;
    private boolean prioritized;

    public ExitCallResolver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An empty name counts as having no identity, the same as null.
     */
    public boolean hasIdentity() {
        return name != null && name.length() > 0;
    }

    public String getIdentity() {
        return name;
    }

    public void setHostMatch(StringMatch hostMatch) {
        this.hostMatch = hostMatch;
    }

    public void setPortMatch(StringMatch portMatch) {
        this.portMatch = portMatch;
    }

    public void setQueryMatch(StringMatch queryMatch) {
        this.queryMatch = queryMatch;
    }

    public void setUrlMatch(StringMatch urlMatch) {
        this.urlMatch = urlMatch;
    }

    public void setPrioritized(boolean prioritized) {
        this.prioritized = prioritized;
    }

    public boolean matches(ExitCallDefinition definition) {
        // The url matcher is tested against the path alone, not the host:port/path text from
        // getUrl. The port is matched as its decimal string, such as "8080".
        return matches(hostMatch, definition.getHost()) && matches(portMatch, definition.getPort())
                && matches(queryMatch, definition.getQuery()) && matches(urlMatch, definition.getPath());
    }

    private static boolean matches(StringMatch match, String value) {
        // An unset matcher accepts anything, even null. A matcher that is set rejects a null value
        // without calling matchString, so a host matcher fails for a definition whose host is
        // null.
        return match == null || (value != null && match.matchString(value));
    }

    @Override
    public String toString() {
        return name;
    }
}
