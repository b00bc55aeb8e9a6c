/*
 * Declares a metric sink that also accepts a collection of top summary stats items.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;

import java.util.Collection;

public interface TopSummaryStatsRequest extends MetricSink {

	void setTopSummaryItems(Collection<TopSummaryStatsItem> topSummaryStats);

}
