/*
 * Starts custom activities from instrumented methods. Both hooks return early when the static
 * disabled flag is set or CustomActivityTracker.isEnabled() reports true. They then look up the
 * probe's TransactionDefinitionConfig and run its primary strategy through passesActivityFilters.
 * On method begin, a current transaction that is recording is handed to the instance's
 * ActivityLoopEntry tracker through its end hook. On method end, and only when no transaction is
 * current, the probe result is turned into a correlation object and a name is resolved and mapped
 * to a task id; an activity is then started on AgentRuntime before the tracker's begin hook runs.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IdGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ActivityProcessingLoopInterceptor
		extends BciEngineState {
	private static final Logger LOG;
	private static final String NAME;
	private static final String DESCRIPTION;
	/**
	 * Public and mutable, so any caller can switch both hooks off at once; it is not volatile and
	 * is read on every call.
	 */
	public static boolean disabled;
	/**
	 * One tracker per interceptor instance: onMethodBegin forwards to its onMethodEnd, and
	 * onMethodEnd forwards to its onMethodBegin.
	 */
	private final ActivityLoopEntry tracker = new ActivityLoopEntry();
	/**
	 * Adapter over LOG, passed into CustomActivityTracker evaluation and the skip checks in
	 * isFiltered.
	 */
	private final LoggerAdapter resolver = new LoggerAdapter(LOG);
	/**
	 * Eight message fragments filled once in the static block; index 5 is compared against a class
	 * name, and the rest serve only as debug log text.
	 */
	private static final String[] strings;

	static {
		String[] values = new String[8];
		DESCRIPTION = decode(prepare(""));
		NAME = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		strings = values;
		LOG = Logger.getLogger(decode(prepare("")));
		disabled = false;
	}

	/**
	 * Always returns null, so onMethodEnd gets no state from this hook. After the early exits and
	 * the filter check, the only effect is the tracker call; a null transaction, or one that is
	 * not recording, leaves nothing changed.
	 */
	@Override
	public Object onMethodBegin(final Object invokedObject, final String className, final String methodName,
	                            final Object[] args, final int probeId) {
		if (disabled) {
			return null;
		}
		if (CustomActivityTracker.isEnabled()) {
			return null;
		}
		final TransactionDefinitionConfig definition = CustomActivityTracker.findActivityProbe(probeId);
		// Read once per call and reused by every debug guard below.
		final boolean isDebugEnabled = LOG.isDebugEnabled();
		if (!CustomActivityTracker.passesActivityFilters(definition.getPrimaryStrategy(), invokedObject, className,
				methodName, args, null, null)) {
			if (isDebugEnabled) {
				LOG.debug(strings[2]);
			}
			return null;
		}
		final TransactionContext tx = AgentRuntime.getInstance()
				.getCurrentTransaction();
		if ((null != tx) && tx.isRecording()) {
			if (isDebugEnabled) {
				LOG.debug(strings[7] + tx);
			}
			// The first argument comes from boxFlags applied to byte 3, and the return-value and
			// throwable slots are passed as null.
			this.tracker
					.onMethodEnd(AbstractTransactionInterceptor.boxFlags((byte) 3), invokedObject, className,
							methodName, args, null, null, probeId);
		}
		return null;
	}

	/**
	 * Starts an activity only when no transaction is current, the filters pass, and evaluation
	 * yields a correlation that isFiltered does not reject; the filters and the naming step see
	 * the return value in the invoked-object position.
	 */
	@Override
	public void onMethodEnd(final Object invokedObject, final Object returnValue, final String className,
	                        final String methodName, final Object[] args, final Throwable throwable, final Object state,
	                        final int probeId) {
		// Snapshot taken before any check; both start branches test this copy, so a change to the
		// static field during the call does not alter which path is taken.
		int instanceCount = TransactionDefinitionConfig.instanceCount;

		if (disabled) {
			return;
		}
		if (CustomActivityTracker.isEnabled()) {
			return;
		}
		final TransactionDefinitionConfig definition = CustomActivityTracker.findActivityProbe(probeId);
		final boolean isDebugEnabled = LOG.isDebugEnabled();
		if (!CustomActivityTracker.passesActivityFilters(definition.getPrimaryStrategy(), returnValue, className,
				methodName, args, null, null)) {
			if (isDebugEnabled) {
				LOG.debug(strings[2]);
			}
			return;
		}
		final TransactionContext tx = AgentRuntime.getInstance()
				.getCurrentTransaction();
		// A transaction is already current, so no new activity is started.
		if (null != tx) {
			return;
		}
		Object correlation = CustomActivityTracker
				.evaluateCustomActivityResult(definition, returnValue, className, methodName, args,
						throwable, state, probeId, this.resolver);
		if (isDebugEnabled) {
			LOG.debug(strings[6] + correlation);
		}
		// A null correlation, or one that isFiltered rejects, ends the call before any name is
		// resolved.
		if ((null == correlation) || (isFiltered(correlation))) {
			return;
		}
		final String name = CustomActivityTracker
				.resolveActivityName(returnValue, className,
						methodName, args, definition.getNamingRules(), false);
		if (isDebugEnabled) {
			LOG.debug(strings[1] + name);
		}
		// A null task id skips both start branches and falls through to the final debug message.
		final Long taskId = IdGenerator.getTaskId(name);
		if (null != taskId) {
			// When the correlation's class name equals strings[5], the correlation is treated as a
			// String: appendCorrelationId builds the activity text, startNamedActivity opens it,
			// and then the tracker's begin hook runs.
			if (ReflectionHelper.getObjectClassName(correlation).equals(strings[5])) {
				String result = CustomActivityTracker
						.appendCorrelationId(taskId, (String) correlation);
				AgentRuntime.getInstance().startNamedActivity(result);
				if (isDebugEnabled) {
					LOG.debug(strings[0] + result);
				}
				this.tracker.onMethodBegin(returnValue, className, methodName, args, probeId);
				// With a zero count the call ends here; otherwise control continues into the rule
				// branch below.
				if (instanceCount == 0) {
					return;
				}
			}
			// Reached for correlations whose class name does not match, and also after the string
			// branch when the count is nonzero; the correlation is cast to
			// TransactionRuleDefinition and passed to startActivity.
			TransactionRuleDefinition result = (TransactionRuleDefinition) correlation;
			CustomActivityTracker.appendCorrelationId(taskId, result);
			AgentRuntime.getInstance().startActivity(result);
			if (isDebugEnabled) {
				LOG.debug(strings[0] + result);
			}
			this.tracker.onMethodBegin(returnValue, className, methodName, args, probeId);
			if (instanceCount == 0) {
				return;
			}
		}
		// Reached when the task id is null, or after a start when the count is nonzero.
		if (isDebugEnabled) {
			LOG.debug(strings[4] + name + strings[3]);
		}
	}

	/**
	 * Strings go to matchesSkipMarker; any other object is cast to TransactionRuleDefinition for
	 * isNullCorrelation, so a correlation of another type raises ClassCastException.
	 */
	private boolean isFiltered(final Object correlation) {
		if ((correlation instanceof String)) {
			return CustomActivityTracker.matchesSkipMarker((String) correlation, this.resolver);
		}
		return CustomActivityTracker.isNullCorrelation((TransactionRuleDefinition) correlation, this.resolver);
	}

	public int getInterceptorId() {
		return FastInterceptorClassRegistry.getActivityProcessingLoopInterceptorId();
	}

	@Override
	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * All three engine flags return true, so the engine calls onMethodEnd and supplies the
	 * arguments and return value that the filters and naming read.
	 */
	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return true;
	}

	// First step of decoding an obfuscated string constant
	private static char[] prepare(final String encoded) {
		char[] chars = encoded.toCharArray();
		// Only a one-character input is changed here; inputs of any other length pass to decode as
		// they are.
		if (chars.length == 1) {
			chars[0] ^= 0x59;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 89;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
