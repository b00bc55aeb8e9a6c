/*
 * Handles the end of prepared-statement calls by passing them to StatementExitInterceptor, then
 * filling the resulting snapshot exit call from the SQL that JdbcHelper has cached for the
 * statement. captureSnapshotWithCall adds the SQL, any bind values, a classified operation and a
 * default property. Before the inherited handling, onMethodEnd decides whether the statement's
 * cached bind values should be dropped. It drops them only after that handling has finished.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class JdbcPreparedStatementInterceptor extends StatementExitInterceptor
{
	private static final Logger logger;
	private static final String name;
	private static final String description;
	public static final int interceptorId;
	/**
	 * Shared by every snapshot call this class fills, and set next to the per-statement operation
	 * property.
	 */
	public static final NameValuePair defaultProperty;
	private static final String[] strings;

	public JdbcPreparedStatementInterceptor()
	{
	}

	static {
		name = decodeString(toXorChars(""));
		description = decodeString(toXorChars(""));
		strings = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

		logger = Logger.getLogger(decodeString(toXorChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.JDBCPreparedStatementInterceptor.ordinal();
		// Built last in the static block because it reads entries 5 and 6 of strings.
		defaultProperty = new NameValuePair(strings[6], strings[5]);
	}

	@Override
	public void onMethodEnd(Object result, Object ret, String className, String methodName, Object[] params, Throwable throwable, Object state, int elapsedTime)
	{
		boolean captureSqlOnly = false;

		TransactionContext t1 = TransactionMonitorService8.getInstance().getCurrentContext();
		// Evaluated even when t1 is set, but used only as the fallback when there is no current
		// context.
		TransactionContext t2 = TransactionMonitorService8.getInstance().getHandle().getChildHandler();
		TransactionContext t = t1;
		if (t == null) {
			t = t2;
		}

		if (t != null) {
			CallNode current = t.getCurrentCall();

			// Binds are marked for removal only when the transaction's current call node matches
			// this call's result.
			if ((current != null) && (current.isSameAs(result))) {
				captureSqlOnly = true;
			}
		}
		super.onMethodEnd(result, ret, className, methodName, params, throwable, state, elapsedTime);

		// Removal runs after super.onMethodEnd so that the inherited handling can still read the
		// bind values.
		if (captureSqlOnly)
			JdbcHelper.removeIndexedEntry(ret);
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
	}

	protected JdbcCallInfo createExitCall(Object operation, Object[] sql, int elapsedTime)
	{
		return null;
	}

	@Override
	protected void captureSnapshotWithCall(Object ret, String className, String methodName, Object[] params, Throwable throwable, Object result, SnapshotExitCall snapshotCall)
	{
		String sql = JdbcHelper.lookupLabel(ret, className);
		// When no SQL is cached for the statement, the snapshot call is left untouched.
		if (sql != null) {
			if (JdbcRawSqlConfigListener.isRawSqlEnabled()) {
				// Bind values are attached only when raw SQL capture is enabled and some are
				// cached.
				Object[] args = JdbcHelper.getArguments(ret);
				if (null != args) {
					snapshotCall.addBindVariables(args);
				}
			}
			String operationClass = SqlQueryClassifier.classifyStatement(sql);

			// Replaces any properties already on the snapshot call with the operation class and
			// the shared default.
			snapshotCall.setProperties(new NameValuePair[] { new NameValuePair(strings[2], operationClass), defaultProperty });

			snapshotCall.setDetailString(sql);
			// The guard skips building the long concatenation when tracing is off.
			if (logger.isTraceEnabled()) {
				logger.trace(strings[3] + className + "" + methodName + strings[1] + sql + strings[4] + strings[0] + operationClass + "");
			}
		}
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	// Prepares an obfuscated string constant for decoding.
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			// Only one-character strings get this extra XOR before the cyclic decode; longer
			// strings pass through unchanged.
			chars[0] = (char)(chars[0] ^ 0x1B);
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
			int mod = (index % 5);

			char c = (char)(current ^ (
				mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 27 : 45 : 106 : 21 : 27));

			target[position] = c;
		}
		return new String(chars).intern();
	}
}
