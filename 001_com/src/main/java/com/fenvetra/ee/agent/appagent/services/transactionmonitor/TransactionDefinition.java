package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

/**
 * A transaction definition a transaction key is built from: its key and pattern, whether it is enabled and a regular
 * expression, the exit points it matches and its settings (the timeout).
 */
public interface TransactionDefinition {
    Settings getSettings();

    List<ExitPointMatch> getMatches();

    String getKey();

    String getPattern();

    boolean isEnabled();

    boolean isRegex();

    interface Settings {
        long getTimeout();
    }
}
