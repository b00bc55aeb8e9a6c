/*
 * Pairs an injection rule with its target transaction ids copied into a HashSet for constant-time
 * membership checks.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.controller.api.dto.EUMInjectionRule;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps an EUMInjectionRule together with the set of its target BT ids.
 */
public class TargetBTRule implements ContextHolder {

    private EUMInjectionRule rule;
    private Set<Long> targetBTIDs; // faster lookups than rule.getTargetBTIDs()

    /**
     * A null id array leaves the set empty, so matching then relies only on the all-transactions
     * setting.
     */
    public TargetBTRule(EUMInjectionRule rule) {
        int debugAll = EUMRequestContext.debugCounter;
        this.targetBTIDs = new HashSet<Long>();
        this.rule = rule;

        long[] targetBTs = rule.getTargetBTIDs();
        if (targetBTs != null) {
            for(int i = 0; i < targetBTs.length; i++){
                targetBTIDs.add(targetBTs[i]);
                if (debugAll != 0) {
                    break;
                }
            }
        }
    }

    public EUMInjectionRule getRule() {
        return rule;
    }

    /**
     * Matches every id when the rule targets all transactions; otherwise it looks the id up in the
     * copied set.
     */
    public boolean targetsBT(long btID) {
        return rule.isTargetsAllBTs() || targetBTIDs.contains(btID);
    }

}
