/*
 * Scope object attached to each published POJO interceptor key; it carries the
 * CustomMatchPointDefinition and whether it came from endpoint definitions. Equality and hash
 * depend only on the definition's match rule, so holders for two definitions with equal rules are
 * equal whatever their fromEndpoints flags.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;

public class PojoRuleHolder implements ContextHolder {
    private CustomMatchPointDefinition definition;
    private boolean fromEndpoints = false;

    public PojoRuleHolder(CustomMatchPointDefinition definition) {
        this.definition = definition;
    }

    public boolean isFromEndpoints() {
        return fromEndpoints;
    }

    public void setFromEndpoints(boolean fromEndpoints) {
        this.fromEndpoints = fromEndpoints;
    }

    public CustomMatchPointDefinition getDefinition() {
        return this.definition;
    }

    @Override
    public int hashCode() {
        // With no definition or rule the hash is 17; otherwise it is 37 * 17 + rule hash, that is
        // 629 plus the rule's hash. Two null-rule holders are equal and share the hash 17.
        int result = 17;
        if ((this.definition != null) && (this.definition.getMatchPointRule() != null)) {
            result = 37 * result + this.definition.getMatchPointRule().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PojoRuleHolder)) {
            return false;
        }
        // The other holder must have a definition whose rule is a POJOMatchRule or null; otherwise
        // this line throws.
        POJOMatchRule otherRule = (POJOMatchRule) ((PojoRuleHolder) o).getDefinition().getMatchPointRule();
        POJOMatchRule thisRule = (POJOMatchRule) getDefinition().getMatchPointRule();

        if ((otherRule == null) && (thisRule == null)) {
            return true;
        }
        if (((otherRule == null) && (thisRule != null)) || ((otherRule != null) && (thisRule == null))) {
            return false;
        }
        return thisRule.equals(otherRule);
    }
}
