/*
 * Intercepts the end of a prepared-statement call to append a suffix to the current transaction
 * through SqlTransactionNamer, using the statement's connection, then passes the same call to the
 * inherited handling in JdbcPreparedStatementInterceptor. It reads the namer's counter before
 * doing anything else. After the inherited handling, it flips a shared engine flag when that
 * counter was nonzero on entry. The name, description and logger come from constants decoded once
 * in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

import java.sql.SQLException;

public class DbCamPreparedStatementInterceptor extends JdbcPreparedStatementInterceptor
{
	private static final String name;
	private static final String description;
	/**
	 * Ordinal of the registry enum entry, so reordering that enum changes this id.
	 */
	public static final int dbCamInterceptorId;
	private static final Logger logger;
	private static final String errorMessage = decodeString(toXorChars(""));

	@Override
	public int getInterceptorId()
	{
		return dbCamInterceptorId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void onMethodEnd(Object result, Object ret, String className, String methodName, Object[] params, Throwable throwable, Object state, int elapsedTime)
	{
		// Read before appendSuffix runs, so the toggle below depends on the counter as it stood on
		// entry, not on any change the append makes.
		int suffixAdded = SqlTransactionNamer.counter;

		TransactionContext t = TransactionMonitorService8.getInstance().getCurrentContext();
		if (t != null) {
			// A failed connection lookup is only logged, and the inherited handling still runs.
			try {
				SqlTransactionNamer.appendSuffix(getConnection2(ret, null, null), t);
			} catch (SQLException e) {
				logger.error(errorMessage, e);
			}
		}
		super.onMethodEnd(result, ret, className, methodName, params, throwable, state, elapsedTime);

		// Flips once for each intercepted call whose entry counter was nonzero, so two such calls
		// leave the flag as it started.
		if (suffixAdded != 0)
			BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
	}

	// Prepares an obfuscated string constant for decoding.
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x1C);
		}
		return chars;
	}

	// Restores an obfuscated string constant.
	private static String decodeString(char[] str) {
		int length = str.length;
		char[] chars = str;
		for (int index = 0; length > index; index++) {
			char[] target = chars;
			int position = index;
			char current = target[position];
			// The key cycles with period five over the character index, and the array is rewritten
			// in place; interning lets equal results share one instance.
			int mod = (index % 5);

			char c = (char)(current ^ (
				mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 28 : 74 : 62 : 37 : 16));

			target[position] = c;
		}
		return new String(chars).intern();
	}

	static
	{
		name = decodeString(toXorChars(""));

		description = decodeString(toXorChars(""));

		dbCamInterceptorId = FastInterceptorClassRegistry.Id.DBCamIntegrationPreparedStatementInterceptor.ordinal();
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}
}
