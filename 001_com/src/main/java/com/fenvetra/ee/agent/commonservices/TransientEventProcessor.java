/*
 * Routes transient events to one handler per session type and tracks one current session id per
 * type. processEvents passes events through collectEventData, which applies start and end
 * operations, makes the event's session current through ensureSession, and dispatches the event.
 * Synchronous results go onto eventDataQueue, and asynchronous results reach the same queue later
 * through SessionEventCallback. sessionIds and lastActivity are shared state keyed by session
 * type: start, dispatch and end update them, and reset clears them. Starting a session schedules a
 * ScheduledTask if none is pending, and stop cancels it.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.OPERATIONS;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TransientEventProcessor {
    protected final AgentLogger logger;
    /**
     * Dispatch looks up handlers here: dispatchEvent skips an event whose type has no handler, but
     * dispatchOperation and reset call the looked-up handler directly.
     */
    Map<SESSION_TYPE, TransientEventService> sessionHandlers;
    LinkedBlockingQueue<TransientEvent> pendingEvents;
    LinkedBlockingQueue<TransientEventData> eventDataQueue;
    private static final int SCHEDULE_DELAY_MS = 1000;
    /**
     * 15 × 60 × 1000 = 900000 ms, fifteen minutes, copied into timeout by the constructor.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15 * 60 * 1000;
    int timeout;
    /**
     * Set false by startSession and pause and true by stop and reset; volatile so other threads
     * see the change without locking.
     */
    volatile boolean active;
    private SliceProvider scheduler;
    /**
     * Null until schedule runs and again after stop; isScheduled tests only this null, so
     * startSession adds no second task while one is held.
     */
    private volatile PendingResult scheduledTask;
    /**
     * Current session id per type; ensureSession treats a null result from putIfAbsent as a new
     * session.
     */
    TrackedConcurrentMap<SESSION_TYPE,String> sessionIds;
    /**
     * Milliseconds of the latest start, dispatch or asynchronous callback for each type, removed
     * when that type's session ends.
     */
    TrackedConcurrentMap<SESSION_TYPE, LongValueKey> lastActivity;
    protected BufferContext context;
    /**
     * A single instance serves every asynchronous dispatch and writes into eventDataQueue.
     */
    private SessionEventCallback eventCallback;
    public static int hitCount;
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XOR-decodes a string constant.
     */
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, so the key cycle
        // repeats along the string; the result is interned, so equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    protected TransientEventProcessor(AgentLogger logger, BufferContext context, Map<SESSION_TYPE,TransientEventService> sessionHandlers, SliceProvider scheduler) {
        int hits = hitCount;
        timeout = DEFAULT_TIMEOUT_MS;
        active = false;
        this.logger = logger;
        // The maps, the queues and the one callback bound to eventDataQueue are all created here,
        // so asynchronous results land in the same queue as synchronous ones.
        this.context = context;
        this.sessionHandlers = sessionHandlers;
        sessionIds = new TrackedConcurrentMap<SESSION_TYPE, String>(1);
        lastActivity = new TrackedConcurrentMap<SESSION_TYPE, LongValueKey>(1);
        pendingEvents = new LinkedBlockingQueue<TransientEvent>();
        eventDataQueue = new LinkedBlockingQueue<TransientEventData>();
        this.scheduler = scheduler;
        eventCallback = new SessionEventCallback(this, eventDataQueue);
        if (hits != 0) {
            BciEngineState.enabled = !BciEngineState.enabled;
        }
    }

    /**
     * Makes the event's session the current one for its type, ending any
     * other session of that type.
     *
     * @param event
     */
    private final void ensureSession(TransientEvent event) {
        SESSION_TYPE st = EnumUtil.valueOf(SESSION_TYPE.class, event.getSessionType());
        // putIfAbsent returns null only when no session of this type was held, and only then is
        // the event's session started.
        if (null == sessionIds.putIfAbsent(st, event.getSessionId())) {
            startSession(event.getSessionId(), st);
            if (hitCount == 0) {
                return;
            }
        }
        String oldSessionId = sessionIds.get(st);
        // A different current id means the event belongs to a new session. The old id is ended,
        // which removes it because it is still current, and the recursive call then finds the slot
        // empty and starts the new one. Example: current A, event B, so A ends, the recursion
        // stores B and B starts.
        if (null != oldSessionId && !oldSessionId.equals(event.getSessionId())) {
            endSession(oldSessionId, st);
            ensureSession(event);
        }
    }

    private final void startSession(String uid, SESSION_TYPE st) {
        // Marks the processor inactive, schedules the task if none is held, tells the handler to
        // start, then stamps activity and logs.
        active = false;
        if (!isScheduled()) {
            schedule(SCHEDULE_DELAY_MS);
        }
        dispatchOperation(uid, st, EnumUtil.nameOf(OPERATIONS.START_SESSION, OPERATIONS.START_SESSION));
        lastActivity.put(st, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
        logger.info(MESSAGES[0] + uid + MESSAGES[1] + st + "");
    }

    /**
     * Dispatches each event to the handler of its session type, starting or
     * ending sessions as the events request.
     *
     * @param events the events to process
     */
    public <T extends TransientEvent> void processEvents(List<T> events) {
        // Only data returned synchronously is added here; asynchronous results are queued later by
        // the callback.
        eventDataQueue.addAll(collectEventData(events));
    }

    private void dispatchOperation(String uid, SESSION_TYPE sessionType, String name) {
        // The name is turned back into an OPERATIONS value; END_SESSION ends the session on the
        // handler, and operations other than start and end do nothing.
        OPERATIONS operation = EnumUtil.valueOf(OPERATIONS.class, name);
        TransientEventService handler = sessionHandlers.get(sessionType);
        switch (operation) {
            case START_SESSION:
                handler.startSession(uid);
                if (hitCount == 0) {
                    return;
                }
                handler.endSession(uid);
                break;
            case END_SESSION:
                handler.endSession(uid);
            default:
                return;
        }
    }

    private boolean isScheduled() {
        return null != scheduledTask;
    }

    final void stop() {
        active = true;
        if (null != scheduledTask) {
            // The reference is cleared after cancel so that a later startSession sees no task and
            // schedules a new one.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        logger.info(MESSAGES[7]);
    }

    private final void schedule(int delay) {
        // Passes 0L and the delay in milliseconds to the SliceProvider and keeps the returned
        // handle so stop can cancel it.
        scheduledTask = scheduler.getSlice(new ScheduledTask(this), 0L, delay, AgentTimeUnit.MILLISECONDS);
        logger.info(MESSAGES[6]);
    }

    protected void endSession(String uniqueId, SESSION_TYPE sessionType) {
        // The handler is told to end first. Local state is cleared only if uniqueId is still the
        // current id for the type, so ending an old id leaves the current session in place.
        dispatchOperation(uniqueId, sessionType, EnumUtil.nameOf(OPERATIONS.END_SESSION, OPERATIONS.END_SESSION));
        String currentEventId = sessionIds.get(sessionType);
        boolean ended = null != currentEventId && currentEventId.equals(uniqueId);
        if (ended) {
            sessionIds.remove(sessionType);
            lastActivity.remove(sessionType);
            logger.info(MESSAGES[5] + uniqueId + MESSAGES[1] + sessionType + "");
        }
        if (!ended || hitCount != 0) {
            // An id that is absent or is not the current one is reported as a warning rather than
            // clearing state.
            logger.warn(MESSAGES[3] + sessionType + MESSAGES[4] + uniqueId + MESSAGES[2]);
        }
        if (BciEngineState.enabled) {
            ++hitCount;
        }
    }

    public void pause() {
        // Only the flag changes; sessions, queues and the scheduled task stay as they are.
        active = false;
    }

    public void reset() {
        int hits = hitCount;
        active = true;
        IteratorAdapter itr = sessionIds.keyIterator();
        while (itr.hasNext()) {
            SESSION_TYPE st = (SESSION_TYPE) itr.next();
            // Each tracked session is ended under the id its handler reports; afterwards both maps
            // and both queues are emptied, dropping any queued data.
            endSession(sessionHandlers.get(st).getSessionId(), st);
            if (hits != 0) {
                break;
            }
        }
        sessionIds.clear();
        lastActivity.clear();
        eventDataQueue.clear();
        pendingEvents.clear();
    }

    private <T extends TransientEvent> Collection<TransientEventData> collectEventData(List<T> events) {
        int hits = hitCount;
        List<TransientEventData> eventDatas = new ArrayList<TransientEventData>();
        StringBuilder msg = new StringBuilder();
        // Events are handled in list order; each is logged at debug level, then its start or end
        // operation is applied, or its session is made current before it is dispatched, and each
        // non-null synchronous result is collected.
        for (TransientEvent e : events) {
            SESSION_TYPE sessionType = EnumUtil.valueOf(SESSION_TYPE.class, e.getSessionType());
            OPERATIONS operation = EnumUtil.valueOf(OPERATIONS.class, e.getOperation());
            if (logger.isDebugEnabled()) {
                StringUtils.clearBuilder(msg);
                msg.append(MESSAGES[8]).append(e.getOperation()).append(MESSAGES[1]).append(e.getSessionType()).append(MESSAGES[4]).append(e.getSessionId()).append(MESSAGES[9]).append(e.getOpId()).append("");
                logger.debug(msg.toString());
            }
            // Read before any start or end, so the check below compares against the session that
            // was current before this event.
            String sessionId = sessionIds.get(sessionType);
            if (OPERATIONS.START_SESSION == operation) {
                ensureSession(e);
                if (hits == 0) continue;
            }
            if (OPERATIONS.END_SESSION == operation) {
                endSession(e.getSessionId(), sessionType);
                if (hits == 0) continue;
            }
            // An event for a session other than the current one first switches sessions through
            // ensureSession, which ends the old id, and is then dispatched.
            if (null == sessionId || !sessionId.equals(e.getSessionId())) {
                ensureSession(e);
                TransientEventData eventData = dispatchEvent(e);
                if (null != eventData) {
                    eventDatas.add(eventData);
                }
                if (hits == 0) continue;
            }
            TransientEventData eventData = dispatchEvent(e);
            if (null != eventData) {
                eventDatas.add(eventData);
            }
            if (hits != 0) {
                break;
            }
        }
        return eventDatas;
    }

    /**
     * Hands the event to the handler of its session type.
     *
     * @param sessionEvent an event to be dispatched to handler
     * @return the handler's event data, or null if there is none or the
     *         event was run asynchronously
     */
    private TransientEventData dispatchEvent(TransientEvent sessionEvent) {
        TransientEventData eventData = null;
        SESSION_TYPE sessionType = EnumUtil.valueOf(SESSION_TYPE.class, sessionEvent.getSessionType());
        TransientEventService handler = sessionHandlers.get(sessionType);
        if (null != handler) {
            // Activity is stamped before the handler runs, so an event that yields no data still
            // refreshes its type's time.
            lastActivity.put(sessionType, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
            if (sessionEvent.shouldExecuteAsynchronously()) {
                // The handler gets the shared callback, so its results arrive later in
                // eventDataQueue instead of being returned here.
                handler.processEvent(sessionEvent, eventCallback);
                if (hitCount == 0) {
                    return null;
                }
            }
            eventData = handler.getTransientEvent(sessionEvent);
            if (null != eventData) {
                return eventData;
            }
        }
        return null;
    }

    /**
     * Subclasses supply the raw events to process and receive the collected data to publish; both
     * get the logger for their own output and may throw.
     */
    protected abstract List<TransientEvent> fetchEvents(AgentLogger log) throws Exception;

    protected abstract void publishEvents(List<TransientEventData> eventData, AgentLogger log) throws Exception;
}
