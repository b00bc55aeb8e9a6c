/*
 * Reads static fields named by CLASSNAME#FIELD specs and hands each non-null value to an
 * AttributeListener, keeping only a weak reference to it. parseProbes fills the spec map and marks
 * a load as pending. The next run() registers the needed class names with the BciEngine and tries
 * to read every field. Fields that read null, and values whose weak reference has been cleared, go
 * to a retry set. Classes missing from the loaded map go to a failed map, which later runs
 * re-register before running a full instantiation pass again.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProbeScheduler implements RunnableTask
{
    private static Logger LOG = Logger.getLogger(decode(toChars("")));
    public static final char SEPARATOR = '#';
    public static final String EMPTY = "";

    /**
     * Seconds passed to the slice provider for both timing arguments, and quoted in the retry log
     * messages.
     */
    private static final int DEFAULT_PERIOD = 60;
    
    /**
     * Key -- single attribute specification descriptor
     * Value - {@link MemberDescriptor}
     */
    private Map<String, MemberDescriptor> probes;
    
    /**
     * Key -- member descriptor
     * Value -- weak reference to the resolved value.
     */
    private Map<MemberDescriptor, WeakReference> probeRefs;
    
    private PendingResult scheduledTask;
    private BciEngine bciEngine;
    private AttributeListener installer;
    /**
     * Starts true so the first run loads; parseProbes sets it again whenever it stores at least
     * one spec.
     */
    private AtomicBoolean pendingLoad;

    /**
     * Maps class name to Class; instantiateProbes and retryPendingProbes treat a missing or null
     * value as a class that failed to load.
     */
    private Map<String, Class> loadedClasses;
    
    /**
     * Pending state for resolution by classname to code-level probe attribute, usually a field.
     */
    private Set<MemberDescriptor> retryPending;
    /**
     * Only the keys matter here; values are always put as null and handed back to the engine for
     * another registration.
     */
    private Map<String, Class> failedClasses;
 
    /**
     * Volatile so a stop() from another thread is seen by the next run().
     */
    private volatile boolean stopped = false;
    
    
    public ProbeScheduler(BciEngine bciEngine, SliceProvider sliceProvider, AttributeListener listener)
    {
        int flag = ProbeScheduler.flag;
        this.bciEngine = bciEngine;
        installer = listener;
        probes = new HashMap<String, MemberDescriptor>();
        probeRefs = new HashMap<MemberDescriptor, WeakReference>();
        loadedClasses = new HashMap<String, Class>();
        retryPending = new HashSet<MemberDescriptor>();
        failedClasses = new HashMap<String, Class>();
        pendingLoad = new AtomicBoolean(true);
        // Registers this task with DEFAULT_PERIOD seconds for both timing arguments and keeps the
        // returned PendingResult.
        scheduledTask = sliceProvider.getRollup(this, DEFAULT_PERIOD, DEFAULT_PERIOD, AgentTimeUnit.SECONDS);
        if (flag != 0)
        {
            BciEngineState.enabledFlag = !BciEngineState.enabledFlag;
        }
    }

    public void parseProbes(String probeProp)
    {
        int flag = ProbeScheduler.flag;
        // Null or empty input returns before the clear below, so the previous specs stay in force.
        if (StringUtils.isEmpty(probeProp)) return;
 
        // Entries of the form CLASSNAME#FIELD
        probes.clear();
        StringTokenizer st = new StringTokenizer(probeProp, EMPTY);
        while (st.hasMoreTokens())
        {
            String pair = st.nextToken().trim();
            if (pair.length() == 0) continue;
            // Splits at the first SEPARATOR: "a.b.C#x" gives class "a.b.C" and field "x", while
            // "a.b.C#x#y" gives field "x#y".
            int divider = pair.indexOf(SEPARATOR);
            if (divider == -1)
            {
            	LOG.warn(messages[21] + pair);
                if (flag == 0)
                    continue;
            }
            String cls = pair.substring(0, divider);
            String fld = pair.substring(divider + 1, pair.length());
            // Rejects specs such as "#x" or "a.b.C#" that leave either side empty.
            if (StringUtils.isEmpty(cls) || StringUtils.isEmpty(fld))
            {
            	LOG.warn(messages[20] + cls + messages[22] + fld + messages[24]);
                if (flag == 0)
                    continue;
            }
            probes.put(pair, new MemberDescriptor(this, cls, fld));
            if (flag != 0)
                break;
        }
        // A call that yields no valid spec still clears the old specs but schedules no load.
        if (probes.size() > 0)
        {
            pendingLoad.set(true);
        }
        LOG.info(messages[23]+probes);
 
    }
    
    /**
     * Clears every map; start() alone does not restore them, so parseProbes must be called again
     * before runs have anything to load.
     */
    public void stop()
    {
        stopped = true;
        probes.clear();
        probeRefs.clear();
        loadedClasses.clear();
        retryPending.clear();
        failedClasses.clear();
    }
    
    public void start()
    {
        stopped = false;
    }


    public void run()
    {
        try
        {
            if (stopped) return;
            if (!MonitorFlags.isSampling()) return;
            // Each of these guards skips the whole cycle, including the retries below.
            if (AgentManager.getInstance().isEnabled()) return;;
            
            // Register any changes at the beginning of the current interval
            collectCollectedRefs();
            if (pendingLoad.get())
            {
                // Reset before loading, so a parseProbes call made during this pass sets it again
                // and triggers another load next run.
                pendingLoad.set(false);
                LOG.info(messages[12] + probes);
                registerClasses();
                instantiateProbes();
                if (flag == 0)
                    return;
            } 
            // Retry pending values, then the classes that failed to load
            retryPendingProbes();
            // Pending values are retried first; retryPendingProbes may move entries into
            // failedClasses, which this call then handles in the same run.
            retryFailedLoads();
        }
        catch(Throwable th)
        {
            // Catching Throwable keeps any error from escaping run() into the caller that invokes
            // it each period.
            LOG.error(messages[11]+probes.keySet(), th);
        }
    }
    
    /**
     * Queues every probe whose value has been garbage-collected for a fresh read. The probeRefs
     * entry stays in place, so it is queued again each run until a retry replaces it; the set
     * absorbs the repeats.
     */
    private void collectCollectedRefs()
    {
        int flag = ProbeScheduler.flag;
        for (MemberDescriptor key : probeRefs.keySet())
        {
            WeakReference value = probeRefs.get(key);
            if (value.get() == null)
            {
                retryPending.add(key);
                LOG.info(messages[14] + key + messages[13]);
            }
            if (flag != 0)
                break;
        }
    }
    
    /**
     * Rebuilds loadedClasses with one null-valued entry per distinct class name, then passes the
     * map to the BciEngine.
     */
    private void registerClasses()
    {
        int flag = ProbeScheduler.flag;
        loadedClasses.clear();
        for (String spec : probes.keySet())
        {
            MemberDescriptor attribute = probes.get(spec);
            loadedClasses.put(attribute.name, null);
            if (flag != 0)
                break;
        }
        // With no engine, the names stay mapped to null, and instantiateProbes will record each of
        // them as failed.
        if (bciEngine != null && loadedClasses.size() > 0)
        {
           bciEngine.registerClasses(loadedClasses);
           LOG.info(messages[16] + loadedClasses);
           if (flag == 0)
               return;
        }
        if (loadedClasses.size() > 0)
           LOG.info(messages[15]);
 
    }
 
    /**
     * Walks every spec, not only new ones, so retryFailedLoads calling it also re-reads and
     * re-installs fields that were already resolved.
     */
    private void instantiateProbes()
    {
        int flag = ProbeScheduler.flag;
        for (String spec : probes.keySet())
        {
            MemberDescriptor attribute = probes.get(spec);
            LOG.info(messages[9] + attribute);
            Class cls = loadedClasses.get(attribute.name);
            // A class with no Class object is queued for retryFailedLoads, and its field is not
            // read.
            if (cls == null)
            {
                LOG.warn(messages[7] + attribute.name + messages[4] + DEFAULT_PERIOD);
                failedClasses.put(attribute.name, null);
                if (flag == 0)
                    continue; // Can't load class, so we can't get the field
            }
            // A null target reads the field as static; an instance field cannot be read this way.
            try
            {
                // Support static fields only
                Object instance = ReflectionHelper.getFieldValueOf(cls, null, attribute.value);
                if (instance != null)
                {
                    LOG.info(messages[8] + instance.getClass().getName() + messages[10] + attribute);
                    installer.setField(instance, attribute.name, attribute.value);
                    probeRefs.put(attribute, new WeakReference(instance));
                    if (flag == 0)
                        continue;
                }
                // A null field value is queued for retryPendingProbes on the next run.
                retryPending.add(attribute); // This class will be retried next cycle
                LOG.info(messages[0] + attribute + messages[3] + DEFAULT_PERIOD + messages[2]);
            }
            catch(AgentException ite)
            {
                // On AgentException the probe is only logged; it is neither queued for retry nor
                // marked as failed.
                LOG.error(messages[1] + attribute.value + messages[5] + attribute.name + messages[6] + ite);
            }
            if (flag != 0)
                break;
        }
 
    }
    /**
     * Hands failed names back to the engine and copies them into loadedClasses. It clears the
     * failed map before re-instantiating, so only names that fail again are recorded anew.
     */
    private void retryFailedLoads()
    {
        if (failedClasses.isEmpty())
            return;
 
        bciEngine.registerClasses(failedClasses);
        loadedClasses.putAll(failedClasses);
        failedClasses.clear();
        instantiateProbes();
    }
    private void retryPendingProbes()
    {
        int flag = ProbeScheduler.flag;
        if (retryPending.isEmpty())
            return;
 
        // Iterates over a copy, so entries can be removed from retryPending inside the loop
        // without a ConcurrentModificationException.
        Iterator<MemberDescriptor> iter = new HashSet<MemberDescriptor>(retryPending).iterator();
        while(iter.hasNext())
        {
            MemberDescriptor attribute = iter.next();
            try
            {
                Class cls = loadedClasses.get(attribute.name);
                if (cls == null)
                {
                    LOG.warn(messages[19]+ attribute);
                    // A class that has gone missing stops the value retry and hands the class to
                    // retryFailedLoads instead.
                    retryPending.remove(attribute); // Give up retry
                    failedClasses.put(attribute.name, null);
                    if (flag == 0)
                        continue;
                }
                Object value = ReflectionHelper.getFieldValueOf(cls, null, attribute.value);
                if (value != null)
                {
                    LOG.info(messages[18] + value + messages[10] + attribute );
                    installer.setField(value, attribute.name, attribute.value);
                    probeRefs.put(attribute, new WeakReference(value));
                    retryPending.remove(attribute);
                    if (flag == 0)
                        continue;
                }
                LOG.info(messages[0] + attribute + messages[17] + DEFAULT_PERIOD + messages[2]);
            }
            catch(AgentException ite)
            {
                LOG.error(messages[1] + attribute.value + messages[5] + attribute.name + messages[6] + ite);
            }
            if (flag != 0)
                break;
        }
 
    }
    public static int flag;
    /**
     * Log text fragments indexed by the logging calls above; they are built once at class
     * initialisation through toChars and decode.
     */
    private static final String[] messages = new String[]
    {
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
    		decode(toChars(""))
    };
    /**
     * Copies the string; a one-character array is first XORed with 100 before decode applies its
     * own key.
     */
    private static char[] toChars(String value) 
    {
            char[] result = value.toCharArray();
            if (result.length == 1) {
                    result[0] ^= 100;
             }
            return result ;
    }
    /**
     * XORs each char in place with a key that cycles by index modulo 5, for example index 7 gives
     * 7 % 5 = 2 and a key of 20. It modifies the array it is given and returns an interned string.
     */
    private static String decode(char[] value) 
    {
            int length = value.length ;
            char[] buffer = value;
            for (int i = 0; length > i; ++i) {
            buffer[i] = (char)(buffer[i] ^ (
                    (i % 5 == 0) ? 21 : (
                    (i % 5 == 1) ? 73 : (
                    (i % 5 == 2) ? 20 : (
                    (i % 5 == 3) ? 103 : 100
                 )))));
            }
            return new String(buffer).intern();
    }
}
