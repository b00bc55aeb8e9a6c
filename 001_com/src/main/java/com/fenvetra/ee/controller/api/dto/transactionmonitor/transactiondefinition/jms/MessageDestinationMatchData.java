/*
 * Holds the destination half of a message match rule as a mutable bean: a destination type and a
 * string match on the destination name, each stored and returned through plain accessors with no
 * checks.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * The destination part of a message match rule: the destination type and a match on its name.
 */
public class MessageDestinationMatchData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until set, which is a different state from the UNKNOWN constant.
     */
    private MessageDestinationType destinationType;
    /**
     * The setter keeps the given object itself, so later changes to that object show here.
     */
    private StringMatch destinationNameData;

    public MessageDestinationType getDestinationType()
    {
        return destinationType;
    }

    public void setDestinationType(MessageDestinationType destinationType)
    {
        this.destinationType = destinationType;
    }

    public StringMatch getDestinationNameData()
    {
        return destinationNameData;
    }

    public void setDestinationNameData(StringMatch destinationNameData)
    {
        this.destinationNameData = destinationNameData;
    }
}
