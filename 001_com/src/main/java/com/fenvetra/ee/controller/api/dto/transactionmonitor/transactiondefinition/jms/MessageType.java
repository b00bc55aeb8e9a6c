/*
 * Lists the three message body kinds a rule can refer to: text, object and map.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum MessageType
{
    TEXT,
    OBJECT,
    MAP;
}
