package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;

import java.util.Collection;

/**
 * A request that carries the top summary statistics of a node.
 */
public interface ConfigRequest {
    void setTopSummaryStats(Collection<TopSummaryStatsItem> stats);

    Collection<TopSummaryStatsItem> getTopSummaryStats();
}
