/*
 * Mutable holder for one custom detection rule's settings: the active flag, name, priority,
 * match-all flag, match conditions, naming rules and entry-point value. It is filled through its
 * setters. equals compares the scalar fields and the naming rules; it does not look at the match
 * conditions or the entry point.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.util.StringUtils;

public class TransactionDetectionSettings implements ContextHolder
{
	/**
	 * Starts false, so a new settings object is inactive until setActive(true) is called.
	 */
	private boolean active = false;
    private String name;
	private int priority;
    private boolean matchAll;
    private MethodInvocationDataMatchCondition[] matchConditions;
    private CustomActivityNamingRule[] namingRules;
    private ParsedValue entryPoint;
    
    

    /**
     * @return the priority
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * @param priority
     *            the priority to set
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * @return the matchAll
     */
    public boolean isMatchAll()
    {
        return matchAll;
    }

    /**
     * @param matchAll
     *            the matchAll to set
     */
    public void setMatchAll(boolean matchAll)
    {
        this.matchAll = matchAll;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the status
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setActive(boolean status)
    {
        this.active = status;
    }

    /**
     * @return the matchConditions
     */
    public MethodInvocationDataMatchCondition[] getMatchConditions()
    {
        // Returns the stored array itself, so changes a caller makes to its elements show up here.
        return matchConditions;
    }

    /**
     * @param matchConditions
     *            the matchConditions to set
     */
    public void setMatchConditions(MethodInvocationDataMatchCondition[] matchConditions)
    {
        this.matchConditions = matchConditions;
    }

    public CustomActivityNamingRule[] getNamingRules()
    {
        return namingRules;
    }

    public void setNamingRules(CustomActivityNamingRule[] namingRules)
    {
        this.namingRules = namingRules;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The naming-rule comparison below branches on this static flag. The comments that follow
        // describe its path when the flag is false.
        boolean flag = IdGenerator.flag;
        boolean result = (this == obj);
        
        if (!result && obj instanceof TransactionDetectionSettings)
        {
            TransactionDetectionSettings other = (TransactionDetectionSettings) obj;
            // The scalar fields are compared first; the naming rules are compared only when all of
            // these match.
            result = (active == other.active 
                       && priority == other.priority 
                       && matchAll == other.matchAll 
                       && StringUtils.safeEquals(name, other.name));
            // TODO: Handle match conditions the same way as naming rules
            if (result)
            {
                if (namingRules != null)
                {
                    if (other.namingRules != null)
                    {
                        // Arrays of different length are unequal. Arrays of the same length are
                        // compared pairwise in order, so [r1, r2] against [r2, r1] is unequal
                        // unless rulesEqual matches r1 with r2.
                        result = (namingRules.length == other.namingRules.length);
                        if (!result) return result;
                        
                        for (int i = 0; i < namingRules.length; ++i)
                        {
                            if (!AgentContext.rulesEqual(namingRules[i], other.namingRules[i]))
                            {
                                result = false;
                                if (!flag) break;
                            }
                            if (flag) break;
                        }
                        if (!flag) return result;
                    }
                    // Reached when this object has naming rules and the other has none, which
                    // makes the two unequal.
                    result = false;
                    
                    if (!flag) return result;
                }
                // When this object has no naming rules, it is equal only if the other has none
                // either; an empty array and null therefore count as different.
                result = (other.namingRules == null);
            }
        }
        return result;
    }

    public void setEntryPoint(ParsedValue entryExitNameRule) 
    {
        // Stored as given, with no copy or validation.
        this.entryPoint = entryExitNameRule;
    }

    public ParsedValue getEntryPoint() 
    {
        return entryPoint;
    }
}
