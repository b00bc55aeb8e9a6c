/*
 * Hooks the close of a JDBC prepared statement. The should-flags declare that only onMethodEnd
 * needs calling, without parameters or return value. onMethodEnd then hands the closed statement
 * to JdbcHelper.addReference. The statement is recorded when JdbcHelper is enabled or when a
 * transaction or backend call is current, and that billable flag is passed along.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
* Interceptor called when a prepared statement is closed.
*/
public class PreparedStatementCloseInterceptor
	extends BciEngineState
{

	private static final String description =
		decode("");

	private static final String name = decode("");

	private static final int interceptorId =
		FastInterceptorClassRegistry.Id.JDBCPreparedStatementCloseInterceptor.ordinal();

	public PreparedStatementCloseInterceptor()
	{
	}

	@Override
	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public int getInterceptorId()
	{
		return interceptorId;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return false;
	}

	@Override
	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd()
	{
		return false;
	}

	@Override
	public Object onMethodBegin(Object objectIntercepted, String className, String methodName, Object[] params, int bciContext)
	{
		// Returns no state, since onMethodEnd does not use it.
		return null;
	}

	@Override
	public void onMethodEnd(Object state, Object objectIntercepted, String className, String methodName, Object[] params, Throwable e, Object result, int bciContext)
	{
		final boolean currentlyRunningWithinTransaction =
			(TransactionMonitorService8.getInstance().getCurrentTransaction() != null);
		// Backend context counts only when there is no current transaction, so at most one of the
		// two flags can be true. Either one makes the close billable.
		final boolean currentlyRunningWithinBackend =
			!currentlyRunningWithinTransaction && (TransactionMonitorService8.getInstance().getHandle().getChildHandler() != null);
		final boolean isBillableTransaction =
			(currentlyRunningWithinTransaction || currentlyRunningWithinBackend);
		// Recording also happens outside any transaction when JdbcHelper is enabled, with billable
		// false in that case.
		if (JdbcHelper.isEnabled() || isBillableTransaction)
		{
			JdbcHelper.addReference(objectIntercepted, isBillableTransaction);
		}
	}

	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 13;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
