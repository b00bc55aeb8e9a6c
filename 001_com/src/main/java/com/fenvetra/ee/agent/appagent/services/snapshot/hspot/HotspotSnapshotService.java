/*
 * Collects methods to instrument as hotspots and, when enough have accumulated or the interval has
 * passed, reports them to the bytecode engine between begin and commit and saves the tracked
 * snapshot methods. Registrations go into a plain and a generic exit registry and raise a pending
 * count. addMethodNames moves names into a per-class tracked set and drops them from the plain
 * registry. start schedules run, which flushes if due and then instruments queued classes.
 * Detector tasks wait in a pending set handed on after a flush, or go straight to the snapshot
 * manager.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCallback;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotInterceptor;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotspotSnapshotService implements MatchCallback, RunnableTask {

    /**
     * Log texts looked up by index in the messages below; each entry is built at class load by
     * passing its source through toChars and then decode.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private static final Logger LOG = Logger.getLogger(decode(toChars("")));

    private final BciEngine instrumenter;
    private final InterceptorManager transformer;
    private final SnapshotXmlWriter hotspotRegistry;
    private final HotspotSnapshotManager snapshotStore;
    /**
     * Detector tasks queued while instrumentation is attached; doFlush hands them on in batches.
     */
    private final Set<HotspotDetector> pendingTasks = CollectionUtils2.setFromArray(new HotspotDetector[0]);

    // this set for non-generic entries
    private final MethodExitRegistry methodFilter = new MethodExitRegistry(false, null);
    //this set for generic entries
    private final MethodExitRegistry genericMethodFilter = new MethodExitRegistry(true, null);
    //multi-map<classname,method>
    private final TrackedConcurrentMap<String, Set<String>> methodsByClass = new TrackedConcurrentMap<String, Set<String>>();
    /**
     * Handle of the periodic run scheduled by start; null while nothing is scheduled, and guarded
     * by lock.
     */
    private PendingResult scheduledTask = null;
    private final Object lock = new Object();
    /**
     * Start of the current flush interval; shouldFlush compares the clock against it plus
     * intervalMillis.
     */
    private long lastResetTime = TimeUtil.getCurrentTimeMillis();
    /**
     * Registrations and removals since the last flush; only a nonzero value lets shouldFlush
     * report a flush as due.
     */
    private int methodCount = 0;
    /**
     * Lets submitTask pass detector tasks straight to the snapshot manager when instrumentation is
     * not attached.
     */
    private boolean enabled = false;
    private final SliceProvider scheduler;
    /**
     * Class names waiting for instrumentation, guarded by synchronizing on the set itself and
     * drained by run.
     */
    private final Set<String> pendingClasses = new HashSet<String>();
    /**
     * Bindings already added to the engine's registry, so a repeat call with an equal binding is
     * ignored.
     */
    private final Set<InterceptorBinding2> registeredInterceptors = new HashSet<InterceptorBinding2>();

    public HotspotSnapshotService(final BciEngine instrumenter, final HotspotSnapshotManager snapshotStore, final SliceProvider scheduler) {
        this.instrumenter = instrumenter;
        // Used by doFlush so that both registries report inside a single begin and commit.
        this.transformer = new InterceptorManager(LOG, instrumenter, false);
        this.hotspotRegistry = new SnapshotXmlWriter(snapshotStore);
        this.snapshotStore = snapshotStore;
        this.scheduler = scheduler;

        FastInterceptorClassRegistry.bindFastInterceptorInstance(new HotspotInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new SnapshotInterceptor());
    }

    /**
     * Registers a method that is eligible for hotspotting, and returns true if it was registered so.
     * @param className
     * @param methodName
     * @param isStatic
     * @return
     */
    public boolean registerMethod(String className, String methodName, boolean isStatic, String methodSignature) {
        boolean hasChanged = false;
        // A method already tracked through addMethodNames is skipped outright and yields false.
        if (!isRegistered(className, methodName)) {
            // The directory registration runs whenever the method is untracked, even if the plain
            // registry already holds it.
            HotspotDirectory.registerHotspotMethod(className, methodName, isStatic, methodSignature);

            // Counts as a change only when the plain registry lacked the entry and accepted the
            // add, so a duplicate call returns false and leaves methodCount alone.
            if (!methodFilter.containsEntry(className, methodName) &&
                    methodFilter.addEntry(className, methodName)) {
                LOG.info(STRINGS[27] + className + STRINGS[29] + methodName + STRINGS[26] + (isStatic?STRINGS[28]:STRINGS[31]) + STRINGS[32]);
                methodCount++;
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    public void registerMethods(String className, List<String> methodNames, boolean isStatic, List<String> methodSignatures, List<String> methodSignaturesExt) {
        // Signature lists are used only when their size matches methodNames; otherwise every
        // method gets null; e.g. three names with two signatures all register with null.
        Iterator<String> methodSignaturesIterator = (methodSignatures!=null && methodSignatures.size()==methodNames.size())? methodSignatures.iterator() : null;
        Iterator<String> methodSignaturesExtIterator = (methodSignaturesExt!=null && methodSignaturesExt.size()==methodNames.size())? methodSignaturesExt.iterator() : null;
        for (String methodName : methodNames) {
            String methodSignature = (methodSignaturesIterator!=null)? methodSignaturesIterator.next() : null;
            String methodSignatureExt = (methodSignaturesExtIterator!=null)? methodSignaturesExtIterator.next(): null;
            boolean processed = registerMethod(className, methodName, isStatic, methodSignature);
            // Extended signatures are parsed for each method whether or not registerMethod
            // reported a change.
            if(methodSignatureExt != null) defineSignatures(className, methodName,methodSignatureExt);
            if(processed && LOG.isDebugEnabled()) LOG.debug(STRINGS[3]+className+""+methodName+ (isStatic?STRINGS[1]:STRINGS[2]));
        }
    }
    /**
     * When the text starts and ends with the checked markers, its first and last character are
     * removed. The text is then split into parts and each part into words. Every part with exactly
     * two words defines a signature from both words parsed as longs, and other parts are skipped.
     * Any failure, such as a non-numeric word, is logged and ends processing of the remaining
     * parts.
     */
    private void defineSignatures(String className, String methodName, String methodSignaturesExt){
        try {
            if(methodSignaturesExt.startsWith("") && methodSignaturesExt.endsWith("")) {
                methodSignaturesExt = methodSignaturesExt.substring(1, methodSignaturesExt.length()-1);
            }
            String[] parts = methodSignaturesExt.split("");
            for( String part : parts) {
                String[] words = part.split("");
                if(words.length == 2)
                    HotspotDirectory.defineMethodSignature(className,methodName,Long.parseLong(words[0]),Long.parseLong(words[1]));
            }
        }
        catch (Throwable t){
            LOG.error(STRINGS[4],t);
        }
    }

    /**
     * Unlike registerMethod, the directory call also needs the method to be absent from the
     * generic registry, so repeated calls register nothing twice; methodSignatures is never read.
     */
    public void registerGenericMethods(String className, List<String> methodNames, boolean isStatic, List<String> methodSignatures) {
        for (String methodName : methodNames) {
            if(!isRegistered(className, methodName) && !genericMethodFilter.containsEntry(className, methodName)){
                HotspotDirectory.registerGenericClassHotspotMethod(className, methodName, isStatic);
                if(!genericMethodFilter.containsEntry(className, methodName) && genericMethodFilter.addEntry(className, methodName)){
                    LOG.info(STRINGS[27]+className+STRINGS[29]+methodName+STRINGS[26]+ (isStatic?STRINGS[28]:STRINGS[31]) +STRINGS[30]);
                    methodCount++;
                }
            }
        }
    }

    /**
     * Gets the per-class set or installs a new one: putIfAbsent returns the set another thread
     * installed first, and only a null result means the new set went in.
     */
    public void addMethodNames(String className, final String methodName) {
        Set<String> methodNames = methodsByClass.get(className);
        if (methodNames == null) {
            Set<String> newNames = CollectionUtils2.setFromArray(new String[0]);
            methodNames = methodsByClass.putIfAbsent(className, newNames);
            if (methodNames == null) methodNames = newNames;
        }

        // The argument may hold several names. Each is tracked, and one that was pending in the
        // plain registry is removed from it, counted as a change, and may trigger an immediate
        // flush.
        String[] names = StringUtils.splitToArray(methodName);
        for (String name : names) {
            methodNames.add(name);
            if (methodFilter.removeEntry(className, name)) {
                LOG.warn(STRINGS[0]+className+ "" + name);
                methodCount++;

                if (shouldFlush()) {
                    flush(true);
                }
            }
        }
    }

    /**
     * Only hotspot-rule bindings record an entry, with its stack depth, in the snapshot manager;
     * other matches are ignored.
     */
    public void visit(InterceptorBinding2 binding, String className, MemberInfo methodInfo, int stackDepth) {
        if (binding instanceof HotspotMatchRule) {
            LOG.info(STRINGS[24] + className + " "+methodInfo.getName()+methodInfo.getDescriptor()+STRINGS[25] + stackDepth+"");
            snapshotStore.recordEntry(className, methodInfo.getName(), stackDepth);
        }
    }

    public void clearMethods() {
        methodsByClass.clear();
    }

    public boolean isInstrumentationActive() {
        return instrumenter.isAttached();
    }


    /**
     * Flushes registrations if they are due, then instruments the classes queued since the last
     * run.
     */
    public void run() {
        flush(true);
        flushPendingClasses();
    }

    /**
     * A second start while scheduled does nothing; a fresh start restarts the flush interval from
     * now and passes intervalMillis as both timing values.
     */
    public void start() {
        synchronized (lock) {
            if (scheduledTask == null) {
                lastResetTime = TimeUtil.getCurrentTimeMillis();
                this.scheduledTask = this.scheduler.getSlice(this, HotspotController.intervalMillis, HotspotController.intervalMillis, AgentTimeUnit.MILLISECONDS);
                if (LOG.isDebugEnabled()) LOG.debug(STRINGS[33]);
            }
        }
    }

    /**
     * Clearing the handle lets a later start schedule again; with nothing scheduled this does
     * nothing.
     */
    public void stop() {
        synchronized (lock) {
            if (this.scheduledTask != null) {
                this.scheduledTask.cancel(false);
                this.scheduledTask = null;
                if(LOG.isDebugEnabled())LOG.debug(STRINGS[9]);
            }
        }
    }

    /**
     * Never forces, so it still waits for shouldFlush.
     */
    synchronized void flush(final boolean flush) {
        doFlush(flush, false);
    }

    /**
     * The debug flag skips the shouldFlush check. The pending count is cleared before the work, so
     * a failure below does not make the next call retry immediately. Registries report only when
     * the agent is enabled or instrumentation is attached. The snapshot save runs either way, and
     * queued detector tasks are handed on only while attached.
     */
    synchronized void doFlush(final boolean flush, final boolean debug) {

        if (!debug && !shouldFlush())
            return;

        lastResetTime = TimeUtil.getCurrentTimeMillis();
        if (LOG.isDebugEnabled()) {
            LOG.info(STRINGS[21] + methodCount + "");
            methodFilter.dumpEntries(STRINGS[20]);
            genericMethodFilter.dumpEntries(STRINGS[23]);
        }
        methodCount = 0;
        try {
            if (AgentManager.getInstance().isEnabled() || this.isInstrumentationActive()) {
                this.transformer.begin();
                this.methodFilter.reportEntries(this.transformer);
                this.genericMethodFilter.reportEntries(this.transformer);
                this.transformer.commit();
            }
            applyPending(flush);
            if(pendingTasks.size() > 0 && isInstrumentationActive()) {

                // Removes exactly the copied tasks, so tasks added meanwhile stay queued; the copy
                // is applied by an update task scheduled 120 seconds later.
                Set<HotspotDetector> current = new HashSet<HotspotDetector>(pendingTasks);
                pendingTasks.removeAll(current);
                ConfigurationRegistry.getInstance().schedule(new SetUpdateTask(this, current), 120L, AgentTimeUnit.SECONDS );
            }

        } catch (ReportingException e) {
            // Engine errors are logged and reported rather than propagated to the caller.
            e.logAndReport(LOG, getClass().getSimpleName() + STRINGS[22]);
        }
    }

    /**
     * Does nothing unless flush is true. If the writer initializes, both registries register their
     * exits, every class with a non-empty tracked set is added, and the save receives
     * pendingTasks. Otherwise an error is logged and nothing is saved.
     */
    void applyPending(final boolean flush) {
        if (flush) {
            if (hotspotRegistry.initialize()) {
                methodFilter.registerExits(hotspotRegistry);
                genericMethodFilter.registerExits(hotspotRegistry);

                // registers each of the tracked snapshot methods present in memory with the current snapshot
                for (String className : methodsByClass.keySet()) {
                    Set<String> methodNames = methodsByClass.get(className);
                    if (methodNames.size() > 0) {
                        hotspotRegistry.addPlainEntry(className, methodNames.toArray(new String[methodNames.size()]));
                    }
                }

                hotspotRegistry.save(pendingTasks);
                return;
            }
            LOG.error(STRINGS[11]);
        }
    }

    private boolean isRegistered(String className, String methodName) {
        return containsEntry(methodsByClass, className, methodName);
    }

    private boolean containsEntry(Map<String, Set<String>> methodsByClass, String className, String methodName) {
        Set<String> methodNames = methodsByClass.get(className);
        return methodNames != null && methodNames.contains(methodName);
    }

    /**
     * Gives whole seconds left in the interval, negative once overdue, and the remaining capacity;
     * e.g. reset at 0, interval 60000, checked at 15000 with 3 pending of 10 allowed gives 45 and
     * 7.
     */
    String describeStatus(){
        return (this.lastResetTime + HotspotController.intervalMillis - TimeUtil.getCurrentTimeMillis()) / 1000L + STRINGS[8] +
                (HotspotController.maxMemberCount - methodCount) + STRINGS[7];
    }

    /**
     * With nothing pending a flush is never due; e.g. reset at 1000 with interval 60000, one
     * pending method makes it due after 61000, or sooner once the count reaches maxMemberCount.
     */
    boolean shouldFlush() {
        // flush once the interval has elapsed or the method limit has been reached
        if (methodCount > 0) {
            return ((TimeUtil.getCurrentTimeMillis() > lastResetTime + HotspotController.intervalMillis
                    || (methodCount >= HotspotController.maxMemberCount)));
        }
        return false;
    }

    /**
     * Tasks keyed zero or less are dropped. While instrumentation is attached a task waits in
     * pendingTasks for the next flush. Otherwise it goes to the snapshot manager only when
     * enabled, and is dropped if not. Either way the call may then trigger a flush.
     */
    public void submitTask(HotspotDetector task) {
        if (LOG.isDebugEnabled()) LOG.debug(STRINGS[15]+task.toString());
        if (task.getKey() <= 0) {
            if (LOG.isDebugEnabled()) LOG.debug(STRINGS[16]);
            return;
        }
        if (isInstrumentationActive()) {
            if (LOG.isDebugEnabled()) LOG.debug(STRINGS[19]);
            pendingTasks.add(task);
        }
        else if (enabled) {
            if (LOG.isDebugEnabled()) LOG.debug(STRINGS[12] + task.toString());
            snapshotStore.addContext(task);
            if(LOG.isDebugEnabled()) LOG.debug(STRINGS[14] + task + STRINGS[17]);
        }
        else if(LOG.isDebugEnabled()) LOG.debug(STRINGS[18]);

        if (shouldFlush()) {
            flush(true);
        }
        else if (hasPendingMethods()) {
            if (LOG.isDebugEnabled()) LOG.debug(STRINGS[13] + describeStatus());
        }
    }
    public boolean hasPendingMethods() {
        return methodCount > 0;
    }

    public void setEnabled(boolean enable){
    	this.enabled = enable;
    }

    public boolean isEnabled(){
    	return this.enabled;
    }

    /**
     * Adds a snapshot interceptor binding for one class and method to the engine's registry once,
     * relying on binding equality for the repeat check.
     */
    public void registerInterceptor(final String className, final String methodName){
        ClassPatternMatcher matcher = new ClassPatternMatcher(className, new String[]{methodName});
        InterceptorBinding2 binding = new InterceptorBinding2(matcher, SnapshotInterceptor.class);
    	if(!this.registeredInterceptors.contains(binding)){
            this.registeredInterceptors.add(binding);
    		this.instrumenter.getRegistry().addInterceptor(binding);
    		if(LOG.isDebugEnabled()) LOG.debug(STRINGS[6]+className+STRINGS[5]+methodName+"");
    	}
    }

    /**
     * Queued only while instrumentation is attached; otherwise the name is dropped.
     */
    public void addPendingClass(String pendingClassName) {
        if (isInstrumentationActive()) {
            synchronized (pendingClasses) {
                pendingClasses.add(pendingClassName);
            }
        }
    }

    public void addPendingClasses(Collection<String> pendingClassNames) {
        if (isInstrumentationActive()) {
            synchronized (pendingClasses) {
                pendingClasses.addAll(pendingClassNames);
            }
        }
    }

    /**
     * Swaps the queue for a copy under the lock, so instrumentation runs outside it and names
     * added meanwhile wait for the next run. An engine error is logged, and that batch is not
     * retried.
     */
    private void flushPendingClasses() {
        List<String> pending;
        synchronized (pendingClasses) {
            pending = new ArrayList<String>(pendingClasses.size());
            pending.addAll(pendingClasses);
            pendingClasses.clear();
        }

        if (pending.size() > 0) {
            String[] classNamesToInstrument = pending.toArray(new String[pending.size()]);
            try {
                instrumenter.instrumentClassesByName(classNamesToInstrument);
            } catch (ReportingException e) {
                e.logAndReport(LOG, getClass().getSimpleName() + STRINGS[10]);
            }
        }
    }

    static Logger getLogger(){
    	return LOG;
    }

    static HotspotSnapshotManager getSnapshotStore(HotspotSnapshotService order){
    	return order.snapshotStore;
    }

    // first stage of the string decoding: single-character strings get an extra xor
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // second stage of the string decoding: xor with a five-element rotating key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so the sixth character uses the same key as
            // the first.
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // The result is interned, so equal texts share one instance.
        return new String(chars).intern();
    }

}
