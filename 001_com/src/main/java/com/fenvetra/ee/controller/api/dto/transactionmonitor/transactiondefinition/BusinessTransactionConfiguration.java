/*
 * Serializable configuration holder with no fields; each factory method returns a new empty
 * instance on every call, so the default and background defaults do not differ in content.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class BusinessTransactionConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    public static BusinessTransactionConfiguration getDefaultValue()
    {
        return new BusinessTransactionConfiguration();
    }

    public static BusinessTransactionConfiguration getDefaultBackgroundValue()
    {
        return new BusinessTransactionConfiguration();
    }
}
