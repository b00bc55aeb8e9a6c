package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

/** A pair of values of a transaction flow entry: one metric and the summary of several. */
public class FlowEntryMetrics implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private FlowEntryValue metric;
    private FlowEntryValue summary;

    public FlowEntryValue getMetric()
    {
        return metric;
    }

    public void setMetric(FlowEntryValue metric)
    {
        this.metric = metric;
    }

    public FlowEntryValue getSummary()
    {
        return summary;
    }

    public void setSummary(FlowEntryValue summary)
    {
        this.summary = summary;
    }
}
