/*
 * Collects per-interceptor and per-method timing counters and turns them into periodic text
 * reports. recordCall and recordSplitCall take nanosecond timestamps and add them into atomic
 * counters, which are kept in two concurrent maps and created on first use. The nested listener
 * applies configuration: it opens three output files, switches the enabled flag and restarts a
 * one-thread scheduler running ReportTask, which calls printReport. Each report drains the
 * counters with getAndSet(0), so it covers only the time since the previous report. initialize
 * must run before collection is switched on, because opening the files needs the agent name and
 * logs directory it stores.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.util.NullOutputStream;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores performance metrics for the BCI engine interceptors. Tracks total time
 * spent and number of calls made for each interceptor class and for each
 * intercepted method, and periodically writes a report.
 */
public final class PerformanceMetrics
{
	private static final Logger logger;

	/**
	 * Configuration keys read by ConfigChangeListener.setValue: logPrefix switches collection on
	 * or off, portKey sets the report interval and sessionKey sets stack-trace sampling.
	 */
	public final static String logPrefix;
	public final static String portKey;
	public static final String sessionKey;
	/**
	 * reportHeader, statsPrefix and hostKey are the file names for the summary, per-method-line
	 * and trace streams respectively.
	 */
	private static final String statsPrefix;
	private static final String reportHeader;
	private static final String hostKey;

	/**
	 * Text fragments used in the reports and console messages.
	 */
	private static final String[] messages;

	/**
	 * Each constant is restored through toXorChars then decodeString at class load. logger is
	 * assigned last, and the static fields below this block are initialised after it in textual
	 * order.
	 */
	static
	{
		String[] texts = new String[38];
		reportHeader = decodeString(toXorChars(""));
		sessionKey = decodeString(toXorChars(""));
		logPrefix = decodeString(toXorChars(""));
		statsPrefix = decodeString(toXorChars(""));
		hostKey = decodeString(toXorChars(""));
		portKey = decodeString(toXorChars(""));
		texts[0] = decodeString(toXorChars(""));
		texts[1] = decodeString(toXorChars(""));
		texts[2] = decodeString(toXorChars(""));
		texts[3] = decodeString(toXorChars(""));
		texts[4] = decodeString(toXorChars(""));
		texts[5] = decodeString(toXorChars(""));
		texts[6] = decodeString(toXorChars(""));
		texts[7] = decodeString(toXorChars(""));
		texts[8] = decodeString(toXorChars(""));
		texts[9] = decodeString(toXorChars(""));
		texts[10] = decodeString(toXorChars(""));
		texts[11] = decodeString(toXorChars(""));
		texts[12] = decodeString(toXorChars(""));
		texts[13] = decodeString(toXorChars(""));
		texts[14] = decodeString(toXorChars(""));
		texts[15] = decodeString(toXorChars(""));
		texts[16] = decodeString(toXorChars(""));
		texts[17] = decodeString(toXorChars(""));
		texts[18] = decodeString(toXorChars(""));
		texts[19] = decodeString(toXorChars(""));
		texts[20] = decodeString(toXorChars(""));
		texts[21] = decodeString(toXorChars(""));
		texts[22] = decodeString(toXorChars(""));
		texts[23] = decodeString(toXorChars(""));
		texts[24] = decodeString(toXorChars(""));
		texts[25] = decodeString(toXorChars(""));
		texts[26] = decodeString(toXorChars(""));
		texts[27] = decodeString(toXorChars(""));
		texts[28] = decodeString(toXorChars(""));
		texts[29] = decodeString(toXorChars(""));
		texts[30] = decodeString(toXorChars(""));
		texts[31] = decodeString(toXorChars(""));
		texts[32] = decodeString(toXorChars(""));
		texts[33] = decodeString(toXorChars(""));
		texts[34] = decodeString(toXorChars(""));
		texts[35] = decodeString(toXorChars(""));
		texts[36] = decodeString(toXorChars(""));
		texts[37] = decodeString(toXorChars(""));
		messages = texts;
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}

	/**
	 * One listener instance serves both the initial values applied in initialize and later change
	 * notifications.
	 */
	private static ConfigChangeListener configListener = new ConfigChangeListener(null);
	/**
	 * volatile so that recording threads and the report thread see changes made by the
	 * configuration listener.
	 */
	private static volatile boolean enabled = false;

