/*
 * Forwards each RequestFactory call to a callback installed at runtime with setCallback, so the
 * real factory can be swapped while callers keep this one reference. When no callback is set, or
 * the callback returns null, ten of the creation and parse methods substitute an inert object from
 * this package (AppAgentKernel, NullAgentSettings, NoOpMetricRequest, NoOpRequestHandler,
 * NullRequestListener or NoOpEventRequest), so those never return null. The other methods pass
 * through whatever the callback gives and return null without one, and registerPiggyBackHandler
 * does nothing without one.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.rest.controller.request.EventServiceRequest;
import com.fenvetra.ee.rest.controller.request.ExtendedRequest;
import com.fenvetra.ee.rest.controller.request.LogUploadRequest;
import com.fenvetra.ee.rest.controller.request.ProbeRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestConfig;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.rest.controller.request.ServiceRequest;
import com.fenvetra.ee.rest.controller.request.TopSummaryStatsRequest;
import com.fenvetra.ee.rest.controller.request.TransientEventStore;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.ee.agent.appagent.kernel.spi.RequestFactory;
import com.fenvetra.ee.agent.commonservices.PiggyBackHandler;

import java.util.List;

public class DelegatingRequestFactory
        implements RequestFactory
{
    /**
     * Volatile, so a callback installed on one thread is seen by request calls on other threads
     * without locking; null means no factory is installed.
     */
    private volatile RequestFactory delegate;

    public void setCallback(RequestFactory callback)
    {
        // Setting null brings back the fallback behavior. A handler offered earlier to
        // registerPiggyBackHandler is not passed on to a callback installed later.
        this.delegate = callback;
    }

    public RequestContext createRegistrationRequest(String hostTopic, int jmsDestinationType, String jmsDestinationName, AgentLogger logger)
    {
        // Example: with no callback, or a callback that returns null, the caller gets a new
        // AppAgentKernel built with the no-argument constructor.
        RequestContext br = null;
        if (this.delegate != null)
            br = this.delegate.createRegistrationRequest(hostTopic, jmsDestinationType, jmsDestinationName, logger);
        if (br == null) br = new AppAgentKernel();
        return br;
    }

    public MetricRegistrationRequest newHttpRequest(String host, int port, String appName, AgentLogger logger)
    {
        MetricRegistrationRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newHttpRequest(host, port, appName, logger);
        // The same NullAgentSettings fallback is used by createHttpRequest below.
        if (br == null) br = new NullAgentSettings();
        return br;
    }

    public RawMetricReceiver newMetricUploadRequest(String host, int port, String appName, AgentLogger logger)
    {
        RawMetricReceiver br = null;
        if (this.delegate != null)
            br = this.delegate.newMetricUploadRequest(host, port, appName, logger);
        // The same NoOpMetricRequest fallback is used by parseMetricUploadResponse below.
        if (br == null) br = new NoOpMetricRequest();
        return br;
    }

    public ActionRequest createBtConfigRequest(String host, int port, String appName, AgentLogger logger)
    {
        ActionRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createBtConfigRequest(host, port, appName, logger);
        // The NoOpRequestHandler fallback accepts every setter and returns null from every getter.
        if (br == null) br = new NoOpRequestHandler();
        return br;
    }

    public SnapshotUploadRequest newSnapshotUploadRequest(String host, int port, String appName, AgentLogger logger)
    {
        SnapshotUploadRequest cr = null;
        if (this.delegate != null)
            cr = this.delegate.newSnapshotUploadRequest(host, port, appName, logger);
        // The snapshot request gets a NullRequestListener fallback, but readSnapshotUploadResponse
        // below has none.
        if (cr == null) cr = new NullRequestListener();
        return cr;
    }

    public DeleteRequest newDeleteRequest(String host, int port, String accountName, AgentLogger logger)
    {
        DeleteRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newDeleteRequest(host, port, accountName, logger);
        // The NoOpEventRequest fallback discards any events added to it.
        if (br == null) br = new NoOpEventRequest();
        return br;
    }

    public TransientEventStore newUploadRequest(String host, int port, String appName, AgentLogger logger)
    {
        TransientEventStore br = null;
        // There is no fallback here: the result is null when no callback is set or the callback
        // returns null, so callers must check it.
        if (this.delegate != null)
            br = this.delegate.newUploadRequest(host, port, appName, logger);
        return br;
    }

    public ServiceRequest newServiceRequest(String applicationName, int serverId, AgentLogger logger)
    {
        ServiceRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newServiceRequest(applicationName, serverId, logger);
        return br;
    }

    public ProbeRequest newReregisterNodeRequest(String host, int port, String accountName, AgentLogger logger)
    {
        ProbeRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newReregisterNodeRequest(host, port, accountName, logger);
        return br;
    }

    public RequestContext parseRegistrationResponse(ResultInfo context, AgentLogger logger) throws RestException
    {
        RequestContext br = null;
        if (this.delegate != null)
            br = this.delegate.parseRegistrationResponse(context, logger);
        // Unlike createRegistrationRequest, the fallback here is built from the response context.
        if (br == null) br = new AppAgentKernel(context);
        return br;
    }

    public MetricRegistrationRequest createHttpRequest(String accountAccessKey, AgentLogger logger) throws RestException
    {
        MetricRegistrationRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createHttpRequest(accountAccessKey, logger);
        // The fallback is a NullAgentSettings whatever accountAccessKey is given.
        if (br == null) br = new NullAgentSettings();
        return br;
    }

    public RawMetricReceiver parseMetricUploadResponse(ResultInfo context, AgentLogger logger) throws RestException
    {
        RawMetricReceiver br = null;
        if (this.delegate != null)
            br = this.delegate.parseMetricUploadResponse(context, logger);
        // The fallback is a new NoOpMetricRequest for each call.
        if (br == null) br = new NoOpMetricRequest();
        return br;
    }

    public ActionRequest readResponse(ResultInfo context, AgentLogger logger) throws RestException
    {
        ActionRequest br = null;
        if (this.delegate != null)
            br = this.delegate.readResponse(context, logger);
        // The fallback is a new NoOpRequestHandler for each call.
        if (br == null) br = new NoOpRequestHandler();
        return br;
    }

    public SnapshotUploadRequest readSnapshotUploadResponse(ResultInfo context, AgentLogger logger) throws RestException
    {
        SnapshotUploadRequest br = null;
        if (this.delegate != null)
            br = this.delegate.readSnapshotUploadResponse(context, logger);
        return br;
    }

    public DeleteRequest createDeleteRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        DeleteRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createDeleteRequest(context, logger);
        return br;
    }

    public TransientEventStore createUploadRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        TransientEventStore br = null;
        if (this.delegate != null)
            br = this.delegate.createUploadRequest(context, logger);
        return br;
    }

    public ServiceRequest createServiceRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ServiceRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createServiceRequest(context, logger);
        return br;
    }

    public ProbeRequest createReregisterNodeRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ProbeRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createReregisterNodeRequest(context, logger);
        return br;
    }

    public LogUploadRequest createUploadRequest(String applicationName, int serverId, String servletPath, AgentLogger logger, List<NameValuePair> paramsList)
    {
        LogUploadRequest request = null;
        if (this.delegate != null)
            request = this.delegate.createUploadRequest(applicationName, serverId, servletPath, logger, paramsList);
        return request;
    }

    public TopSummaryStatsRequest createTopSummaryStatsRequest(AgentLogger logger, String applicationName, int serverId, String servletPath)
    {
        TopSummaryStatsRequest request = null;
        if (this.delegate != null)
            request = this.delegate.createTopSummaryStatsRequest(logger, applicationName, serverId, servletPath);
        return request;
    }

    public TopSummaryStatsRequest parseTopSummaryStatsResponse(ResultInfo context, AgentLogger logger) throws RestException
    {
        TopSummaryStatsRequest br = null;
        if (this.delegate != null)
            br = this.delegate.parseTopSummaryStatsResponse(context, logger);
        return br;
    }

    public RequestConfig newRequestConfig(String applicationName, int serverId, String servletPath, AgentLogger logger)
    {
        // This and the methods below return the callback's result directly, which may itself be
        // null, and return null when no callback is set.
        if (this.delegate != null)
            return this.delegate.newRequestConfig(applicationName, serverId, servletPath, logger);
        return null;
    }

    public RequestConfig createRequestConfig(ResultInfo context, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.createRequestConfig(context, logger);
        return null;
    }

    public void registerPiggyBackHandler(PiggyBackHandler ver)
    {
        // Without a callback the handler is dropped, not stored for a later callback.
        if (this.delegate != null)
            this.delegate.registerPiggyBackHandler(ver);
    }

    public EventServiceRequest newEventServiceRequest(String applicationName, int serverId, String servletPath, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.newEventServiceRequest(applicationName, serverId, servletPath, logger);
        return null;
    }

    public EventServiceRequest createEventServiceRequest(ResultInfo context, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.createEventServiceRequest(context, logger);
        return null;
    }

    public ExtendedRequest createStatusRequest(String applicationName, int serverId, String servletPath, String action, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.createStatusRequest(applicationName, serverId, servletPath, action, logger);
        return null;
    }
}
