/*
 * Tracks the snapshot sessions that are open, keyed by business transaction id, and the cool-down
 * that follows each ended session. startSession builds a session from the config, stores it,
 * raises the active count and, when debug listeners exist, sends a start event. expireSessions is
 * meant to run repeatedly: it ends sessions that reached their snapshot cap or passed their
 * timeout, records each ended id in cooldowns with the current time, and clears the call and hit
 * counters of the others. expireCooldowns later drops ids whose quiet time has passed.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugSnapshotEvent;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

/**
 * Keeps the active snapshot sessions per business transaction and their quiet periods.
 */
public class SnapshotManager4 {
	private static final Logger LOG;
	private final CallStackSettings callStackConfig;

	/**
	 * A key here means a session is open for that transaction; hasSession, getSession and
	 * isSessionActive all read this map.
	 */
	private final TrackedConcurrentMap<Long, SnapshotSession> sessions = new TrackedConcurrentMap<Long, SnapshotSession>();
	/**
	 * Maps a transaction id to the time its session ended. hasCooldown lets callers hold off a new
	 * session until expireCooldowns removes the entry.
	 */
	private final TrackedConcurrentMap<Long, LongValueKey> cooldowns = new TrackedConcurrentMap<Long, LongValueKey>();
	/**
	 * Raised only in putSession and lowered only in removeSession.
	 */
	private volatile int activeSessionCount = 0;
	public static int iterationFlag;
	private static final String[] STRINGS = {decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))};

	static {
		LOG = Logger.getLogger(decodeString(decodeChars("")));
	}

	public SnapshotManager4(final CallStackSettings callStackConfig) {
		super();
		this.callStackConfig = callStackConfig;
	}

	/**
	 * Uses strict greater-than: with maxSessions 5, a count of 5 is not yet at the limit and a
	 * count of 6 is.
	 */
	public boolean isSessionLimitReached() {
		return this.activeSessionCount > SnapshotConfig2.maxSessions;
	}

	public boolean hasSession(final long tid) {
		return this.sessions.containsKey(tid);
	}

	public SnapshotSession getSession(final long tid) {
		return this.sessions.get(tid);
	}

	public boolean hasCooldown(final long tid) {
		return this.cooldowns.containsKey(tid);
	}

	/**
	 * A second start for an id that already has a session replaces the stored session but still
	 * raises the active count.
	 */
	public void startSession(final SnapshotPolicy policy, final MonitoredTransaction businessTransaction, final String label, final SnapshotConfig config, final String diagSessionGuid) {
		final SnapshotSession session = new SnapshotSession(policy, businessTransaction, config.isHitLimitEnabled(), diagSessionGuid);
		// The duration is given in minutes and stored in milliseconds: 10 minutes gives 10 * 60 *
		// 1000 = 600000.
		session.setTimeoutMs(config.getDurationMinutes() * 60 * 1000);
		session.setMaxCalls(config.getMaxCalls());
		session.setMaxHits(config.getMaxHits());
		session.setPolicy(policy);
		session.setEventLabel(label);
		session.setMaxSnapshots(config.getMaxSnapshots());
		session.setDiagSessionGuid(diagSessionGuid);
		this.putSession(businessTransaction, session);
		if(BciEngineState.stateFlag){
			iterationFlag++;
		}
	}

	/**
	 * The map entry is written before the count and the debug event, so the session is visible
	 * even if the event fails. Event errors are logged and never reach the caller.
	 */
	private void putSession(final MonitoredTransaction businessTransaction, final SnapshotSession session) {
		this.sessions.put(businessTransaction.getId(), session);
		this.activeSessionCount++;
		if (AgentDebugEventSender.hasSnapshotListeners) {
			try {
				final AgentDebugSnapshotEvent agentDebugSnapshotEvent = new AgentDebugSnapshotEvent(STRINGS[0]);
				agentDebugSnapshotEvent.setBusinessTransaction(businessTransaction.toBusinessTransaction());
				agentDebugSnapshotEvent.setDiagSessionGuid(session.getDiagSessionGuid());
				AgentDebugEventSender.getInstance().onEvent(agentDebugSnapshotEvent);
			} catch (final Exception e) {
				LOG.error(e.toString(), e);
			}
		}
	}

	/**
	 * Iterates over the keys and looks each session up again, because it can be removed
	 * concurrently. Keys whose value is already gone are skipped.
	 */
	public void expireSessions() {
		final long timeNow = TimeUtil.getCurrentTimeMillis();
		final IteratorAdapter iter = this.sessions.keyIterator();
		while (iter.hasNext()) {
			final long tid = (Long) iter.next();
			final SnapshotSession session = this.sessions.get(tid);
			if (session != null) {
				final long snapshotTimeElapsed = timeNow - session.getLastSnapshotTime();
				// Example with maxSnapshots 3 and timeoutMs 600000: a session holding 3 snapshots
				// ends at once, and one holding 1 snapshot whose last snapshot was 700000 ms ago
				// ends by timeout. Any other session only has its call and hit counters cleared.
				if (session.getSnapshotCount() >= session.getMaxSnapshots() || snapshotTimeElapsed >= session.getTimeoutMs()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(STRINGS[7]+tid+STRINGS[6] + Clock.newDate(timeNow) + "");
					}
					this.removeSession(tid);
					if (LOG.isDebugEnabled()) {
						LOG.debug(STRINGS[5]+tid+STRINGS[8]+Clock.newDate(timeNow)+"");
					}
					// The cool-down starts at the same timeNow used for the expiry check.
					this.cooldowns.put(tid, new LongValueKey(timeNow));
					if (LOG.isDebugEnabled()) {
						LOG.debug(STRINGS[4]+ Clock.newDate(timeNow) + "" + tid);
						if (SnapshotManager4.iterationFlag != 0) {
							session.resetCounters();
						}
					}
				} else {
					// Surviving sessions get their call and hit counts cleared on each pass, so
					// maxCalls and maxHits bound counts per pass, while the snapshot count keeps
					// growing for the whole session.
					session.resetCounters();
				}
			}
			if(SnapshotManager4.iterationFlag !=0){
				break;
			}
		}
	}

	/**
	 * Called only from expireSessions, right after the session was read as non-null. The debug
	 * event reports the removed session's transaction, its snapshot count and its cap.
	 */
	private void removeSession(final long tid) {
		final SnapshotSession session = this.sessions.remove(tid);
		this.activeSessionCount--;
		if (AgentDebugEventSender.hasSnapshotListeners) {
			try {
				final AgentDebugSnapshotEvent agentDebugSnapshotEvent = new AgentDebugSnapshotEvent(STRINGS[1]);
				agentDebugSnapshotEvent.setBusinessTransaction(session.getBusinessTransaction().toBusinessTransaction());
				agentDebugSnapshotEvent.setDiagSessionGuid(session.getDiagSessionGuid());
				agentDebugSnapshotEvent.setEventObject(STRINGS[2] + session.getSnapshotCount() + STRINGS[3] + session.getMaxSnapshots());
				AgentDebugEventSender.getInstance().onEvent(agentDebugSnapshotEvent);
			} catch (final Exception e) {
				LOG.error(e.toString(), e);
			}
		}
	}

	public void expireCooldowns() {
		final long timeNow = TimeUtil.getCurrentTimeMillis();
		final IteratorAdapter iter = this.cooldowns.keyIterator();
		while (iter.hasNext()) {
			final long tid = (Long) iter.next();
			// An entry stays while its age is at most the quiet time. With 5 quiet minutes (300000
			// ms), an entry made 300000 ms ago stays and one made 300001 ms ago is removed.
			if (timeNow - this.cooldowns.get(tid).getValue() > this.callStackConfig.getQuietTimeMinutes() * 60 * 1000) {
				this.cooldowns.remove(tid);
			}
			if(iterationFlag !=0){
				break;
			}
		}
	}

	public boolean isSessionActive(final long tid) {
		return this.sessions.get(tid) != null;
	}

	// Decodes the XOR-masked string constants.
	private static char[] decodeChars(String stringArg){
		// A one-char input gets one extra XOR before decodeString runs on it; longer inputs pass
		// through unchanged.
		char[] chars=stringArg.toCharArray();
		if(chars.length== 1){
			chars[0]^= 126;
		}
		return chars;
	}
	/**
	 * Changes the given array in place and interns the resulting string.
	 */
	private static String decodeString(char[] charsArg){
		String toRet;
		int length=charsArg.length;
		char[]chars=charsArg;
		for(int i=0;i<length;i++){
			int key;
			switch(i % 5){
				case 0: key=80; break;
				case 1: key=64; break;
				case 2: key=84; break;
				case 3: key=112; break;
				default: key=126; break;
			}
			chars[i]^= key;
		}
		toRet=(new String(chars)).intern();
		return toRet;
	}
}
