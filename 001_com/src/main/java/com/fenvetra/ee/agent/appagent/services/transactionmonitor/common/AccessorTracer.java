/*
 * Tracing runs only between start and stop. schedule gives each new target an absolute deadline,
 * an empty stack set and its instrumentation, and notifyObject adds stacks to the targets watching
 * the reached object id. end removes the instrumentation and, when asked, reports an event and
 * records the operation's status. reschedule keeps one scheduler task armed for the earliest
 * deadline, and run ends whatever has expired. Statuses collect in a map until
 * getOperationStatuses drains them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.ActivityTraceTarget;
import com.fenvetra.controller.api.dto.ActivityTraceTargetType;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.AccessorTraceInterceptor;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traces the accessors of monitored objects for the object operations. Each target is instrumented by its kind
 * (the constructor through instance counting, a custom cache's get/set methods, the methods of a collection's or
 * map's class, or a named class method), every call reaching a traced object keeps its stack, and when the target's
 * time is up its instrumentation is removed, the stacks seen go out as an event and its operation is done.
 */
public class AccessorTracer implements RunnableTask {
    /** The most distinct stacks kept for one target. */
    private static final int MAX_STACKS = 20;

    private final SliceProvider scheduler;
    private final EventService eventService;
    private final InstanceCountManager instanceCounter;
    private final ObjectMemoryMonitor objectRegistry;
    private final MemoryCacheManager cacheManager;
    private final BciEngine bciEngine;

    /**
     * Maps each target to its deadline in epoch milliseconds; a target counts as traced exactly
     * while it is a key here, which is how end avoids ending one twice.
     */
    private final Map<ActivityTraceTarget, Long> deadlines = new ConcurrentHashMap<ActivityTraceTarget, Long>();
    /**
     * Holds each target's stacks in insertion order without duplicates; the synchronized wrapper
     * lets notifyObject add from any thread while end iterates under the set's lock.
     */
    private final Map<ActivityTraceTarget, Set<String>> stacks = new ConcurrentHashMap<ActivityTraceTarget, Set<String>>();
    /**
     * Maps operation id to outcome; failed instrumentation and reported ends fill it, and
     * getOperationStatuses and stop empty it.
     */
    private final Map<Long, AppAgentOperationStatus> statuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    /**
     * Holds the targets whose instrumentation threw when added, so that end does not mark them
     * successful.
     */
    private final Set<ActivityTraceTarget> failedTargets = Collections.newSetFromMap(new ConcurrentHashMap<ActivityTraceTarget, Boolean>());
    /**
     * Starts true, so schedule and notifyObject ignore everything until start is called.
     */
    private volatile boolean stopped = true;
    /**
     * Holds the scheduler task armed for the earliest deadline, or null; it is only touched under
     * the instance lock through reschedule.
     */
    private PendingResult pending;

    public AccessorTracer(SliceProvider scheduler, EventService eventService, InstanceCountManager instanceCounter,
            ObjectMemoryMonitor objectRegistry, MemoryCacheManager cacheManager, BciEngine bciEngine) {
        this.scheduler = scheduler;
        this.eventService = eventService;
        this.instanceCounter = instanceCounter;
        this.objectRegistry = objectRegistry;
        this.cacheManager = cacheManager;
        this.bciEngine = bciEngine;
    }

    public void start() {
        stopped = false;
    }

    public void stop() {
        // Set first so that schedule rejects and notifyObject stops adding while the targets are
        // being ended.
        stopped = true;
        // Ends every target without events or statuses; statuses are then dropped, and reschedule
        // cancels the armed task and, being stopped, arms none.
        end(new ArrayList<ActivityTraceTarget>(deadlines.keySet()), false);
        statuses.clear();
        reschedule();
    }

