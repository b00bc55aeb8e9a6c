package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * An enum constant found as an annotation value: the enum type descriptor and the constant name.
 */
public class EnumValue {
    private final String descriptor;
    private final String value;

    public EnumValue(String descriptor, String value) {
        this.descriptor = descriptor;
        this.value = value;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getValue() {
        return value;
    }
}
