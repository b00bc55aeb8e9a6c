/*
 * Serializable reference to an exit point, either by name or by custom exit point id.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class ExitPointDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private long customExitPointId;

    public ExitPointDefinition()
    {
    }

    /**
     * Each one-argument constructor sets only one field: by name leaves customExitPointId at 0,
     * and by id leaves name null, so 0 and null mark whichever side was not given.
     */
    public ExitPointDefinition(String name)
    {
        this.name = name;
    }

    public ExitPointDefinition(long customExitPointId)
    {
        this.customExitPointId = customExitPointId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getCustomExitPointId()
    {
        return customExitPointId;
    }

    public void setCustomExitPointId(long customExitPointId)
    {
        this.customExitPointId = customExitPointId;
    }
}
