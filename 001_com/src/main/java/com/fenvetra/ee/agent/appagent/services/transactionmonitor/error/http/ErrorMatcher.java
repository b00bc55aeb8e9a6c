package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * An error redirect page: a servlet path that matches it marks the request as an error.
 */
public class ErrorMatcher
{
    private final String name;
    private final StringMatch match;

    public ErrorMatcher(String name, StringMatch match) {
        this.name = name;
        this.match = match;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String servletPath) {
        return match != null && servletPath != null && match.matchString(servletPath);
    }

    @Override
    public String toString() {
        return name;
    }
}
