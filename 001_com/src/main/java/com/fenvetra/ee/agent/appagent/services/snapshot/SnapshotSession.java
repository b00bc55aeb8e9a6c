/*
 * Holds the limits and live counters for one snapshot session of a business transaction, which the
 * session manager creates and configures. isSnapshotAllowed checks the calls, snapshots, hits and
 * elapsed time against their limits, in that order. accepts is the filter step: it counts a hit
 * and keeps a snapshot only for an error or a response that is not below the transaction's
 * threshold. A rejected snapshot takes back one snapshot and one call, so callers must have called
 * incrementCounters first. equals and hashCode use only the policy and the transaction id.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

/**
 * Limits and counters of one snapshot session of a business transaction.
 */
public class SnapshotSession implements SnapshotFilter {
	private static final Logger LOG;
	private SnapshotPolicy policy;
	private MonitoredTransaction businessTransaction;
	/**
	 * Copied from the transaction when the session is built, so equals, hashCode and toString do
	 * not touch the transaction. The setter can make this id differ from businessTransaction.
	 */
	private long businessTransactionId;
	/**
	 * Starts at the creation time and changes only through the setter. Both the timeout check here
	 * and expireSessions measure elapsed time from it.
	 */
	private long lastSnapshotTime;
	private String eventLabel;
	private int maxSnapshots;
	/**
	 * Milliseconds, while the config supplies minutes.
	 */
	private int timeoutMs;
	private int maxCalls;
	private int maxHits;
	private boolean hitLimitEnabled;
	/**
	 * resetCounters clears callCounter and hitCounter but never snapshotCounter, so maxSnapshots
	 * caps the whole session.
	 */
	private Counter callCounter = new ConcurrentInteger();
	private Counter snapshotCounter = new ConcurrentInteger();
	private Counter hitCounter = new ConcurrentInteger();
	private String diagSessionGuid;
	private static final String[] STRINGS = {decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	static {
		LOG = Logger.getLogger(decodeString(decodeChars("")));
	}

	/**
	 * Reads the id from the transaction at once, so a null transaction throws here. The timeout
	 * clock starts at creation.
	 */
	public SnapshotSession(final SnapshotPolicy policy, final MonitoredTransaction businessTransaction, final boolean hitLimitEnabled, final String diagSessionGuid) {
		this.policy = policy;
		this.businessTransaction = businessTransaction;
		this.businessTransactionId = businessTransaction.getId();
		this.hitLimitEnabled = hitLimitEnabled;
		this.diagSessionGuid = diagSessionGuid;
		this.lastSnapshotTime = TimeUtil.getCurrentTimeMillis();
	}

	public SnapshotPolicy getPolicy() {
		return this.policy;
	}

	public void setPolicy(final SnapshotPolicy policy) {
		this.policy = policy;
	}

	public long getBusinessTransactionId() {
		return this.businessTransactionId;
	}

	public void setBusinessTransactionId(final long businessTransactionId) {
		this.businessTransactionId = businessTransactionId;
	}

	public int getMaxCalls() {
		return this.maxCalls;
	}

	public void setMaxCalls(final int maxCalls) {
		this.maxCalls = maxCalls;
	}

	public int getTimeoutMs() {
		return this.timeoutMs;
	}

	public void setTimeoutMs(final int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public int getCallCount() {
		return this.callCounter.getValue();
	}

	public int getSnapshotCount() {
		return this.snapshotCounter.getValue();
	}

	public int getMaxSnapshots() {
		return this.maxSnapshots;
	}

	public void setMaxSnapshots(final int maxSnapshots) {
		this.maxSnapshots = maxSnapshots;
	}

	/**
	 * Both counts rise together, and decrementCounters lowers both, so a rejected attempt leaves
	 * the counts as they were.
	 */
	public void incrementCounters() {
		this.snapshotCounter.incrementAndGet();
		this.callCounter.incrementAndGet();
	}

	public void decrementCounters() {
		this.snapshotCounter.decrementAndGet();
		this.callCounter.decrementAndGet();
	}

	public boolean isHitLimitEnabled() {
		return this.hitLimitEnabled;
	}

	public void setHitLimitEnabled(final boolean hitLimitEnabled) {
		this.hitLimitEnabled = hitLimitEnabled;
	}

	public long getLastSnapshotTime() {
		return this.lastSnapshotTime;
	}

	public void setLastSnapshotTime(final long lastSnapshotTime) {
		this.lastSnapshotTime = lastSnapshotTime;
	}

	public void resetCounters() {
		this.callCounter.setValue(0);
		this.hitCounter.setValue(0);
	}

	public int getMaxHits() {
		return this.maxHits;
	}

	public void setMaxHits(final int maxHits) {
		this.maxHits = maxHits;
	}

	public int getHitCount() {
		return this.hitCounter.getValue();
	}

	/**
	 * Returns false at the first limit reached. Example with maxCalls 10, maxSnapshots 3 and
	 * maxHits 5: ten calls block it even with no snapshots, and nine calls with three snapshots
	 * block it on the snapshot cap. Hits count only when the hit limit is on and maxHits is not 0,
	 * so maxHits 0 means no hit cap.
	 */
	public boolean isSnapshotAllowed() {
		if (this.callCounter.getValue() >= this.maxCalls) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[6] + this.callCounter + "" + this.maxCalls);
			}
			return false;
		}
		if (this.snapshotCounter.getValue() >= this.maxSnapshots) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[13] + this.snapshotCounter.getValue() + "" + this.maxSnapshots);
			}
			return false;
		}
		if (this.hitLimitEnabled && this.maxHits != 0 && this.hitCounter.getValue() >= this.maxHits) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[12] + this.hitCounter.getValue() + "" + this.maxHits);
			}
			return false;
		}
		// With timeoutMs 600000, a last snapshot exactly 600000 ms ago already blocks, matching
		// the >= used in expireSessions.
		if (TimeUtil.getCurrentTimeMillis() - this.lastSnapshotTime >= this.timeoutMs) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[7] + Clock.newDate(this.lastSnapshotTime) + STRINGS[9] + this.timeoutMs + STRINGS[11] + Clock.newDate(TimeUtil.getCurrentTimeMillis()));
			}
			return false;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(STRINGS[10] + this.callCounter + STRINGS[8] + this.snapshotCounter + "" + this.maxHits);
		}
		return true;
	}

	public String getEventLabel() {
		return this.eventLabel;
	}

	public void setEventLabel(final String eventLabel) {
		this.eventLabel = eventLabel;
	}

	/**
	 * With the hit limit off, every snapshot is kept and nothing is counted. With it on, every
	 * call counts a hit even when the snapshot is then rejected, so the hit cap counts attempts,
	 * not kept snapshots.
	 */
	public boolean accepts(final int responseTimeMs, final boolean isError) {
		if (this.hitLimitEnabled) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[5] + this.businessTransactionId + STRINGS[3] + this.hitCounter);
			}
			this.hitCounter.incrementAndGet();
			if (this.isAboveThreshold(responseTimeMs, isError)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(STRINGS[2]);
				}
				return true;
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[4]);
			}
			// Undoes the snapshot and call counted for this attempt; the hit counter stays raised.
			this.decrementCounters();
			return false;
		}
		return true;
	}

	/**
	 * An error passes without any lookup. Otherwise the agent's threshold manager compares the
	 * response time for this transaction, and any result other than BELOW_THRESHOLD passes.
	 */
	private boolean isAboveThreshold(final int responseTimeMs, final boolean isError) {
		if (isError) {
			return true;
		}
		final ThresholdComparison thresholdCompare = TransactionMonitorService8.getInstance().getAgentContext().getThresholdManager().getMetrics(this.businessTransaction, responseTimeMs);
		return thresholdCompare.getResult() != ThresholdCompareResult.Result.BELOW_THRESHOLD;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		final SnapshotSession that = (SnapshotSession) o;
		if (this.businessTransactionId != that.businessTransactionId) {
			return false;
		}
		if (this.policy != that.policy) {
			return false;
		}
		return true;
	}

	public String getDiagSessionGuid() {
		return this.diagSessionGuid;
	}

	public void setDiagSessionGuid(final String diagSessionGuid) {
		this.diagSessionGuid = diagSessionGuid;
	}

	public MonitoredTransaction getBusinessTransaction() {
		return this.businessTransaction;
	}

	@Override
	public int hashCode() {
		int hc;
		// Mixes the policy hash, or 0 for a null policy, with the id folded to 32 bits by XORing
		// its high half into its low half. These are the same fields equals uses.
		hc=31*(policy !=null ? policy.hashCode():0)+  (int)((long)businessTransactionId^(long)(businessTransactionId>>>32));
		if(SnapshotManager4.iterationFlag!=0){
			BciEngineState.stateFlag=!(BciEngineState.stateFlag);
		}
		return hc;
	}

	@Override
	public String toString() {
		String toRet;
		final StringBuilder sb = new StringBuilder();
		// Prints the policy and then the id, each after a fixed text.
		sb.append(STRINGS[1]).append(this.policy).append(STRINGS[0]).append(this.businessTransactionId).append("");
		toRet =sb.toString();
		return toRet;
	}

	// Decodes the XOR-masked string constants.
	private static char[] decodeChars(String stringArg){
		// A one-char input gets one extra XOR before decodeString runs on it; longer inputs pass
		// through unchanged.
		char[] chars=stringArg.toCharArray();
		if(chars.length== 1){
			chars[0]^= 5;
		}
		return chars;
	}
	/**
	 * Changes the given array in place, XORing each char with a key chosen by its index modulo 5,
	 * and interns the result.
	 */
	private static String decodeString(char[] charsArg){
		String toRet;
		int length=charsArg.length;
		char[]chars=charsArg;
		for(int i=0;i<length;i++){
			int key;
			switch(i % 5){
				case 0: key=90; break;
				case 1: key=83; break;
				case 2: key=3; break;
				case 3: key=27; break;
				default: key=5; break;
			}
			chars[i]^= key;
		}
		toRet=(new String(chars)).intern();
		return toRet;
	}
}
