/*
 * Keys identifying the parts of an HTTP exit call's target address.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum HTTPExitCallConstants
{
    HOST,
    PORT,
    URI,
    QUERY_STRING;
}
