/*
 * An ArrayList of MatchPatternWrapper whose add rejects an element already present, judged by
 * equals.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;

class DistinctRuleList extends ArrayList<MatchPatternWrapper> {
    final CacheRuleSource source;

    DistinctRuleList(CacheRuleSource source) {
        this.source = source;
    }

    @Override
    public boolean add(MatchPatternWrapper pattern) {
        // contains is a linear scan, so each add costs O(n); a duplicate returns false and leaves
        // the list unchanged.
        return !this.contains(pattern) && super.add(pattern);
    }
}
