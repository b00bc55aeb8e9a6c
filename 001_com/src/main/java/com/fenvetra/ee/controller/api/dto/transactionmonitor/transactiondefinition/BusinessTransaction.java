/*
 * Serializable definition of a business transaction: an id, an internal name, the owning component
 * id, the entry point type, match criteria, a background flag and the ids of data gatherer
 * configurations. For equals and hashCode, identity comes only from name, entry point type and
 * component id, so id and the other fields can change without affecting hash set or map lookups.
 * The three identity fields still have setters, so changing one while the object sits in a hash
 * set or map leaves it filed under its old hash.
 */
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

    public BusinessTransaction()
    {
    }

    public BusinessTransaction(String internalName, TransactionEntryPointType entryPointType, long componentId)
    {
        this.internalName = internalName;
        this.entryPointType = entryPointType;
        this.componentId = componentId;
    }

    // one business transaction per name, entry point type and component
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof BusinessTransaction)) return false;
        BusinessTransaction bt = (BusinessTransaction) o;
        // Enum constants are singletons, so == compares entryPointType correctly; names are
        // compared null-safely, so two unnamed transactions with the same type and component are
        // equal.
        return componentId == bt.componentId && entryPointType == bt.entryPointType
                && (internalName == null ? bt.internalName == null : internalName.equals(bt.internalName));
    }

    public int hashCode()
    {
        // Mixes the same three fields as equals, so equal objects hash alike. componentId is cut
        // to its low 32 bits, so ids 1 and 4294967297 give the same hash and are told apart only
        // by equals.
        return 31 * (31 * (internalName == null ? 0 : internalName.hashCode()) + (entryPointType == null ? 0 : entryPointType.hashCode())) + (int) componentId;
    }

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
