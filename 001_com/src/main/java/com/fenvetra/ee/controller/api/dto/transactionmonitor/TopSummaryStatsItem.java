/*
 * Serializable row of summary timing for calls from one component to one flow item, starting at a
 * given time under a rollup type. It carries snapshot ids, a type and detail text, and the
 * minimum, maximum, total time and count. Only start time, rollup type, the two identifiers and
 * the snapshot ids have getters; type, detailString and the four timing figures have setters only
 * in this class. Every value is stored as passed, with no checks between them.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionFlowItemIdentifier;

public class TopSummaryStatsItem implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long startTime;
    /**
     * Rollup type is a short code; no mapping of its values is defined here.
     */
    private short rollupType;
    private long fromComponentId;
    private TransactionFlowItemIdentifier toIdentifier;
    private String[] snapshotIds;
    private String type;
    private String detailString;
    /**
     * minTime and maxTime default to 0 here, not to the starting values PollTask gives for a
     * running maximum and minimum (0 and Integer.MAX_VALUE), so callers set both explicitly.
     */
    private int minTime;
    private int maxTime;
    /**
     * totalTime is a long while minTime and maxTime are int: a sum over many calls can pass
     * 2,147,483,647, for example 3,000 calls of 1,000,000 ms total 3,000,000,000, which only the
     * long holds.
     */
    private long totalTime;
    private int count;

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public short getRollupType()
    {
        return rollupType;
    }

    public void setRollupType(short rollupType)
    {
        this.rollupType = rollupType;
    }

    public long getFromComponentId()
    {
        return fromComponentId;
    }

    public void setFromComponentId(long fromComponentId)
    {
        this.fromComponentId = fromComponentId;
    }

    public TransactionFlowItemIdentifier getToIdentifier()
    {
        return toIdentifier;
    }

    public void setToIdentifier(TransactionFlowItemIdentifier toIdentifier)
    {
        this.toIdentifier = toIdentifier;
    }

    public String[] getSnapshotIds()
    {
        return snapshotIds;
    }

    public void setSnapshotIds(String[] snapshotIds)
    {
        this.snapshotIds = snapshotIds;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setDetailString(String detailString)
    {
        this.detailString = detailString;
    }

    public void setMinTime(int minTime)
    {
        this.minTime = minTime;
    }

    public void setMaxTime(int maxTime)
    {
        this.maxTime = maxTime;
    }

    public void setTotalTime(long totalTime)
    {
        this.totalTime = totalTime;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
