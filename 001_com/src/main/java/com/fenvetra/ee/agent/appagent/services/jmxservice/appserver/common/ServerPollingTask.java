/*
 * Polls on a schedule for application-server instances and keeps any it finds for later metric
 * collection. The constructor copies the interval, attempt limit and gc flag from config into
 * RuntimeFlags, schedules run with retryCount as both time arguments in seconds, and schedules a
 * CounterResetTask with a 60-second argument. Each run calls ServerDiscovery.discoverInstances on
 * dataDir, configures each server and collects from it, then stores the set in servers and cancels
 * the poll. collect walks the stored set and adds the elapsed time to totalTimeMillis when timing
 * is on.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.JmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerDiscovery;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerPollingTask implements RunnableTask, JmxService
{
	private static final String cacheDirName = decodeString(decodeChars(""));
	
	private static final String strings[];
	
	private String dataDir;
	
	static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
	
	private MetricService agentContext;
	
	/**
	 * Stays null until a run finds servers; volatile so that collect sees the set that run
	 * publishes.
	 */
	private volatile Set<JmxMetricCollector> servers = null;
	
	private volatile JmxDataHolder serverData = new JmxDataHolder();
	
	private final PendingResult pollFuture;
	
	/**
	 * Counts calls to run and is checked against RuntimeFlags.threadLimit to cap discovery
	 * attempts.
	 */
	private volatile int pollCount;
	
	private AgentContext agentServices;
	
	private boolean timingEnabled = false;
	
	private PendingResult watchdogTask;
	
	private static final String cachePath = decodeString(decodeChars("")) + File.separator
			+ cacheDirName;
	
	/**
	 * Running total of collect durations in milliseconds, exposed in place through
	 * getTotalTimeMillis; it grows only while timingEnabled is true.
	 */
	private AtomicInteger totalTimeMillis = new AtomicInteger(0);
	
	public ServerPollingTask(SliceProvider sliceProvider, MetricService aContext, Map<String, String> aConfig,
			AgentContext agentServices)
	{
		boolean flip = JmxAttributeMetric.verbose;
		this.agentContext = aContext;
		this.agentServices = agentServices;
		// cachePath already joins a fixed first part and cacheDirName with a separator, so dataDir
		// sits two levels below the agent runtime directory.
		dataDir = agentServices.getAgentRuntimeDir() + File.separator + cachePath;
		
		// StringUtils supplies 120, 2 and false when these keys give no value. The fields are
		// static, so the last task constructed sets them for every reader.
		RuntimeFlags.retryCount = StringUtils.toIntDefault(aConfig.get(strings[7]), 120);
		RuntimeFlags.threadLimit = StringUtils.toIntDefault(aConfig.get(strings[10]), 2);
		RuntimeFlags.gcEnabled = StringUtils.toBoolean(aConfig.get(strings[8]), false);
		
		logger.info(strings[9] + RuntimeFlags.retryCount + strings[6] + RuntimeFlags.threadLimit);
		
		// start the dynamic task
		this.pollFuture = sliceProvider.getRollup(this, RuntimeFlags.retryCount, RuntimeFlags.retryCount,
				AgentTimeUnit.SECONDS);
		
		timingEnabled = StringUtils.toBoolean(aConfig.get(strings[0]), false);
		
		// start the watchdogTask
		watchdogTask = sliceProvider.getRollup(new CounterResetTask(this, null), RuntimeFlags.retryCount, 60L,
				AgentTimeUnit.SECONDS);
		
		// When BciEngineState.toggled is set, verbose becomes the opposite of the value read at
		// the start of the constructor.
		if (BciEngineState.toggled)
		{
			JmxAttributeMetric.verbose = !flip;
		}
	}
	
	public void configure(Map<String, String> aConfig)
	{
		// Passes the current timingEnabled as the default, so a config without the key leaves
		// timing as it was.
		this.timingEnabled = StringUtils.toBoolean(aConfig.get(strings[0]), this.timingEnabled);
	}
	
	public void collect()
	{
		boolean flip = JmxAttributeMetric.verbose;
		
		// Returns before any timing or collection until the config channel reports the agent
		// initialized and enabled.
		if(!agentServices.getKernel().getConfigManager().getIConfigChannel().isInitializedAndAgentEnabled())
    	{
    		return;
    	}
			
		long startTime = 0L;
		if (timingEnabled)
		{
			startTime = System.currentTimeMillis();
		}
		
		Set<JmxMetricCollector> localServers = this.servers;
		
		if (localServers != null)
		{
			for (JmxMetricCollector server : localServers)
			{
				server.collect();
				
				// If verbose was set on entry, only the first server in the set is collected.
				if (flip)
				{
					break;
				}
			}
		}
		
		// startTime is still 0 when timing is off, and that value is what skips the addition. An
		// elapsed time of 1500 ms is cast to int and adds 1500.
		if (startTime > 0L)
		{
			this.totalTimeMillis.addAndGet((int) (System.currentTimeMillis() - startTime));
		}
	}
	
	public void run()
	{
		boolean flip = JmxAttributeMetric.verbose;
		try
		{
			pollCount++;
			// With the default threadLimit of 2, runs 1 and 2 attempt discovery and run 3 cancels
			// the poll and exits.
			if (pollCount > RuntimeFlags.threadLimit)
			{
				logger.info(strings[2] + RuntimeFlags.threadLimit + strings[5]);
				
				// cancel(false) does not interrupt a run already in progress.
				pollFuture.cancel(false); // we retain the results. So don't
				// force
				
				// we will retain the last results. Thread will just exit
				return;
			}
			
			Set<JmxMetricCollector> localServers = ServerDiscovery.discoverInstances(dataDir);
			// A null or empty result falls through to the info log, and the next scheduled run
			// tries again.
			if (localServers != null && localServers.size() > 0)
			{
				for (JmxMetricCollector server : localServers)
				{
					ServerEntry serv = server.getJmxHandler();
					String version = serv.getValue();
					logger.info(strings[4] + version);
					// Each server's version goes to the config channel when a
					// TransactionMonitorService8 runtime exists; with several servers, the version
					// written last stays set.
					if (TransactionMonitorService8.getRuntime() != null)
					{
						(TransactionMonitorService8.getRuntime()).getKernel().getConfigManager().getIConfigChannel().setServerVersion(version);
					}
					
					// Lite and client editions skip config loading and the first collect, but the
					// servers found are still stored below.
					if (!AgentManager.getInstance().isLiteEdition()
							&& !AgentManager.getInstance().isClientEdition())
					{
						JmxConfigParser parser = new JmxConfigParser();
						// This local serverData hides the field; config is loaded from dataDir by
						// the server's id.
						JmxDataHolder serverData = parser.loadConfigWithRetry(dataDir,
								serv.getId());
						
						// load config
						server.configure(agentContext, serverData);
						server.collect();
					}
					
					if (flip)
					{
						break;
					}
				}
				
				// servers is set only after the loop, so collect sees no server until every server
				// found has been handled.
				servers = localServers;
				
				pollFuture.cancel(false); // servers were found, so stop polling
				// without forcing
				
				if (!flip)
				{
					// If verbose was set on entry, run does not return here and goes on to log the
					// message below as well.
					return;
				}
			}
			
			// legitimate here. Nothing to warn about
			logger.info(strings[3]);
		} catch (Throwable t)
		{
			// Any Throwable is logged and not rethrown, so run never ends with an exception.
			logger.error(strings[1], t);
		}
	}
	
	public void stop()
	{
		// Unlike the cancels in run, true allows a run in progress to be interrupted.
		pollFuture.cancel(true);
	}
	
	/**
	 * These static accessors give other classes in the package the timing flag and the counter
	 * object itself, so they can read it or change it in place.
	 */
	static boolean isTimingEnabled(ServerPollingTask aTask)
	{
		return aTask.timingEnabled;
	}
	
	static AtomicInteger getTotalTimeMillis(ServerPollingTask aTask)
	{
		return aTask.totalTimeMillis;
	}
	
	private static char[] decodeChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			// XORs the only character of a one-character input with a fixed char; other lengths
			// pass through unchanged.
			chars[0] ^= (char) 'h';
		}
		return chars;
	}
	
	// XOR with a repeating five-character key
	private static String decodeString(char[] chars)
	{
		// XORs each char with a key chosen by index mod 5 and interns the result.
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 'C';
					break;
				case 1:
					key = ']';
					break;
				case 2:
					key = 'd';
					break;
				case 3:
					key = '\n';
					break;
				default:
					key = 'h';
					break;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
	static
	{
		// Index order matters. 0, 7, 10 and 8 are the config keys for timing, retry count, thread
		// limit and gc flag; the other entries are log text and log prefixes.
		strings = new String[] {
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};
	}
	
}
