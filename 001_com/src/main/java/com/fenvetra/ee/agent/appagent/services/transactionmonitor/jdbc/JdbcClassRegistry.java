/*
 * Builds sets of JDBC implementation class names, sorted into driver, connection, statement,
 * prepared statement, callable statement and result set categories, plus two separate Oracle
 * statement sets. initialize fills the sets in two passes that share them. First,
 * classifyDriverFieldNames reads each public static String constant of this class by reflection
 * and files its value under a category chosen by substrings of the constant's field name. Then
 * loadConfiguredClassNames adds names read from agent context properties. Both passes keep a
 * callable statement name out of its set when the prepared statement set already holds it. Callers
 * read the results through getters that hand back the live sets.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Instances start with empty sets and hold nothing until initialize, or loadConfiguredClassNames
 * on its own, is called.
 */
public class JdbcClassRegistry {

	/**
	 * Static initializers run in textual order, so the logger and the public constants are set
	 * before the pattern fields and the lookupStrings entries further down are assigned.
	 */
	private static final Logger logger = Logger.getLogger(xorDecodeString(toXorChars("")));

	/**
	 * Each category is a HashSet, so the same class name coming from a constant and from
	 * configuration is kept once, and iteration order means nothing.
	 */
	private final Set<String> driverClassNames = new HashSet<String>();
	private final Set<String> connectionClassNames = new HashSet<String>();
	private final Set<String> statementClassNames = new HashSet<String>();
	private final Set<String> preparedStatementClassNames = new HashSet<String>();
	private final Set<String> callableStatementClassNames = new HashSet<String>();
	private final Set<String> resultsetClassNames = new HashSet<String>();
	/**
	 * Initial capacities 1 and 2 are only sizing hints; the Oracle sets still grow if more field
	 * names match their patterns.
	 */
	private final Set<String> oracleStatementClassNames = new HashSet<String>(1);
	private final Set<String> oraclePreparedStatementClassNames = new HashSet<String>(2);
	/**
	 * Holds the property keys and log message fragments read below, filled by index in a later
	 * static block. It is private, so the reflective scan of public fields never sees it.
	 */
	private static final String[] lookupStrings = new String[13];

	/**
	 * Classification runs first, so the prepared names taken from the constants are already in
	 * their set when the callable check in loadConfiguredClassNames consults it.
	 */
	public void initialize() {
		classifyDriverFieldNames();
		// This runs even when the scan failed, because classifyDriverFieldNames catches and logs
		// its own errors.
		loadConfiguredClassNames();
	}

	private void classifyDriverFieldNames() {
		// Read once into a local, so every check in this pass uses the same value.
		int traceEnabled = JdbcExitPointInterceptor.traceFlag;
		try {
			// getFields returns only public fields, here the public static final String constants
			// declared below; the private patterns, lookupStrings and instance sets are excluded.
			// A new public field that is not a static String would make get(null) or the cast
			// throw, ending the scan in the catch below. Field order from getFields is
			// unspecified, which does no harm because the results go into sets.
			Field[] allDriverFields = JdbcClassRegistry.class.getFields();

			for (Field mysqldriverField : allDriverFields) {

				String filedName = mysqldriverField.getName();
				// A null receiver works only because every public field here is static.
				String driverName = (String)mysqldriverField.get(null);

				// the field name decides which category the class name belongs to
				classify: {
					// With the flag at zero, the checks run in a fixed order and the first pattern
					// found in the field name wins. A name that contains several patterns goes
					// only to the earliest category: driver, then connection, result set,
					// callable, prepared, and plain statement last. For example, a field name
					// containing both the callable pattern and the statement pattern is filed as
					// callable only. Reordering these checks changes which set a constant lands
					// in.
					if (filedName.contains(driverNamePattern)) {
						driverClassNames.add(driverName);
						if(traceEnabled==0)
							break classify;
					}

					if (filedName.contains(connectionNamePattern)) {
						connectionClassNames.add(driverName);
						if(traceEnabled==0)
							break classify;
					}

					if (filedName.contains(rSetPattern)) {
						resultsetClassNames.add(driverName);
						if(traceEnabled==0)
							break classify;
					}

					if (filedName.contains(cStatementPattern)) {
						callableStatementClassNames.add(driverName);
						if(traceEnabled==0)
							break classify;
					}

					if (filedName.contains(pStatmentNamePattern)) {
						preparedStatementClassNames.add(driverName);
						if(traceEnabled==0)
							break classify;
					}

					// Plain statement is checked after every more specific pattern has failed, so
					// it needs no break.
					if (filedName.contains(statementNamePattern)) {
						statementClassNames.add(driverName);
					}
				}

				// This block is separate from the one above, so one field can be filed both in a
				// general category and in an Oracle set. Inside it, the Oracle statement pattern
				// is checked first and wins when both Oracle patterns appear.
				oracle: {
					if (filedName.contains(oracleStatementNamePattern)) {
						oracleStatementClassNames.add(driverName);
						if(traceEnabled==0)
							break oracle;
					}

					if (filedName.contains(oraclePStatmentNamePattern)) {
						oraclePreparedStatementClassNames.add(driverName);
					}
				}

				if(traceEnabled!=0)
					break;
			}
                        
                        /*
                         *  Removes callable statement class names which are also there in prepared
                         */
                        for(Iterator<String>  it = callableStatementClassNames.iterator();it.hasNext();) {
                            // Removal goes through the iterator because removing from the set
                            // directly during iteration would throw
                            // ConcurrentModificationException. The loop runs after the whole scan,
                            // so it sees every prepared name taken from the constants, whatever
                            // order the fields came in.
                            String driver = it.next();
                            if(preparedStatementClassNames.contains(driver)) {
                                it.remove();
                                if(logger.isDebugEnabled()) {
                                    // The debug guard keeps the message concatenation from running
                                    // when debug logging is off.
                                    logger.debug(lookupStrings[10] + driver + lookupStrings[12]);
                                }
                            }
                            if(traceEnabled!=0)
                                break;
                        }

		} catch (Throwable e) {
			// Any failure, a reflection or cast error included, is logged here and not rethrown,
			// and whatever was added before it stays in the sets.
			logger.error(lookupStrings[11], e);
		}
	}