	/**
	 * Number of seconds between report calculations
	 */
	private static AtomicInteger intervalSeconds = new AtomicInteger(60);
	private static final int DEFAULT_INTERVAL_SECONDS = 60;
	/**
	 * Divisor turning nanosecond totals into milliseconds, so 25,000,000 ns becomes 25 ms.
	 */
	private static final int MILLION = 1000000;

	/**
	 * Key = interceptor class, value = call count and accumulated times.
	 */
	private static Map<Class<? extends AbstractBciInterceptor>, CounterSet> classStats = new ConcurrentHashMap<>();

	/**
	 * Key = method name, value = call counts and accumulated times.
	 */
	private static Map<String, MethodStats> methodStats = new ConcurrentHashMap<>();

	/**
	 * Controls debug log messages for each interceptor Key = interceptor class,
	 * Integer = log every x time.
	 */
	private static Map<Class<? extends AbstractBciInterceptor>, Integer> logEvery = new ConcurrentHashMap<>();

	/**
	 * Time of the previous report in ms.
	 */
	private static long lastReportTime;

	/**
	 * Replaced as a whole by restartScheduler, and left null while collection is off.
	 */
	private static ScheduledExecutorService reportExecutor = null;

	/**
	 * Agent name of current agent.
	 */
	private static String agentName;

	private static String logsDir;

	/**
	 * Receives the periodic summary report.
	 */
	private static PrintStream outStream;

	/**
	 * Receives one line per reported method, prefixed with the report date.
	 */
	private static PrintStream errStream;

	/**
	 * Receives stack traces of sampled interceptor calls.
	 */
	private static PrintStream traceStream;

	protected final static boolean isActive()
	{
		return enabled;
	}

	/**
	 * Record an interceptor call with running time.
	 * 
	 * @param interceptorClass     Interceptor class where this call originated.
	 * @param methodName           Full name of the method.
	 * @param timeStart            Start timestamp in ns.
	 * @param timeEnd              End timestamp in ns.
	 * @param foundMatchingbciRule is matching rule found, true if yes, false if no.
	 */
	protected final static void recordCall(Class<? extends AbstractBciInterceptor> interceptorClass, String methodName, long timeStart, long timeEnd,
			boolean foundMatchingbciRule)
	{
		// The class counter is incremented before logInvocation sees it, so the first call counts
		// as hit 1. With sampling every 3, stack traces print on hits 3, 6 and 9.
		CounterSet classStats = getClassStats(interceptorClass);
		// increment class hitcount
		logInvocation(interceptorClass, classStats.intCounter.incrementAndGet());

		classStats.firstLongCounter.addAndGet(timeEnd - timeStart);

		MethodStats methodStats = getMethodStats(methodName);

		// A matched call adds to callCount and firstLongCounter and, unless stopOnFirst is set,
		// returns here. An unmatched call, or any call when stopOnFirst is set, also adds to
		// hitCounter and fourthLongCounter.
		if (foundMatchingbciRule)
		{
			methodStats.callCount.incrementAndGet();

			methodStats.firstLongCounter.addAndGet(timeEnd - timeStart);
			if (!AbstractBciInterceptor.stopOnFirst)
			{
				return;
			}
		}

		methodStats.hitCounter.incrementAndGet();
		methodStats.fourthLongCounter.addAndGet(timeEnd - timeStart);

	}

	protected final static void recordSplitCall(Class<? extends AbstractBciInterceptor> intClass, String methodName, long start, long mid, long end,
			boolean foundRule)
	{
		// Splits one call at mid: mid minus start goes to thirdLongCounter and end minus mid to
		// secondLongCounter. For example, start 0, mid 30 ms and end 32 ms adds 30 ms and 2 ms,
		// stored in nanoseconds.
		CounterSet stats = getClassStats(intClass);
		stats.thirdLongCounter.addAndGet(mid - start);
		stats.secondLongCounter.addAndGet(end - mid);

		MethodStats methodStats = getMethodStats(methodName);
		// Same branching as recordCall: matched calls feed the third and second counters, and
		// unmatched calls, or all calls when stopOnFirst is set, feed the sixth and fifth.
		if (foundRule)
		{
			methodStats.thirdLongCounter.addAndGet(mid - start);
			methodStats.secondLongCounter.addAndGet(end - mid);
			if (!AbstractBciInterceptor.stopOnFirst)
			{
				return;
			}
		}
		
		methodStats.sixthLongCounter.addAndGet(mid - start);
		methodStats.fifthLongCounter.addAndGet(end - mid);
	}

