package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.rest.controller.request.ExtendedRequest;
import com.fenvetra.ee.rest.controller.request.LogUploadRequest;
import com.fenvetra.ee.rest.controller.request.ProbeRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestConfig;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.rest.controller.request.ServerRequest;
import com.fenvetra.ee.rest.controller.request.ServletPathRequest;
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
    private volatile RequestFactory delegate;

    public void setCallback(RequestFactory callback)
    {
        this.delegate = callback;
    }

    public RequestContext newRequestContext(String hostTopic, int jmsDestinationType, String jmsDestinationName, AgentLogger logger)
    {
        RequestContext br = null;
        if (this.delegate != null)
            br = this.delegate.newRequestContext(hostTopic, jmsDestinationType, jmsDestinationName, logger);
        if (br == null) br = new AppAgentKernel();
        return br;
    }

    public MetricRegistrationRequest newHttpRequest(String host, int port, String appName, AgentLogger logger)
    {
        MetricRegistrationRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newHttpRequest(host, port, appName, logger);
        if (br == null) br = new NullAgentSettings();
        return br;
    }

    public RawMetricReceiver newRawMetricReceiver(String host, int port, String appName, AgentLogger logger)
    {
        RawMetricReceiver br = null;
        if (this.delegate != null)
            br = this.delegate.newRawMetricReceiver(host, port, appName, logger);
        if (br == null) br = new NoOpMetricRequest();
        return br;
    }

    public ActionRequest newActionRequest(String host, int port, String appName, AgentLogger logger)
    {
        ActionRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newActionRequest(host, port, appName, logger);
        if (br == null) br = new NoOpRequestHandler();
        return br;
    }

    public ControllerRequest newControllerRequest(String host, int port, String appName, AgentLogger logger)
    {
        ControllerRequest cr = null;
        if (this.delegate != null)
            cr = this.delegate.newControllerRequest(host, port, appName, logger);
        if (cr == null) cr = new NullRequestListener();
        return cr;
    }

    public DeleteRequest newDeleteRequest(String host, int port, String accountName, AgentLogger logger)
    {
        DeleteRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newDeleteRequest(host, port, accountName, logger);
        if (br == null) br = new NoOpEventRequest();
        return br;
    }

    public TransientEventStore newTransientEventStore(String host, int port, String appName, AgentLogger logger)
    {
        TransientEventStore br = null;
        if (this.delegate != null)
            br = this.delegate.newTransientEventStore(host, port, appName, logger);
        return br;
    }

    public ServerRequest newServerRequest(String applicationName, int serverId, AgentLogger logger)
    {
        ServerRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newServerRequest(applicationName, serverId, logger);
        return br;
    }

    public ProbeRequest newProbeRequest(String host, int port, String accountName, AgentLogger logger)
    {
        ProbeRequest br = null;
        if (this.delegate != null)
            br = this.delegate.newProbeRequest(host, port, accountName, logger);
        return br;
    }

    public RequestContext createRequestContext(ResultInfo context, AgentLogger logger) throws RestException
    {
        RequestContext br = null;
        if (this.delegate != null)
            br = this.delegate.createRequestContext(context, logger);
        if (br == null) br = new AppAgentKernel(context);
        return br;
    }

    public MetricRegistrationRequest createHttpRequest(String accountAccessKey, AgentLogger logger) throws RestException
    {
        MetricRegistrationRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createHttpRequest(accountAccessKey, logger);
        if (br == null) br = new NullAgentSettings();
        return br;
    }

    public RawMetricReceiver createRawMetricReceiver(ResultInfo context, AgentLogger logger) throws RestException
    {
        RawMetricReceiver br = null;
        if (this.delegate != null)
            br = this.delegate.createRawMetricReceiver(context, logger);
        if (br == null) br = new NoOpMetricRequest();
        return br;
    }

    public ActionRequest createActionRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ActionRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createActionRequest(context, logger);
        if (br == null) br = new NoOpRequestHandler();
        return br;
    }

    public ControllerRequest createControllerRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ControllerRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createControllerRequest(context, logger);
        return br;
    }

    public DeleteRequest createDeleteRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        DeleteRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createDeleteRequest(context, logger);
        return br;
    }

    public TransientEventStore createTransientEventStore(ResultInfo context, AgentLogger logger) throws RestException
    {
        TransientEventStore br = null;
        if (this.delegate != null)
            br = this.delegate.createTransientEventStore(context, logger);
        return br;
    }

    public ServerRequest createServerRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ServerRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createServerRequest(context, logger);
        return br;
    }

    public ProbeRequest createProbeRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        ProbeRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createProbeRequest(context, logger);
        return br;
    }

    public LogUploadRequest newNameValueRequest(String applicationName, int serverId, String servletPath, AgentLogger logger, List<NameValuePair> paramsList)
    {
        LogUploadRequest request = null;
        if (this.delegate != null)
            request = this.delegate.newNameValueRequest(applicationName, serverId, servletPath, logger, paramsList);
        return request;
    }

    public TopSummaryStatsRequest newTopSummaryStatsRequest(AgentLogger logger, String applicationName, int serverId, String servletPath)
    {
        TopSummaryStatsRequest request = null;
        if (this.delegate != null)
            request = this.delegate.newTopSummaryStatsRequest(logger, applicationName, serverId, servletPath);
        return request;
    }

    public TopSummaryStatsRequest createTopSummaryStatsRequest(ResultInfo context, AgentLogger logger) throws RestException
    {
        TopSummaryStatsRequest br = null;
        if (this.delegate != null)
            br = this.delegate.createTopSummaryStatsRequest(context, logger);
        return br;
    }

    public RequestConfig newRequestConfig(String applicationName, int serverId, String servletPath, AgentLogger logger)
    {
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

    public void setPiggyBackHandler(PiggyBackHandler ver)
    {
        if (this.delegate != null)
            this.delegate.setPiggyBackHandler(ver);
    }

    public ServletPathRequest newServletPathRequest(String applicationName, int serverId, String servletPath, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.newServletPathRequest(applicationName, serverId, servletPath, logger);
        return null;
    }

    public ServletPathRequest createServletPathRequest(ResultInfo context, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.createServletPathRequest(context, logger);
        return null;
    }

    public ExtendedRequest newExtendedRequest(String applicationName, int serverId, String servletPath, String action, AgentLogger logger)
    {
        if (this.delegate != null)
            return this.delegate.newExtendedRequest(applicationName, serverId, servletPath, action, logger);
        return null;
    }
}
