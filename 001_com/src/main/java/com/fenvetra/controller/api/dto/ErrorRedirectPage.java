/*
 * Names an error redirect page, with a StringMatch used to select it and a disable flag.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ErrorRedirectPage implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private StringMatch match;
    /**
     * False by default, so a newly built page is not disabled.
     */
    private boolean disable;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public StringMatch getMatch()
    {
        return match;
    }

    /**
     * Stores the StringMatch reference itself, so later changes to that object show through
     * getMatch.
     */
    public void setMatch(StringMatch match)
    {
        this.match = match;
    }

    public boolean isDisable()
    {
        return disable;
    }

    public void setDisable(boolean disable)
    {
        this.disable = disable;
    }
}
