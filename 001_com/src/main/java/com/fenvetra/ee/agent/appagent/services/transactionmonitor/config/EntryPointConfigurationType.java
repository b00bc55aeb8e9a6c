package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

/**
 * The form in which an entry point configuration is given.
 */
public enum EntryPointConfigurationType {
    XML
}
