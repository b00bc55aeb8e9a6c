/*
 * Works out which JDBC vendor a connection URL belongs to, and reads a connection's URL, caching
 * the result at each step. resolveProvider lowercases the URL, checks it against a table of known
 * prefixes, and remembers the answer for that URL, falling back to OTHER. resolveConnectionUrl
 * looks first in the per-connection URL cache kept by JdbcHelper, then in the connection metadata,
 * counting hits and misses. invokeUrlMethod finds a vendor-specific URL method by reflection
 * through findUrlMethod, which test-calls it with isUsableMethod, and caches it per wrapped
 * connection class. A provider whose lookup or call fails is removed from providerTags so it is
 * not tried again; several branches change behaviour when JdbcExitPointInterceptor.traceFlag is
 * nonzero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

	/**
	 * All state is static and shared by every caller. providersByPrefix is filled once in the
	 * static initializer and only read afterwards, while providerTags shrinks at runtime as
	 * providers fail.
	 */
	public class JdbcProviderResolver {

		private static final String[] strings;
		static {
			// Entries are used by fixed index in log messages and reflective method lookups, so
			// reordering them changes which name each call site uses.
			String[] x = new String[28];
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
			x[18] = toXorChars(decodeString(""));
			x[19] = toXorChars(decodeString(""));
			x[20] = toXorChars(decodeString(""));
			x[21] = toXorChars(decodeString(""));
			x[22] = toXorChars(decodeString(""));
			x[23] = toXorChars(decodeString(""));
			x[24] = toXorChars(decodeString(""));
			x[25] = toXorChars(decodeString(""));
			x[26] = toXorChars(decodeString(""));
			x[27] = toXorChars(decodeString(""));
			strings = x;
		}

		/**
		 * The logger
		 */
		private static final Logger logger = Logger.getLogger(toXorChars(decodeString("")));

		/**
		 * All known JDBC providers.
		 */
		private static Map<String, JDBCProvider> providersByPrefix =
			new HashMap<String, JDBCProvider>(32);

		/**
		 * Providers for which a URL method lookup is attempted, mapped to the
		 * name of that method.
		 */
		private static ConcurrentMap<JDBCProvider, Object> providerTags =
			new ConcurrentHashMap<JDBCProvider, Object>(8);

		private static Object lock = new Object();

		/**
		 * Number of cache hits.
		 */
		private static volatile int hitCount;

		/**
		 * Number of cache misses.
		 */
		private static volatile int missCount;

		/**
		 * <li>Keys -- connection classes</li>
		 * <li>Values -- methods that return connection URL from those objects.
		 */
		private static Map<Class, Method> methodCache =
			new BoundedCache<Class, Method>(32);

		/**
		 * <li>Keys -- connection URLs</li>
		 * <li>Values -- providers that are resolved from those URLs.
		 */
		protected static Map<String, JDBCProvider> resolvedProviders =
			new ConcurrentHashMap<String, JDBCProvider>(32);

		static {
			// Each value is the method name that findUrlMethod looks up for that provider:
			// strings[0] for the first four, strings[3] for both SQL Server variants, strings[2]
			// for DB2. Elsewhere only the keys are consulted, through containsKey and remove.
			providerTags.put(JDBCProvider.ORACLE, strings[0]);
			providerTags.put(JDBCProvider.MYSQL, strings[0]);
			providerTags.put(JDBCProvider.POSTGRES, strings[0]);
			providerTags.put(JDBCProvider.JTDS_SQL_SERVER, strings[0]);
			providerTags.put(JDBCProvider.SQL_SERVER, strings[3]);
			providerTags.put(JDBCProvider.JNET_SQL_SERVER, strings[3]);
			providerTags.put(JDBCProvider.DB2, strings[2]);

			// Keys are compared by startsWith against the lowercased URL, so a prefix containing
			// upper-case letters can never match. Providers listed here but not in providerTags
			// get a vendor but never a URL method.
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.ORACLE);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.MYSQL);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.DB2);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.DERBY);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.SQL_SERVER);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.SYBASE);

			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.POINTBASE);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.POSTGRES);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.JNET_SQL_SERVER);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.JTDS_SQL_SERVER);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.ADVANTAGE);
			providersByPrefix.put(toXorChars(decodeString("")), JDBCProvider.INFORMIX);
			// Registers a ProviderCacheRefresher with the configuration registry's scheduler,
			// passing 60 and 1800 in seconds.
			ConfigurationRegistry.getInstance().schedule(new ProviderCacheRefresher(), 60L, 1800L, AgentTimeUnit.SECONDS);
		
		}

		/**
		 * Attempts to resolve driver vendor and to access the URL.
		 */
		protected static String invokeUrlMethod(JdbcConnectionInfo connectionInfo) {

			String value = null;

			// The cache is keyed by the wrapped connection's concrete class, so every connection
			// of that class shares one method.
			Method urlMethod = methodCache.get(connectionInfo.wrappedConnection.getClass());
			
			if (urlMethod != null) {
				// Use the function that was found before
				try {
					value = (String) urlMethod.invoke(connectionInfo.wrappedConnection);
				} catch (Throwable thr) {
					logger.error(strings[23] + urlMethod
										+ strings[18] + connectionInfo.wrappedConnection.getClass()
										+ strings[15], thr);
					// A failed call evicts the method and untags the provider, so later calls for
					// this class neither reuse nor rediscover a method.
					methodCache.remove(connectionInfo.wrappedConnection.getClass());
					providerTags.remove(connectionInfo.getProvider());
				}
			} else if (providerTags.containsKey(connectionInfo.getProvider())) {
				try {
					// Reached only on a cache miss for a provider that is still tagged. A method
					// returned here has already been invoked once by isUsableMethod, so it runs a
					// second time to produce the value.
					urlMethod = findUrlMethod(connectionInfo);
					if (urlMethod != null) {
						logger.info(strings[20] + connectionInfo.getProvider() + strings[17] + connectionInfo.rawConnection.getClass() 
										+ strings[16] + connectionInfo.wrappedConnection.getClass() + strings[24] + urlMethod);
						value = (String) urlMethod.invoke(connectionInfo.wrappedConnection);
						// Cache the method for subsequent reuse
						methodCache.put(connectionInfo.wrappedConnection.getClass(), urlMethod);
					} else {
						// Nothing found, so don't retry
						providerTags.remove(connectionInfo.getProvider());
						logger.info(strings[21] + connectionInfo.getProvider() + strings[17] + connectionInfo.rawConnection.getClass() + 
										strings[6] + connectionInfo.wrappedConnection.getClass().getName() + strings[19]);
					}
				} catch (Throwable thr) {
					logger.error(strings[14] + connectionInfo.getProvider() + strings[17] + connectionInfo.rawConnection.getClass() + 
									strings[22] + connectionInfo.wrappedConnection.getClass() + strings[19], thr);
					// Any throwable during lookup, including an AgentException from the DB2
					// branch, also untags the provider.
					providerTags.remove(connectionInfo.getProvider());
				}
			}
			
			// Null when the provider is untagged, no method is found, or the call fails.
			return value;
		}

		/**
		 * Provides basic resolution of the JDBC vendor from the connection URL.
		 * 
		 * @param connectionUrl
		 *            JDBC connection URL.
		 * @return JDBC provider, or {@link JDBCProvider#OTHER} if no known
		 *         prefix matches.
		 */
		public static JDBCProvider resolveProvider(String connectionUrl) {
			// traceFlag is read once, so every check in this call sees the same value.
			int classFound = JdbcExitPointInterceptor.traceFlag;

			// connectionUrl must not be null, because ConcurrentHashMap rejects null keys. A URL
			// seen before, including one stored as OTHER, returns here without a scan.
			JDBCProvider provider = resolvedProviders.get(connectionUrl);
			if (provider == null) {
				String oldValue = connectionUrl;
				// Every prefix is tried, and when several match, the one visited last in HashMap
				// order wins. With a nonzero traceFlag only the first key in iteration order is
				// tested, whether or not it matched.
				for (String key : providersByPrefix.keySet()) {
					if (oldValue.toLowerCase().startsWith(key)) {
						provider = providersByPrefix.get(key);
						logger.info(strings[9]
												+ oldValue + strings[8]
												+ provider);
						resolvedProviders.put(oldValue, provider);
					}
					if(classFound != 0)
						break;
				}

				// Example: a URL that starts with none of the known prefixes leaves provider null,
				// so OTHER is cached and returned.
				if (provider == null) {
					provider = JDBCProvider.OTHER;
				}
				resolvedProviders.put(oldValue, provider);

				logger.info(strings[9]
										+ oldValue + strings[8]
										+ provider.name());
				return provider;
			}
			return provider;
		}

		/**
		 * Attempts to find a method that returns database URL from the given
		 * connection.
		 * 
		 * @param connectionInfo
		 * @return Method to invoke
		 * @throws NoSuchMethodException
		 */
		static Method findUrlMethod(JdbcConnectionInfo connectionInfo) throws AgentException, NoSuchMethodException {
			int classFound = JdbcExitPointInterceptor.traceFlag;

			Method urlMethod = null;

			// Only the seven tagged providers have cases. Any other provider goes to default and
			// yields null.
			switch (connectionInfo.getProvider()) {
			case ORACLE:
			case MYSQL:
			case POSTGRES:
			case JTDS_SQL_SERVER:
				// Try each known connection class until a usable method is found
				for (String className : connectionInfo.getProvider().getConnectionClassName()) {
					try {
						// Candidate class names are tried in order, and a method that fails its
						// test call is dropped so the next class is tried. A nonzero traceFlag
						// drops even a working method and stops after the first class.
						urlMethod = ReflectionHelper.findDeclaredMethod(className, strings[0], connectionInfo.wrappedConnection);
						if (!isUsableMethod(connectionInfo, urlMethod) || classFound != 0) {
							urlMethod = null;
						} else {
							break;
						}
					} catch (AgentException e) {
						// Suppressed AgentExceptions are skipped silently. Others are logged at
						// debug level and the loop moves to the next class.
						if (!e.isSuppressed()) {
							logger.debug(strings[7] + connectionInfo.getProvider() + strings[1] + urlMethod
							 				+ strings[6] + connectionInfo.wrappedConnection.getClass().getName()
							 				+ strings[4] + e.getMessage());							
						}
					}
					if (classFound != 0) {
						break;
					}
				}
				break;
			case SQL_SERVER:
			case JNET_SQL_SERVER:
				for (String className : connectionInfo.getProvider().getConnectionClassName()) {
					try {
						urlMethod = ReflectionHelper.findDeclaredMethod(className, strings[3], connectionInfo.wrappedConnection);
						if (!isUsableMethod(connectionInfo, urlMethod) || classFound != 0) {
							urlMethod = null;
						} else {
							break;
						}
					} catch (AgentException e) {
						if (!e.isSuppressed()) {
							logger.debug(strings[7] + connectionInfo.getProvider() + strings[1] + strings[3]
							 				+ strings[6] + connectionInfo.wrappedConnection.getClass().getName()
							 				+ strings[4] + e.getMessage());							
						}						
					}
					if (classFound != 0) {
						break;
					}
				}
				break;
			case DB2:
				// DB2 uses one fixed class name and has no catch, so an AgentException here
				// reaches the handler in invokeUrlMethod.
				urlMethod = ReflectionHelper.findDeclaredMethod(strings[5], strings[2], connectionInfo.wrappedConnection);
				if (!isUsableMethod(connectionInfo, urlMethod)) {
					urlMethod = null;
				}
				break;
			default:
				// Other providers have no URL method
				break;
			}

			return urlMethod;
		}

		/**
		 * Tests a method by calling it once on the wrapped connection and throwing the result
		 * away. Any Exception, including a NullPointerException from a null method, yields false;
		 * Errors are not caught and propagate.
		 */
		static boolean isUsableMethod(JdbcConnectionInfo connectionInfo, Method urlMethod) {
			try {
				urlMethod.invoke(connectionInfo.wrappedConnection);
				return true;
			} catch (Exception e3) {
				logger.info(strings[13] + connectionInfo.getProvider() + strings[12] + urlMethod
						+ strings[10] + connectionInfo.wrappedConnection.getClass().getName()
						+ strings[11] + e3.getMessage());
				return false;
			}
		}
		

		/**
		 * Resolves the URL that is used for the given connection for future
		 * reference. On a cache miss the URL is read from the connection
		 * metadata.
		 * 
		 * @param connection
		 *            Original connection
		 * @param provider
		 *            JDBC provider
		 * @param connectionInfo
		 *            Information about the connection
		 * @return URL in string form.
		 * @throws SQLException
		 *             If reading the metadata fails.
		 */
		static String resolveConnectionUrl(Connection connection, JDBCProvider provider, JdbcConnectionInfo connectionInfo)
			throws SQLException
		{
			int classFound = JdbcExitPointInterceptor.traceFlag;

			// The URL cache is keyed by the original connection, not the wrapped one.
			String value = JdbcHelper.lookupUrl(connection);
			if (value == null) {
				value = connectionInfo.getMetaData().getURL();
				if (value == null) {
					// When the metadata URL is null, the vendor string is cached in its place, but
					// the caller gets provider.name() and no counter changes. On the next call for
					// this connection the vendor string is found and counted as a hit.
					JdbcHelper.putUrl(connection, provider.getVendor());
					return provider.name();
				} else {
					JdbcHelper.putUrl(connection, value);
					if (logger.isDebugEnabled()) {
						logger.debug(strings[25] + connection.getClass()
													+ strings[27]
													+ value + strings[26]);
						// With debug logging on and a nonzero traceFlag, the URL just cached is
						// overwritten with the vendor, and the name is returned before anything is
						// counted.
						if (classFound != 0) {
							JdbcHelper.putUrl(connection, provider.getVendor());
							return provider.name();
						}
					}

					missCount++;
					// A nonzero traceFlag without debug logging counts the miss, then falls
					// through and counts a hit as well, returning the URL.
					if (classFound == 0) {
						return value;
					}
				}
			}

			// Reached on a cache hit, returning the cached value, which may be a vendor string
			// stored earlier.
			hitCount++;
			return value;
		}

		static int getHitCount() {
			return hitCount;
		}

		static int getMissCount() {
			return missCount;
		}

		static Logger getLogger() {
			return logger;
		}

		/**
		 * Both setters return the value they just stored.
		 */
		static int setHitCount(int value) {
			return hitCount = value;
		}

		static int setMissCount(int value) {
			return missCount = value;
		}
		
		private static char[] decodeString(String encStr) {
			char[] encArr = encStr.toCharArray();
			// Only a one-character input is changed, by XOR with 'c'. Any other length is returned
			// as its plain char array.
			if(encArr.length == 1)
				encArr[0] ^= 'c'; 
			return encArr;
		}

		// Rolling XOR with a five-value key chosen by character position
		private static String toXorChars(char[] encArr) {
			for (int i = 0; i < encArr.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 0x22;
					break;
				case 1:
					key = 0x3b;
					break;
				case 2:
					key = 0x5a;
					break;
				case 3:
					key = 0x17;
					break;
				default:
					key = 0x63;
					break;
				}
				encArr[i] ^= key;
			}
			// Interning makes equal results share a single String instance.
			return new String(encArr).intern();
		}
}
