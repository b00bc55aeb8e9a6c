/*
 * Exposes a list of backend rules as a RuleListProvider; getRules returns the very list passed in,
 * so the caller's changes to it show through.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;

import java.util.List;

public class EntryList implements RuleListProvider {
    private final List<BackendRule> entries;

    EntryList(List<BackendRule> entries){
        this.entries = entries;
    }

    @Override
    public List<BackendRule> getRules() {
        return this.entries;
    }
}