	/**
	 * Prints the current stack trace every n-th hit of an interceptor, as
	 * configured in logEvery.
	 */
	private final static void logInvocation(Class<? extends AbstractBciInterceptor> intClass, int hitCount)
	{
		final boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
		// A missing entry, or a count of zero or less (as stored for an unparseable count), leaves
		// sampling off for that interceptor.
		Integer toLog = logEvery.get(intClass);
		if (toLog != null)
		{
			if (toLog.intValue() > 0)
			{
				if ((hitCount % toLog.intValue()) == 0)
				{
					StringBuilder buf = new StringBuilder();
					buf.append(messages[17]).append(new Date());
					buf.append(messages[15]).append(InterceptorClassRegistry.getInterceptorName(intClass));
					buf.append(messages[16]);
					// With stopOnFirst set, only the first stack element is printed.
					for (StackTraceElement e : Thread.currentThread().getStackTrace())
					{
						buf.append(e).append("\n");
						if (stopOnFirst)
						{
							break;
						}
					}
					traceStream.print(buf.toString());
				}
			}
		}

	}

	private final static CounterSet getClassStats(Class<? extends AbstractBciInterceptor> interceptorClass)
	{
		// Created and stored on the first call for a key; the report methods reset the counters
		// but do not remove the entry.
		CounterSet instance = classStats.get(interceptorClass);
		if (instance == null)
		{
			instance = new CounterSet(null);
			classStats.put(interceptorClass, instance);
		}
		return instance;
	}

	private final static MethodStats getMethodStats(String methodName)
	{

		MethodStats instance = methodStats.get(methodName);
		if (instance == null)
		{
			instance = new MethodStats(null);
			methodStats.put(methodName, instance);
		}

		return instance;
	}

	/**
	 * Restarts the internal report scheduler.
	 */
	private static final void restartScheduler()
	{
		// shutdown keeps the old executor from starting further periodic runs. The field is
		// cleared so that a disabled state holds no executor.
		if (reportExecutor != null)
		{
			reportExecutor.shutdown();
			reportExecutor = null;
		}

		if (enabled)
		{
			reportExecutor = Executors.newScheduledThreadPool(1);
			ReportTask task = new ReportTask();

			// The first report comes one full interval after start, then one every interval. The
			// interval is read only here, so a new value takes effect only after another restart.
			reportExecutor.scheduleAtFixedRate(task, intervalSeconds.get(), intervalSeconds.get(), TimeUnit.SECONDS);
		}
	}

	/**
	 * This method calculates statistics and writes the report to the output
	 * streams.
	 */
	private final static void printReport()
	{
		final boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
		if (!enabled)
		{
			return;
		}

		StringBuilder outPrintString = new StringBuilder(2000);
		StringBuilder errPrintString = new StringBuilder();
		// rTime is taken once, so the summary date, the elapsed time and every method line share
		// one timestamp.
		long rTime = System.currentTimeMillis();
		outPrintString.append(messages[36]);
		outPrintString.append(messages[35]).append(new Date(rTime));

		// There is no elapsed line on the first report, since lastReportTime is still 0. Later
		// reports give whole seconds, so 60,500 ms prints 60.
		if (lastReportTime > 0)
		{
			outPrintString.append(messages[31]).append((rTime - lastReportTime) / 1000).append(messages[30]);

		}
		lastReportTime = rTime;

		// -- For each interceptor
		Set<Map.Entry<Class<? extends AbstractBciInterceptor>, CounterSet>> classEntries = classStats.entrySet();
		outPrintString.append(messages[34]);
		outPrintString.append(messages[33]);

		for (Map.Entry<Class<? extends AbstractBciInterceptor>, CounterSet> entry : classEntries)
		{
			appendClassReport(outPrintString, entry.getValue(), InterceptorClassRegistry.getInterceptorName(entry.getKey()));
			// With stopOnFirst set, only one interceptor entry is reported, and which one depends
			// on the map's iteration order.
			if (stopOnFirst)
			{
				break;
			}
		}

		// -- For each method measured
		outPrintString.append(messages[37]);
		outPrintString.append(messages[32]);
		Set<Map.Entry<String, MethodStats>> methodEntries = methodStats.entrySet();

		// The err report starts with a blank line only when at least one method is present.
		if (methodEntries.size() > 0)
		{
			errPrintString.append("\n");
		}
		for (Map.Entry<String, MethodStats> entry : methodEntries)
		{
			appendMethodReport(outPrintString, errPrintString, entry.getValue(), entry.getKey(), new Date(rTime));
			if (stopOnFirst)
			{
				break;
			}
		}

		// Both buffers are written at the end, so each stream receives the whole report in one
		// print.
		outStream.print(outPrintString);
		errStream.print(errPrintString);

	}

