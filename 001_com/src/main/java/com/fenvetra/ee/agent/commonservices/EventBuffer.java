/*
 * Collects agent, BT and machine events in three queues created with capacity 500 each, and
 * exposes them to the package's tasks through static accessors. Two counters hold adjustable
 * limits: eventCounter caps the combined size of the three queues, and sessionCounter caps events
 * per session id, whose counts live in countersBySession. The constructor registers a periodic
 * EventFlushTask with the given SliceProvider, and startFlushing schedules a DelayedFlushTask as
 * well. While disabled, every add method returns at once. When the warning adds find the buffer
 * over its total limit, they call flush, which asks EventReporter for one warning.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedConcurrentQueue;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.Deque;
import com.fenvetra.ee.util.collections.SequenceList;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues application events, with limits on the total queue size and on events per session.
 * 
 */
public class EventBuffer implements EventService {

    private final AgentLogger logger;

    /**
     * Starting limit on the combined queue size; setBatchSize replaces it at runtime.
     */
    private static final int MAX_QUEUED_EVENTS = 100;
    /**
     * Starting per-session limit; setFlushInterval replaces it at runtime.
     */
    private static final int MAX_EVENTS_PER_SESSION = 20;

    /**
     * The one key flush passes to the reporter, both to ask permission and to report.
     */
    private static final String ALERT_KEY = getString("");

    private final ConcurrentLinkedQueue<AgentEventData> agentEvents;
    private final TrackedConcurrentMap<Long, Counter> countersBySession; // event counters keyed by session id
    private final ConcurrentLinkedQueue<BTEventData> btEvents;
    private final ConcurrentLinkedQueue<MachineEventData> machineEvents;

    private final Counter eventCounter;
    private final Counter sessionCounter;
    private final EventReporter notifier;

    /**
     * Set by addBatchFilter and read only through getListener; none of the add methods consult it.
     */
    private EventBatchPredicate listener;

    private final BufferContext context;

    private static final int FLUSH_PERIOD_SECONDS = 5;

    /**
     * Volatile so that disable on one thread is seen by adds on other threads without locking.
     */
    private volatile boolean disabled;
    /**
     * Created empty here and only reached through getSessionEvents.
     */
    private final Deque<EventBatch> sessionEvents;
	public static int loadCount;
	private static final String[] strings = { getString(""), getString(""), getString(""), getString("") };

