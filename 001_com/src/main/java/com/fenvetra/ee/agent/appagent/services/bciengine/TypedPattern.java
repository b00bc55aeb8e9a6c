/*
 * Mutable pair of a pattern string and the POJOMatchType that says how to apply it, with plain
 * getters and setters and no validation.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

class TypedPattern {

    private POJOMatchType type;
    private String value;

    public TypedPattern(String value, POJOMatchType type) {
        super();
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public POJOMatchType getType() {
        return type;
    }

    public void setType(POJOMatchType type) {
        this.type = type;
    }

    @Override
	public String toString() {
        // Joins value and type with no separator; a null field appears as "null".
        return value + type;
    }
}