	/**
	 * Drains one method's counters. If the method qualifies, it appends a labelled line to outLog
	 * and a line with the same values, separated by messages[1], to errLog.
	 */
	private static void appendMethodReport(StringBuilder outLog, StringBuilder errLog, MethodStats stats, String methodName, Date reportDate)
	{

		// All eight counters are reset before any check, so a skipped method still starts the next
		// period at zero.
		float hitCount = stats.callCount.getAndSet(0);

		float totalCallenterTime = stats.firstLongCounter.getAndSet(0);

		float controllerHitCount = stats.secondLongCounter.getAndSet(0);

		float totalControllerTime = stats.thirdLongCounter.getAndSet(0);
		float totalCallExitTime = stats.fourthLongCounter.getAndSet(0);
		float totalControllerExitTime = stats.fifthLongCounter.getAndSet(0);
		float totalControllerCallTime = stats.sixthLongCounter.getAndSet(0);
		float totalhitCount = stats.hitCounter.getAndSet(0);

		if (hitCount == 0)
		{
			return;
		}

		float avgControllerEnterExecTime = 0;
		float avgControllerExitExecTime = 0;
		float avgCallExitTime = 0;
		// The reference average is thirdLongCounter (the first split segment) over callCount. For
		// example, 50,000,000 ns over 2 calls gives 25 ms and passes the 10 ms threshold, while
		// 15,000,000 ns over 2 calls gives 7.5 ms and is skipped.
		float avgTotalExecTime = (totalControllerTime) / hitCount / MILLION;

		// minimize test : 10 ms
		if (avgTotalExecTime < 10)
		{
			return;
		}

		float avgEnterExecTime = (totalCallenterTime) / hitCount / MILLION;
		float avgControllerEnterExecTime2 = (controllerHitCount) / hitCount / MILLION;

		// The three unmatched-call averages stay 0 when no unmatched hits were recorded, which
		// avoids dividing by zero.
		if (totalhitCount > 0)
		{
			avgControllerEnterExecTime = (totalControllerCallTime) / totalhitCount / MILLION;
			avgCallExitTime = (totalCallExitTime) / totalhitCount / MILLION;
			avgControllerExitExecTime = (totalControllerExitTime) / totalhitCount / MILLION;

		}

		float avgTotalCpuExec = avgEnterExecTime + avgControllerEnterExecTime2 + avgCallExitTime + avgControllerExitExecTime;

		// The summed averages as a percentage of the reference average, so 2 ms over 25 ms gives
		// 8.
		float ratio = avgTotalCpuExec / avgTotalExecTime * 100.0F;

		errLog.append("\n").append(reportDate).append(messages[1]).append(methodName).append(messages[1]).append(hitCount);
		outLog.append("\n").append(methodName).append(messages[3]).append((int) (hitCount));

		errLog.append(messages[1]).append(avgTotalExecTime);
		outLog.append(messages[12]).append(avgTotalExecTime).append(messages[7]);

		errLog.append(messages[1]).append(avgControllerEnterExecTime);
		outLog.append(messages[5]).append(avgControllerEnterExecTime).append(messages[7]);

		errLog.append(messages[1]).append(avgTotalCpuExec);
		outLog.append(messages[2]).append(avgTotalCpuExec).append(messages[7]);

		errLog.append(messages[1]).append(ratio);
		outLog.append(messages[9]).append(ratio).append(messages[8]);

		errLog.append(messages[1]).append(avgEnterExecTime);
		outLog.append(messages[6]).append(avgEnterExecTime).append(messages[7]);

		errLog.append(messages[1]).append(avgControllerEnterExecTime2);
		outLog.append(messages[4]).append(avgControllerEnterExecTime2).append(messages[7]);

		errLog.append(messages[1]).append(avgCallExitTime);
		outLog.append(messages[11]).append(avgCallExitTime).append(messages[7]);

		errLog.append(messages[1]).append(avgControllerExitExecTime);
		outLog.append(messages[10]).append(avgControllerExitExecTime).append(messages[7]);

	}

