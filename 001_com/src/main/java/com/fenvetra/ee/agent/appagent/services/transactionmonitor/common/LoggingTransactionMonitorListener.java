/*
 * Logs each business entry point, transaction and pending transaction the first time it is seen,
 * together with the calling thread's stack trace. Three bounded maps of 500 entries remember which
 * keys have already been logged, and three counters number the log lines. The constructor logs the
 * start time and agent status, then schedules this object with ConfigurationRegistry. After that,
 * run fires one minute later and every three minutes afterwards to list each pending transaction
 * with its repeat count. The maps and counters are shared between the reporting threads and the
 * scheduled run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentStatusLogger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

import java.util.List;

/**
* Logs each newly reported entry point, transaction and pending transaction, and
* periodically logs the pending transactions with their counts.
*/
public class LoggingTransactionMonitorListener implements RunnableTask, TransactionMonitorListener {
	
	/**
	 * Built once at class load by passing each literal through toChars and then decode. Index 5 is
	 * passed to all three maps, each alongside its own second string.
	 */
	private static final String[] encodedStrings = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};
	
	private static final Logger logger;
	static {
	  logger = Logger.getLogger(decode(toChars("")));
	}
	
	private static final AgentLogger loggerAdapter = new LoggerAdapter(logger);
	public static final String EMPTY = "";

	/**
	 * Because the cap test in registerPendingTransaction uses >, a counter value of 200 still
	 * admits one more key. Up to 201 distinct pending transactions are therefore logged and
	 * stored.
	 */
	public static final int MAX_PENDING = 200;
		 
	/**
	 * The delay and period are in milliseconds, 60000 and 180000 respectively, matching the
	 * MILLISECONDS unit passed to schedule.
	 */
	public static final int INITIAL_DELAY = 1 * 60 * 1000;
	public static final int PERIOD = 3 * 60 * 1000;
	
	private final Counter entryCounter = new ConcurrentInteger(); 
	private final Counter transactionCounter = new ConcurrentInteger();
	private final Counter pendingCounter = new ConcurrentInteger();
	
	
	
	/**
	 * Each map serves as a set, keyed by what was reported: values are the EMPTY placeholder,
	 * except in the pending map, which stores a repeat counter.
	 */
	private final TrackedConcurrentMap<String, String> reportedEntryPoints = new BoundedMap2<String, String>(500, encodedStrings[5], encodedStrings[6]);
	private final TrackedConcurrentMap<BusinessTransaction, String> reportedTransactions = new BoundedMap2<BusinessTransaction, String>(500, encodedStrings[5], encodedStrings[9]);
	private final TrackedConcurrentMap<BusinessTransaction, Counter> pendingTransactions = new BoundedMap2<BusinessTransaction, Counter>(500, encodedStrings[5], encodedStrings[8]);
	

	public LoggingTransactionMonitorListener() {
		logger.info(encodedStrings[7] + Clock.newDate(TimeUtil.getCurrentTimeMillis()));
		logger.info(encodedStrings[10]);

		AgentStatusLogger.logStatus(loggerAdapter);
		ConfigurationRegistry.getInstance().schedule(this, INITIAL_DELAY, PERIOD, AgentTimeUnit.MILLISECONDS);
	}
	
	public void reportEntryPoint(String internalName, TransactionEntryPointType type, boolean isLazy) {
		// The lookup uses the internal name only, so a second report with a different type or lazy
		// flag is not logged.
		if (reportedEntryPoints.containsKey(internalName)) return;
		
		reportedEntryPoints.put(internalName, EMPTY);
		
		logger.info(encodedStrings[1] + entryCounter.incrementAndGet() + encodedStrings[4] + internalName + 
				encodedStrings[3] + type + encodedStrings[0] + isLazy + "");
		logger.info(encodedStrings[2] + ThreadUtils.formatStackTrace(Thread.currentThread()));

		
	}
	
	public void reportTransaction(String internalName, TransactionEntryPointType type, boolean isLazy) {
		// The key combines the name, the type and the current component id, so the same name under
		// another type or component is logged again.
		BusinessTransaction bt = new BusinessTransaction(internalName, type, TransactionMonitorService8.getComponentId());
		
		if (reportedTransactions.containsKey(bt)) return;
				
		logger.info(encodedStrings[20] + transactionCounter.incrementAndGet() + encodedStrings[16] + internalName + 
				encodedStrings[3] + type + encodedStrings[0] + isLazy + "");
		logger.info(encodedStrings[2] + ThreadUtils.formatStackTrace(Thread.currentThread()));
		
		// Unlike reportEntryPoint, the key is stored only after both log lines are written.
		reportedTransactions.put(bt, EMPTY);
	}
	
	
	public void removeEntryPoints(List<String> internalNames) {		
		int singlePass = LoopControl.singlePass;
		for (String name : internalNames) {
			// Once a name is removed, a later reportEntryPoint logs it again under a new, higher
			// entryCounter number, because that counter is never decremented.
			reportedEntryPoints.remove(name);
			// a set shared flag stops the loop after the first element
			if (singlePass != 0) {
				break;
			}
		}
	}
	
	public void registerPendingTransaction(String internalName, TransactionEntryPointType type, boolean isLazy) {
		// pendingCounter stays 0 until the first new key is stored, so the banner appears only
		// before the first pending transaction.
		if (pendingCounter.getValue() == 0) {
			logger.info(encodedStrings[19]);
			logger.info(encodedStrings[18] + Clock.newDate(TimeUtil.getCurrentTimeMillis()));
			logger.info(encodedStrings[17]);
			logger.info(encodedStrings[19]);
		}
		BusinessTransaction bt = new BusinessTransaction(internalName, type, TransactionMonitorService8.getComponentId());

		if (pendingTransactions.containsKey(bt)) {
			// A repeat registration only increments the stored counter. The first registration
			// stores a fresh ConcurrentInteger without incrementing it, so the count shows repeats
			// beyond the first registration.
			pendingTransactions.get(bt).incrementAndGet();
			return;
		}
		if (pendingCounter.getValue() > MAX_PENDING) return;

		logger.info(encodedStrings[12] + pendingCounter.incrementAndGet() + encodedStrings[16] + internalName + 
				encodedStrings[3] + type + encodedStrings[0] + isLazy + "");

		logger.info(encodedStrings[2] + ThreadUtils.formatStackTrace(Thread.currentThread()));
			
		pendingTransactions.put(bt, new ConcurrentInteger());	
	}
	

	/**
	 * Logs the pending transactions with their counts.
	 */
	public void run() {
		int singlePass = LoopControl.singlePass;
		// Returns without writing anything while no pending transaction has been stored.
		if (pendingTransactions.isEmpty2()) return;
		
		logger.info(encodedStrings[14]);
		logger.info(encodedStrings[15] + Clock.newDate(TimeUtil.getCurrentTimeMillis()));
		IteratorAdapter iter = pendingTransactions.keyIterator();
		while (iter.hasNext()) {
			BusinessTransaction bt = (BusinessTransaction) iter.next();
			logger.info(encodedStrings[12] + bt.getInternalName() + encodedStrings[13] + pendingTransactions.get(bt) + "");
			// a set shared flag stops the loop after the first element
			if (singlePass != 0) {
				break;
			}
		}	
		logger.info(encodedStrings[11]);
		
	}

	// First step of decoding the string constants.
	private static char[] toChars(String value) {
		// Only one-char arrays receive an extra XOR with 0x31 before decode runs. Arrays of any
		// other length pass through unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x31;
		}
		return chars;
	}

	// Second step of decoding the string constants: a repeating five-value XOR.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;
			// The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// key 35. The array is changed in place, and the interned result makes equal outputs
			// share one instance.
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
