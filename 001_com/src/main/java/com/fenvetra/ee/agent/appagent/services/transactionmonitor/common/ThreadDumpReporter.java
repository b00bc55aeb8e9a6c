/*
 * Logs a report of the calling thread's stack and the callers gathered from it, and limits how
 * often it does so. Every report call raises a shared counter, and once that counter passes
 * MAX_FAILURES the reporter turns itself off and zeroes the counter. A task scheduled when the
 * class loads clears the disabled flag on each run, so reporting resumes each interval.
 * stopReporting cancels that task and leaves the flag set. The log texts and the logger name are
 * built at class load by passing each constant through toXorChars and then xorDecode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.ThreadOwnedState;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThreadInfoCollector;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.Collection;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Logs the current thread's stack and the collected caller information,
 * disabling itself after too many reports.
 */
public class ThreadDumpReporter {

    private static final Logger logger;
    public static final String logPrefix;
    public static final String logHeader;
    public static final String logSuffix;

	public static final int MAX_FAILURES = 20;
	public static final int INTERVAL_MILLIS = 60 * 1000;
	/**
	 * Raised on every dumpThreadReport call that gets past the disabled check, and reset to zero
	 * only when it passes MAX_FAILURES, never by DumpTask.
	 */
	private volatile static int failureCount = 0;
    /**
     * Volatile, so the reset that DumpTask makes on the scheduler thread is seen by the threads
     * that call dumpThreadReport.
     */
    private volatile static boolean disabled = false;

    /**
     * Handle to the repeating DumpTask, which stopReporting uses to cancel the re-enabling.
     */
    private static PendingResult scheduledTask;

	private static final String[] stringTable;

    static {
        String[] table = new String[6];
        logPrefix = xorDecode(toXorChars(""));
        logSuffix = xorDecode(toXorChars(""));
        logHeader = xorDecode(toXorChars(""));
        table[0] = xorDecode(toXorChars(""));
        table[1] = xorDecode(toXorChars(""));
        table[2] = xorDecode(toXorChars(""));
        table[3] = xorDecode(toXorChars(""));
        table[4] = xorDecode(toXorChars(""));
        table[5] = xorDecode(toXorChars(""));
        stringTable = table;
        logger = Logger.getLogger(xorDecode(toXorChars("")));
        // We will write every 1 minute
		scheduledTask = ConfigurationRegistry.getScheduler().schedule(new DumpTask(), INTERVAL_MILLIS, INTERVAL_MILLIS, AgentTimeUnit.MILLISECONDS);
    }

    public static void dumpThreadReport() {
		// Read once per report; when it is nonzero, the caller loop below stops after its first
		// entry.
		int controlFlag = ConfigFlags.controlFlag;
        if (disabled) {
            return;
        }
        // The counter is raised before the report is written, so the call that trips the limit
        // still logs. Calls 1 to 20 leave the count at 1 to 20, and call 21 makes it 21 > 20, sets
        // disabled and zeroes the count. Only from call 22 on do calls return early, until
        // DumpTask runs.
        countFailure();

        Instrumentation i = TransactionMonitorService8.getInstance().getBciEngine().getInstrumentation();
        StackTraceElement[] ste = ThreadUtils.captureStackTrace(new ThreadOwnedState());
        // Callers are derived from the captured stack using the agent's Instrumentation, then
        // written one per line between header and footer entries.
        Collection<CallerInfo> callerInfo = ThreadInfoCollector.collectCallers(i, ste);
        logger.info(stringTable[1]);
        logger.info(stringTable[2] + ThreadUtils.describeThread(Thread.currentThread()) +
                stringTable[5] + ThreadUtils.describeStack(ste) + stringTable[3]);
        int index = 0;
        for (CallerInfo ci : callerInfo) {
        	// Entries without a call type are skipped and do not use up an index, so the numbers
        	// stay consecutive across the lines that are written.
        	if (null != ci.getCallType()) {
        		StringBuilder sb = new StringBuilder();
        		sb.append(index++).append("").append("\t").
        		append(EnumUtil.nameOf(ci.getCallType(), ci.getCallType())).append("\t").
        		append(ci.getMethodName()).append("\t").
        		append("\t").append(ci.getLineNumber());
        		logger.info(sb.toString());
        	}
        	// This check sits outside the call-type test, so a nonzero flag ends the loop after
        	// the first entry even when that entry was skipped.
        	if (controlFlag != 0) {
        		break;
        	}
        }
        logger.info(stringTable[4] + ThreadUtils.describeThread(Thread.currentThread()));
        logger.info(stringTable[0]);
    }

    private static void countFailure() {
        failureCount++;
        if (failureCount > MAX_FAILURES) {
            disabled = true;
            failureCount = 0;
        }
    }

    public static void stopReporting() {
        // Without a scheduled task nothing happens here, and disabled keeps its current value.
        if (scheduledTask != null) {
           scheduledTask.cancel(false);
            disabled = true;
        }
    }
    
    static boolean setDisabled(boolean value)
    {
      // Returns the value just stored.
      return disabled = value;
    }

    // Prepares an obfuscated string for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            // Only single-character values get this extra XOR with 0x28. xorDecode then applies
            // its own key on top, so such a character is XORed twice.
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the index: index 7 gives 7 % 5 = 2 and key 99, and index 9 gives
            // 4, which falls to the default key 40.
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded texts share one String.
        return new String(chars).intern();
    }

	/**
	 * Runs every interval and lets the thread dump reporter report again after it disabled itself.
	 */
	static class DumpTask implements RunnableTask
	{
	    public void run()
	    {
	        // Clears the flag only and leaves failureCount alone. After a limit trip, which zeroed
	        // the count, the next 21 calls are logged again before the next trip.
	        ThreadDumpReporter.setDisabled(false);
	    }
	}
}