	private static void appendClassReport(StringBuilder outLog, CounterSet stats, String methodName)
	{

		// Same reset-then-filter rule as appendMethodReport, using the class hit count and its
		// three time counters.
		float hitCount = stats.intCounter.getAndSet(0);

		float totalCallenterTime = stats.firstLongCounter.getAndSet(0);

		float controllerCallExitTime = stats.secondLongCounter.getAndSet(0);

		float totalControllerExeTime = stats.thirdLongCounter.getAndSet(0);

		if (hitCount == 0)
		{
			return;
		}

		float avgTotalExecTime = (totalControllerExeTime) / hitCount / MILLION;

		// minimize test : 10 ms
		if (avgTotalExecTime < 10)
		{
			return;
		}

		float avgEnterExecTime = (totalCallenterTime) / hitCount / MILLION;
		float avgCallExitTime = (controllerCallExitTime) / hitCount / MILLION;

		float avgTotalCpuExec = avgEnterExecTime + avgCallExitTime;
		float ratio = avgTotalCpuExec / avgTotalExecTime * 100.0F;

		// methodName here holds the interceptor name passed in by printReport.
		outLog.append("\n").append(methodName).append(messages[3]).append((int) (hitCount));

		outLog.append(messages[12]).append(avgTotalExecTime).append(messages[7]);

		outLog.append(messages[14]).append(avgEnterExecTime).append(messages[7]);

		outLog.append(messages[13]).append(avgCallExitTime).append(messages[7]);

		outLog.append(messages[9]).append(ratio).append(messages[8]);

	}

