/*
 * Keeps a map from TransactionInfo keys to their TransactionContext and gives the thread's current
 * transaction a TransactionKey on demand. getRecorder and hasEntry both start from AgentRuntime's
 * current transaction. getRecorder reuses the transaction's key or makes one named by a fresh UUID
 * through recorderFor. hasEntry names or renames the key through storeRecord. Each new or renamed
 * key is set on the transaction and put into the shared map, while isTracked and clearAll take
 * entries out; the strings array holds log text decoded once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHook;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.util.UuidGenerator;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class DefaultMetricStore implements CorrelationRegistry {
	public static final Logger LOG;
	private static final String[] strings;
	/**
	 * Shared by every method here: register keeps the first context stored for a key, while
	 * storeRecord and recorderFor overwrite.
	 */
	private final TrackedConcurrentMap<TransactionInfo, TransactionContext> transactions;

	static {
		strings = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")) };
	}

	static {
		LOG = Logger.getLogger(decodeString(toCharArray("")));
	}

	public DefaultMetricStore() {
		transactions = new BoundedMap2<TransactionInfo, TransactionContext>(2000, strings[3], strings[2]);
	}

	/**
	 * Goes through getRecorder, so asking for the id also creates and registers a UUID-named key
	 * for a current transaction that has none; null only when the thread has no current
	 * transaction.
	 */
	public String getId() {
		TransactionKey recorder = getRecorder();
		return recorder != null ? recorder.getName() : null;
	}

	public TransactionKey getRecorder() {
		TransactionContext bt = AgentRuntime.getInstance().getCurrentTransaction();

		if (bt == null) {
			return null;
		}

		TransactionKey rv = bt.getKey();

		rv = rv != null ? rv : recorderFor(bt);

		return rv;
	}

	/**
	 * Names the current transaction's key after name and returns true. It returns false for a null
	 * name, for no current transaction, or for an async transaction, and only the async case logs
	 * a warning.
	 */
	public boolean hasEntry(String name) {
		if (name == null) {
			return false;
		}

		TransactionContext curBt = AgentRuntime.getInstance().getCurrentTransaction();

		if (curBt == null) {
			return false;
		} else if (curBt.isAsync()) {
			LOG.warn(strings[0] + curBt.getTransactionInfo().getDescription() + "");
			return false;
		}

		storeRecord(curBt.getKey(), name, curBt);

		return true;
	}

	public TransactionContext lookup(String correlationKey) {
		throw new UnsupportedOperationException();
	}

	public TransactionContext resolve(Object correlationId) {
		throw new UnsupportedOperationException();
	}

	public String buildCurrentKey(String proposedNewKey) {
		return buildKey(AgentRuntime.getInstance().getCurrentTransaction(), proposedNewKey);
	}

	public String buildKey(TransactionContext tx) {
		return buildKey(tx, null);
	}

	public String buildKey(TransactionContext tx, String proposedNewKey) {
		throw new UnsupportedOperationException();
	}

	/**
	 * putIfAbsent keeps the first context registered under an equal key and ignores later ones.
	 */
	public void register(TransactionInfo txiKey, TransactionContext tx) {
		transactions.putIfAbsent(txiKey, tx);
	}

	public TransactionContext find(TransactionInfo pojoTxi) {
		return transactions.get(pojoTxi);
	}

	/**
	 * Drops the map entry for the transaction's key and reports whether the transaction had a key
	 * at all; the key itself stays set on the transaction.
	 */
	public boolean isTracked(TransactionContext tx) {
		TransactionKey rv = tx.getKey();

		if (rv != null) {
			transactions.remove(rv);
			if (LOG.isDebugEnabled()) {
				LOG.debug(strings[1] + tx);
			}
			return true;
		}

		return false;
	}

	public void store(String correlationKey, String snapshotCorrelationKey, TransactionContext stopped) {
	}

	/**
	 * With no key yet, creates one named name and links it to the transaction and the map;
	 * otherwise tells the monitor hook the old and new names, then renames the same key object in
	 * place.
	 */
	public void storeRecord(TransactionKey recPojo, String name, TransactionContext curBt) {
		if (recPojo == null) {
			recPojo = new TransactionKey(curBt, false, false, name);
			curBt.setKey(recPojo);
			transactions.put(recPojo, curBt);
		} else {
			String oldKey = recPojo.getName();
			((TransactionMonitorHook) AgentRuntime.getMonitorHook()).rename(oldKey, name);
			// The entry is taken out before setName and put back after it, so the map never holds
			// this key while its name changes; if the key's hashing uses the name, removing it
			// after the rename could miss the entry.
			transactions.remove(recPojo);
			// re-insert under the new key name
			recPojo.setName(name);
			transactions.put(recPojo, curBt);
		}
	}

	public String keyOf(TransactionContext tx) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates a key named by a fresh UUID from newId, sets it on the transaction and registers it;
	 * each call makes a new key, whether or not bt already had one.
	 */
	public TransactionKey recorderFor(TransactionContext bt) {
		String id = newId();
		TransactionKey rec = new TransactionKey(bt, false, false, id);
		bt.setKey(rec);
		transactions.put(rec, bt);

		if (LOG.isDebugEnabled()) {
			LOG.debug(strings[4] + bt + strings[5] + id);
		}

		return rec;
	}

	public void clearAll() {
		transactions.clear();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	private String newId() {
		return UuidGenerator.generate();
	}

	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, so indexes 0, 5,
	 * 10 share a key; the result is interned.
	 */
	private static String decodeString(char[] prods) {
		for (int i = 0, length = prods.length; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 61;
				break;
			}
			prods[i] = (char) (prods[i] ^ key);
		}
		return new String(prods).intern();
	}

	/**
	 * A one-character input is XORed here as well as in decodeString; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toCharArray(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ 61);
		return result;
	}
}
