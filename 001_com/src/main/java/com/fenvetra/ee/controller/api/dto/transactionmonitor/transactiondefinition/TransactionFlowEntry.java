package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

/** One entry of a transaction flow: its weight metrics (summary) and its other metrics, by which entries sort. */
public class TransactionFlowEntry implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private FlowEntryMetrics summary;
    private FlowEntryMetrics metrics;

    public FlowEntryMetrics getSummary()
    {
        return summary;
    }

    public void setSummary(FlowEntryMetrics summary)
    {
        this.summary = summary;
    }

    public FlowEntryMetrics getMetrics()
    {
        return metrics;
    }

    public void setMetrics(FlowEntryMetrics metrics)
    {
        this.metrics = metrics;
    }
}
