/*
 * Single-method source of the list of BackendRule objects for its callers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;

import java.util.List;

public interface RuleListProvider {

    List<BackendRule> getRules();

}
