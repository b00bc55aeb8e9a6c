package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.rest.controller.request.ExtendedRequest;
import com.fenvetra.ee.rest.controller.request.KbRequest;
import com.fenvetra.ee.rest.controller.request.MbRequest;
import com.fenvetra.ee.rest.controller.request.NbRequest;
import com.fenvetra.ee.rest.controller.request.PbRequest;
import com.fenvetra.ee.rest.controller.request.ProbeRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestConfig;
import com.fenvetra.ee.rest.controller.request.RequestContext;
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

    public RequestContext newDbRequest(String host, int port, String path, AgentLogger logger);

    public MbRequest newHttpRequest(String host, int port, String path, AgentLogger logger);

    public RawMetricReceiver newLbRequest(String host, int port, String path, AgentLogger logger);

    public ActionRequest newHbRequest(String host, int port, String path, AgentLogger logger);

    public ControllerRequest newObRequest(String host, int port, String path, AgentLogger logger);

    public DeleteRequest newIbRequest(String host, int port, String path, AgentLogger logger);

    public TransientEventStore newSbRequest(String host, int port, String path, AgentLogger logger);

    public PbRequest newPbRequest(String host, int port, AgentLogger logger);

    public ProbeRequest newQbRequest(String host, int port, String path, AgentLogger logger);

    public KbRequest newNameValueRequest(String host, int port, String path, AgentLogger logger,
            List<NameValuePair> parameters);

    public TopSummaryStatsRequest newRbRequest(AgentLogger logger, String host, int port, String path);

    public RequestConfig newEbRequest(String host, int port, String path, AgentLogger logger);

    public NbRequest newNbRequest(String host, int port, String path, AgentLogger logger);

    public ExtendedRequest newOcRequest(String host, int port, String path, String value, AgentLogger logger);

    public RequestContext createDbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public MbRequest createHttpRequest(String url, AgentLogger logger) throws RestException;

    public RawMetricReceiver createLbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ActionRequest createHbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ControllerRequest createObRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public DeleteRequest createIbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public TransientEventStore createSbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public PbRequest createPbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public ProbeRequest createQbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public TopSummaryStatsRequest createRbRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException;

    public RequestConfig createEbRequest(ResultInfo resultInfo, AgentLogger logger);

    public NbRequest createNbRequest(ResultInfo resultInfo, AgentLogger logger);

    public void setCallback(PiggyBackHandler handler);
}
