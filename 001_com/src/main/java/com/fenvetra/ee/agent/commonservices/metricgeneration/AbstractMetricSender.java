/*
 * Runs a daemon worker that takes queued metric time windows and uploads each one to the
 * controller, first registering any metric names this instance has not registered yet. accept
 * feeds the queue only while start has set the worker; stop clears the worker and interrupts it,
 * which ends the loop. Each window goes through registerNewMetrics and then a batch request built
 * by the subclass. The subclass hooks hear of registration results, the outgoing request, send
 * failures and the response.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricStorageException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the generated time windows of metrics to the controller on a thread of its own: the names of
 * metrics not seen before are registered first, then the window's values are uploaded in one batch.
 * Subclasses build and read the requests and are told of each outcome. It is also the context of its event queue:
 * the sink itself, ready once initialized, with no samples from other sources.
 */
public abstract class AbstractMetricSender implements Runnable, MetricContext {
    /** Windows the event queue holds for this sender before it drops the oldest. */
    private static final int MAX_QUEUED_WINDOWS = 10;
    protected final AgentLogger logger;
    protected volatile String controllerHost;
    protected volatile int controllerPort;
    /**
     * Milliseconds the worker sleeps between checks while the subclass reports it is not
     * initialized; a held window waits in steps of this length.
     */
    private final int waitInterval;
    private final String name;
    /**
     * Unbounded queue between accept and the worker, so add never blocks or fails for lack of
     * room.
     */
    private final LinkedBlockingQueue<MetricTimeWindow> windows = new LinkedBlockingQueue<MetricTimeWindow>();
    /**
     * Names already registered with the controller; only send, which runs on the worker thread,
     * reads and writes it, so it takes no lock.
     */
    private final Set<String> registeredNames = new HashSet<String>();
    /**
     * The running thread, or null when stopped; volatile so accept and the loop in run see start
     * and stop at once.
     */
    private volatile Thread worker;

    protected AbstractMetricSender(AgentLogger logger, int waitInterval, String name, EventService eventService) {
        this.logger = logger;
        this.waitInterval = waitInterval;
        this.name = name;
    }

    protected abstract MetricRegistrationRequest createRequest();

    protected abstract MetricRegistrationRequest sendRequest(MetricRegistrationRequest request, String metricPrefix) throws RestException;

    protected abstract RawMetricReceiver createBatchRequest();

    protected abstract RawMetricReceiver sendBatchRequest(ResultInfo resultInfo) throws RestException;

    protected abstract AgentType getAgentType();

    protected abstract int getSendIntervalMs();

    protected abstract void notifyMetricRegistrationFailure(List<MetricSample> newMetrics, ResultInfo resultInfo) throws MetricException;

    protected abstract void notifyMetricRegistration(List<MetricSample> newMetrics);

    protected abstract void notifyMetricRegistrationResult(List<MetricSample> newMetrics, Set<String> invalidMetrics);

    protected abstract void onRequestSent(RawMetricReceiver request);

    protected abstract void notifySendFailure(MetricTimeWindow timeWindow);

    protected abstract void handleSendResponse(MetricTimeWindow timeWindow, RawMetricReceiver request, RawMetricReceiver response);

    protected abstract boolean isEnabled();

    public abstract boolean isInitialized();

    public AgentLogger getLogger() {
        return logger;
    }

    public int getMaxQueueSize() {
        return MAX_QUEUED_WINDOWS;
    }

    public AbstractMetricSender getSink() {
        return this;
    }

    public boolean isReady() {
        return isInitialized();
    }

    /** This sender has no sources besides the window, so nothing is added. */
    public List<MetricSample> collectSamples(MetricTimeWindow window, List<MetricSample> toPublish) {
        return new ArrayList<MetricSample>();
    }

    public void process(List<MetricSample> samples) {
    }

    /** Queues a window for sending; fails when the sender is not running. */
    public void accept(MetricTimeWindow window) throws MetricStorageException {
        // Rejects windows before start and after stop, when no thread would drain them.
        if (worker == null) {
            throw new MetricStorageException(name);
        }
        windows.add(window);
    }

    public synchronized void start() {
        // A second start leaves the first thread in place.
        if (worker == null) {
            worker = new Thread(this, name);
            // Daemon, so a pending upload does not keep the JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            // The interrupt wakes the worker from poll or sleep, and clearing the field makes its
            // loop condition fail even mid-send; a later start makes a new thread.
            worker.interrupt();
            worker = null;
        }
    }

    public void run() {
        while (worker == Thread.currentThread()) {
            try {
                // The timeout bounds how long a stopped worker keeps waiting; a null result only
                // re-checks the loop condition.
                MetricTimeWindow window = windows.poll(getSendIntervalMs(), TimeUnit.MILLISECONDS);
                if (window == null) {
                    continue;
                }
                // The window is held, not dropped, until the subclass is initialized.
                while (!isInitialized()) {
                    Thread.sleep(waitInterval);
                }
                send(window);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void send(MetricTimeWindow window) throws MetricException {
        MetricSample[] samples = window.getSlice().getSamples();
        // A null sample array sends nothing and calls no hook; an empty array still goes out as a
        // batch carrying only the timestamp.
        if (samples == null) {
            return;
        }
        // Registration comes first so the controller knows every name before its values arrive; an
        // exception from the failure hook ends the upload here.
        registerNewMetrics(samples);
        RawMetricReceiver request = createBatchRequest();
        request.receiveTimestamp(window.getStartTime());
        for (MetricSample sample : samples) {
            request.receiveMetricData(sample.toRawMetricData());
        }
        onRequestSent(request);
        RawMetricReceiver response = null;
        try {
            // A null or error result leaves response null, as does a RestException below.
            ResultInfo result = request.execute();
            if (result != null && !result.isError()) {
                response = sendBatchRequest(result);
            }
        } catch (RestException e) {
            logger.warn(e.getMessage(), e);
        }
        // handleSendResponse runs either way, after notifySendFailure when response is null, so it
        // must accept a null response.
        if (response == null) {
            notifySendFailure(window);
        }
        handleSendResponse(window, request, response);
    }

    private void registerNewMetrics(MetricSample[] samples) throws MetricException {
        List<MetricSample> newMetrics = new ArrayList<MetricSample>();
        List<RawMetricIdentifier> identifiers = new ArrayList<RawMetricIdentifier>();
        // Only names missing from the set are picked: with A registered, samples A, B and C yield
        // B and C.
        for (MetricSample sample : samples) {
            if (!registeredNames.contains(sample.getDefinition().getName())) {
                newMetrics.add(sample);
                identifiers.add(sample.getDefinition().toRawMetricIdentifier());
            }
        }
        if (newMetrics.isEmpty()) {
            return;
        }
        MetricRegistrationRequest request = createRequest();
        request.registerMetrics(identifiers, getAgentType());
        ResultInfo result = request.createPolicy();
        // Without a result name there is no metric prefix to send under; the names stay
        // unregistered and are tried again with the next window.
        if (result == null || result.isError() || result.getName() == null) {
            notifyMetricRegistrationFailure(newMetrics, result);
            return;
        }
        try {
            Set<String> invalidMetrics = sendRequest(request, result.getName()).getExcludedNames();
            // Every new name is recorded, including those the controller excluded, so excluded
            // names are not sent for registration again.
            for (MetricSample sample : newMetrics) {
                registeredNames.add(sample.getDefinition().getName());
            }
            notifyMetricRegistration(newMetrics);
            notifyMetricRegistrationResult(newMetrics, invalidMetrics);
        } catch (RestException e) {
            notifyMetricRegistrationFailure(newMetrics, result);
        }
    }
}
