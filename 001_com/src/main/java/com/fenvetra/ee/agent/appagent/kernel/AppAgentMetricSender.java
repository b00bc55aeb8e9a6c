/*
 * Supplies the app-agent hooks for a base metric sender: it builds metric registration and upload
 * requests against the controller host and port with this agent's machine and node IDs, turns
 * provider responses into results, and reports registration and send outcomes to debug listeners.
 * A failed registration is raised as a MetricException, while each send response feeds a capped
 * run of warnings. A shared kernel state counter is bumped when batch requests are built while the
 * engine flag is active, and it decides whether a config-changing send response still warns.
 * Readiness is taken from the configuration channel passed in.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.metricgeneration.AbstractMetricSender;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricException;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.RateLimitedLogger;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Set;

public class AppAgentMetricSender extends AbstractMetricSender implements com.fenvetra.ee.agent.appagent.kernel.spi.Lifecycle {
    
    /**
     * Logger for the class
     */
    private static final Logger LOGGER = Logger.getLogger(decode(toCharArray("")));

    /**
     * Agent logger wrapping the class logger.
     */
    private static AgentLogger debugLogger = new LoggerAdapter(LOGGER);

    /**
     * Agent logger used when creating registration requests.
     */
    private static AgentLogger eventLogger = new RateLimitedLogger(LOGGER);
    
    /**
     * Source of the machine ID and node ID stamped on both registration and upload requests, and
     * of the initialization state reported by isInitialized; set once in the constructor.
     */
    private IConfigurationChannel configChannel;

    /**
     * Counts warnings issued since the last non-null send response; handleSendResponse resets it
     * to zero on any response and stops logging once it reaches MAX_WARNINGS.
     */
    private int warningCount = 0;
    private static final int MAX_WARNINGS = 5;
    // String constants
    private static final String[] messages = new String[] {decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),decode(toCharArray("")),decode(toCharArray("")), decode(toCharArray("")) };

    /**
     * Constructor for the class
     * 
     * @param configurationChannel configuration channel of the agent
     * @param logger logger passed to the base sender
     * @param waitInterval interval between sends
     * @param name thread name
     * @param eventService eventService
     */
    public AppAgentMetricSender(IConfigurationChannel configurationChannel, AgentLogger logger,
                                int waitInterval, String name, com.fenvetra.ee.agent.commonservices.EventService eventService) {
        super(logger, waitInterval, name, eventService);        
        this.configChannel = configurationChannel;
    }

    @Override
    protected MetricRegistrationRequest createRequest() {
        // The registration request is built through the shared provider with the inherited
        // controller host and port and the machine ID, and logs through the rate-limited logger;
        // the node ID is set on the returned request before it is handed back.
        MetricRegistrationRequest request = RequestFactoryProvider.getProvider().newHttpRequest(controllerHost, controllerPort, configChannel.getMachineID(), eventLogger);
        request.setNodeId(configChannel.getNodeIDString());
        return request;
    }

    @Override
    protected MetricRegistrationRequest sendRequest(MetricRegistrationRequest request, String metricPrefix) throws com.fenvetra.ee.rest.RestException {
        // The response is produced by the provider from metricPrefix alone; the outgoing request
        // is only used as the before side when config changes are logged.
        MetricRegistrationRequest response = RequestFactoryProvider.getProvider().createHttpRequest(metricPrefix, debugLogger);
        if (response.hasConfigChanges()) {
            ConfigChangeLogger.logConfigChange(messages[5], request, response);
        }
        return response;
    }

    @Override
    protected RawMetricReceiver createBatchRequest() {
        // The kernel state is read before the request is built and written back as that value plus
        // one only when the engine flag is active, e.g. state 2 becomes 3; otherwise it is left
        // unchanged, and handleSendResponse later reads it.
        int state = AgentKernelState.state;
        RawMetricReceiver request = RequestFactoryProvider.getProvider().newMetricUploadRequest(controllerHost, controllerPort, configChannel.getMachineID(), debugLogger);
        request.setNodeId(configChannel.getNodeIDString());
        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.active) {
            state++;
            AgentKernelState.state = state;
        }
        return request;
    }

    @Override
    protected RawMetricReceiver sendBatchRequest(ResultInfo resultInfo) throws com.fenvetra.ee.rest.RestException {
        // The upload result comes from parsing the given ResultInfo through the provider with the
        // debug logger.
        return RequestFactoryProvider.getProvider().parseMetricUploadResponse(resultInfo, debugLogger);
    }

    @Override
    protected AgentType getAgentType() {
        return AgentType.APP_AGENT;
    }

    @Override
    protected int getSendIntervalMs() {
        // Fixed at 5000 ms, independent of the waitInterval passed to the constructor.
        return 5000;
    }

    @Override
    protected void notifyMetricRegistrationFailure(List<com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample> newMetrics, ResultInfo resultInfo) throws MetricException {        
        // The debug event goes out first so listeners see the rejected metrics, because this
        // method never returns normally.
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricRegistrationFailedEvent(newMetrics);
        }
        // Always throws, so the caller sees a registration failure as a MetricException whose
        // message ends with the result's message.
        throw new MetricException(messages[0] + resultInfo.getMessage());
    }

    @Override
    protected void notifyMetricRegistration(List<com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample> newMetrics) {
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricRegistrationFailedEvent(newMetrics);
        }
    }

    @Override
    protected void notifyMetricRegistrationResult(List<com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample> newMetrics, Set<String> invalidMetrics) {
        // Listeners get the registered metrics and then the set of invalid metric names as two
        // separate events, with the flag checked before each.
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricRegistrationEvent(newMetrics);
        }
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendInvalidMetricsEvent(invalidMetrics);
        }
    }

    @Override
    protected void onRequestSent(RawMetricReceiver request) {
    }

    @Override
    protected void notifySendFailure(com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow timeWindow) {
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricSendFailureEvent(timeWindow);
        }
    }

    @Override
    protected void handleSendResponse(com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow timeWindow, RawMetricReceiver request, RawMetricReceiver response) {
        // A missing response always warns; an erroneous one only when the kernel state is set
        boolean warn = true;
        if (response != null) {
            // Any response, erroneous or not, ends the run of consecutive failures, so the warning
            // budget starts over.
            warningCount = 0;
            warn = false;
            if (response.hasConfigChanges()) {
                ConfigChangeLogger.logConfigChange(messages[1], request, response);
                // A config-changing response warns only while the shared kernel state is nonzero.
                warn = AgentKernelState.state != 0;
            }
        }
        
        // warningCount is only incremented when a warning is due, since && skips it otherwise;
        // with MAX_WARNINGS of 5, five null responses in a row log with counts 0 to 4, and the
        // sixth and later stay silent until a response arrives.
        if (warn && warningCount++ < MAX_WARNINGS) {
            LOGGER.warn(messages[2]);
        }
        
        // The send event is raised for every handled response, null or not.
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricSendEvent(timeWindow);
        }
        // The debug line is only built when debug is on, and prints null for the error message
        // when no response came back.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(messages[3] + timeWindow.getStartTime() + messages[4] + (response != null ? response.getErrorMessage() : null));
        }
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isInitialized() {
        // Delegates to the configuration channel, so the sender reports ready only once the
        // channel does.
        return configChannel.isInitialized();
    }
    
    /**
     * Returns the string's chars unchanged, except that a one-char string has that char XORed with
     * a fixed key; decode then changes the same array in place.
     */
    private static char[] toCharArray(String text) {
        char[] chars = text.toCharArray();
        char[] result = chars;
        if (chars.length == 1) {
            result[0] = (char) (result[0] ^ 0x6A);
        }
        return result;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index modulo 5; the input array is
     * overwritten in place and the interned string is returned.
     */
    private static String decode(char[] chars) {
        char[] result = chars;
        int length = result.length;
        for (int index = 0; length > index; index ++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 106;
                    break;
            }
            result[index] = (char) (result[index] ^ key);
        }
        return new String(result).intern();
    }
}