    /**
     * Queues application events.
     * 
     * @param logger
     *            Logger for logging messages.
     * @param period
     *            Period of the flush task in milliseconds.
     * @param flushTrigger
     *            Scheduler that runs the periodic flush task.
     * @param context
     *            Context kept for the buffer's tasks.
     */
    public EventBuffer(AgentLogger logger,  int period, SliceProvider flushTrigger, BufferContext context) {
        super();

        int count = loadCount;
        agentEvents = new BoundedConcurrentQueue<AgentEventData>(500);
        countersBySession = new TrackedConcurrentMap<Long, Counter>();
        btEvents = new BoundedConcurrentQueue<BTEventData>(500);
        machineEvents = new BoundedConcurrentQueue<MachineEventData>(500);

        this.eventCounter = new ConcurrentInteger(MAX_QUEUED_EVENTS);
        this.sessionCounter = new ConcurrentInteger(MAX_EVENTS_PER_SESSION);
        this.logger = logger;

        this.context = context;

        // Initial delay and period are both the given value, in milliseconds.
        flushTrigger.getRollup(new EventFlushTask(this), period, period, AgentTimeUnit.MILLISECONDS);

        notifier = new EventReporter(this);
        sessionEvents = new SequenceList<EventBatch>();
        if (count != 0) {
            BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

	/**
	 * Wraps its own new EventFlushTask, apart from the one the constructor registered, and passes
	 * a zero delay and FLUSH_PERIOD_SECONDS in seconds to getSlice.
	 */
	public void startFlushing(SliceProvider executor) {
		int count = loadCount;
		EventFlushTask flushTask = new EventFlushTask(this);
		DelayedFlushTask delayedTask = new DelayedFlushTask(this, flushTask);
		executor.getSlice(delayedTask, 0L, FLUSH_PERIOD_SECONDS, AgentTimeUnit.SECONDS);
		if (BciEngineState.toggled) {
			count = count + 1;
			loadCount = count;
		}
	}

    public void addBatchFilter(EventBatchPredicate listener) {
        this.listener = listener;
    }

    public void disable() {
        disabled = true;

        // Sets the flag first so new adds return early, then empties the queues and the session
        // counts.
        clearQueues();
    }

    /**
     * Only clears the flag; events and counts removed by disable stay gone.
     */
    public void enable() {
        disabled = false;
    }

    private void clearQueues() {
        btEvents.clear();
        machineEvents.clear();
        agentEvents.clear();
        countersBySession.clear();
    }

    /**
     * Sets the combined-size limit checked by isEnabled and by the warning add methods.
     */
    public void setBatchSize(int size) {
        eventCounter.setValue(size);
    }

    /**
     * Sets the per-session event limit that isExpired and addBtWarningEvent compare against.
     */
    public void setFlushInterval(int interval) {
        sessionCounter.setValue(interval);
    }

    /**
     * A point-in-time sum; concurrent adds can change it as soon as it is returned.
     */
    private int totalQueuedSize() {
        return CollectionUtils2.queueSize(agentEvents) + CollectionUtils2.queueSize(btEvents) + CollectionUtils2.queueSize(machineEvents);
    }

    /**
     * True only when the combined size is strictly above the limit: with a limit of 100, 100
     * queued events give false and 101 give true.
     */
    public boolean isEnabled() {
        if (totalQueuedSize() > eventCounter.getValue()) {
            return true;
        }
        return false;
    }

    /**
     * As a side effect, an unseen session id gets a stored counter starting at 0, so with a
     * non-negative limit an unknown id returns false.
     */
    public boolean isExpired(long sessionID) {
        if (getSessionCounter(sessionID).getValue() > sessionCounter.getValue()) {
            return true;
        }
        return false;
    }

    public EventReporter getReporter() {
        return notifier;
    }

    /**
     * Counters are created lazily at 0 and stay in countersBySession until disable clears the map.
     */
    private Counter getSessionCounter(long sessionID) {
        Counter counter;
        counter = countersBySession.get(sessionID);
        if (counter == null) {
            counter = new ConcurrentInteger(0);
            countersBySession.put(sessionID, counter);
        }

        return counter;
    }

    /**
     * Add an Agent event to the buffer.
     * 
     * @param event
     *            Agent event to add.
     */
    @Override
    public void addEvent(AgentEventData event) {
        if (disabled) {
            return;
        }
        // Only the disabled flag is checked; no total or session limit applies to this method.
        agentEvents.add(event);
    }

    public void addWarningEvent(AgentEventData event) {
        if (disabled) {
            return;
        }
        // Over the limit the event is dropped rather than queued, and flush asks for the warning.
        if (totalQueuedSize() > eventCounter.getValue()) {
            logger.warn(strings[2] + eventCounter.getValue() + "");
            flush();
            return;
        }

        agentEvents.add(event);
    }

    /**
     * Add an application event to the buffer.
     * 
     * @param sessionID
     *            session of the event.
     * @param event
     *            Application event to add.
     */
    @Override
    public void addBtEvent(long sessionID, BTEventData event) {
        if (disabled) {
            return;
        }
        // sessionID is ignored; the event is queued without touching the session counts.
        btEvents.add(event);
    }

    /**
     * Add an application event to the buffer, unless the buffer or the session is over its limit.
     * 
     * @param sessionID
     *            session to count the event against.
     * @param event
     *            Application event to add.
     */
    public void addBtWarningEvent(long sessionID, BTEventData event) {
        if (disabled) {
            return;
        }
        // The total limit is checked before the session limit, so an event refused here is not
        // counted against its session.
        if (totalQueuedSize() > eventCounter.getValue()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[2] + eventCounter.getValue() + "");
            }
            flush();
            return;
        }

        Counter sessionCount = getSessionCounter(sessionID);

        // Strictly greater: with a limit of 20, counts 0 through 20 pass, so a session can queue
        // 21 events before it is refused.
        if (sessionCount.getValue() > sessionCounter.getValue()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + sessionCounter.getValue() + "");
            }
            return;
        }

        // Only events that pass both checks are counted.
        sessionCount.incrementAndGet();

        btEvents.add(event);
    }

    /**
     * Add a machine event to the buffer.
     * 
     * @param event
     *            Machine event to add.
     */
    @Override
    public void addMachineEvent(MachineEventData event) {
        if (disabled) {
            return;
        }
        // Unlike the other warning adds, going over the limit logs a warning and drops the event
        // without calling flush.
        if (totalQueuedSize() > eventCounter.getValue()) {
            logger.warn(strings[2] + eventCounter.getValue() + "");
            return;
        }

        machineEvents.add(event);
    }

    /**
     * Reports a single warning through the reporter, if it allows one for the alert key.
     */
    public void flush() {
        // When the reporter refuses the key, nothing is logged or reported.
        if (notifier.canReportKey(ALERT_KEY)) {
            String message = strings[0];
            logger.info(strings[1] + eventCounter.getValue() + "");
            notifier.reportWarning(ALERT_KEY, message, null);
        }
    }

    // package-level accessors
    static AgentLogger getLogger(EventBuffer buffer) {
        return buffer.logger;
    }

    static BufferContext getContext(EventBuffer buffer) {
        return buffer.context;
    }

    static int getQueuedSize(EventBuffer buffer) {
        return buffer.totalQueuedSize();
    }

    static ConcurrentLinkedQueue<AgentEventData> getAgentEvents(EventBuffer buffer) {
        return buffer.agentEvents;
    }

    static ConcurrentLinkedQueue<BTEventData> getBtEvents(EventBuffer buffer) {
        return buffer.btEvents;
    }

    static TrackedConcurrentMap<Long, Counter> getCountersBySession(EventBuffer buffer) {
        return buffer.countersBySession;
    }

    static ConcurrentLinkedQueue<MachineEventData> getMachineEvents(EventBuffer buffer) {
        return buffer.machineEvents;
    }

    static Deque<EventBatch> getSessionEvents(EventBuffer buffer) {
        return buffer.sessionEvents;
    }

    static EventBatchPredicate getListener(EventBuffer buffer) {
        return buffer.listener;
    }

    /**
     * XORs each character with one of five fixed keys, chosen by position modulo 5, and interns
     * the result.
     */
    private static String getString(String enc) {
		char[] a = enc.toCharArray();
		for (int i = 0; i < a.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 35;
				break;
			}
			a[i] = (char) (a[i] ^ key);
		}
		return new String(a).intern();
	}
}