	/**
	 * Public, so configured names can be loaded apart from initialize. Each property is read as a
	 * string array, and each entry is logged at info level and then added to its category; the
	 * sets drop duplicates, so calling this again adds nothing already present.
	 */
	public void loadConfiguredClassNames() {

		int traceEnabled = JdbcExitPointInterceptor.traceFlag;

		// Fetched once and used for all four property reads below.
		AgentContext2 ac = TransactionMonitorService8.getAgentContext();

		// Connection and statement names are added with no cross-check against other categories,
		// so one configured name can sit in several sets.
		String[] dbConnectionClassNames = ac.getStringArrayProperty(lookupStrings[1]);
		for (String sqlConnectionName : dbConnectionClassNames) {
			logger.info(lookupStrings[3] + sqlConnectionName + "");
			connectionClassNames.add(sqlConnectionName);
			if(traceEnabled!=0)
				break;
		}

		String[] dbStatementClassNames = ac.getStringArrayProperty(lookupStrings[0]);
		for (String sqlStatementName : dbStatementClassNames) {
			logger.info(lookupStrings[2] + sqlStatementName + "");
			statementClassNames.add(sqlStatementName);
			if(traceEnabled!=0)
				break;
		}

		// This prepared statement property must be read before the callable one below. If it were
		// moved after, a class listed under both properties would be added as callable first and
		// then as prepared, landing in both sets.
		String[] dbPStatementClassNames = ac.getStringArrayProperty(lookupStrings[9]);
		for (String sqlPStatementName : dbPStatementClassNames) {
			logger.info(lookupStrings[6] + sqlPStatementName + "");
			preparedStatementClassNames.add(sqlPStatementName);
			if(traceEnabled!=0)
				break;
		}

		String [] dbCStatementClassNames = ac.getStringArrayProperty(lookupStrings[5]);
		for (String sqlCStatementName : dbCStatementClassNames) {
			register: {
				// With the flag at zero, a name not in the prepared set is logged and added as
				// callable, and the break skips the debug message. A name already held as prepared
				// falls through to the debug log and is not added. For example, if a class is
				// listed under both the prepared and the callable properties, the prepared loop
				// above adds it first and this check then skips it. This check never removes an
				// existing callable entry.
				if(!preparedStatementClassNames.contains(sqlCStatementName)) {
                                    logger.info(lookupStrings[8] + sqlCStatementName + "");
                                    callableStatementClassNames.add(sqlCStatementName);
                                    if(traceEnabled==0)
                                        break register;
                                }
                                if(logger.isDebugEnabled()) {
                                    logger.debug(lookupStrings[4] + sqlCStatementName + lookupStrings[7]);
                                }
			}
			if(traceEnabled!=0)
				break;
		}
	}

	/**
	 * Each getter returns the registry's own set, not a copy, so a caller that modifies it changes
	 * what every other caller sees.
	 */
	public Set<String> getConnectionClassNames() {
		return connectionClassNames;
	}

	public Set<String> getStatementClassNames() {
		return statementClassNames;
	}

	public Set<String> getPreparedStatementClassNames() {
		return preparedStatementClassNames;
	}

