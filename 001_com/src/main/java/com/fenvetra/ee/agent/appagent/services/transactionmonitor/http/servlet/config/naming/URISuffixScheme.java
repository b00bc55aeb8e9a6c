/*
 * Sources a name suffix can be taken from. SchemeParser maps configuration text onto these
 * constants, ignoring case.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

public enum URISuffixScheme
{
    SESSION_KEY, COOKIE_VALUE, HEADER_VALUE, ATTRIBUTE, PARAM_VALUE, LAST_N_SEGMENTS, FIRST_N_SEGMENTS,
    URI_SEGMENT_NUMBER, REMOTE_HOST, REMOTE_USER, REMOTE_ADDR, METHOD, CUSTOM_EXPRESSION
}
