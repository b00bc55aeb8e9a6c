/*
 * Describes one way of turning an object into a text value, chosen by a type string that is
 * compared against the five constants declared below. The type picks the rule, and the field name,
 * getter method names and user-defined name supply its details. The is* methods test that type
 * string, and deepCopy produces an independent copy, so one configuration can be changed without
 * affecting the other.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class ObjectDataTransformer implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String transformerType;
    private String fieldName;
    private String[] objectStateGetterMethods;
    private String userDefinedName;

    public ObjectDataTransformer()
    {
    }

    public ObjectDataTransformer(String transformerType)
    {
        this.transformerType = transformerType;
    }

    /**
     * The array is stored by reference, not copied, so later changes to the caller's array show up
     * in this transformer.
     */
    public ObjectDataTransformer(String transformerType, String[] objectStateGetterMethods)
    {
        this.transformerType = transformerType;
        this.objectStateGetterMethods = objectStateGetterMethods;
    }

    public String getTransformerType()
    {
        return transformerType;
    }

    public void setTransformerType(String transformerType)
    {
        this.transformerType = transformerType;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String[] getObjectStateGetterMethods()
    {
        return objectStateGetterMethods;
    }

    public void setObjectStateGetterMethods(String[] objectStateGetterMethods)
    {
        this.objectStateGetterMethods = objectStateGetterMethods;
    }

    public String getUserDefinedName()
    {
        return userDefinedName;
    }

    public void setUserDefinedName(String userDefinedName)
    {
        this.userDefinedName = userDefinedName;
    }

    /**
     * These are the only values the is* checks recognise; any other string, or null, makes all
     * five checks return false.
     */
    public static final String TO_STRING = "TO_STRING";
    public static final String FIELD_NAME = "FIELD_NAME";
    public static final String GETTER_METHOD = "GETTER_METHOD";
    public static final String SIMPLE_CLASS_NAME = "SIMPLE_CLASS_NAME";
    public static final String USER_DEFINED_NAME = "USER_DEFINED_NAME";

    /**
     * The constant is the receiver of equals, so a null transformerType gives false instead of
     * throwing.
     */
    public boolean isToStringTransformer()
    {
        return TO_STRING.equals(transformerType);
    }

    public boolean isFieldNameTransformer()
    {
        return FIELD_NAME.equals(transformerType);
    }

    public boolean isGetterMethodTransformer()
    {
        return GETTER_METHOD.equals(transformerType);
    }

    public boolean isSimpleClassNameTransformer()
    {
        return SIMPLE_CLASS_NAME.equals(transformerType);
    }

    public boolean isUserDefinedNameTransformer()
    {
        return USER_DEFINED_NAME.equals(transformerType);
    }

    public ObjectDataTransformer deepCopy()
    {
        ObjectDataTransformer copy = new ObjectDataTransformer();
        copy.setTransformerType(transformerType);
        copy.setFieldName(fieldName);
        // Cloning gives the copy its own array, so setting an element in one does not change the
        // other; the Strings inside are shared because they are immutable.
        copy.setObjectStateGetterMethods(objectStateGetterMethods == null ? null : objectStateGetterMethods.clone());
        copy.setUserDefinedName(userDefinedName);
        return copy;
    }
}
