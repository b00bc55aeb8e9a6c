/*
 * Adds no fields to AGlobalHierarchicalConfigObject; its copy only delegates, so the key, override
 * flag and timestamp are everything it carries across.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;

@DtoAnnotation
public class BackendMatchPointConfig extends AGlobalHierarchicalConfigObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    public void deepCopy(BackendMatchPointConfig dest)
    {
        super.deepCopy(dest);
    }

}
