package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

/**
 * Watches the thread that entered a transaction and logs its stack at each interval until it is shut down.
 */
public class EntryMonitorThread extends Thread
{
	private static final long INTERVAL_MS = 1000L;
	private final Thread entryThread;
	private final String label;
	private final Logger log;
	private volatile boolean running = true;

	public EntryMonitorThread(Thread entryThread, String label, Logger log)
	{
		super(label);
		setDaemon(true);
		this.entryThread = entryThread;
		this.label = label;
		this.log = log;
	}

	public void run()
	{
		while (running && entryThread.isAlive())
		{
			try
			{
				Thread.sleep(INTERVAL_MS);
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (running)
			{
				log.debug(label + ThreadUtils.formatStackTrace(entryThread));
			}
		}
	}

	public void shutdown()
	{
		running = false;
		interrupt();
	}
}
