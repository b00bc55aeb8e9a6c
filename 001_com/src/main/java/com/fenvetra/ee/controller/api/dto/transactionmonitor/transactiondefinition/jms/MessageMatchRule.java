/*
 * Adds message conditions to the common transaction match rule: a correlation ID match, property
 * matches, a destination match and a content match. Each is an independent field with a getter and
 * setter and is null until set. This class neither requires nor evaluates any of them.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class MessageMatchRule extends TransactionMatchRule
{
    /**
     * A match on the correlation ID string, null when not set.
     */
    private StringMatch jmsCorrelationID;
    /**
     * The same array is stored and handed out, so writing into the returned array changes this
     * rule.
     */
    private MessagePropertyMatchData[] messageProperties;
    private MessageDestinationMatchData destination;
    private MessageContentMatchData messageContent;

    public StringMatch getJmsCorrelationID()
    {
        return jmsCorrelationID;
    }

    public void setJmsCorrelationID(StringMatch jmsCorrelationID)
    {
        this.jmsCorrelationID = jmsCorrelationID;
    }

    public MessagePropertyMatchData[] getMessageProperties()
    {
        return messageProperties;
    }

    public void setMessageProperties(MessagePropertyMatchData[] messageProperties)
    {
        this.messageProperties = messageProperties;
    }

    public MessageDestinationMatchData getDestination()
    {
        return destination;
    }

    public void setDestination(MessageDestinationMatchData destination)
    {
        this.destination = destination;
    }

    public MessageContentMatchData getMessageContent()
    {
        return messageContent;
    }

    public void setMessageContent(MessageContentMatchData messageContent)
    {
        this.messageContent = messageContent;
    }
}
