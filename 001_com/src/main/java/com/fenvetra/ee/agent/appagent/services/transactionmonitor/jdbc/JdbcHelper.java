package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.util.Map;

/**
 * Metadata provider
 */
public class JdbcHelper {
    public static int mode;
    public static int traceLevel;
    public static int verboseFlag;

	private static final String[] strings;

	static {
		String[] x = new String[18];
		valueField = toXorChars(decodeString(""));
		interfaceName = toXorChars(decodeString(""));
		delegateField = toXorChars(decodeString(""));
		connectionField = toXorChars(decodeString(""));
		connectionKey = toXorChars(decodeString(""));
		x[0] = toXorChars(decodeString(""));
		x[1] = toXorChars(decodeString(""));
		x[2] = toXorChars(decodeString(""));
		x[3] = toXorChars(decodeString(""));
		x[4] = toXorChars(decodeString(""));
		x[5] = toXorChars(decodeString(""));
		x[6] = toXorChars(decodeString(""));
		x[7] = toXorChars(decodeString(""));
		x[8] = toXorChars(decodeString(""));
		x[9] = toXorChars(decodeString(""));
		x[10] = toXorChars(decodeString(""));
		x[11] = toXorChars(decodeString(""));
		x[12] = toXorChars(decodeString(""));
		x[13] = toXorChars(decodeString(""));
		x[14] = toXorChars(decodeString(""));
		x[15] = toXorChars(decodeString(""));
		x[16] = toXorChars(decodeString(""));
		x[17] = toXorChars(decodeString(""));
		strings = x;
	}

	private static final Logger logger = Logger.getLogger(toXorChars(decodeString("")));

	/**
	 * Cache of connection URLs.
	 */
	private static final Map<Connection, String> connectionUrls = new BoundedConcurrentMap<Connection, String>(500, BoundedCollectionDefaults.DEFAULT_CONFIG,
			strings[17], strings[16]);

	/**
	 * Accessor name that selects resolution through the connection field.
	 */
	private static final String connectionKey;

	/**
	 * The name of the interface that the object read from the connection
	 * field has to implement.
	 */
	private static final String interfaceName;

	/**
	 * The name of the field read from the connection object.
	 */
	private static final String connectionField;

	/** The name of the field read from the object passed to the string resolution */
	private static final String delegateField;

	/** The name of the field on the delegate that holds the resolved string */
	private static final String valueField;

	private static volatile ExitMonitor state;

	/** Indicates if the last resolution attempt has failed */
	private static volatile boolean failed;

	public static int count;

	static {
		state = new ConnectionMetadataCache();
		logger.info(toXorChars(decodeString("")));
	}

	public static void addLabel(Object key, String value, boolean priority) {

		state.addLabel(key, value, priority);

	}

	public static void addReference(Object key, boolean update) {

		state.addReference(key, update);
	}

	public static void addIndexedEntry(Object key, Integer index, Object value) {

		state.addIndexedEntry(key, index, value);
	}

	public static void putLabel(Object key, String s) {

		state.putLabel(key, s);

	}

	public static void removeReference(Object key) {

		state.removeReference(key);
	}

	public static void removeLabel(Object key) {

		state.removeLabel(key);

	}

	public static void removeIndexedEntry(Object key) {

		state.removeIndexedEntry(key);
	}

	public static String lookupLabel(Object key, String nothing) {

		String result = resolveAccessor(key, nothing);

		if (result == null) {
			result = state.lookupLabel(key);
		}

		return result;
	}

	public static Object[] getArguments(Object key) {

		return state.getArguments(key);
	}

	public static JdbcStatementStats lookupEntry(Object key) {

		return state.lookupEntry(key);
	}

	/**
	 * Returns the URL cached for the given JDBC connection.
	 * 
	 * @param key
	 *            JDBC connection.
	 * @return URL
	 */
	public static String lookupUrl(Connection key) {

		String value = connectionUrls.get(key);

		return value;
	}

	/**
	 * Caches the URL for the given JDBC connection.
	 * 
	 * @param connection
	 *            JDBC connection.
	 * @param url
	 *            URL
	 */
	public static void putUrl(Connection connection, String url) {

		connectionUrls.put(connection, url);
	}

	/**
	 * Clears the connection URL cache and the current state.
	 */
	public static void clearAll() {

		try {
			connectionUrls.clear();
		} catch (Exception e) {
			logger.error(strings[11], e);
		}

		state.clearAll();
	}

	/**
	 * Passes the given thread to the current state for release.
	 * 
	 * @param thread
	 *            Java thread.
	 */
	public static void releaseThread(Thread thread) {

		state.releaseThread(thread);
	}

	/**
	 * Delegates a cache flush to the current state.
	 */
	public static void flushCaches() {

		state.flushCaches();
	}

	/**
	 * Replaces the current mode of operation with the one the current state
	 * returns, logging the change.
	 * 
	 * @param tag
	 *            Event descriptor.
	 */
	public static void refreshState(String tag) {

		ExitMonitor previous = state;
		ExitMonitor current = state.asIdentityCache();

		if (current != previous) {
			logger.info(strings[1] + previous + strings[2] + current + strings[3]
					+ strings[0] + tag);
			state = current;
		}
	}

	/**
	 * Overrides current mode of operation.
	 * 
	 * @param next
	 *            New mode of operation.
	 */
	static void setState(ExitMonitor next) {

		state = next;
	}

