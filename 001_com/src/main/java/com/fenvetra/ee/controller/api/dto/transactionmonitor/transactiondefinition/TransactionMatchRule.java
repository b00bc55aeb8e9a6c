/*
 * The common base of transaction match rules, holding an enabled flag and a priority.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class TransactionMatchRule implements IMatchPointRule, SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * A new rule starts enabled with priority zero.
     */
    private boolean enabled = true;
    private int priority;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }
}
