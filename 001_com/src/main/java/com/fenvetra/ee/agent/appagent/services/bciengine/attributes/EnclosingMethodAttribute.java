/*
 * Value object for an EnclosingMethod attribute, compared by content so that a set of attributes
 * holds each distinct one once; owner, name and descriptor may each be null.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import com.fenvetra.ee.util.StringUtils;

/**
 * The EnclosingMethod attribute of a local or anonymous class: the class and method it was declared in.
 */
public class EnclosingMethodAttribute extends ClassAttribute
{
    private final String owner;
    private final String name;
    private final String descriptor;

    /**
     * Package-private, so instances come from code in this package rather than from outside
     * callers.
     */
    EnclosingMethodAttribute(String owner, String name, String descriptor)
    {
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getName()
    {
        return name;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    @Override
    public ClassAttribute.AttributeType getAttributeType()
    {
        return ClassAttribute.AttributeType.EnclosingMethod;
    }

    @Override
    public int hashCode()
    {
        // Seeds the hash with the enum ordinal, 1 for EnclosingMethod, and skips null parts; with
        // all three parts null the hash is 1, and with only an owner it is 31 + owner.hashCode().
        int hash = ClassAttribute.AttributeType.EnclosingMethod.ordinal();
        for (String part : new String[] { owner, name, descriptor })
            if (part != null)
                hash = 31 * hash + part.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals this
        // one.
        if (other == null || getClass() != other.getClass())
            return false;
        EnclosingMethodAttribute attribute = (EnclosingMethodAttribute) other;
        return StringUtils.equalsNullSafe(owner, attribute.owner) && StringUtils.equalsNullSafe(name, attribute.name)
                && StringUtils.equalsNullSafe(descriptor, attribute.descriptor);
    }
}
