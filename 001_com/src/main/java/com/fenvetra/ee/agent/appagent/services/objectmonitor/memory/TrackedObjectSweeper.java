/*
 * Periodically asks the memory monitor's operations manager to dump content and trace accessors
 * for every object id registered with track. The constructor subscribes to changes of three
 * configuration properties and reads their starting values, which default to 30, 60 and 120
 * minutes, into the interval, timeout and maximum age. setObjectMonitor then schedules run on the
 * registry scheduler. onConfigChanged updates those values at runtime and reschedules when the
 * interval changes. Each run does nothing until the configuration channel reports that it is
 * initialized and the agent is enabled.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorPolicy;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.util.LimitedStringSet;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackedObjectSweeper implements MonitorPolicy, ConfigChangeListener, RunnableTask {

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
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};
	
	private static Logger log = Logger.getLogger(decode(toChars("")));
	
    private static final int DEFAULT_INTERVAL = 30;
    private static final int DEFAULT_TIMEOUT = 60;
    private static final int DEFAULT_MAX_AGE = 120;
    
    /**
     * Built as a LimitedStringSet with 500 and two table entries. track and untrack change it, and
     * sweep works on a copy.
     */
    private final Set<Long> trackedIds; 
    private MemoryMonitor objectMonitor;
    /**
     * Null until setObjectMonitor schedules the first sweep. onConfigChanged uses that null to
     * skip rescheduling.
     */
    private PendingResult sweepTask;
    
    private final AgentContext agentContext;
    private int intervalMinutes;
    private int timeoutMinutes;
    private int maxAgeMinutes;
    
    /**
     * Registers for property changes before reading the initial map, with the same three property
     * names that readConfig reads.
     */
    public TrackedObjectSweeper(final AgentContext agentContext, final Map<String, String> map) {
    	this.agentContext = agentContext;
    	this.trackedIds = new LimitedStringSet<Long>(500, STRINGS[3], STRINGS[4]);
        this.agentContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(STRINGS[3],
                    new String[] {STRINGS[0], STRINGS[2], STRINGS[1]}, this);
        readConfig(map);
	}
    
    private void readConfig(final Map<String, String> properties) {
    	intervalMinutes = StringUtils.toIntDefault(properties.get(STRINGS[0]), 30);
    	timeoutMinutes = StringUtils.toIntDefault(properties.get(STRINGS[2]), 60);
    	maxAgeMinutes = StringUtils.toIntDefault(properties.get(STRINGS[1]), 120);
    }
    
    /**
     * Must be called before the first scheduled run, since sweep dereferences objectMonitor. Each
     * call schedules a new task and overwrites sweepTask.
     */
    public void setObjectMonitor(final MemoryMonitor objectMonitor) {
		this.objectMonitor = objectMonitor;
		scheduleSweep();
    }
    
    private void scheduleSweep() {
    	// Both values are converted from minutes to seconds. For example, the default interval of
    	// 30 gives a period of 1800 seconds after the configured initial delay.
    	sweepTask = ConfigurationRegistry.getScheduler()
    			.schedule(this, CollectionSettings.initialDelayMinutes * 60, intervalMinutes * 60, AgentTimeUnit.SECONDS);
    }
    
    /**
     * Returns false when the id is already tracked.
     */
    public boolean track(final long objectId) {
    	return trackedIds.add(objectId);
	}
	
    public boolean untrack(final long objectId) {
    	return trackedIds.remove(objectId);
    }
    
    public void clearTracked() {
    	trackedIds.clear();
    }

	@Override
	public void onConfigChanged(final String propertySet, final String name, final String newValue) {
		final boolean singleStep = ObjectMemoryMonitor.singleStep;
		
		log.info(STRINGS[13] + name + STRINGS[11] + newValue + "");
		
		if (STRINGS[0].equals(name)) {
			intervalMinutes = StringUtils.toIntDefault(newValue, intervalMinutes);
			
			if (sweepTask == null) {
				return;
			}
			
			log.info(STRINGS[12] + intervalMinutes);
			// Cancels without interrupting a sweep already in progress, then schedules a new task
			// with the updated period.
			sweepTask.cancel(false);
			scheduleSweep();
			
			if (!singleStep) {
				return;
			}
		}
		
		if (STRINGS[2].equals(name)) {
			timeoutMinutes = StringUtils.toIntDefault(newValue, timeoutMinutes);
			
			if (!singleStep) {
				return;
			}
		}
		
		if (STRINGS[1].equals(name)) {
			maxAgeMinutes = StringUtils.toIntDefault(newValue, maxAgeMinutes);
		}
	}

	@Override
	public void run() {
		try {
			sweep();
        }
        catch (Throwable t) {
    		log.error(STRINGS[10], t);
		}
	}
	
	public void sweep() {
		final boolean singleStep = ObjectMemoryMonitor.singleStep;
		if (!agentContext.getKernel().getConfigManager().getIConfigChannel().isInitializedAndAgentEnabled()) {
			// Configuration not initialized or agent disabled. Don't monitor yet. Wait...
			return;
		}
		
		if (trackedIds.size() > 0) {
			// Copies the ids so that track, untrack or clearTracked calls made during the loop do
			// not affect this iteration.
			final Set<Long> snapshot = new HashSet<Long>(trackedIds);
			log.info(STRINGS[5] + snapshot
                    + STRINGS[7] + timeoutMinutes
                    + STRINGS[9] + maxAgeMinutes + "");
			for (final Long id : snapshot) {
				// With the default timeout of 60 and maximum age of 120, these calls pass 60000
				// and 120000 respectively, both with -1L as the last argument.
				objectMonitor.getOperationsManager().dumpContent(id, STRINGS[8], timeoutMinutes * 1000, -1L);
				objectMonitor.getOperationsManager().tryTraceAccessors(id, STRINGS[6], maxAgeMinutes * 1000, -1L);
				if (singleStep) {
					return;
				}
			}
		}
	}

	/**
	 * A one-character input has that character XORed with 6 before decode runs.
	 */
	private static char[] toChars(final String masked) {
		final char[] chars = masked.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5. For example, index 3
	 * gives key 84. The result is interned.
	 */
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