	/**
	 * Returns current mode of operation.
	 * 
	 * @return Current mode of operation
	 */
	public static ExitMonitor getState() {

		return state;
	}

	/**
	 * Delegates to the current state.
	 * 
	 * @return the current state's answer.
	 */
	public static boolean isEnabled() {

		return state.isEnabled();
	}

	/**
	 * Delegates eviction registration to the current state.
	 */
	public static void registerEviction() {

		state.registerEviction();
	}

	/**
	 * Attempts to resolve a label for the connection through reflection. After
	 * the first failure no further attempts are made.
	 * 
	 * @param connection
	 *            JDBC connection.
	 * @param accessor
	 *            Name that selects the resolution strategy.
	 * @return Resolved value or <code>null</code> if the method failed.
	 */
	private static String resolveAccessor(Object connection, String accessor) {

		if (failed) {
			return null;
		}

		String value = null;

		try {
			if (accessor.equals(connectionKey)) {
				value = resolveByConnectionField(connection);
			} else if (accessor.equals(interfaceName)) {
				value = resolveByStringField(connection);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(strings[14] + accessor + strings[15]);
				}
			}
		} catch (Throwable thr) {
			logger.error(strings[8] + thr.toString() + strings[6]
					+ connection.toString(), thr);
			failed = true;
		}

		return value;
	}

	/**
	 * Reads the connection field and, if the object found there implements
	 * the expected interface, resolves the value from it.
	 * 
	 * @param connection
	 *            Instance of the java.sql.Connection object.
	 * @return Resolved value or <code>null</code> if the method failed.
	 */
	private static String resolveByConnectionField(Object connection) throws AgentException {

		String value = null;

		Object delegate = ReflectionHelper.readField(connection.getClass(),
				connection, connectionField, true);

		if (delegate != null) {
			try {
				Class<?> driverClass = delegate.getClass();

				Class<?> interfaceClass = ReflectionHelper.loadClassWith(interfaceName,
						false, driverClass.getClassLoader());

				if (interfaceClass.isAssignableFrom(driverClass)) {
					value = resolveByStringField(delegate);
				} else {
					logger.warn(strings[9] + connection.toString()
							+ strings[4] + interfaceName);
				}
			} catch (ClassNotFoundException _e) {
				logger.error(strings[8] + _e.toString() + strings[6]
						+ connection.toString(), _e);
			}
		} else {
			logger.warn(strings[9] + connection.toString() + strings[7]);
		}

		if (value != null && logger.isDebugEnabled()) {
			logger.debug(strings[5] + value
					+ strings[10]);
		}

		return value;
	}

	/**
	 * Reads the delegate field of the given object and then the string held in
	 * the value field of that delegate.
	 * 
	 * @param connection
	 *            Object to read from.
	 * @return Resolved value or <code>null</code> if the method failed.
	 */
	private static String resolveByStringField(Object connection) throws AgentException {

		String value = null;

		Object delegate = ReflectionHelper.readField(connection.getClass(),
				connection, delegateField, true);

		if (delegate != null) {
			try {
				value = (String) ReflectionHelper.readField(delegate.getClass(),
						delegate, valueField, true);
			} catch (ClassCastException _e) {
				logger.error(strings[8] + _e.toString() + strings[6]
						+ connection.toString(), _e);
			}
		} else {
			logger.warn(strings[9] + connection.toString()
					+ strings[12]);
		}

		if (value != null && logger.isDebugEnabled()) {
			logger.debug(strings[5] + value
					+ strings[13]);
		}

		return value;
	}

	/**
	 * Enables JDBC metadata cache.
	 */
	public static void enableDataStore() {

		if (!(state instanceof JdbcDataStore)) {
			ThreadLocalCleaner<StatementCache> cleaner = currentCache();
			state = new JdbcDataStore(cleaner);
		}
	}

	/**
	 * Switches to the connection metadata cache unless it or the tracking
	 * handler is already in use.
	 */
	public static void enableConnectionCache() {

		if (!(state instanceof ConnectionMetadataCache)
				&& !(state instanceof JdbcTrackingHandler)) {
			ThreadLocalCleaner<StatementCache> cleaner = currentCache();
			state = new ConnectionMetadataCache(cleaner);
		}
	}

	/**
	 * Returns thread-local cache of the currently active state. The above
	 * <b>enable</b> methods use that to transfer data from previous state into
	 * the new one.
	 * 
	 * @return Thread local cache.
	 */
	private static ThreadLocalCleaner<StatementCache> currentCache() {

		ThreadLocalCleaner<StatementCache> cleaner = state.getContextHolder();
		if (cleaner == null) {
			cleaner = new ThreadLocalCleaner<StatementCache>();
		}
		return cleaner;
	}

	private static char[] decodeString(String encStr) {
		char[] encArr = encStr.toCharArray();
		if(encArr.length == 1)
			encArr[0] ^= 'Z'; 
		return encArr;
	}

	// Rolling XOR with a five-value key chosen by character position
	private static String toXorChars(char[] encArr) {
		for (int i = 0; i < encArr.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 0x30;
				break;
			case 1:
				key = 0x1a;
				break;
			case 2:
				key = 0x51;
				break;
			case 3:
				key = 0x60;
				break;
			default:
				key = 0x5a;
				break;
			}
			encArr[i] ^= key;
		}
		return new String(encArr).intern();
	}
}
