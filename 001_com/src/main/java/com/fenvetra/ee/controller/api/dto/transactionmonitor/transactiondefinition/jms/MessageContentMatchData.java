package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * The content part of a message match rule: the message type, and a match on the text of a text message or
 * on the entries of a map message.
 */
public class MessageContentMatchData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private MessageType messageMatchType;
    private StringMatch textMessageMatchData;
    private MessagePropertyMatchData[] mapMessageMatchData;

    public MessageType getMessageMatchType()
    {
        return messageMatchType;
    }

    public void setMessageMatchType(MessageType messageMatchType)
    {
        this.messageMatchType = messageMatchType;
    }

    public StringMatch getTextMessageMatchData()
    {
        return textMessageMatchData;
    }

    public void setTextMessageMatchData(StringMatch textMessageMatchData)
    {
        this.textMessageMatchData = textMessageMatchData;
    }

    public MessagePropertyMatchData[] getMapMessageMatchData()
    {
        return mapMessageMatchData;
    }

    public void setMapMessageMatchData(MessagePropertyMatchData[] mapMessageMatchData)
    {
        this.mapMessageMatchData = mapMessageMatchData;
    }
}
