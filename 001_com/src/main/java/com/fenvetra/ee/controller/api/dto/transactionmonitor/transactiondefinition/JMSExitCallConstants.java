/*
 * Keys naming the properties that describe a JMS exit call's destination and connection.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum JMSExitCallConstants
{
    DESTINATION_NAME,
    DESTINATION_TYPE,
    VENDOR,
    HOST,
    PORT,
    MAJOR_VERSION;
}
