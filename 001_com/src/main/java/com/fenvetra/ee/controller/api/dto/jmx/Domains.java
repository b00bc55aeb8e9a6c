/*
 * Transient-operation result that holds an array of domain names, stored and returned as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

public class Domains implements ITransientOperationResult
{
    private String[] domains;

    /**
     * Returns the stored array itself, so edits by the caller show here.
     */
    public String[] getDomains()
    {
        return domains;
    }

    public void setDomains(String[] domains)
    {
        this.domains = domains;
    }
}
