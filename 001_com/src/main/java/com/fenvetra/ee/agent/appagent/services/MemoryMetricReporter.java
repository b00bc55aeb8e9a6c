/*
 * Reports memory values for the objects named in three maps as average metrics. Each run checks
 * that instrumentation is active and that some name is configured, merges the maps by identity and
 * takes one snapshot. Every AgentState.getCount() runs it reads fresh, scaled values and caches
 * them per name. On the runs in between, it re-reports the cached values.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.memory.MemoryAccessor;
import com.fenvetra.ee.util.memory.MemorySnapshot;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class MemoryMetricReporter implements RunnableTask {

    private static Logger LOG;
    private AgentContext kernel;
    private int cycleCount;
    private Map<String, Long> lastValues;
    private MemoryAccessor memoryAccessor;
    private Map<Object, String> objectNames;
    private Map<Object, String> counterNames;
    private Map<Object, String> timerNames;
    private Set<String> trackedNames;

    /**
     * Raw snapshot values are divided by this with long division, so 2,500,000 becomes 2 and
     * anything smaller than 1,000,000 in size becomes 0.
     */
    private int sampleDivisor = 1000000;
    
    private static final String[] strings =
    	{
    /*0*/	xorString(xorChars("")),
    /*1*/	xorString(xorChars("")),
    /*2*/	xorString(xorChars("")),
    /*3*/	xorString(xorChars("")),
    /*4*/	xorString(xorChars("")),
    /*5*/	xorString(xorChars("")),
    /*6*/	xorString(xorChars("")),
    /*7*/	xorString(xorChars(""))
    	};

    static {
        LOG = Logger.getLogger(xorString(xorChars("")));
    }

    /**
     * The maps and set are kept as given, not copied, so later changes by the caller show up in
     * the next run.
     */
    public MemoryMetricReporter(AgentContext kernel, Map<Object, String> counterNames,
            Map<Object, String> timerNames,
            Map<Object, String> objectNames, Set<String> trackedNames,
            MemoryAccessor memoryAccessor) {
        super();
        this.kernel = kernel;
        this.objectNames = objectNames;
        this.counterNames = counterNames;
        this.timerNames = timerNames;
        this.trackedNames = trackedNames;
        this.memoryAccessor = memoryAccessor;
        cycleCount = 0;
        lastValues = new HashMap<String, Long>();
    }

    public void run() {
    	boolean bLookForBreak = ServiceConfigLoader.flag;
        // Skips the run when instrumentation is off or all three name maps are empty; the debug
        // line shows only the counter map size.
        if (!AgentState.isInstrumentationActive() || (counterNames.isEmpty() && timerNames.isEmpty() && objectNames.isEmpty())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[2] +
                        AgentState.isInstrumentationActive() + strings[3] +
                        counterNames.size() + "");
            }
        } else {
            try {

                // Report memory metrics by taking a snapshot and
                // reading the value for each tracked name.
                IMetricAndEventReporter metricAndEventReporter = kernel.getKernel().getLifeCycleManager().getMetricAndEventReporter();
                // Fresh when cycleCount is a multiple of the count: with a count of 3, runs 1, 4
                // and 7 read fresh and the others replay. A count of 0 throws ArithmeticException,
                // which the catch logs.
                boolean report = (cycleCount%AgentState.getCount()==0);
                if (report) {
                    cycleCount = 0;
                }
                // Identity map: distinct but equal keys are all kept, and for a key in several
                // maps the later putAll wins, so timer names override counter names, which
                // override object names.
                IdentityHashMap<Object, String> all = new IdentityHashMap<Object, String>();
                all.putAll(objectNames);
                all.putAll(counterNames);
                all.putAll(timerNames);
                // Snapshot accessor instance
                MemorySnapshot ms =  memoryAccessor.takeSnapshot();

                // Iterate over memory counters
                Set<Object> set = all.keySet();
                for(Object obj : set) {
                    String name = all.get(obj);
                    if (report) {
                        reportMemoryMetric(metricAndEventReporter, ms, obj, name);
                        if (bLookForBreak) reportLastValue(metricAndEventReporter, name);
                    } else {
                        reportLastValue(metricAndEventReporter, name);
                    }
                    if(bLookForBreak) break;
                }
                // Not reached when anything above throws, so a failing run leaves the cycle
                // position unchanged and the next run repeats it.
                cycleCount++;
            } catch (Throwable t) {
                LOG.error(strings[4], t);
            }
        }
    }

    /**
     * Replays the value cached for this name by the last fresh read; before any fresh read the
     * name is not reported, and the debug line shows null.
     */
    private void reportLastValue(IMetricAndEventReporter metricAndEventReporter, String metricSuffix) {
        Long value = lastValues.get(metricSuffix);
        if (value != null) {
            metricAndEventReporter.reportAverageMetric(metricSuffix, value);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] +
                    metricSuffix + strings[0] + value);
        }
    }

    private void reportMemoryMetric(IMetricAndEventReporter metricAndEventReporter, MemorySnapshot ms, Object obj, String name) {
        long start = System.currentTimeMillis();
        // Set on the shared snapshot for each name just before getValue reads it, so each read
        // sees the flag for its own name.
        ms.setTracked(trackedNames.contains(name));
        long value = ms.getValue(obj, name, -1);
        value /= sampleDivisor;
        // Caches the scaled value so the in-between runs can replay it through reportLastValue.
        lastValues.put(name, value);
        metricAndEventReporter.reportAverageMetric(name, value);
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[6] +
                    name + strings[7] + value + strings[5] + (System.currentTimeMillis()-start));
        }
    }

    
	private static char[] xorChars(String encoded1) {
        char[] encrypted = encoded1.toCharArray();
        if (encrypted.length == 1) {
            encrypted[0] ^= 0x1c;
        }
        return encrypted;
    }

    /**
     * Builds a string by XORing each character with a key that repeats every five positions, then
     * interns it; xorChars first XORs a single-character input once more.
     */
    private static String xorString(char[] encrypted) {
        int len = encrypted.length;
        int k;
        int i = 0;
        while (len > i) {
            switch (i % 5) {
            case 0:
                k = 0x11;
                break;
            case 1:
                k = 0x36;
                break;
            case 2:
                k = 0x33;
                break;
            case 3:
                k = 0x56;
                break;
            default:
                k = 0x1c;
            }
            encrypted[i] = (char) (encrypted[i] ^ k);
            ++i;
        }
        return new String(encrypted).intern();
    }

}
