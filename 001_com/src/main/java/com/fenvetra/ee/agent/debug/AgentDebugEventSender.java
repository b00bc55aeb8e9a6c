/*
 * Fans each debug event out to an optional log sink and to every registered listener, through one
 * shared instance. The typed send methods wrap their arguments and hand them to onEvent: a log
 * call becomes an Object array, and each metric step becomes an AgentDebugMetricEvent with a fixed
 * type text. The logger is static and set through initLogger; the listeners belong to the
 * instance. Listeners may be added while events are being sent.
 */
package com.fenvetra.ee.agent.debug;

import com.fenvetra.ee.agent.debug.events.AgentDebugMetricEvent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the agent's internal events to an attached debugger. The {@code has*Listeners} switches tell the
 * senders whether anybody listens to events of that kind, so that they build no event otherwise; a debugger
 * turns them on when it attaches.
 */
public final class AgentDebugEventSender {
    /**
     * Senders read these switches to skip building events nobody wants; nothing in this class
     * reads or sets them.
     */
    public static boolean hasAgentListeners;
    public static boolean hasConfigChannelListeners;
    public static boolean hasBTChannelListeners;
    public static boolean hasLogListeners;
    public static boolean hasMetricListeners;
    public static boolean hasSnapshotListeners;
    public static boolean hasTransactionEventListeners;
    public static boolean hasTransformationListeners;

    private static final AgentDebugEventSender instance = new AgentDebugEventSender();
    private static volatile AgentDebugLogger logger;
    /**
     * Copy-on-write: each add copies the list, and the loop in onEvent runs over a snapshot, so an
     * add made during sending does not disturb it.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Receives the events.
     */
    public interface Listener {
        public void onEvent(Object event);
    }

    private AgentDebugEventSender() {
    }

    public static AgentDebugEventSender getInstance() {
        return instance;
    }

    public static void initLogger(AgentDebugLogger debugLogger) {
        logger = debugLogger;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void onEvent(Object event) {
        // Reads the volatile field once, so the null check and the call use the same logger even
        // if initLogger runs meanwhile.
        AgentDebugLogger current = logger;
        if (current != null) {
            current.log(event);
        }
        for (Listener listener : this.listeners) {
            listener.onEvent(event);
        }
    }

    /**
     * The event is a three-element array of level, message and throwable, in that order; message
     * and throwable may be null.
     */
    public void sendLogEvent(String level, Object message, Throwable throwable) {
        onEvent(new Object[] {level, message, throwable});
    }

    public void sendMetricRegistrationEvent(Collection<?> metrics) {
        onEvent(new AgentDebugMetricEvent("metric registration", metrics));
    }

    public void sendMetricRegistrationFailedEvent(Collection<?> metrics) {
        onEvent(new AgentDebugMetricEvent("metric registration failed", metrics));
    }

    public void sendInvalidMetricsEvent(Collection<String> metricNames) {
        onEvent(new AgentDebugMetricEvent("invalid metrics", metricNames));
    }

    public void sendMetricSendEvent(Object timeWindow) {
        onEvent(new AgentDebugMetricEvent("metric upload", timeWindow));
    }

    public void sendMetricSendFailureEvent(Object timeWindow) {
        onEvent(new AgentDebugMetricEvent("metric upload failed", timeWindow));
    }
}
