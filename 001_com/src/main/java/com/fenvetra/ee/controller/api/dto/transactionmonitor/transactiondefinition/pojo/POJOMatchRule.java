/*
 * Extends the common transaction match rule with a class match kind, a class name match, method
 * matches, a display name, a background flag, split settings and an exclusion match. The
 * three-argument constructor fills only the match kind, class and methods, and the rest come
 * through setters. No field is checked against another, so any mix of values can be stored.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class POJOMatchRule extends TransactionMatchRule
{
    /**
     * Null until set; the no-argument constructor leaves it null as well.
     */
    private POJOMatchType matchClassType;
    private StringMatch classMatch;
    /**
     * The same array is stored and returned, and a null array stays distinct from an empty one.
     */
    private StringMatch[] methodMatch;
    private String displayName;
    /**
     * Primitive, so it reads false until set, unlike the object fields, which read null.
     */
    private boolean backgroundTask;
    private SplitConfig[] splitConfig;
    private StringMatch excludes;

    public POJOMatchRule()
    {
    }

    /**
     * Keeps the three arguments as given, the array included, without null checks; displayName,
     * splitConfig and excludes stay null and backgroundTask stays false.
     */
    public POJOMatchRule(POJOMatchType matchClassType, StringMatch classMatch, StringMatch[] methodMatch)
    {
        this.matchClassType = matchClassType;
        this.classMatch = classMatch;
        this.methodMatch = methodMatch;
    }

    public POJOMatchType getMatchClassType()
    {
        return matchClassType;
    }

    public void setMatchClassType(POJOMatchType matchClassType)
    {
        this.matchClassType = matchClassType;
    }

    public StringMatch getClassMatch()
    {
        return classMatch;
    }

    public void setClassMatch(StringMatch classMatch)
    {
        this.classMatch = classMatch;
    }

    public StringMatch[] getMethodMatch()
    {
        return methodMatch;
    }

    public void setMethodMatch(StringMatch[] methodMatch)
    {
        this.methodMatch = methodMatch;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isBackgroundTask()
    {
        return backgroundTask;
    }

    public void setBackgroundTask(boolean backgroundTask)
    {
        this.backgroundTask = backgroundTask;
    }

    public SplitConfig[] getSplitConfig()
    {
        return splitConfig;
    }

    public void setSplitConfig(SplitConfig[] splitConfig)
    {
        this.splitConfig = splitConfig;
    }

    public StringMatch getExcludes()
    {
        return excludes;
    }

    public void setExcludes(StringMatch excludes)
    {
        this.excludes = excludes;
    }
}
