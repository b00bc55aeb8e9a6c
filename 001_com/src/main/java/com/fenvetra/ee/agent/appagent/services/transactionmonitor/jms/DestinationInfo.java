/*
 * Describes a message destination as three mutable fields: type, name and alias. setDestination
 * fills all three together and returns the same object so the call can be chained, and reset sets
 * them back to null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

/**
 * The destination a JMS message was sent to or read from: its type, name and the alias it is shown under.
 */
public class DestinationInfo {
    /**
     * One shared instance whose fields start null; setting or resetting it changes it for every
     * holder.
     */
    public static final DestinationInfo NONE = new DestinationInfo();

    private MessageDestinationType destinationType;
    private String destinationName;
    private String destinationAlias;

    /**
     * Note the parameter order: alias comes before name.
     */
    public DestinationInfo setDestination(MessageDestinationType type, String alias, String name) {
        this.destinationType = type;
        this.destinationAlias = alias;
        this.destinationName = name;
        return this;
    }

    public void reset() {
        destinationType = null;
        destinationName = null;
        destinationAlias = null;
    }

    public MessageDestinationType getDestinationType() {
        return destinationType;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getDestinationAlias() {
        return destinationAlias;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, e.g. "null null null" after reset.
        return destinationType + " " + destinationName + " " + destinationAlias;
    }
}
