/*
 * Collects the upload of one time slice in the params map inherited from BaseRequest, with a
 * timestamp under one key and a list of raw metric data under another. The constructors only pass
 * their arguments on to BaseRequest.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.RawMetricData;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import javax.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uploads the metric values of one time slice.
 */
public class DataQueryRequest extends BaseRequest implements RawMetricReceiver {
    private static final String TIMESTAMP = "timestamp", METRICS = "metrics";

    public DataQueryRequest(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
    }

    public DataQueryRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    public DataQueryRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }

    public void receiveTimestamp(Date timestamp) {
        // A later call replaces the earlier timestamp under the same key.
        params.put(TIMESTAMP, timestamp);
    }

    @SuppressWarnings("unchecked")
    public void receiveMetricData(RawMetricData rmd) {
        // The list is made for the first metric, and later calls append to it, keeping arrival
        // order and duplicates. The cast relies on METRICS holding only the list stored here.
        List<RawMetricData> metrics = (List<RawMetricData>) params.get(METRICS);
        if (metrics == null) {
            params.put(METRICS, metrics = new ArrayList<RawMetricData>());
        }
        metrics.add(rmd);
    }
}
