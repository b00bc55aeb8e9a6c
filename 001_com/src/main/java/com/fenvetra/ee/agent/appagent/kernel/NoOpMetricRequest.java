/*
 * Provides the RawMetricReceiver that DelegatingRequestFactory falls back on. Metric data and
 * timestamps are discarded, getters return null, false or 0, and execute returns a fresh
 * NullHttpClientInfo without sending anything.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.controller.api.dto.RawMetricData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Date;

public class NoOpMetricRequest
        implements RawMetricReceiver
{
    public void receiveTimestamp(Date ts)
    {
    }

    /**
     * Each metric record is ignored, so uploads through this object report nothing.
     */
    public void receiveMetricData(RawMetricData rmd) {
    }

    public ResultInfo execute()
    {
        return new NullHttpClientInfo();
    }

    public String getErrorMessage()
    {
        return null;
    }

    public String getRequestName()
    {
        return null;
    }

    public boolean isSuccess()
    {
        // Always false, so callers see each upload as unsuccessful.
        return false;
    }

    public String getRequestId() {
        return null;
    }

    public StringBuilder buildErrorTrace(Throwable e) {
        return null;
    }

    public String describe() {
        return null;
    }

    public ResponsePiggyBackObject getResponsePiggyBack()
    {
        return null;
    }

    public boolean hasConfigChanges()
    {
        return false;
    }

    public long getDuration()
    {
        return 0L;
    }

    public void setNodeId(String name)
    {
    }
}
