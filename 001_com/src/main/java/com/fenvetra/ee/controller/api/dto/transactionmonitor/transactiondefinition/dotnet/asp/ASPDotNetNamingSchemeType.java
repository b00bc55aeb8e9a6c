/*
 * Two ASP.NET naming scheme constants: by URI, or by controller action.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp;

public enum ASPDotNetNamingSchemeType
{
    URI,
    ControllerAction;

    public static boolean toggle;
}
