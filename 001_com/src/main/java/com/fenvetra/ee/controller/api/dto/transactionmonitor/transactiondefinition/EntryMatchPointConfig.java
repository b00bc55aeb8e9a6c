/*
 * Config object with no fields of its own; deepCopy only delegates to the superclass copy.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;

@DtoAnnotation
public class EntryMatchPointConfig extends AGlobalHierarchicalConfigObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    public void deepCopy(EntryMatchPointConfig copy)
    {
        super.deepCopy(copy);
    }
}