	/**
	 * Convenience method for opening a PrintStream output file.
	 * 
	 * @param logsDir   Directory to open the file in (should exist).
	 * @param fileName  Name of the file to create.
	 * @param agentName Name of the agent, written into the file header.
	 * @return A PrintStream to write to, or a PrintStream that discards its output
	 *         if "logsDir" is not writable or the file cannot be opened.
	 */
	private final static PrintStream createLogStream(String logsDir, String fileName, String agentName)
	{
		PrintStream ps = null;
		try
		{
			File logFile = new File(logsDir, fileName);
			// if able to open file for writing, then use that stream.
			if (new File(logsDir).canWrite())
			{
				ps = new PrintStream(new FileOutputStream(logFile, false), true);
			}
			if (ps == null || AbstractBciInterceptor.stopOnFirst)
			{
				System.out.println(messages[24] + logFile.getAbsolutePath() + messages[22] + agentName + "");
				System.out.println(messages[19] + logsDir + messages[23]);
				System.out.println(messages[25] + agentName + messages[26]);
				ps = new PrintStream(new NullOutputStream());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(messages[27] + fileName + messages[22] + agentName + "");
			System.out.println(messages[20] + logsDir + messages[23]);
			System.out.println(messages[29] + agentName + messages[26]);
			ps = new PrintStream(new NullOutputStream());
		}

		// The three-line header is written even to a discarding stream, where it is lost.
		ps.println(messages[21]);
		ps.println(messages[28] + agentName + messages[18] + new Date());
		ps.println(messages[21]);

		return ps;
	}

	/**
	 * Initialize the performance metrics collection routines based on config data
	 * from the config service.
	 */
	public final static void initialize(AgentContext agentContext, ConfigData configData)
	{
		// The agent name and logs directory are stored first, because the setValue calls below may
		// open the report files with them.
		PerformanceMetrics.agentName = agentContext.getNodeDirName();
		PerformanceMetrics.logsDir = agentContext.getKernel().getLogsDir();
		Map properties = configData.getProperties();
		// Current values are applied before registering, so the settings take effect at startup.
		configListener.setValue(messages[0], PerformanceMetrics.logPrefix, (String) properties.get(PerformanceMetrics.logPrefix));
		configListener.setValue(messages[0], PerformanceMetrics.portKey, (String) properties.get(PerformanceMetrics.portKey));
		configListener.setValue(messages[0], PerformanceMetrics.sessionKey, (String) properties.get(PerformanceMetrics.sessionKey));
		// All three keys are registered with the same listener, so later changes go through the
		// same setValue.
		agentContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(messages[0], PerformanceMetrics.logPrefix,
				configListener);
		agentContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(messages[0], PerformanceMetrics.portKey, configListener);
		agentContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(messages[0], PerformanceMetrics.sessionKey, configListener);

	}

	static void runReport()
	{
		printReport();
	
	}

	static boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Returns the value it stored, as do the other setters below.
	 */
	static boolean setEnabled(boolean enabled)
	{
		PerformanceMetrics.enabled = enabled;
		return enabled;
	}

	static Logger getLogger()
	{
		return logger;
	}

	static Map getClassStatsMap()
	{
		return classStats;
	}

	static void restartReporter()
	{
		restartScheduler();
	
	}

	static PrintStream getOutStream()
	{
		return outStream;
	}

	static PrintStream setOutStream(PrintStream outStream)
	{
		PerformanceMetrics.outStream = outStream;
		return outStream;
	}

	static String getLogsDir()
	{
		return logsDir;
	}

	static PrintStream openLogStream(String logsDir, String logFile, String agentName)
	{
		return createLogStream(logsDir, logFile, agentName);
	}

	static PrintStream setErrStream(PrintStream errStream)
	{
		PerformanceMetrics.errStream = errStream;
		return errStream;
	}

	static PrintStream getErrStream()
	{
		return errStream;
	}

	static PrintStream getTraceStream()
	{
		return traceStream;
	}

	static PrintStream setTraceStream(PrintStream traceStream)
	{
		PerformanceMetrics.traceStream = traceStream;
		return traceStream;
	}

	static AtomicInteger getIntervalSeconds()
	{
		return intervalSeconds;
	}

	static Map getLogEvery()
	{
		return logEvery;
	}

	/**
	 * Applies the settings of {@link PerformanceMetrics} when they change: collection on or off (opening the report
	 * files on first use), the report interval in seconds, and per interceptor the stack-trace sampling rate, given as
	 * a list of interceptor name and count pairs.
	 */
	private static final class ConfigChangeListener implements com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener
	{
		ConfigChangeListener(PerformanceMetrics access)
		{
		}

		public void onConfigChanged(String type, String key, String value)
		{
			setValue(type, key, value);
		}

		void setValue(String type, String key, String value)
		{
			// Collection switch. The three files are opened only when no out stream exists yet,
			// and turning collection off leaves them open.
			if (logPrefix.equals(key))
			{
				boolean enable = StringUtils.toBoolean(value, false);
				if (enable && getOutStream() == null)
				{
					String dir = getLogsDir();
					String name = agentName;
					setOutStream(openLogStream(dir, reportHeader, name));
					setErrStream(openLogStream(dir, statsPrefix, name));
					setTraceStream(openLogStream(dir, hostKey, name));
				}
				// The scheduler restarts only on an actual change: it starts when collection is
				// enabled and simply stops when it is disabled.
				if (enable != isEnabled())
				{
					setEnabled(enable);
					restartReporter();
				}
			}
			else if (portKey.equals(key))
			{
				// An unparseable value becomes 60. A non-positive value is ignored and not stored,
				// because getAndSet runs only when seconds is positive. Changing 60 to 30 restarts
				// the reporter; setting 30 when it is already 30 does not.
				int seconds = StringUtils.toIntDefault(value, DEFAULT_INTERVAL_SECONDS);
				if (seconds > 0 && seconds != intervalSeconds.getAndSet(seconds))
				{
					restartReporter();
				}
			}
			else if (sessionKey.equals(key))
			{
				// The map is cleared first, so a null value turns sampling off for every
				// interceptor.
				logEvery.clear();
				if (value == null)
				{
					return;
				}
				// Each comma-separated entry is a name, a colon and a count. Entries with no
				// colon, with the colon at position 0, or with an unknown name are skipped. A bad
				// count stores 0, which leaves sampling off for that interceptor.
				for (String pair : value.split(","))
				{
					int sep = pair.indexOf(':');
					Class interceptorClass = sep > 0 ? InterceptorClassRegistry.getClass(pair.substring(0, sep).trim()) : null;
					if (interceptorClass != null)
					{
						((Map) logEvery).put(interceptorClass, Integer.valueOf(StringUtils.toIntDefault(pair.substring(sep + 1).trim(), 0)));
					}
				}
			}
		}
	}

	/**
	 * First step of restoring a masked string constant.
	 */
	private static char[] toXorChars(String s)
	{
		// Only a one-character input is changed here, by XOR with 0x1f; longer inputs pass through
		// unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	/**
	 * Second step of restoring a masked string constant: XOR with a repeating key.
	 */
	private static String decodeString(char[] chars)
	{
		// Each char is XORed with a key chosen by its index modulo 5 from 12, 96, 71, 4 and 31, so
		// index 7 uses 71. The result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 12;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
