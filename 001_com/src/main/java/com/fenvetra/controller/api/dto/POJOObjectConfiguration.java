/*
 * Holds the settings for an object: a transformer for its identifying name, three flags for static
 * field, method and constructor, a ClassFieldDefinition and a POJOMethodDefinition. copy builds a
 * new instance carrying the same six values.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class POJOObjectConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private ObjectDataTransformer identifyingName;
    /**
     * The three flags are independent booleans; nothing in this class keeps more than one from
     * being true at once, or all three from being false.
     */
    private boolean staticField;
    private boolean method;
    private boolean constructor;
    private ClassFieldDefinition classField;
    private POJOMethodDefinition pojoMethod;

    public ObjectDataTransformer getIdentifyingName()
    {
        return identifyingName;
    }

    public void setIdentifyingName(ObjectDataTransformer identifyingName)
    {
        this.identifyingName = identifyingName;
    }

    public boolean isStaticField()
    {
        return staticField;
    }

    public void setStaticField(boolean staticField)
    {
        this.staticField = staticField;
    }

    public boolean isMethod()
    {
        return method;
    }

    public void setMethod(boolean method)
    {
        this.method = method;
    }

    public boolean isConstructor()
    {
        return constructor;
    }

    public void setConstructor(boolean constructor)
    {
        this.constructor = constructor;
    }

    public ClassFieldDefinition getClassField()
    {
        return classField;
    }

    public void setClassField(ClassFieldDefinition classField)
    {
        this.classField = classField;
    }

    public POJOMethodDefinition getPojoMethod()
    {
        return pojoMethod;
    }

    public void setPojoMethod(POJOMethodDefinition pojoMethod)
    {
        this.pojoMethod = pojoMethod;
    }

    /**
     * Shallow copy: the new instance points to the same transformer, ClassFieldDefinition and
     * POJOMethodDefinition objects, so for example setting a new class name on the class field
     * through either instance is seen by both.
     */
    public POJOObjectConfiguration copy()
    {
        POJOObjectConfiguration copy = new POJOObjectConfiguration();
        copy.setIdentifyingName(identifyingName);
        copy.setStaticField(staticField);
        copy.setMethod(method);
        copy.setConstructor(constructor);
        copy.setClassField(classField);
        copy.setPojoMethod(pojoMethod);
        return copy;
    }
}
