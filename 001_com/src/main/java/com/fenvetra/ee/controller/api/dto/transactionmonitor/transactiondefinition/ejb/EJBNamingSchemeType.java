package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

public enum EJBNamingSchemeType
{
    EJB_NAME,
    SIMPLE_CLASS_NAME,
    BUSINESS_INTERFACE_NAME,
    EJB_NAME_AND_METHOD_NAME,
    EJB_METHOD_NAME,
    FULLY_QUALIFIED_CLASS_NAME;

    /**
     * @return the constant with the given name, or null if there is none
     */
    public static EJBNamingSchemeType getEnumValue(String name)
    {
        for (EJBNamingSchemeType value : values())
        {
            if (value.name().equals(name))
            {
                return value;
            }
        }
        return null;
    }
}