	public Set<String> getOracleStatementClassNames() {
		return oracleStatementClassNames;
	}

	public Set<String> getOraclePreparedStatementClassNames() {
		return oraclePreparedStatementClassNames;
	}

	public Set<String> getCallableStatementClassNames() {
		return callableStatementClassNames;
	}

	public Set<String> getDriverClassNames() {
		return driverClassNames;
	}

	public Set<String> getResultsetClassNames() {
		return resultsetClassNames;
	}

	@Deprecated
	public boolean addPreparedStatementClassName(String statementClassName) {
		// Returns true only if the name was not already present, following Set.add. Like the
		// statement variant below, it skips the callable and prepared cross-check done elsewhere.
		return preparedStatementClassNames.add(statementClassName);
	}

	@Deprecated
	public boolean addStatementClassName(String statementClassName) {
		return statementClassNames.add(statementClassName);
	}

	/**
	 * The field name, not its value, decides the category. classifyDriverFieldNames matches
	 * substrings of each public constant's name against the private patterns, so renaming a
	 * constant can move its value to another set or leave it in none. A public static String added
	 * to this list is picked up by the scan with no other change.
	 */
	public static final String MYSQL_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_0_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_0_PREPARED_STATEMENT_1_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_0_PREPARED_STATEMENT_2_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_0_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_1_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MYSQL_5_1_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SQLSERVER_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WL_SQLSERVER_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WL_SQLSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WL_SQLSERVER_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WL_SQLSERVER_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WL_SQLSERVER_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JTDS_CONNECTION_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String JTDS_CONNECTION_CLASS_NAME_2 = xorDecodeString(toXorChars(""));

	public static final String JTDS_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JTDS_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JTDS_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JTDS_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JTDS_CACHED_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JSQL_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JSQL_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JSQL_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JSQL_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_2 = xorDecodeString(toXorChars(""));

	public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_3 = xorDecodeString(toXorChars(""));

	public static final String JSQL_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String JSQL_CALLABLE_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String JSQL_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String IBM_MSSQL_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String IBM_MSSQL_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String IBM_MSSQL_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String IBM_MSSQL_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MERLIA_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_JEE_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_JEE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_JEE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DATADIRECT_DB2_JEE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_2_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_2_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3A_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3B_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3A_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_TYPE_3_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_1_DRIVER_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_2_DRIVER_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_3_DRIVER_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_1_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_2_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DB2_10_DOT_5_TYPE_3_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String AS400_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String AS400_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String AS400_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String AS400_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String AS400_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	/**
	 * Like every public constant, these names are tested against both the general patterns and the
	 * two Oracle patterns, so one value can end up in a general set and an Oracle set at once.
	 */
	public static final String ORACLE_CONNECTION_CLASS_NAME_9i = xorDecodeString(toXorChars(""));

	public static final String ORACLE_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_PREPARED_STATEMENT_WRAPPER = xorDecodeString(toXorChars(""));

	public static final String ORACLE_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_LITE_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_LITE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_LITE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_LITE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ORACLE_LITE_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_CONNECTION_1_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_CONNECTION_2_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_STATEMENT_1_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_STATEMENT_2_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_STATEMENT_3_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_7_STATEMENT_4_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_PREPARED_STATEMENT_1_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_PREPARED_STATEMENT_2_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_PREPARED_STATEMENT_3_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_PREPARED_STATEMENT_4_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_PREPARED_STATEMENT_5_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_CALLABLE_STATEMENT_1_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_8_CALLABLE_STATEMENT_2_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POSTGRES_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_5_5_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_5_5_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_5_5_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_5_5_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_5_5_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_6_0_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_6_0_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_6_0_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_6_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_6_0_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_7_0_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_7_0_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_7_0_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_7_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String SYBASE_7_0_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_EMBED_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_EMBED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_EMBED_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_EMBED_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_EMBED_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_CLIENT_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_CLIENT_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_CLIENT_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_CLIENT_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String DERBY_CLIENT_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_CONNECTION_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_CONNECTION_CLASS_NAME_2 = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_PREPARED_STATEMENT_CLASS_NAME_2 = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_CALLABLE_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String POINTBASE_EMBEDDED_CALLABLE_STATEMENT_CLASS_NAME_2 = xorDecodeString(toXorChars(""));

	public static final String MOCK_DB_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MOCK_DB_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String MOCK_DB_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String TESTAPPSERVER_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String TESTAPPSERVER_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String TESTAPPSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_DRIVER_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String INFORMIX_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ADVANTAGE_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ADVANTAGE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ADVANTAGE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ADVANTAGE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String ADVANTAGE_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WEBLOGIC_WRAPPER_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WEBLOGIC_WRAPPER_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WEBLOGIC_WRAPPER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String WEBLOGIC_WRAPPER_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeString(toXorChars(""));