    /**
     * Starts tracing each target for its time in milliseconds.
     */
    public synchronized void schedule(Map<ActivityTraceTarget, Integer> targets) {
        if (stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<ActivityTraceTarget, Integer> entry : targets.entrySet()) {
            ActivityTraceTarget target = entry.getKey();
            // put returns the old deadline, so a target already traced only has its deadline moved
            // and its stacks and instrumentation are not doubled. For example, a time of 5000 at
            // now 1000 gives a deadline of 6000.
            if (deadlines.put(target, Long.valueOf(now + entry.getValue().longValue())) == null) {
                stacks.put(target, Collections.synchronizedSet(new LinkedHashSet<String>()));
                instrument(target, true);
            }
        }
        // Rearms because a new target may end before the task that is already armed.
        reschedule();
    }

    /**
     * With add true the target's instrumentation is installed, with false it is removed; the
     * branch comes from the target type mapped through the lookup table.
     */
    private void instrument(ActivityTraceTarget target, boolean add) {
        String className = target.getClassName();
        switch (ActivityTraceTargetSwitchMap.activityTraceTargetIndex[target.getType().ordinal()]) {
            // Counts instances of the class by its name.
            case 3:
                if (add) {
                    instanceCounter.startInstanceCounting(Collections.singleton(className));
                } else {
                    instanceCounter.stopInstanceCounting(Collections.singleton(className));
                }
                return;
            // Cache interceptors are keyed by the target's object id, not by its class.
            case 4:
                if (add) {
                    cacheManager.registerCacheInterceptors(Collections.singleton(Long.valueOf(target.getObjectId())));
                } else {
                    cacheManager.unregisterCacheInterceptors(Collections.singleton(Long.valueOf(target.getObjectId())));
                }
                return;
            case 1:
            case 2:
            case 5:
                // Without a method name the matcher is built from the class alone; with one, it
                // also needs an exact method name match.
                ClassPatternMatcher matcher = target.getMethodName() == null ? new ClassPatternMatcher(className)
                        : new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, target.getMethodName()));
                Set<InterceptorBinding2> bindings = Collections.singleton(new InterceptorBinding2(matcher, AccessorTraceInterceptor.class));
                Set<MatchPatternWrapper> patterns = Collections.singleton(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                try {
                    if (add) {
                        // Rules and interceptors are changed in the engine's registry before the
                        // class is instrumented again by name, so that the change takes effect.
                        bciEngine.getRegistry().addRules(patterns);
                        bciEngine.getRegistry().addInterceptors(bindings);
                    } else {
                        bciEngine.getRegistry().removeRules(patterns);
                        bciEngine.getRegistry().removeInterceptors(bindings);
                    }
                    bciEngine.instrumentClassesByName(new String[] {className});
                } catch (Exception e) {
                    // Only a failed add is recorded: the operation becomes FAILED and the target
                    // is remembered. A failing removal is swallowed.
                    if (add) {
                        statuses.put(Long.valueOf(target.getOperationId()), AppAgentOperationStatus.FAILED);
                        failedTargets.add(target);
                    }
                }
                return;
            // Other types get no instrumentation, but they still time out and report.
            default:
        }
    }

    /**
     * A traced object was reached: its targets keep the caller's stack. Without an id (-1) nothing is noted.
     */
    public void notifyObject(long objectId) {
        // A negative id means there is no object.
        if (stopped || objectId < 0) {
            return;
        }
        for (Map.Entry<ActivityTraceTarget, Set<String>> entry : stacks.entrySet()) {
            Set<String> seen = entry.getValue();
            // The size is checked before adding, so a target keeps up to MAX_STACKS distinct
            // stacks; adding a repeated stack changes nothing.
            if (entry.getKey().getObjectId() == objectId && seen.size() < MAX_STACKS) {
                seen.add(MemoryMonitorController.captureStackTrace());
            }
        }
    }

    /** Ends the constructor traces (instance counting turned off). */
    public void flushObjects() {
        endOfType(ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR, null);
    }

    /** Ends the collection and map traces (collection tracking turned off). */
    public void purgeObjects() {
        endOfType(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, ActivityTraceTargetType.MAP_PUT_ACCESSOR);
    }

    /** Ends the cache traces (cache sampling turned off). */
    public void releaseCaches() {
        endOfType(ActivityTraceTargetType.CACHE_ACCESSOR, null);
    }

    private void endOfType(ActivityTraceTargetType type, ActivityTraceTargetType other) {
        List<ActivityTraceTarget> ended = new ArrayList<ActivityTraceTarget>();
        // other may be null, in which case only type is matched; purgeObjects passes two types.
        for (ActivityTraceTarget target : deadlines.keySet()) {
            if (target.getType() == type || target.getType() == other) {
                ended.add(target);
            }
        }
        // The ended targets are reported just like expired ones.
        end(ended, true);
    }

    public Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        // Copies the map, then removes only the copied ids, so a status for a new id added after
        // the copy stays for the next call.
        Map<Long, AppAgentOperationStatus> drained = new HashMap<Long, AppAgentOperationStatus>(statuses);
        for (Long id : drained.keySet()) {
            statuses.remove(id);
        }
        return drained;
    }

    /** Ends the targets whose time is up and waits for the next one. */
    public void run() {
        long now = System.currentTimeMillis();
        List<ActivityTraceTarget> expired = new ArrayList<ActivityTraceTarget>();
        for (Map.Entry<ActivityTraceTarget, Long> entry : deadlines.entrySet()) {
            // A deadline equal to now counts as expired.
            if (entry.getValue().longValue() <= now) {
                expired.add(entry.getKey());
            }
        }
        end(expired, true);
        // Arms the task for the earliest deadline that remains, if there is one.
        reschedule();
    }

    /**
     * Synchronized with schedule so that a target cannot be added again while it is half ended.
     */
    private synchronized void end(List<ActivityTraceTarget> targets, boolean report) {
        for (ActivityTraceTarget target : targets) {
            // Null means another path (stop, endOfType or an earlier run) already ended the
            // target, so it is skipped.
            if (deadlines.remove(target) == null) {
                continue;
            }
            // The instrumentation is removed and the bookkeeping dropped even when nothing is
            // reported.
            instrument(target, false);
            Set<String> seen = stacks.remove(target);
            boolean addFailed = failedTargets.remove(target);
            if (!report) {
                continue;
            }
            // Sends one INFO event per target: its class name followed by each stack on its own
            // line. No event is sent when no stack was seen.
            if (seen != null && !seen.isEmpty() && eventService != null) {
                StringBuilder summary = new StringBuilder(String.valueOf(target.getClassName()));
                // Iterating a synchronized set needs its lock held, because notifyObject may add
                // at the same time.
                synchronized (seen) {
                    for (String stack : seen) {
                        summary.append('\n').append(stack);
                    }
                }
                eventService.addEvent(new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO,
                        EventType.MEMORY_LEAK_DIAGNOSTICS, Collections.<String, String>emptyMap(), summary.toString()));
            }
            Long operationId = Long.valueOf(target.getOperationId());
            // A status already present, such as FAILED from another target of the same operation,
            // is kept rather than overwritten with SUCCESSFUL.
            if (!addFailed && !statuses.containsKey(operationId)) {
                statuses.put(operationId, AppAgentOperationStatus.SUCCESSFUL);
            }
        }
    }

    private synchronized void reschedule() {
        // Cancels the armed task before working out the next one, so at most one is pending.
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        // Long.MAX_VALUE stands for no deadlines, and then nothing is armed.
        long next = Long.MAX_VALUE;
        for (Long deadline : deadlines.values()) {
            next = Math.min(next, deadline.longValue());
        }
        if (next != Long.MAX_VALUE && !stopped) {
            // The delay is clamped at zero: with deadlines 6000 and 9000 and now 7000, next is
            // 6000 and the task runs at once.
            pending = scheduler.getSliceSince(this, Math.max(0L, next - System.currentTimeMillis()), AgentTimeUnit.MILLISECONDS);
        }
    }
}
