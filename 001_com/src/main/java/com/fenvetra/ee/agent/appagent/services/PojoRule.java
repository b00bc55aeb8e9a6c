/*
 * An immutable pair of a class name and its match type, the same pairing ConfigReport takes as map
 * entries.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/**
 * A class name and how classes are matched against it.
 */
class PojoRule {
    private final String className;
    private final POJOMatchType matchType;

    /**
     * Neither argument is checked, so either field may be null.
     */
    PojoRule(String className, POJOMatchType matchType) {
        this.className = className;
        this.matchType = matchType;
    }

    String getClassName() {
        return className;
    }

    POJOMatchType getMatchType() {
        return matchType;
    }
}
