/*
 * Names nine agent types; reordering them changes each constant's ordinal() and compareTo result.
 */
package com.fenvetra.ee.controller.api.constants;

public enum AgentType
{
    APP_AGENT,
    DOT_NET_APP_AGENT,
    DOT_NET_MACHINE_AGENT,
    MACHINE_AGENT,
    PHP_APP_AGENT,
    PHP_MACHINE_AGENT,
    NODEJS_APP_AGENT,
    NODEJS_MACHINE_AGENT,
    APPLICATION_AGENT;
}
