/*
 * The POCO naming scheme has one constant: simple class name plus method name.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco;

public enum POCONamingSchemeType
{
    SIMPLE_CLASS_NAME_AND_METHOD_NAME;

    public static boolean controlFlag;
}
