/*
 * Coordinates one memory-monitoring run built from four components: an ObjectCollector held as the
 * reaper, a MemoryCollector, a CollectionSweeper and a ReportSink. start stores the interval and
 * limit, then builds the reaper first, because the collector and sweeper are both constructed with
 * it. The controller passes itself to the collector, sweeper and reporter. Batches of tracked
 * objects are queued by addBatch and removed in one step by drainBatches, both synchronized on the
 * controller. The volatile running flag is set by start and cleared by stop, and isSafeToProceed
 * and shutdown combine it with the idle state of each component.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitorListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSweeper;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.ObjectCollector;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.ReportSink;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TrackedObject;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class MemoryMonitorController
{

    // Masked string table, unmasked when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private static final Logger log = Logger.getLogger(decode(toChars("")));

    /**
     * These components are null until start creates them. The idle checks and stop helpers treat
     * null as idle or as nothing to stop, but reportStatus dereferences them directly, so it needs
     * a prior start.
     */
    private MemoryCollector collector;
    private ObjectCollector reaper;
    private CollectionSweeper sweeper;
    private ReportSink reporter;

    private final MemoryMonitorListener agent;
    /**
     * Holds batches waiting to be drained and is touched only inside the synchronized addBatch and
     * drainBatches. It is built as a BoundedArrayList with a capacity argument of 500 and two
     * table entries.
     */
    private final ArrayList<ArrayList<TrackedObject>> pendingBatches = new BoundedArrayList<ArrayList<TrackedObject>>(500, STRINGS[1], STRINGS[2]);

    private int interval;
    private int limit;

    /**
     * Volatile, so isRunning and isSafeToProceed see the latest value written by start, stop or
     * setRunning on another thread without taking a lock.
     */
    private volatile boolean running = false;

    public MemoryMonitorController(final MemoryMonitorListener agent)
    {
        this.agent = agent;
    }

    /**
     * Synchronized on the same lock as drainBatches, so no batch added concurrently falls between
     * the copy and the clear there.
     */
    public synchronized void addBatch(final ArrayList<TrackedObject> batch)
    {
        this.pendingBatches.add(batch);
    }

    /**
     * Moves every pending batch into sink, appending after whatever sink already holds, and
     * empties the queue, so each batch is handed out exactly once.
     */
    public synchronized void drainBatches(final ArrayList<ArrayList<TrackedObject>> sink)
    {
        sink.addAll(this.pendingBatches);
        this.pendingBatches.clear();
    }

    public MemoryCollector getCollector()
    {
        return collector;
    }

    public boolean isSweeperDrained()
    {
        return sweeper == null || sweeper.isIdle();
    }

    public int getInterval()
    {
        return interval;
    }

    public int getLimit()
    {
        return limit;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(final boolean running)
    {
        this.running = running;
    }

    /**
     * Marks the run as active before any component exists, so isSafeToProceed then relies on the
     * null-means-idle checks until each component is created.
     */
    public void start(final int interval, final int limit, final boolean batchEnabled)
    {
        running = true;
        final StringBuilder startEventMessageBuilder = new StringBuilder();
        final String startEventMessage = startEventMessageBuilder.append(STRINGS[7]).append(interval).append(STRINGS[6]).append(limit).append(STRINGS[8])
											 .append(CollectionSettings.trackingThreshold).append(STRINGS[5]).append(CollectionSettings.trackingLimit).append("").toString();
        log.info(startEventMessage);
        sendEvent(startEventMessage);

        // Order matters: createReaper reads interval and limit, createCollector and createSweeper
        // need the reaper, and createReporter reads limit.
        setIntervalAndLimit(interval, limit);
        createReaper();
        createCollector(batchEnabled);
        createSweeper();
        createReporter();
    }

    /**
     * Clears running first, then stops each component that exists. A Throwable from any step ends
     * the sequence at that point and is not propagated to the caller.
     */
    public void stop()
    {
        try
        {
            setRunning(false);

            stopCollector();
            stopReaper();
            stopSweeper();
            stopReporter();

        }
        catch (Throwable t)
        {
            //ignore
        }
    }

    public boolean isSafeToProceed()
    {
        // && binds tighter than ||, so this is true when not running, or when every component is
        // idle or not yet created.
        return !running || isCollectorIdle() && isSweeperIdle() && isReporterIdle();
    }

    /**
     * Builds one status text containing ObjectMemoryMonitor.defaultCapacity and passes it to the
     * stop of the collector, sweeper and reporter, and it closes the reaper.
     */
    public void reportStatus()
    {
        final StringBuilder statusBuilder = new StringBuilder();
        final String memoryStats = statusBuilder.append(STRINGS[17]).append(ObjectMemoryMonitor.defaultCapacity).append(STRINGS[18]).toString();

        collector.stop(memoryStats);
        sweeper.stop(memoryStats);
        reaper.close();
        reporter.stop(memoryStats);
    }

    private boolean isCollectorIdle()
    {
        return collector == null || collector.isIdle();
    }

    private boolean isSweeperIdle()
    {
        return sweeper == null || sweeper.isIdle();
    }

    private boolean isReporterIdle()
    {
        return reporter == null || reporter.isIdle();
    }

    private void stopReaper()
    {
        if (reaper != null)
        {
            reaper.close();
        }
    }

    private void stopCollector()
    {
        if (collector != null)
        {
            collector.stop((String) null);
        }
    }

    private void stopSweeper()
    {
        if (sweeper != null)
        {
            sweeper.stop(null);
        }
    }

    private void stopReporter()
    {
        if (reporter != null)
        {
            reporter.stop(null);
        }
    }

    /**
     * An interval above CollectionMonitor.MAX_INTERVAL is logged as a warning and stored as
     * MAX_INTERVAL, with the limit stored as given. When ObjectMemoryMonitor.singleStep is false,
     * that branch returns early; otherwise control continues to the plain assignments below.
     */
    private void setIntervalAndLimit(final int interval, final int limit)
    {
        if (interval > CollectionMonitor.MAX_INTERVAL)
        {
            this.interval = CollectionMonitor.MAX_INTERVAL;
            log.warn(STRINGS[14] + interval + STRINGS[10] + CollectionMonitor.MAX_INTERVAL + STRINGS[12] + STRINGS[11] + CollectionMonitor.MAX_INTERVAL + STRINGS[13]);

            this.limit = limit;

            if (!ObjectMemoryMonitor.singleStep)
            {
                return;
            }
        }

        this.interval = interval;
        this.limit = limit;
    }

    private void createReaper()
    {
        // Uses the interval and limit already stored by setIntervalAndLimit, together with the
        // configuration registry and a dedicated logger.
        reaper = new ObjectCollector(30, 60, interval, limit,
                ConfigurationRegistry.getRegistry(),
                Logger.getLogger(
                        STRINGS[16]));

        log.info(STRINGS[15]);
    }

    private void createCollector(final boolean batchEnabled)
    {
        collector = new MemoryCollector(Logger.getLogger(STRINGS[4]), this, reaper);
        // Receives this controller and the reaper created just before, so it must follow
        // createReaper.
        collector.start(batchEnabled);
    }

    private void createSweeper()
    {
        sweeper = new CollectionSweeper(reaper, Logger.getLogger(STRINGS[3]), this);
        sweeper.start();
    }

    private void createReporter()
    {
        reporter = new ReportSink(Logger.getLogger(STRINGS[9]), this);
        // Starts with the stored limit, which setIntervalAndLimit has already set.
        reporter.start(limit);
    }

    /**
     * Stops the collector and sweeper only when they are busy, always closes the reaper, and then
     * notifies the listener through onShutdown. It does not change the running flag.
     */
    public void shutdown()
    {
        if (!isCollectorIdle())
        {
            stopCollector();
        }

        if (!isSweeperIdle())
        {
            stopSweeper();
        }

        stopReaper();

        agent.onShutdown();
    }

    /**
     * Wraps the message in an INFO-severity MEMORY event that carries the current time, an empty
     * attribute map and a subtype from the string table, then queues it on the event service.
     */
    public void sendEvent(final String message)
    {
        final AgentEventData data = new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO,
                EventType.MEMORY, Collections.<String, String>emptyMap(),
                message);

        data.setSubType(STRINGS[0]);
        ObjectMonitorService.getEventService().addEvent(data);
    }

    /**
     * A one-character input has that character XORed with 0xf before decode runs. Longer or empty
     * inputs are returned unchanged as a char array.
     */
    private static char[] toChars(final String masked)
    {
        final char[] chars = masked.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5. For example, index 7
     * gives 7 % 5 = 2 and key 69. The result is interned.
     */
    private static String decode(final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
