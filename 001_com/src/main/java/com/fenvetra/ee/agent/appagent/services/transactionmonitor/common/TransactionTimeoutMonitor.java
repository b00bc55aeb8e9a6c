/*
 * Watches two kinds of in-flight work for overrun: entries keyed by an id string, and
 * TransactionContext objects. Each is stored with the time in milliseconds at which tracking
 * began. A scheduler slice calls run every 5 seconds after a 60-second delay. Each pass ends
 * entries older than the entry timeout and completes transactions older than the exit timeout,
 * both through the TransactionManager. Both timeouts are in seconds; they start from configuration
 * or constructor arguments and are changed while running by onConfigChanged, and onStart empties
 * both maps.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Map;

public class TransactionTimeoutMonitor implements RunnableTask, ConfigChangeListener, LifecycleListener {
	private static final Logger logger;

	private static final int PERIOD_SECONDS = 5;

	private static final int INITIAL_DELAY_SECONDS = 60;

	public static final String ENTRY_TIMEOUT_KEY;

	public static final String EXIT_TIMEOUT_KEY;

	public static final int DEFAULT_ENTRY_TIMEOUT = 300;

	public static final int DEFAULT_EXIT_TIMEOUT = 300;

	/**
	 * Id-keyed entries added by trackEntry, created with a bound argument of 10000; run reads each
	 * entry's startTime, endOnTimeout and quietEnd.
	 */
	private final TrackedConcurrentMap<String, TrackedEntry> entries = new BoundedMap2<String, TrackedEntry>(10000, strings[4],
			strings[3]);

	/**
	 * Maps each tracked transaction to the millisecond time at which trackTransaction saw it.
	 */
	private final TrackedConcurrentMap<TransactionContext, LongValueKey> transactionTimes = new TrackedConcurrentMap<TransactionContext, LongValueKey>();

	private final TransactionManager transactionManager;

	private final IConfigManager configManager;

	/**
	 * Timeout in seconds, set at construction, changed in place by onConfigChanged and read on
	 * every run pass.
	 */
	private Counter entryTimeout;

	private Counter exitTimeout;

	private static final String[] strings;

	static {
		String[] decoded = new String[7];
		EXIT_TIMEOUT_KEY = decodeString(toXorChars(""));
		ENTRY_TIMEOUT_KEY = decodeString(toXorChars(""));
		decoded[0] = decodeString(toXorChars(""));
		decoded[1] = decodeString(toXorChars(""));
		decoded[2] = decodeString(toXorChars(""));
		decoded[3] = decodeString(toXorChars(""));
		decoded[4] = decodeString(toXorChars(""));
		decoded[5] = decodeString(toXorChars(""));
		decoded[6] = decodeString(toXorChars(""));
		strings = decoded;
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}

	/**
	 * Reads both timeouts from the map, using 300 seconds wherever StringUtils.toIntDefault falls
	 * back to its default, registers for changes to the two keys, then schedules run.
	 */
	public TransactionTimeoutMonitor(TransactionManager manager, IConfigManager configManager,
			SliceProvider schedulerService, Map<String, String> map) {
		this.transactionManager = manager;
		this.configManager = configManager;
		this.loadTimeouts(map);
		schedulerService.getSlice(this, INITIAL_DELAY_SECONDS, PERIOD_SECONDS,
				AgentTimeUnit.SECONDS);
	}

	/**
	 * Takes both timeouts as given instead of reading a map; registration and scheduling match the
	 * other constructor.
	 */
	public TransactionTimeoutMonitor(TransactionManager manager, IConfigManager configManager,
			SliceProvider schedulerService, int initialEntryTimeout, int initialExitTimeout) {
		boolean toggle = TransactionManager.tracingToggle;
		this.transactionManager = manager;
		this.configManager = configManager;
		this.entryTimeout = new ConcurrentInteger(initialEntryTimeout);
		this.exitTimeout = new ConcurrentInteger(initialExitTimeout);
		this.configManager.registerConfigPropertyChangeListener(strings[4], new String[] {
				ENTRY_TIMEOUT_KEY, EXIT_TIMEOUT_KEY }, this);
		schedulerService.getSlice(this, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
		if (toggle) {
			BciEngineState.stateToggle = !BciEngineState.stateToggle;
		}
	}

	public int getEntryTimeout() {
		return this.entryTimeout.getValue();
	}

	public int getExitTimeout() {
		return this.exitTimeout.getValue();
	}

	private void loadTimeouts(Map<String, String> map) {
		this.entryTimeout = new ConcurrentInteger(StringUtils.toIntDefault(
				map.get(ENTRY_TIMEOUT_KEY), DEFAULT_ENTRY_TIMEOUT));
		this.exitTimeout = new ConcurrentInteger(StringUtils.toIntDefault(
				map.get(EXIT_TIMEOUT_KEY), DEFAULT_EXIT_TIMEOUT));
		this.configManager.registerConfigPropertyChangeListener(strings[4], new String[] {
				ENTRY_TIMEOUT_KEY, EXIT_TIMEOUT_KEY }, this);
	}

	/**
	 * Clears both maps so that nothing tracked before a start can time out after it.
	 */
	public void onStart() {
		this.entries.clear();
		this.transactionTimes.clear();
	}

	public void onStop() {
	}

	void trackEntry(String entryName, String id, boolean b0utOfBand, boolean endOnTimeout) {
		this.entries.put(id, new TrackedEntry(this, entryName, b0utOfBand, endOnTimeout,
				TimeUtil.getCurrentTimeMillis()));
	}

	int getActiveCount() {
		return this.entries.size();
	}

	/** The transactions tracked until their end or their exit timeout. */
	int getErrorCount() {
		return this.transactionTimes.size();
	}

	void untrackEntry(String id) {
		this.entries.remove(id);
	}

	void trackTransaction(TransactionContext transaction) {
		this.transactionTimes.put(transaction, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
	}

	void untrackTransaction(TransactionContext transaction) {
		this.transactionTimes.remove(transaction);
	}

	public void run() {
		// Returns at once while the config channel reports the agent as uninitialized or disabled,
		// so nothing expires during that time.
		if (!configManager.getIConfigChannel().isInitializedAndAgentEnabled()) {
			return;
		}
		try {
			long nowTime = TimeUtil.getCurrentTimeMillis();
			if (transactionTimes.size() > 0) {
				IteratorAdapter itr = transactionTimes.keyIterator();
				while (itr.hasNext()) {
					TransactionContext ctx = (TransactionContext) itr.next();
					// The value can be null if the key was removed between next() and this get,
					// and such a key is skipped.
					LongValueKey longValueContainer = transactionTimes.get(ctx);
					if (longValueContainer != null) {
						// Example: a context tracked at 1,000 ms with an exit timeout of 300 gives
						// an endTime of 301,000, and it is completed only once nowTime is strictly
						// greater than that.
						long endTime = longValueContainer.getValue() + exitTimeout.getValue() * 1000;
						if ((nowTime - endTime) > 0) {
							this.transactionManager.completeTransaction(ctx);
							logger.warn(strings[2] + ctx.getName());
						}
					}
					if (TransactionManager.tracingToggle) break;
				}
			}
			if (entries.size() > 0) {
				IteratorAdapter itr = entries.keyIterator();
				while (itr.hasNext()) {
					String key = (String) itr.next();
					TrackedEntry entry = entries.get(key);
					if (entry != null) {
						// Same rule with the entry timeout: an entry started at 10,000 ms with a
						// timeout of 60 seconds is ended once nowTime passes 70,000.
						long endTime = entry.startTime + entryTimeout.getValue() * 1000;
						if ((nowTime - endTime) > 0) {
							// endOnTimeout chooses a normal end over a quiet one, and quietEnd is
							// passed in either case.
							if (entry.endOnTimeout) {
								this.transactionManager.endTransaction(key, entry.quietEnd);
								if (TransactionManager.tracingToggle) {
									this.transactionManager.endTransactionQuietly(key,
											entry.quietEnd);
								}
							} else {
								this.transactionManager.endTransactionQuietly(key, entry.quietEnd);
							}
							logger.warn(strings[1] + entry);
						}
					}
					if (TransactionManager.tracingToggle) break;
				}
			}
		} catch (Throwable e) {
			// Any Throwable from a pass is logged here instead of escaping run.
			logger.error(strings[0], e);
		}
	}

	/*
	 * @see
	 * com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener
	 * #onConfigChanged(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void onConfigChanged(String name, String namespace, String value) {
		logger.info(strings[5] + namespace + strings[6] + value);
		// A result below zero leaves both timeouts unchanged.
		int configVal = StringUtils.toIntOrMinusOne(value);
		if (configVal >= 0) {
			// The key is matched against the namespace argument, not against name.
			if (namespace.equals(ENTRY_TIMEOUT_KEY)) {
				this.entryTimeout.setValue(configVal);
				if (!TransactionManager.tracingToggle) return;
			}
			if (namespace.equals(EXIT_TIMEOUT_KEY)) {
				this.exitTimeout.setValue(configVal);
			}
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-char input is changed here: it is XORed with 0x2f before decodeString runs on
		// it.
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeString(char[] chars) {
		// Each char is XORed with one of five keys, chosen by its index mod 5, and the result is
		// interned so equal constants share one instance.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0: key = 60; break;
				case 1: key = 94; break;
				case 2: key = 121; break;
				case 3: key = 41; break;
				default: key = 47; break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
}
