/*
 * Builds the metric key for one exit call: it adds a required detail string and a flag to the
 * tagged exit-point key it extends. createMetric turns the key into a metric definition, and
 * equals and hashCode add the detail to the base identity. Instances are recycled per thread.
 * start() resets a key and parks it in a single thread-local slot. The static create methods take
 * that parked key through reuse, which empties the slot and overwrites every field, and they
 * construct a new key only when the slot is empty.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.List;

public final class ExitCallMetricKey extends TaggedExitPointMetric {

	/**
	 * Forms the start of the metric name and takes part in equals and hashCode; createMetric
	 * refuses a null value.
	 */
	private String detail;
	/**
	 * When true, createMetric appends the counter name after a space; equals and hashCode ignore
	 * this flag.
	 */
	private boolean appendCounterType;


	/**
	 * The untagged constructors pass a null tag, so createMetric later derives the tag from the
	 * exit point type.
	 */
	public ExitCallMetricKey(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, String exitId, String detail, boolean appendCounterType) {
		super(id, counterType, arguments, exitPointType, exitId, null);
		this.detail = detail;
		this.appendCounterType = appendCounterType;
	}

	public ExitCallMetricKey(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, String exitId, String detail, boolean appendCounterType, String tag) {
		super(id, counterType, arguments, exitPointType, exitId, tag);
		this.detail = detail;
		this.appendCounterType = appendCounterType;
	}

	public ExitCallMetricKey(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo, String detail, boolean appendCounterType, String tag) {
		super(id, counterType, arguments, exitPointType, exitCallInfo, tag);
		this.detail = detail;
		this.appendCounterType = appendCounterType;
	}

	public ExitCallMetricKey(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo, String detail, boolean appendCounterType) {
		super(id, counterType, arguments, exitPointType, exitCallInfo, null);
		this.detail = detail;
		this.appendCounterType = appendCounterType;
	}

	@Override
	public com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition createMetric(long appId) {
		com.fenvetra.ee.MetricAttributes request = buildRequest(appId);
		// When no tag was given, the tag attribute falls back to a name derived from the exit
		// point type.
		String tag = this.tag == null ? com.fenvetra.ee.util.EnumUtil.nameOfOther(exitPointType, exitPointType) : this.tag;
		request.put(strings[2], tag);
		request.put(strings[3], exitId);
		// The request attributes are already filled in before this check; a null detail still ends
		// in IllegalArgumentException and no metric.
		if (detail == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		// Example: detail "orders" with appendCounterType true yields "orders " followed by
		// MetricBuilder.getCounterName(counterType); with the flag false the name is just
		// "orders".
		StringBuilder nameBuilder = new StringBuilder(detail);
		if (appendCounterType) {
			nameBuilder.append(" ").append(MetricBuilder.getCounterName(counterType));
		}
		com.fenvetra.ee.CounterEvent ce = new com.fenvetra.ee.CounterEvent(request, nameBuilder.toString());
		if (LOG.isTraceEnabled()) {
			LOG.trace(strings[0] + ce + "");
		}
		return MetricFactory.createBTMetric(ce.getMetricName(), counterType);
	}

	@Override
	public int hashCode() {
		// Starts at 37*17 = 629 plus the base hash and mixes in detail only when it is non-null,
		// so a null detail gives 629 + super.hashCode().
		int result = 37 * 17 + super.hashCode();
		if (detail != null) {
			result = 37 * result + detail.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test also rejects null; base equality must hold first, and two null
		// details count as equal.
		if (!(o instanceof ExitCallMetricKey)) {
			return false;
		}
		ExitCallMetricKey other = (ExitCallMetricKey) o;
		if (super.equals(other)) {
			return StringUtils.equalsNullSafe(detail, other.detail);
		}
		return false;
	}

	/**
	 * Empties the thread's pool slot before refilling fields, so the same pooled instance cannot
	 * be handed out twice; id lands in timestamp and arguments in children, and every field is
	 * overwritten so nothing stale survives.
	 */
	public static ExitCallMetricKey reuse(ExitCallMetricKey key, long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, String exitId, String detail, boolean appendCounterType, ExitCallInfo exitCallInfo, String tag) {
		if (key == null) {
			throw new IllegalArgumentException(strings[4]);
		}
		pool.set(null);
		key.timestamp = id;
		key.counterType = counterType;
		key.children = arguments;
		key.exitPointType = exitPointType;
		key.exitId = exitId;
		key.exitCallInfo = exitCallInfo;
		key.tag = tag;
		key.detail = detail;
		key.appendCounterType = appendCounterType;
		return key;
	}

	public static ExitCallMetricKey create(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, String exitId, String detail, boolean appendCounterType, String tag) {
		ExitCallMetricKey key = pool.get();
		if (key == null) {
			key = new ExitCallMetricKey(id, counterType, arguments, exitPointType, exitId, detail, appendCounterType, tag);
		} else {
			// A pooled key gets a null exitCallInfo here, so a value left from an earlier use
			// cannot leak into this key.
			key = reuse(key, id, counterType, arguments, exitPointType, exitId, detail, appendCounterType, null, tag);
		}
		return key;
	}

	public static ExitCallMetricKey create(long id, BTPerformanceCounterType counterType, List<ExitPointMatch> arguments, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo, String detail, boolean appendCounterType, String tag) {
		ExitCallMetricKey key = pool.get();
		if (key == null) {
			key = new ExitCallMetricKey(id, counterType, arguments, exitPointType, exitCallInfo, detail, appendCounterType, tag);
		} else {
			// This mirror of the other create passes a null exitId instead.
			key = reuse(key, id, counterType, arguments, exitPointType, null, detail, appendCounterType, exitCallInfo, tag);
		}
		return key;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isAppendCounterType() {
		return appendCounterType;
	}

	private static final Logger LOG = Logger.getLogger(decode(toChars("")));
	/**
	 * Per-thread slot holding at most one spare key; start() fills it and reuse empties it.
	 */
	private static ThreadLocalCleaner<ExitCallMetricKey> pool = new ThreadLocalCleaner<ExitCallMetricKey>();

	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	/**
	 * Hands this key back to the per-thread pool so a later create call can reuse it.
	 */
	@Override
	public void start() {
		// Nothing is pooled when disabled, and if the slot is already occupied this key is simply
		// dropped rather than replacing the parked one.
		if (!enabled) {
			return;
		}
		if (pool.get() != null) {
			return;
		}
		// Reset runs before parking, so a pooled key carries no detail or flag from its last use.
		reset();
		pool.set(this);
	}

	@Override
	protected void reset() {
		super.reset();
		// Clears this class's fields after the base fields, leaving detail null and the flag
		// false.
		detail = null;
		appendCounterType = false;
	}

	private static char[] toChars(String s) {
		// Only a one-character input is XORed with 12; longer inputs pass through unchanged.
		char[] stringChars = s.toCharArray();
		if (stringChars.length == 1) {
			stringChars[0] = (char) (stringChars[0] ^ 12);
		}
		return stringChars;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(char[] chars) {
		char[] a2 = chars;
		// XORs each character in place with a key chosen by position modulo 5; position 4 keeps
		// the default 12, and the result is interned.
		for (int i = 0, n = (a2).length; i < n; i++) {
			char c = a2[i];
			int res = 12;
			switch (i % 5) {
				case 0:
					res = 25;
					break;
				case 1:
					res = 78;
					break;
				case 2:
					res = 53;
					break;
				case 3:
					res = 14;
					break;
			}
			a2[i] = (char) (c ^ res);
		}
		return new String(a2).intern();
	}
}
