package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.configuration.ConfigurationAware;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GarbageCollectionMonitor implements ConfigurationAware {
	
	private static Logger logger = Logger.getLogger(decodeStrings(
			decodeChars(""))
			);

	private static final int NANOS_PER_SECOND = 1000 * 1000 * 1000;
	private static final List<Thread> threads = new ArrayList<Thread>(20);
	private static int reportIntervalMs = 60 * 1000;
	private static final String outputFileName = decodeStrings(
			decodeChars(""));
	private static ThreadMXBean threadBean;

	private PrintStream output;
	private GarbageCollectorMXBean youngGcBean;
	private GarbageCollectorMXBean oldGcBean;
	private boolean ready;
	private int level;
	private static Map<String, AtomicLong> counters = new HashMap<String, AtomicLong>();
	private final AtomicInteger activeCount = new AtomicInteger(0);

	private final String baseDir;

	/**
	 * Constructor.
	 * 
	 * @param baseDir
	 *            base directory for the output file
	 */
	public GarbageCollectionMonitor(String baseDir) {
		this.baseDir = baseDir;
		try {
			threadBean = ManagementFactory.getThreadMXBean();
			ConfigurationRegistry.getInstance().schedule(new SampleTask(this),
					reportIntervalMs, reportIntervalMs, AgentTimeUnit.MILLISECONDS);
			openOutputFile();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void openOutputFile() throws FileNotFoundException {
		if (RuntimeFlags.fileLoggingEnabled) {
			File output = new File(baseDir + File.separatorChar + outputFileName);
			this.output = new PrintStream(new FileOutputStream(output));
		}
	}

	/**
	 * <p>
	 * Setter methods to initialize the garbage collector beans.
	 * </p>
	 * 
	 * @param youngGcBean
	 *            young generation collector bean
	 */
	public void setYoungGcBean(GarbageCollectorMXBean youngGcBean) {
		this.youngGcBean = youngGcBean;
	}

	/**
	 * 
	 * @param oldGcBean
	 *            old generation collector bean
	 */
	public void setOldGcBean(GarbageCollectorMXBean oldGcBean) {
		this.oldGcBean = oldGcBean;
	}

	/**
	 * <p>
	 * Adds a thread to the shared thread list.
	 * </p>
	 * 
	 * @param thread
	 */
	public void addThread(Thread thread) {
		synchronized (threads) {
			threads.add(thread);
		}
	}

	public void clearThreads() {
		synchronized (threads) {
			threads.clear();
		}
	}

	/**
	 * <p>
	 * Set the active count.
	 * </p>
	 * 
	 * @param count
	 *            active count
	 */
	public void setActiveCount(int count) {
		this.activeCount.set(count);
	}

	/**
	 * <p>
	 * Returns the count of young generation garbage collections.
	 * </p>
	 * 
	 * @return total number of young generation collections, or -1 if no bean is set
	 */
	public long getYoungGcCount() {
		long counts = -1;
		if (this.youngGcBean != null) {
			counts = this.youngGcBean.getCollectionCount();
		}
		return counts;
	}

	/**
	 * <p>
	 * Returns the count of old generation garbage collections.
	 * </p>
	 * 
	 * @return total number of old generation collections, or -1 if no bean is set
	 */
	public long getOldGcCount() {
		long counts = -1;
		if (this.oldGcBean != null) {
			counts = this.oldGcBean.getCollectionCount();
		}
		return counts;
	}
	// READ

	static List getThreads() {
		return threads;
	}

	// READ
	static Map getCounters() {
		return counters;
	}

	// READ
	static int getLevel(GarbageCollectionMonitor local) {
		return local.level;
	}

	// WRITE
	static boolean setReady(GarbageCollectionMonitor local, boolean value) {
		return local.ready = value;
	}

	// READ
	static PrintStream getOutput(GarbageCollectionMonitor local) {
		return local.output;
	}

	// RW
	static void initOutput(GarbageCollectionMonitor local) throws FileNotFoundException {
		local.openOutputFile();
	}

	// READ
	static Logger getLogger() {
		return logger;
	}

	// READ
	static boolean isReady(GarbageCollectionMonitor local) {
		return local.ready;
	}

	// WRITE
	static int setLevel(GarbageCollectionMonitor local, int value) {
		return local.level = value;
	}

	// READ
	static ThreadMXBean getThreadBean() {
		return threadBean;
	}

	// READ
	static AtomicInteger getActiveCount(GarbageCollectionMonitor local) {
		return local.activeCount;
	}

	// READ
	static GarbageCollectorMXBean getYoungGcBean(GarbageCollectionMonitor local) {
		return local.youngGcBean;
	}

	// READ
	static GarbageCollectorMXBean getOldGcBean(GarbageCollectionMonitor local) {
		return local.oldGcBean;
	}
	
	/**
	 * Writes one line per interval to the output file: the sample number, the time, the collection counts and times
	 * of both generations, the active count, the CPU seconds of each registered thread and the named counters.
	 */
	static class SampleTask implements RunnableTask {
		private final GarbageCollectionMonitor monitor;

		SampleTask(GarbageCollectionMonitor monitor) {
			this.monitor = monitor;
		}

		public void run() {
			try {
				if (!isReady(monitor)) {
					if (getOutput(monitor) == null) {
						initOutput(monitor);
					}
					setReady(monitor, true);
				}
				PrintStream out = getOutput(monitor);
				if (out == null) {
					return;
				}
				StringBuilder line = new StringBuilder();
				line.append(setLevel(monitor, getLevel(monitor) + 1)).append(',').append(System.currentTimeMillis());
				appendCollector(line, getYoungGcBean(monitor));
				appendCollector(line, getOldGcBean(monitor));
				line.append(',').append(getActiveCount(monitor).get());
				ThreadMXBean bean = getThreadBean();
				synchronized (threads) {
					for (Thread thread : threads) {
						long cpu = bean != null ? bean.getThreadCpuTime(thread.getId()) : -1L;
						line.append(',').append(cpu < 0L ? cpu : cpu / NANOS_PER_SECOND);
					}
				}
				for (Map.Entry<String, AtomicLong> counter : counters.entrySet()) {
					line.append(',').append(counter.getKey()).append('=').append(counter.getValue().get());
				}
				out.println(line);
				out.flush();
			} catch (Exception e) {
				getLogger().error(e.getMessage(), e);
			}
		}

		private static void appendCollector(StringBuilder line, GarbageCollectorMXBean bean) {
			line.append(',').append(bean != null ? bean.getCollectionCount() : -1L);
			line.append(',').append(bean != null ? bean.getCollectionTime() : -1L);
		}
	}

	// First step of decoding an obfuscated string constant.
	private static char[] decodeChars(String str) {
		char[] c=str.toCharArray();
		if (c.length== 1) c[0]^=0xb;
		return c;
	}
	// Second step: XOR with a repeating five-value key.
	private static String decodeStrings(char[] str) {
		for (int i=0,j=str.length;i<j;i++) {
			char c=str[i];
			switch(i%5) {
			case 0: c^=0x1f;
			break;
			
			case 1: c^=0x5c;
			break;
			
			case 2: c^=0x70;
			break;
			
			case 3: c^=0x64;
			break;
			
			default: c^=0xb;
			}
			str[i]=c;
		}
		return new String(str).intern();
	}
}
