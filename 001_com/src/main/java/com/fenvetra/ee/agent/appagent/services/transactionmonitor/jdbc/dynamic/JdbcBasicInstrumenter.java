/*
 * Registers a JDBC statement class for interception. Once the class registry accepts a class name,
 * three bindings for that class are queued and committed to the BCI engine as one change set. Each
 * binding pairs a ClassPatternMatcher, built from the class name and one rule list, with an
 * interceptor type. The constructor binds an instance of each of those three interceptor types
 * before any binding can be committed. Log text comes from the strings table, which the static
 * initializer decodes once.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ChangeSetTracker;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.AddBatchInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.StatementExecuteInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.StatementInterceptor;
import org.apache.log4j.Logger;

import java.util.List;

public class JdbcBasicInstrumenter extends ChangeSetTracker
{
	private final JdbcClassRegistry filter;

	public JdbcBasicInstrumenter(BciEngine bciEngine, JdbcClassRegistry filter) {
		super(logger, bciEngine, false);
		this.filter = filter;
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new StatementInterceptor() );
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new AddBatchInterceptor() );
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new StatementExecuteInterceptor() );
	}

	public boolean instrument(String className)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(strings[1] + className + "");
		}

		// The change set is built only when the registry accepts the name; otherwise the method
		// only logs at debug level and returns false.
		boolean hit = filter.addStatementClassName(className);
		if (hit)
		{
			try
			{
				// saveSnapshot comes first so that the three addPending calls and the commit form
				// a single change set.
				saveSnapshot();

				ClassPatternMatcher baseClassPatternMatcher = new ClassPatternMatcher(
						className, getBaseRules());

				addPending(new InterceptorBinding2(baseClassPatternMatcher, StatementInterceptor.class));

				ClassPatternMatcher preparedClassPatternMatcher = new ClassPatternMatcher(
						className, getPreparedRules());

				addPending(new InterceptorBinding2(preparedClassPatternMatcher,
						AddBatchInterceptor.class));

				ClassPatternMatcher callablePatternMatcher = new ClassPatternMatcher(
						className, getCallableRules());

				addPending(new InterceptorBinding2(callablePatternMatcher,
						StatementExecuteInterceptor.class));

				commit();

				logger.info(strings[3] + className + "");

				// Every exit returns hit. After a logged ReportingException, callers such as
				// JdbcDynamicInstrumenter still see true and go on to record the class.
				return hit;
			}
			catch (ReportingException rethrowable)
			{
				rethrowable.logAndReport(logger, getClass().getSimpleName() + strings[4]);
				if (AbstractJdbcInterceptor.failFast == 0)
				{
					return hit;
				}
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(strings[0] + className + strings[2]);
		}

		return hit;

	}

	/**
	 * Each rule getter is called on every instrument run and feeds one binding: these rules go to
	 * StatementInterceptor, the prepared rules to AddBatchInterceptor and the callable rules to
	 * StatementExecuteInterceptor.
	 */
	List<NamedStrings> getBaseRules()
	{
		return JdbcMethodRules.statementRules().asList();
	}

	List<NamedStrings> getPreparedRules()
	{
		return JdbcMethodRules.addBatchRules().asList();
	}

	List<NamedStrings> getCallableRules()
	{
		return JdbcMethodRules.statementExecuteRules().asList();
	}

	private static final Logger logger = Logger.getLogger(xorDecode(xorSeedChars("")));

	private static final String[] strings = { 
		
		"".intern(), 
		
		"".intern(), 
		
		"".intern(),
		
		"".intern(), 
		
		"".intern(), 
	};

	static {
		for (int i = 0; i < strings.length; i++) {
			strings[i] = xorDecode(xorSeedChars(strings[i]));
		}
	}

	/**
	 * A single-character input gets one extra XOR with a fixed value before the position-based
	 * pass; inputs of any other length are returned unchanged.
	 */
	private static char[] xorSeedChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 45);
		}
		return chars;
	}

	/**
	 * Decodes in place: each char is XORed with one of five keys, chosen by its index modulo 5,
	 * and the interned result is returned.
	 */
	private static String xorDecode(char[] chars)
	{
		for (int i = 0, xc = chars.length; i < xc; i++)
		{
			chars[i] = (char) (chars[i] ^ (i % 5 == 1 ? 54 : i % 5 == 4 ? 45 : i % 5 == 2 ? 63 : i % 5 == 0 ? 90 : 29));
		}
		return new String(chars).intern();
	}

}
