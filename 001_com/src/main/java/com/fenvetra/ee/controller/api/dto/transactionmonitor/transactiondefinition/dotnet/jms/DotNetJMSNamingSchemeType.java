/*
 * The .NET JMS naming scheme has one constant: the destination name.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms;

public enum DotNetJMSNamingSchemeType
{
    DESTINATION_NAME;

    public static int counter;
}
