package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

import java.util.List;

/**
 * The custom receiver rules (class, method, position of the request parameter) the receiver entry points are
 * bound by; a call is matched by the names of its class and method.
 */
public class MatchRuleRegistry
{
    private static volatile List<MatchRuleInfo> rules;

    public static void setRules(List<MatchRuleInfo> rules)
    {
        MatchRuleRegistry.rules = rules;
    }

    public static MatchRuleInfo findMatch(MethodExecutionEnvironment environment)
    {
        List<MatchRuleInfo> current = rules;
        if (current == null)
            return null;
        for (MatchRuleInfo rule : current)
        {
            if (rule.getPrimaryValue() != null && rule.getPrimaryValue().equals(environment.getClassName())
                    && rule.getSecondaryValue() != null && rule.getSecondaryValue().equals(environment.getMethodName()))
                return rule;
        }
        return null;
    }
}
