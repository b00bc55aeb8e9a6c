/*
 * Processes transient operation sessions through the inherited TransientEventProcessor with the
 * given session handlers and scheduler. Operations arrive with the controller's responses, so
 * fetching returns nothing. The data the handlers produce is uploaded as one request per batch to
 * the controller host, port and machine ID of the configuration channel.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.BufferContext;
import com.fenvetra.ee.agent.commonservices.TransientEventProcessor;
import com.fenvetra.ee.agent.commonservices.TransientEventService;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.controller.request.TransientEventStore;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Runs the transient operation sessions (e.g. JMX) that the controller piggy-backs on its responses and
 * uploads the data the session handlers produce to the controller of the configuration channel.
 */
public class TransientOperationDispatcher extends TransientEventProcessor {
    public static boolean controlFlag;
    /**
     * Source of the controller address and machine ID, read at each upload rather than cached
     * here.
     */
    private final IConfigurationChannel configChannel;

    public TransientOperationDispatcher(AgentLogger logger, BufferContext skewHandler,
            Map<TransientOperationConstants.SESSION_TYPE, TransientEventService> sessionHandlers,
            IConfigurationChannel configChannel, SliceProvider scheduler) {
        super(logger, skewHandler, sessionHandlers, scheduler);
        this.configChannel = configChannel;
    }

    /**
     * The operations come with the controller's responses ({@code processEvents}); none are fetched.
     */
    protected List<TransientEvent> fetchEvents(AgentLogger log) {
        return Collections.emptyList();
    }

    protected void publishEvents(List<TransientEventData> eventData, AgentLogger log) throws Exception {
        // An empty batch, or a channel not yet initialized, produces no request, and nothing is
        // sent for that batch here.
        if (eventData.isEmpty() || !this.configChannel.isInitialized()) {
            return;
        }
        TransientEventStore request = RequestFactoryProvider.getProvider().newUploadRequest(
                this.configChannel.getControllerHost(), this.configChannel.getControllerPort(),
                this.configChannel.getMachineID(), log);
        // Each upload is stamped with the current time.
        request.setEventDate(new Date());
        request.setTransientEvents(eventData);
        ResultInfo result = request.execute();
        // A failed or error result is only logged as a warning, not thrown; exceptions from
        // execute itself still propagate to the caller.
        if (result.isFailed() || result.isError()) {
            log.warn(result.getMessage());
        }
    }
}
