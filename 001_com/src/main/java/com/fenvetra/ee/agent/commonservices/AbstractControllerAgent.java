/*
 * Periodic task that asks the controller how far its clock is from the local one and keeps the
 * latest answer. Each run sends the current local time, parses the XML reply into the request and
 * replaces the skew with a new SkewResult, which toServerTime then uses to shift local times. A
 * failed or empty reply, or any exception, leaves the previous skew in place. Subclasses supply
 * the endpoint, the node identity and the disabled state.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.rest.controller.request.ConfigurationSource;
import com.fenvetra.ee.rest.controller.request.TimestampedConfigRequest;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A periodic task that measures the clock skew to the controller: on each tick it sends the local time
 * in a timestamped request; the controller answers with the difference between its clock and that time.
 */
public abstract class AbstractControllerAgent implements RunnableTask, BufferContext {
    protected final AgentLogger logger;
    /**
     * Starts with no skew, so toServerTime returns times unchanged until a reply arrives.
     */
    private volatile SkewResult skew = new SkewResult(false, false, 0L);
    private long tickCount;

    protected AbstractControllerAgent(AgentLogger logger) {
        this.logger = logger;
    }

    protected abstract String getControllerHost();

    protected abstract int getControllerPort();

    protected abstract String getMachineId();

    protected abstract boolean isAgentDisabled();

    protected abstract String getNodeId();

    public abstract void logRequestPair(ConfigurationSource request, ConfigurationSource response);

    public void run() {
        processTick(tickCount++);
    }

    public void processTick(long tickCount) {
        if (isAgentDisabled()) {
            return;
        }
        try {
            TimestampedConfigRequest request = new TimestampedConfigRequest(getControllerHost(), getControllerPort(), getNodeId(), logger);
            request.setTimestamp(new Date(TimeUtil.getCurrentTimeMillis()));
            HttpResponse response = request.send();
            if (response == null || response.isError() || response.getName() == null) {
                return;
            }
            request.loadDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(response.getName().getBytes(StandardCharsets.UTF_8))));
            long difference = request.getDuration();
            // Sign and size are stored apart: toServerTime adds the offset when ahead is set and
            // subtracts it otherwise. With offset 1500, local time 10000 becomes 11500 or 8500.
            skew = new SkewResult(difference != 0, difference > 0, Math.abs(difference));
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
    }

    public SkewResult getSkew() {
        return skew;
    }

    public long toServerTime(long localTime) {
        // Read once into a local so that ahead and offset come from the same result, even if a
        // tick replaces the skew in the meantime.
        SkewResult current = skew;
        return current.ahead ? localTime + current.offset : localTime - current.offset;
    }
}
