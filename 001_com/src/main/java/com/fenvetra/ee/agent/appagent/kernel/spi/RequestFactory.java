/*
 * Builds the agent's controller request objects in two ways. One group takes a host, port, path
 * and logger and returns a new request. The other takes a ResultInfo and logger and returns a
 * request of the same type built from that result. Most request types appear once in each group,
 * so adding a type usually means adding both methods.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.rest.controller.request.EventServiceRequest;
import com.fenvetra.ee.rest.controller.request.ExtendedRequest;
import com.fenvetra.ee.rest.controller.request.LogUploadRequest;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.ProbeRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestConfig;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.rest.controller.request.ServiceRequest;
import com.fenvetra.ee.rest.controller.request.TopSummaryStatsRequest;
import com.fenvetra.ee.rest.controller.request.TransientEventStore;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.ee.agent.commonservices.PiggyBackHandler;

import java.util.List;

/**
 * Factory for the REST requests sent to the Controller.
 *
 */
public interface RequestFactory {

    /**
     * Pairs with parseRegistrationResponse, which yields the same RequestContext type from a
     * ResultInfo.
     */
    public RequestContext createRegistrationRequest(String host, int port, String path, AgentLogger logger);

    public MetricRegistrationRequest newHttpRequest(String host, int port, String path, AgentLogger logger);

    public RawMetricReceiver newMetricUploadRequest(String host, int port, String path, AgentLogger logger);

    public ActionRequest createBtConfigRequest(String host, int port, String path, AgentLogger logger);

    public SnapshotUploadRequest newSnapshotUploadRequest(String host, int port, String path, AgentLogger logger);

    public DeleteRequest newDeleteRequest(String host, int port, String path, AgentLogger logger);

    public TransientEventStore newUploadRequest(String host, int port, String path, AgentLogger logger);

    /**
     * Unlike its siblings, this takes no path, only host, port and logger.
     */
    public ServiceRequest newServiceRequest(String host, int port, AgentLogger logger);

    public ProbeRequest newReregisterNodeRequest(String host, int port, String path, AgentLogger logger);

    /**
     * Overload of createUploadRequest that returns LogUploadRequest and also takes a list of
     * name/value pairs; the ResultInfo overload returns TransientEventStore instead.
     */
    public LogUploadRequest createUploadRequest(String host, int port, String path, AgentLogger logger,
            List<NameValuePair> parameters);

    /**
     * Argument order differs here: the logger comes first, then host, port and path, so callers
     * must not copy the order from the neighbouring methods.
     */
    public TopSummaryStatsRequest createTopSummaryStatsRequest(AgentLogger logger, String host, int port, String path);

    public RequestConfig newRequestConfig(String host, int port, String path, AgentLogger logger);

    public EventServiceRequest newEventServiceRequest(String host, int port, String path, AgentLogger logger);

    /**
     * Takes an extra String value between path and logger; no ResultInfo counterpart for
     * ExtendedRequest is declared.
     */
    public ExtendedRequest createStatusRequest(String host, int port, String path, String value, AgentLogger logger);

    /**
     * The ResultInfo-based methods below may throw RestException, except createRequestConfig and
     * createEventServiceRequest, which declare none.
     */
    public RequestContext parseRegistrationResponse(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    /**
     * Although it sits among the ResultInfo methods, this builds a MetricRegistrationRequest from
     * a whole URL string rather than from host, port and path.
     */
    public MetricRegistrationRequest createHttpRequest(String url, AgentLogger logger) throws RestException;

    public RawMetricReceiver parseMetricUploadResponse(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ActionRequest readResponse(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public SnapshotUploadRequest readSnapshotUploadResponse(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public DeleteRequest createDeleteRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    /**
     * ResultInfo overload of createUploadRequest, returning TransientEventStore, the same type
     * newUploadRequest returns.
     */
    public TransientEventStore createUploadRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ServiceRequest createServiceRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ProbeRequest createReregisterNodeRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public TopSummaryStatsRequest parseTopSummaryStatsResponse(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    /**
     * Declares no RestException, unlike its neighbours, so implementations cannot throw that
     * checked exception here.
     */
    public RequestConfig createRequestConfig(ResultInfo resultInfo, AgentLogger logger);

    public EventServiceRequest createEventServiceRequest(ResultInfo resultInfo, AgentLogger logger);

    /**
     * Registers a PiggyBackHandler with the factory; the interface offers no way to remove one.
     */
    public void registerPiggyBackHandler(PiggyBackHandler handler);
}
