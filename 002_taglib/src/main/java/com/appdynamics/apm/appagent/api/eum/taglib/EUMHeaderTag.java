package com.appdynamics.apm.appagent.api.eum.taglib;

/**
 * Tag that writes the EUM header
 * 
 */
public class EUMHeaderTag extends EUMTag
{

    /**
     * Header variant; passing true skips the transaction check and writes the header.
     */
    public EUMHeaderTag()
    {
        super(true);
    }

}
