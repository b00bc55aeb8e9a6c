/*
 * Extends the hierarchical config base with an override flag and a timestamp, and chains its copy
 * onto the parent's so that the key, the flag and the timestamp all reach the destination.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;

@DtoAnnotation
public abstract class AGlobalHierarchicalConfigObject extends AHierarchicalConfigObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    private boolean override;

    private long timestamp;

    public boolean isOverride()
    {
        return override;
    }

    public void setOverride(boolean override)
    {
        this.override = override;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Note that, when copying an instance of this class, the timestamp is copied as well.
     */
    public void deepCopy(AGlobalHierarchicalConfigObject dest)
    {
        // Calling the parent first sets the agent type and attached entity on dest; the two
        // primitives are then assigned directly.
        super.deepCopy(dest);
        dest.setOverride(override);
        dest.setTimestamp(timestamp);
    }

}
