/*
 * A cookie condition: a StringMatch on the name, a ParameterMatchType, and a StringMatch on the
 * value.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class CookieMatchData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private StringMatch name;
    /**
     * Chooses among a non-existence check, an existence check and a value comparison.
     */
    private ParameterMatchType matchType;
    private StringMatch value;

    public StringMatch getName()
    {
        return name;
    }

    public void setName(StringMatch name)
    {
        this.name = name;
    }

    public ParameterMatchType getMatchType()
    {
        return matchType;
    }

    public void setMatchType(ParameterMatchType matchType)
    {
        this.matchType = matchType;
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
