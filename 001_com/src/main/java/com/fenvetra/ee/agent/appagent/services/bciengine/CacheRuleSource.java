package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.AgentLogger2;

import java.util.Collection;
import java.util.List;

/**
 * Class name rules of the engine: patterns of classes that must be transformed ({@link MatchPatternWrapper})
 * and patterns of classes left alone ({@link StringMatchHolder}), each held once.
 */
public class CacheRuleSource {
    private final AgentLogger2 logger;
    private final List<MatchPatternWrapper> rules = new DistinctRuleList(this);
    private final List<StringMatchHolder> matchers = new UniqueList(this);

    public CacheRuleSource(AgentLogger2 logger) {
        this.logger = logger;
    }

    public synchronized boolean addRule(MatchPatternWrapper rule) {
        return rules.add(rule);
    }

    public synchronized boolean removeRule(MatchPatternWrapper rule) {
        return rules.remove(rule);
    }

    public synchronized void addRules(Collection<MatchPatternWrapper> toAdd) {
        for (MatchPatternWrapper rule : toAdd) {
            rules.add(rule);
        }
    }

    public synchronized void setRules(Collection<MatchPatternWrapper> toSet) {
        rules.clear();
        addRules(toSet);
    }

    public synchronized void removeRules(Collection<MatchPatternWrapper> toRemove) {
        rules.removeAll(toRemove);
    }

    public synchronized boolean hasRule(MatchPatternWrapper rule) {
        return rules.contains(rule);
    }

    public synchronized boolean addMatcher(StringMatchHolder matcher) {
        boolean added = matchers.add(matcher);
        if (added && logger != null) {
            logger.info(matcher.toString());
        }
        return added;
    }

    public synchronized boolean removeMatcher(StringMatchHolder matcher) {
        return matchers.remove(matcher);
    }

    /** True when a rule names the class. */
    public synchronized boolean isIncluded(String className) {
        for (MatchPatternWrapper rule : rules) {
            if (rule.getMatch().matchString(className)) {
                return true;
            }
        }
        return false;
    }

    /** True when a matcher names the class and no rule asks for it. */
    public synchronized boolean isExcluded(String className) {
        for (StringMatchHolder matcher : matchers) {
            if (matcher.getMatcher().matchString(className)) {
                return !isIncluded(className);
            }
        }
        return false;
    }
}
