/*
 * One property condition of a message rule: the property name, how it is tested, its property type
 * and a value match, all plain mutable fields.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MessagePropertyMatchData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, without trimming.
     */
    private String name;
    /**
     * Nothing here ties this to value: a COMPARE_VALUE entry can hold a null value, and an
     * existence check can still carry one.
     */
    private PropertyMatchType matchType;
    private JMSPropertyType type;
    private StringMatch value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PropertyMatchType getMatchType()
    {
        return matchType;
    }

    public void setMatchType(PropertyMatchType matchType)
    {
        this.matchType = matchType;
    }

    public JMSPropertyType getType()
    {
        return type;
    }

    public void setType(JMSPropertyType type)
    {
        this.type = type;
    }

    public StringMatch getValue()
    {
        return value;
    }

    public void setValue(StringMatch value)
    {
        this.value = value;
    }
}
