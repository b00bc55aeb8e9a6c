/*
 * Names the five web service exit call properties, such as operation name.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum WebServiceExitCallConstants
{
    SERVICE_NAME,
    OPERATION_NAME,
    TRANSPORT_URL,
    SOAP_ACTION,
    VENDOR_NAME;
}
