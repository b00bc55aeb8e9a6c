/*
 * Lists the destination kinds a destination match can name: queue, topic, or UNKNOWN.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum MessageDestinationType
{
    UNKNOWN,
    QUEUE,
    TOPIC;
}
