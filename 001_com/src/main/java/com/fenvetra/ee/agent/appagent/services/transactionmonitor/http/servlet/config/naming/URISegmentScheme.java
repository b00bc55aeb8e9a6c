/*
 * Ways to choose a name from URI segments: the full URI, its first N segments or its last N.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

public enum URISegmentScheme
{
    FULL, FIRST_N_SEGMENTS, LAST_N_SEGMENTS
}
