package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

import java.util.Collection;

/**
 * The rule set a tracked (asynchronous) transaction is held to: its name, reported as the transaction's matched
 * rule, and the match rules the transaction is checked against.
 */
public class TrackerSettings {
    private final String name;
    private final Collection<TransactionMatchRule> rules;

    public TrackerSettings(String name, Collection<TransactionMatchRule> rules) {
        this.name = name;
        this.rules = rules;
    }

    public String getName() {
        return name;
    }

    public Collection<TransactionMatchRule> getRules() {
        return rules;
    }

    public boolean matches(TransactionMatchRule rule) {
        return rules != null && rules.contains(rule);
    }
}
