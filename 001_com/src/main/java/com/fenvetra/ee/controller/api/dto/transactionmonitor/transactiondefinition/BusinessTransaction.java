package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class BusinessTransaction implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String internalName;
    private long componentId;
    private TransactionEntryPointType entryPointType;
    private MatchCriteria matchCriteria;
    private boolean background;
    private long[] dataGathererConfigIds;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getInternalName()
    {
        return internalName;
    }

    public void setInternalName(String internalName)
    {
        this.internalName = internalName;
    }

    public long getComponentId()
    {
        return componentId;
    }

    public void setComponentId(long componentId)
    {
        this.componentId = componentId;
    }

    public TransactionEntryPointType getEntryPointType()
    {
        return entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType)
    {
        this.entryPointType = entryPointType;
    }

    public MatchCriteria getMatchCriteria()
    {
        return matchCriteria;
    }

    public void setMatchCriteria(MatchCriteria matchCriteria)
    {
        this.matchCriteria = matchCriteria;
    }

    public boolean isBackground()
    {
        return background;
    }

    public void setBackground(boolean background)
    {
        this.background = background;
    }

    public long[] getDataGathererConfigIds()
    {
        return dataGathererConfigIds;
    }

    public void setDataGathererConfigIds(long[] dataGathererConfigIds)
    {
        this.dataGathererConfigIds = dataGathererConfigIds;
    }
}
