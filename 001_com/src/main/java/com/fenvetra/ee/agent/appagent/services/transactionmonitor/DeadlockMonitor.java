/*
 * Gives AbstractDeadlockMonitor the ids of threads deadlocked on object monitors, read from the
 * base class's threadMXBean. The constructor passes in the event service, slice provider and
 * configuration channel, plus a log4j logger wrapped in LoggerAdapter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

/**
 * Reports threads that are deadlocked on object monitors.
 */
public class DeadlockMonitor extends AbstractDeadlockMonitor {
	private static final Logger logger = Logger.getLogger(decode(""));
	
	public DeadlockMonitor(EventService eventService, IConfigurationChannel channel, SliceProvider slicer)
	{
		super(eventService, slicer, channel, new LoggerAdapter(logger));
		// The shared static instanceCount is read before accept runs, and it is written back
		// incremented only when BciEngineState.countInstances is set.
		int count = AbstractDeadlockMonitor.instanceCount;
		accept(intervalSeconds);
		if (BciEngineState.countInstances) {
			count++;
			AbstractDeadlockMonitor.instanceCount = count;
		}
	}

	@Override
	protected long[] findThreadIds() 
	{
		// ThreadMXBean returns null rather than an empty array when no thread is
		// monitor-deadlocked, and this call does not look at deadlocks on ownable synchronizers.
		return threadMXBean.findMonitorDeadlockedThreads();
	}

	// reverses the XOR masking of a string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
