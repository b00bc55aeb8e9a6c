/*
 * ASP.NET web services have one naming scheme: service name plus operation name.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices;

public enum ASPDotNetWebServiceNamingSchemeType
{
    SERVICE_NAME_AND_OPERATION_NAME;

    public static boolean controlFlag;
}
