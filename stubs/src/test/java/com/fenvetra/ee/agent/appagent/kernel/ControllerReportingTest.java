package com.fenvetra.ee.agent.appagent.kernel;

import static org.junit.Assert.*;

import com.fenvetra.controllerstub.ControllerStub;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.XmlConfigWatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RegistrationResponse;
import com.fenvetra.ee.agent.commonservices.EventBatch;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.AgentLoaderFactory;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.RestMessage;
import com.fenvetra.ee.rest.controller.request.AbstractRestClient;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.rest.controller.request.UpdateRequestImpl;
import com.fenvetra.ee.rest.controller.request.DeleteRequestImpl;
import com.fenvetra.ee.rest.controller.request.DataQueryRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.monitoring.agent.AgentRegistry;
import com.fenvetra.monitoring.agent.AgentSession;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agent's request factory and request classes, pointed at the controller stand-in by the agent's own settings,
 * register the node, exchange its configuration and report; the stand-in reads each request with the same classes.
 * The senders themselves (AgentConfigManager, AppAgentMetricSender, BtConfigFetcher, ControllerSyncPolicy) take
 * their factory from RequestFactoryProvider, whose property name is hidden: the steps are joined here as they join them.
 */
public class ControllerReportingTest {
    private static final AgentLogger LOGGER = new DefaultAgentLogger("test");
    private static final ControllerStub STUB = new ControllerStub();
    private static final RestRequestFactory FACTORY = new RestRequestFactory();
    private static String host;
    private static int port;
    private static RequestContext node;

    @BeforeClass
    public static void register() throws Exception {
        System.setProperty("agent.controller.host", "127.0.0.1");
        System.setProperty("agent.controller.port", String.valueOf(STUB.start(0)));
        System.setProperty("agent.account.name", "acct");
        System.setProperty("agent.account.accessKey", "secret");
        // as JavaAgent.activate and XmlConfigManager.loadConfiguration join them
        AgentManager.getInstance().setAgentInfo(new AgentConfig("test", "secret", AgentType.APP_AGENT));
        AgentSession session = AgentLoaderFactory.create(LOGGER, null, AgentEditionType.STANDARD).createSession();
        assertTrue(session.connect(1, 10));
        AgentRegistry.getInstance().register(session.getAgentInfo());
        AbstractRestClient.initialize(session.getClassRef(), LOGGER);
        host = session.getClassRef().getHost();
        port = session.getClassRef().getPort();
        // as AgentConfigManager.registerWithController fills the registration
        RequestContext request = FACTORY.createRegistrationRequest(host, port, "", LOGGER);
        request.setHostIdentity(session.getSessionId(), "node1");
        request.setAgentType(AgentType.APP_AGENT);
        request.setApplicationName("shop");
        request.setComponentName("web");
        request.setNodeName("node1");
        ResultInfo result = request.send();
        assertFalse(result.isValid() || result.isError());
        node = FACTORY.parseRegistrationResponse(result, LOGGER);
    }

    @AfterClass
    public static void stop() throws Exception {
        STUB.stop();
    }

    /**
     * The callers address these requests by the machine id alone: the base path put in front of it is hidden (""),
     * which leaves the request line without its leading '/' ("POST 3 HTTP/1.1"), and an HTTP server rejects it.
     */
    private static String machinePath() {
        return "/" + node.getMachineId();
    }

    private static <T extends RestMessage> T last(Class<T> type) {
        List<RestMessage> received = STUB.getReceived();
        return type.cast(received.get(received.size() - 1));
    }

    @Test
    public void theNodeIsRegisteredAndFetchesItsConfiguration() throws Exception {
        RestMessage registration = STUB.getReceived().get(0);
        assertEquals("shop", registration.getParameter("applicationName"));
        assertEquals("node1", registration.getParameter("uniqueLocalId"));
        assertTrue(node.isAccepted());
        assertTrue(node.getNodeId() > 0);
        assertEquals(node.getNodeId() + 3, Long.parseLong(node.getApplicationId()));

        // as CqlRemotingExitInterceptor.exchangeConfiguration hands the request to its components
        // (its loader, not public, types the properties the answer names; the stand-in's configuration names none)
        XmlConfigWatcher watcher = new XmlConfigWatcher("config.xml", null);
        RequestContext request = FACTORY.createRegistrationRequest(host, port, node.getMachineId(), LOGGER);
        watcher.populateRequest(request);
        int received = STUB.getReceived().size();
        assertTrue(request.send().isError());
        assertEquals(received, STUB.getReceived().size());
        request = FACTORY.createRegistrationRequest(host, port, machinePath(), LOGGER);
        watcher.populateRequest(request);
        assertEquals(0, request.getNodeProperties().getTimestamp());
        ResultInfo result = request.send();
        assertFalse(result.isValid() || result.isError());
        watcher.applyResponse(FACTORY.parseRegistrationResponse(result, LOGGER));
        // the next request carries the timestamp of the stand-in's configuration
        watcher.populateRequest(request);
        assertTrue(request.getNodeProperties().getTimestamp() > 0);
        assertNull(last(RestMessage.class).getParameter("uniqueLocalId"));
    }

