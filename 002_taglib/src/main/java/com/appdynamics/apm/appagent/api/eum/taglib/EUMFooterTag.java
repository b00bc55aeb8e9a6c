package com.appdynamics.apm.appagent.api.eum.taglib;

/**
 * Tag that writes the EUM footer
 * 
 */
public class EUMFooterTag extends EUMTag
{

    /**
     * Footer variant; passing false makes doStartTag check the transaction first.
     */
    public EUMFooterTag()
    {
        super(false);
    }

}
