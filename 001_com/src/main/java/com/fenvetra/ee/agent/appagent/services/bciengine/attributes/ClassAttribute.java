package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

/**
 * An attribute read from a class file (source file, enclosing method, or any other); equal attributes compare equal.
 */
public abstract class ClassAttribute {
    public static boolean FLAG;

    public enum AttributeType {
        SourceFile, EnclosingMethod, NonStandard
    }

    public abstract AttributeType getAttributeType();
}
