package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.RawMetricData;

import java.util.Date;

public interface RawMetricReceiver extends MetricSink
{
	// receives a timestamp.
   void receiveTimestamp(Date timestamp);
	
	// receives a metric.
	void receiveMetricData(RawMetricData rmd);
}
