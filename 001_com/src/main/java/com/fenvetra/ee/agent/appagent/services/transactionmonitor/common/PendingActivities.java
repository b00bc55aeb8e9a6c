package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities a consumer probe found on a thread while a transaction was already running there
 * (see ActivityConsumerInterceptor): by name or by rule, in the order found.
 */
public class PendingActivities {
    private final List<String> names = new ArrayList<String>();
    private final List<TransactionRuleDefinition> rules = new ArrayList<TransactionRuleDefinition>();

    public void addName(String name) {
        names.add(name);
    }

    public void addRule(TransactionRuleDefinition rule) {
        rules.add(rule);
    }
}
