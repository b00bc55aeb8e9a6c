/*
 * Maps thread-task hashes to ids assigned by the controller, and caps how many new hashes get
 * registered. getTaskId looks up the shared keyedTasks map. On a miss, it queues the hash into
 * pendingKeys while the counter is below sampleLimit; once the limit is reached, it sets
 * limitReached and counts skipped lookups instead. TransactionRuleCache, scheduled by the
 * constructor on a 10-second cycle, drains that queue, publishes new hashes through the
 * ConfigurationPublisher, stores the returned ids and increments the counter. applyResponse also
 * fills the map from controller responses. reset pauses that task and clears all state, so resume
 * must follow before new hashes are published again.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import java.util.Map;

public class IdGenerator implements AgentComponent {

    private static final String[] MESSAGES = {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static final Logger LOG = Logger.getLogger(decodeString(encodeChars("")));
    private static volatile boolean paused = false;
    /**
     * 15 * 60 * 1000 = 900000 milliseconds, which is 15 minutes.
     */
    private static final int EXPIRY_MS = 15 * 60 * 1000;
    private static final int DEFAULT_RATE = 500;
    /**
     * Volatile so that a limit set through setSampleLimit on one thread is seen by getTaskId on
     * others.
     */
    private static volatile int sampleLimit = DEFAULT_RATE;
    private static Counter counter = new ConcurrentInteger(0);
    private static volatile boolean limitReached = false;
    private static volatile int skipCount = 0;
    /**
     * Created during class initialization. The constructor runs before the initializers of fields
     * declared below this line, so it must not read seenKeys, diagnosticData, keyedTasks or
     * pendingKeys, which are still null at that point.
     */
    private static IdGenerator INSTANCE = new IdGenerator();
    private static ConfigurationPublisher store;
    private static EventService services;
    private static Set<String> seenKeys = new HashSet<String>();
    private static List<ApplicationDiagnosticData> diagnosticData = new ArrayList<ApplicationDiagnosticData>();
    private static final TrackedConcurrentMap<String, LongValueKey> keyedTasks = new TrackedConcurrentMap<String, LongValueKey>(1);
    public static boolean flag;

    private IdGenerator() {
        // cleanupTask has no initializer, so the value assigned here survives the later static
        // initialization.
        cleanupTask = ConfigurationRegistry.getInstance().schedule(new TransactionRuleCache((ConstructorAccessMarker) null), 10, 10, AgentTimeUnit.SECONDS);
        LOG.info(MESSAGES[3]);
        store = new ConfigurationPublisher(TransactionMonitorService8.getConstantsHolder().getConfigurationChannel());
        services = TransactionMonitorService8.getConstantsHolder().getEventService();
        // A second periodic task, IdGeneratorReportTask, on a 300-second cycle.
        ConfigurationRegistry.getInstance().schedule(new IdGeneratorReportTask(), 300, 300, AgentTimeUnit.SECONDS);
        LOG.info(MESSAGES[2] + sampleLimit + "");
    }

    public static void setSampleLimit(int sampleLimit) {
        IdGenerator.sampleLimit = sampleLimit;
        // Clearing the flag makes the next miss compare the counter against the new limit again.
        limitReached = false;
        LOG.info(MESSAGES[4] + sampleLimit);
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    private static boolean enqueue(String taskHash) {
        // offer returns false without blocking when the 100-slot queue is full, so the hash is
        // dropped for now and queued again on a later miss.
        return pendingKeys.offer(taskHash);
    }

    /**
     * Get the task id for the given task
     * hash.
     *
     * @param taskHash the hash for the thread task object
     * @return the task id or null if it hasn't been found yet
     */
    public static Long getTaskId(String taskHash) {
        LongValueKey val = keyedTasks.get(taskHash);
        if (val == null) {
            if (!limitReached) {
                // Example with the default limit of 500: at counter 499 the hash is queued, and
                // once the task registers it the counter reaches 500. The next miss then takes the
                // else branch, sets limitReached and sets the counter back to 499.
                if (counter.getValue() < sampleLimit) {
                    IdGenerator.enqueue(taskHash);
                    if (flag) {
                        limitReached = true;
                        counter.setValue(sampleLimit - 1);
                    }
                }
                else {
                    // Limit reached: pin the counter just below the limit
                    limitReached = true;
                    counter.setValue(sampleLimit - 1);
                }
            }
            // Once set, every later miss is only logged and counted; only setSampleLimit or reset
            // clear the flag.
            if (limitReached) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(MESSAGES[0] + taskHash + MESSAGES[1] + sampleLimit + "");
                }
                skipCount++;
            }
        }
        // A miss always returns null, even when the hash was just queued; the id becomes visible
        // only after the periodic task or applyResponse stores it.
        return (val == null) ? null : val.getValue();
    }

    private static final BlockingQueue<String> pendingKeys = new ArrayBlockingQueue<String>(100);

    public static void reset() {
        // Pausing first makes the periodic task return early while the collections are being
        // cleared.
        pause();
        store.reset();
        keyedTasks.clear();
        seenKeys.clear();
        pendingKeys.clear();
        counter.setValue(0);
        limitReached = false;
    }

    public static void resume() {
        unpause();
    }

    private static PendingResult cleanupTask;

    public static void pause() {
        paused = true;
    }

    public static void unpause() {
        paused = false;
    }

    private long lastTimestamp = -1L;

    public void populateRequest(RequestContext ctx) {
        if (ctx.isFullRefresh()) {
            // On a full refresh -1 is sent, and unless flag is set the method returns here, so the
            // stored lastTimestamp is not sent.
            ctx.setLastTimestamp(-1L);
            if (!flag) {
                return;
            }
        }
        ctx.setLastTimestamp(lastTimestamp);
    }

    public void applyResponse(RequestContext ctx) {
        // The break at the end lets the body run at most once; null diagnostic data skips straight
        // to the timestamp update.
        for (Collection<ApplicationDiagnosticData> diagnosticData = ctx.getDiagnosticData(); null != diagnosticData;) {
            for (ApplicationDiagnosticData item : diagnosticData) {
                if (item.getDiagnosticType() == ApplicationDiagnosticDataType.THREAD_TASK) {
                    // putIfAbsent keeps any id the periodic task already stored for the same key.
                    keyedTasks.putIfAbsent(item.getKey(), new LongValueKey(item.getId()));
                }
                if (flag) {
                    break;
                }
            }
            break;
        }
        // This timestamp is what the next populateRequest sends, unless that request is a full
        // refresh.
        lastTimestamp = ctx.getTimestamp();
    }

    static int getSkipCount() {
        return skipCount;
    }

    static int setSkipCount(int param) {
        skipCount = param;
        return param;
    }

    static int getSampleLimit() {
        return sampleLimit;
    }

    static Logger getLogger() {
        return LOG;
    }

    static boolean isPaused() {
        return paused;
    }

    static boolean isLimitReached() {
        return limitReached;
    }

    static EventService getServices() {
        return services;
    }

    static BlockingQueue getQueue() {
        return pendingKeys;
    }

    static Set getKeys() {
        return seenKeys;
    }

    static ConfigurationPublisher getStore() {
        return store;
    }

    static List getDiagnosticData() {
        return diagnosticData;
    }

    static TrackedConcurrentMap getTaskMap() {
        return keyedTasks;
    }
    static Counter getCounter() {
        return counter;
    }

    // First step of decoding an XOR-obfuscated string constant.
    private static char[] encodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] ^= 'Y' ^ '\u0012';
        return c;
    }

    // XORs each character with a five-byte repeating key.
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 24);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 'k');
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ '?');
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ '}');
                    break;
                default:
                    c[i] = (char) (c[i] ^ 'Y' ^ '\u0012');
                    break;
            }
        }
        return (new String(c)).intern();
    }

    /**
     * The id generator's periodic task: registers the queued thread task hashes with the controller and keeps the ids
     * it returns, so that later lookups of those tasks find their id.
     */
    static class TransactionRuleCache implements RunnableTask
    {
        TransactionRuleCache(ConstructorAccessMarker marker)
        {
        }

        public void run()
        {
            // While paused, the whole cycle is skipped and queued hashes wait in the queue.
            if (IdGenerator.isPaused())
            {
                return;
            }
            BlockingQueue<String> queue = IdGenerator.getQueue();
            Set<String> keys = IdGenerator.getKeys();
            List<ApplicationDiagnosticData> data = IdGenerator.getDiagnosticData();
            ConfigurationPublisher store = IdGenerator.getStore();
            for (String key = queue.poll(); key != null; key = queue.poll())
            {
                // add returns false for a hash already published, so each hash is published once
                // unless it is removed again below.
                if (keys.add(key))
                {
                    data.add(store.createDiagnosticData(key, key, key, ApplicationDiagnosticDataType.THREAD_TASK));
                }
            }
            if (data.isEmpty())
            {
                return;
            }
            // Publishes every collected item in one call; a null result is treated below as no ids
            // returned.
            Map<String, Long> ids = store.publish(data, IdGenerator.getLogger());
            for (ApplicationDiagnosticData item : data)
            {
                Long id = ids == null ? null : ids.get(item.getKey());
                if (id == null)
                {
                    // Removing the hash from the seen set lets a later getTaskId miss queue it
                    // again for another attempt.
                    keys.remove(item.getKey());
                }
                else if (IdGenerator.getTaskMap().putIfAbsent(item.getKey(), new LongValueKey(id)) == null)
                {
                    // Only newly stored ids increment the counter, so the limit in getTaskId
                    // counts registered hashes, not lookups.
                    IdGenerator.getCounter().incrementAndGet();
                }
            }
            // The list is a shared static, so it is cleared here to keep the next cycle from
            // publishing the same items again.
            data.clear();
        }
    }
}
