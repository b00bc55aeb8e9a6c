package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/**
 * The configuration value that names a URI segment scheme.
 */
class SegmentMatcher
{
    final String value;

    SegmentMatcher(String value) {
        this.value = value;
    }
}