	public static final String CLARITY_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String CLARITY_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String CLARITY_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String CLARITY_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String CLARITY_RESULTSET_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String H2_CONNECTION_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String H2_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String H2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	public static final String H2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeString(toXorChars(""));

	/**
	 * These patterns are private so the reflective scan does not treat them as class-name
	 * constants. Each is a blank final that must be assigned exactly once, in its own static block
	 * below.
	 */
	private static final String driverNamePattern;

	private static final String connectionNamePattern;

	private static final String statementNamePattern;

	private static final String pStatmentNamePattern;

	private static final String cStatementPattern;

	private static final String rSetPattern;

	private static final String oracleStatementNamePattern;

	private static final String oraclePStatmentNamePattern;

	static {
		// The indices are fixed by the code that reads them. 0, 1, 5 and 9 are the property keys
		// for statement, connection, callable and prepared names. 2, 3, 6 and 8 prefix the
		// matching info log lines. 4 with 7, and 10 with 12, wrap the two debug messages, and 11
		// is the scan's error message. Moving an entry means updating those readers.
		lookupStrings[0] = xorDecodeString(toXorChars(""));
		lookupStrings[1] = xorDecodeString(toXorChars(""));
		lookupStrings[2] = xorDecodeString(toXorChars(""));
		lookupStrings[3] = xorDecodeString(toXorChars(""));
		lookupStrings[4] = xorDecodeString(toXorChars(""));
		lookupStrings[5] = xorDecodeString(toXorChars(""));
		lookupStrings[6] = xorDecodeString(toXorChars(""));
		lookupStrings[7] = xorDecodeString(toXorChars(""));
		lookupStrings[8] = xorDecodeString(toXorChars(""));
		lookupStrings[9] = xorDecodeString(toXorChars(""));
		lookupStrings[10] = xorDecodeString(toXorChars(""));
		lookupStrings[11] = xorDecodeString(toXorChars(""));
		lookupStrings[12] = xorDecodeString(toXorChars(""));
	}

	static {
		// Assigned during class initialization, which completes before an instance exists to call
		// classifyDriverFieldNames, so the scan sees this pattern set.
		driverNamePattern = xorDecodeString(toXorChars(""));
	}

	static {
		connectionNamePattern = xorDecodeString(toXorChars(""));
	}

	static {
		statementNamePattern = xorDecodeString(toXorChars(""));
	}

	static {
		pStatmentNamePattern = xorDecodeString(toXorChars(""));
	}

	static {
		cStatementPattern = xorDecodeString(toXorChars(""));
	}

	static {
		rSetPattern = xorDecodeString(toXorChars(""));
	}

	static {
		oracleStatementNamePattern = xorDecodeString(toXorChars(""));
	}

	static {
		oraclePStatmentNamePattern = xorDecodeString(toXorChars(""));
	}

	/**
	 * Only a one-character input is changed here, by XOR of its single char with 0x24; longer
	 * inputs pass through untouched. That char is then XORed again with the index-0 key in
	 * xorDecodeString. toCharArray gives a fresh array, so the caller's string itself is never
	 * altered.
	 */
	private static char[] toXorChars(String constant) {
		char[] base64EncodedCharacters = constant.toCharArray();
		if (base64EncodedCharacters.length == 1) {
			base64EncodedCharacters[0] ^= 0x24;
		}
		return base64EncodedCharacters;
	}

	/**
	 * Each char is XORed with a key picked by its index modulo 5, so the five keys repeat along
	 * the string. For example, index 7 gives 7 % 5 = 2 and uses '0', and index 10 gives 0 and uses
	 * '~'. The array is changed in place and then copied into a new String.
	 */
	private static String xorDecodeString(char[] base64EncodedCharacters) {
		char decodeCharacter;

		for (int i = 0, length = base64EncodedCharacters.length; i < length; i++) {
			decodeCharacter = base64EncodedCharacters[i];
			// The default branch covers remainder 4, the only value the other cases leave.
			switch (i % 5) {
			case 0:
				decodeCharacter ^= '~';
				break;
			case 1:
				decodeCharacter ^= 'B';
				break;
			case 2:
				decodeCharacter ^= '0';
				break;
			case 3:
				decodeCharacter ^= ')';
				break;
			default:
				decodeCharacter ^= '$';
			}
			base64EncodedCharacters[i] = decodeCharacter;
		}
		// intern returns the canonical pooled instance, so equal results share one String object.
		return new String(base64EncodedCharacters).intern();
	}
}
