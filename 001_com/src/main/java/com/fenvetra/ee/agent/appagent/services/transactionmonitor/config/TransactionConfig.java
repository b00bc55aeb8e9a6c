package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

/**
 * A configuration source handed to the entry point services.
 */
public interface TransactionConfig {

    EntryPointConfigurationType getType();
}
