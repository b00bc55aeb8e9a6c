package com.fenvetra.ee.agent.appagent.kernel;

import static org.junit.Assert.*;

import com.fenvetra.controllerstub.ControllerStub;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.XmlConfigWatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RegistrationResponse;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.AgentLoaderFactory;
import com.fenvetra.ee.controller.api.constants.*;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.RestMessage;
import com.fenvetra.ee.rest.controller.request.*;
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
 * The agent's request factory and classes, pointed at the controller stand-in by the agent's settings, register the
 * node, exchange its configuration and report. The senders take the factory from RequestFactoryProvider, whose
 * property name is hidden: their steps are joined here as they join them.
 */
public class ControllerReportingTest {
    private static final AgentLogger LOGGER = new DefaultAgentLogger("test");
    private static final ControllerStub STUB = new ControllerStub();
    private static final RestRequestFactory FACTORY = new RestRequestFactory();
    private static String host, nodeId;
    private static int port;
    private static RequestContext node;

    @BeforeClass
    public static void register() throws Exception {
        System.setProperty("agent.controller.host", "127.0.0.1");
        System.setProperty("agent.controller.port", String.valueOf(STUB.start(0)));
        System.setProperty("agent.account.name", "acct");
        System.setProperty("agent.account.accessKey", "secret");
        // as JavaAgent.activate and XmlConfigManager.loadConfiguration join them
        AgentManager.getInstance().setAgentInfo(new AgentConfig(AgentType.APP_AGENT.name(), "secret", AgentType.APP_AGENT));
        AgentSession session = AgentLoaderFactory.create(LOGGER, null, AgentEditionType.STANDARD).createSession();
        assertTrue(session.connect(1, 10));
        AgentRegistry.getInstance().register(session.getAgentInfo());
        AbstractRestClient.initialize(session.getClassRef(), LOGGER);
        host = session.getClassRef().getHost();
        port = session.getClassRef().getPort();
        // as AgentConfigManager.registerWithController fills the registration
        RequestContext request = FACTORY.createRegistrationRequest(host, port, "", LOGGER);
        request.setHostIdentity(session.getSessionId(), "node1");
        request.setApplicationName("shop");
        request.setNodeName("node1");
        node = FACTORY.parseRegistrationResponse(sent(request.send()), LOGGER);
        nodeId = String.valueOf(node.getNodeId());
    }

    @AfterClass
    public static void stop() throws Exception {
        STUB.stop();
    }

    /** A result the callers go on with (they stop on isFailed, an exception, or isError). */
    private static ResultInfo sent(ResultInfo result) {
        assertFalse(result.isFailed() || result.isError());
        return result;
    }

    /** The callers give the machine id alone: with the hidden base path "" the request line lacks its '/'. */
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
        assertTrue(node.isAccepted());
        assertEquals(node.getNodeId() + 3, Long.parseLong(node.getApplicationId()));

        // as CqlRemotingExitInterceptor.exchangeConfiguration hands the request to its components (the watcher's
        // loader, not public, types the properties an answer names; the stand-in's configuration names none)
        XmlConfigWatcher watcher = new XmlConfigWatcher("config.xml", null);
        RequestContext request = FACTORY.createRegistrationRequest(host, port, machinePath(), LOGGER);
        watcher.populateRequest(request);
        assertEquals(0, request.getNodeProperties().getTimestamp());
        watcher.applyResponse(FACTORY.parseRegistrationResponse(sent(request.send()), LOGGER));
        assertNull(last(RestMessage.class).getParameter("uniqueLocalId"));
        // the next request carries the timestamp of the stand-in's configuration
        watcher.populateRequest(request);
        assertTrue(request.getNodeProperties().getTimestamp() > 0);
    }

    @Test
    public void valuesEventsAndSnapshotsAreUploaded() throws Exception {
        // as AppAgentMetricSender uploads a window (registering new names before, a plain XML body, is not sent:
        // CommonsHttpTransport encodes it with a hidden character set)
        MetricSample sample = new MetricSample();
        sample.setDefinition(new MetricDefinition("Agent|Calls per Minute", MetricAggregatorType.SUM,
                MetricTimeRollupType.SUM, MetricClusterRollupType.COLLECTIVE, MetricHoleHandlingType.REGULAR_COUNTER));
        RawMetricReceiver upload = FACTORY.newMetricUploadRequest(host, port, machinePath(), LOGGER);
        upload.setNodeId(nodeId);
        upload.receiveTimestamp(new Date(60000));
        upload.receiveMetricData(sample.toRawMetricData());
        assertTrue(FACTORY.parseMetricUploadResponse(sent(upload.execute()), LOGGER).isSuccess());
        assertEquals(nodeId, last(DataQueryRequest.class).getParameter("nodeId"));

        // as ControllerSyncPolicy.accept sends a batch
        DeleteRequest events = FACTORY.newDeleteRequest(host, port, machinePath(), LOGGER);
        events.setTimestamp(new Date());
        events.setNodeId(nodeId);
        events.addAgentEvents(Collections.singletonList(new AgentEventData(1L, NotificationSeverity.WARN,
                EventType.AGENT_EVENT, Collections.<String, String>emptyMap(), "restarted")));
        assertTrue(FACTORY.createDeleteRequest(sent(events.execute()), LOGGER).isSuccess());
        assertTrue(last(DeleteRequestImpl.class).getParameter("agentEvents").contains("restarted"));

        // as SnapshotProcessor.sendToController sends the queued segments
        SnapshotUploadRequest snapshots = FACTORY.newSnapshotUploadRequest(host, port, machinePath(), LOGGER);
        snapshots.setNodeId(nodeId);
        snapshots.setRequestSegments(Collections.singletonList(new RequestSegmentData()));
        assertTrue(FACTORY.readSnapshotUploadResponse(sent(snapshots.execute()), LOGGER).isSuccess());
        assertEquals(nodeId, last(UpdateRequestImpl.class).getParameter("nodeId"));
    }

    @Test
    public void businessTransactionsAreGivenIds() throws Exception {
        // as BtConfigFetcher.fetchBusinessTransactions joins them
        ActionRequest bts = FACTORY.createBtConfigRequest(host, port, machinePath(), LOGGER);
        bts.setNodeId(nodeId);
        bts.setBusinessTransactions(Collections.singletonList(new BusinessTransaction("checkout",
                TransactionEntryPointType.POJO, Long.parseLong(node.getComponentId()))));
        RegistrationResponse response = new RegistrationResponse(FACTORY.readResponse(sent(bts.execute()), LOGGER));
        BusinessTransaction registered = response.getRegisteredTransactions().iterator().next();
        assertEquals("checkout", registered.getInternalName());
        assertTrue(registered.getId() > Long.parseLong(node.getApplicationId()));
        assertTrue(response.getIgnoredTransactions().isEmpty());
    }
}
