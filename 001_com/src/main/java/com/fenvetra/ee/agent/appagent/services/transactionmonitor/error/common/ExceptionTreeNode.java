package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of an exception pattern: its cause exceptions by class name and the message match of the path ending here.
 */
class ExceptionTreeNode {
    private final Map<String, ExceptionTreeNode> children = new HashMap<String, ExceptionTreeNode>();
    private StringMatch match;

    boolean hasChild(String name) {
        return children.containsKey(name);
    }

    void addChild(String name, ExceptionTreeNode child) {
        children.put(name, child);
    }

    ExceptionTreeNode getChild(String name) {
        return children.get(name);
    }

    boolean hasMatch() {
        return match != null;
    }

    StringMatch getMatch() {
        return match;
    }

    void setMatch(StringMatch match) {
        this.match = match;
    }
}
