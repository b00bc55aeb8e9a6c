/*
 * Holds one float that starts at 0.0 and keeps about seven significant digits; for example,
 * 16777217 is stored as 16777216.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

/** A numeric value of a transaction flow entry. */
public class FlowEntryValue implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private float value;

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }
}