    @Test
    public void valuesEventsAndSnapshotsAreUploaded() throws Exception {
        String nodeId = String.valueOf(node.getNodeId());
        // as AppAgentMetricSender builds the upload of one window (the registration of new names before it, a plain
        // XML body, is not sent: CommonsHttpTransport encodes it with a hidden character set)
        MetricSample sample = new MetricSample();
        sample.setDefinition(new MetricDefinition("Agent|Calls per Minute", MetricAggregatorType.SUM,
                MetricTimeRollupType.SUM, MetricClusterRollupType.COLLECTIVE, MetricHoleHandlingType.REGULAR_COUNTER));
        RawMetricReceiver upload = FACTORY.newMetricUploadRequest(host, port, machinePath(), LOGGER);
        upload.setNodeId(nodeId);
        upload.receiveTimestamp(new Date(60000));
        upload.receiveMetricData(sample.toRawMetricData());
        assertTrue(FACTORY.parseMetricUploadResponse(upload.execute(), LOGGER).isSuccess());
        assertEquals(nodeId, last(DataQueryRequest.class).getParameter("nodeId"));

        // as ControllerSyncPolicy.accept sends a batch
        EventBatch batch = new EventBatch(new Date());
        batch.setAgentEvents(Collections.singletonList(new AgentEventData(1L, NotificationSeverity.WARN,
                EventType.AGENT_EVENT, Collections.<String, String>emptyMap(), "restarted")));
        DeleteRequest events = FACTORY.newDeleteRequest(host, port, machinePath(), LOGGER);
        events.setTimestamp(batch.getTimestamp());
        events.setNodeId(nodeId);
        events.addAgentEvents(batch.getAgentEvents());
        events.addBtEvents(batch.getBtEvents());
        events.addMachineEvents(batch.getMachineEvents());
        ResultInfo result = events.execute();
        assertFalse(result.isValid() || result.isError());
        assertTrue(FACTORY.createDeleteRequest(result, LOGGER).isSuccess());
        assertTrue(last(DeleteRequestImpl.class).getParameter("agentEvents").contains("restarted"));

        // as SnapshotProcessor.sendToController sends the queued segments
        RequestSegmentData segment = new RequestSegmentData();
        segment.setRequestGUID("guid-1");
        SnapshotUploadRequest snapshots = FACTORY.newSnapshotUploadRequest(host, port, machinePath(), LOGGER);
        snapshots.setNodeId(nodeId);
        snapshots.setRequestSegments(Collections.singletonList(segment));
        snapshots.setProcessSnapshots(Collections.<ProcessSnapshotData>emptyList());
        assertTrue(FACTORY.readSnapshotUploadResponse(snapshots.execute(), LOGGER).isSuccess());
        assertEquals(nodeId, last(UpdateRequestImpl.class).getParameter("nodeId"));
    }

    @Test
    public void businessTransactionsAreGivenIds() throws Exception {
        // as BtConfigFetcher.fetchBusinessTransactions joins them
        ActionRequest bts = FACTORY.createBtConfigRequest(host, port, machinePath(), LOGGER);
        bts.setNodeId(String.valueOf(node.getNodeId()));
        bts.setBusinessTransactions(Collections.singletonList(new BusinessTransaction("checkout",
                TransactionEntryPointType.POJO, Long.parseLong(node.getComponentId()))));
        ResultInfo result = bts.execute();
        assertFalse(result.isValid() || result.isError());
        RegistrationResponse response = new RegistrationResponse(FACTORY.readResponse(result, LOGGER));
        BusinessTransaction registered = response.getRegisteredTransactions().iterator().next();
        assertEquals("checkout", registered.getInternalName());
        assertTrue(registered.getId() > Long.parseLong(node.getApplicationId()));
        assertTrue(response.getIgnoredTransactions().isEmpty());
    }
}
