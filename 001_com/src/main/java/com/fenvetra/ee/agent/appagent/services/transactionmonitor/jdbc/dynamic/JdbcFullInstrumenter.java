/*
 * Registers a prepared-statement class for full interception. Once the class registry accepts the
 * name, four or five bindings for that class are queued and committed as one change set. Each
 * binding pairs a ClassPatternMatcher, built from the class name and a rule list, with an
 * interceptor type. The constructor binds instances of three of those types. AddBatchInterceptor
 * and StatementExecuteInterceptor instances are bound by JdbcBasicInstrumenter's constructor,
 * which JdbcDynamicInstrumenter runs first. The raw-SQL binding is added only when raw SQL capture
 * is enabled at the moment of the call.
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
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExecuteInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcInstrumentationRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcRawSqlConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.PreparedStatementCloseInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcPreparedStatementInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.StatementExecuteInterceptor;
import org.apache.log4j.Logger;

import java.util.List;

public class JdbcFullInstrumenter extends ChangeSetTracker
{
	private final JdbcClassRegistry filter;

	public JdbcFullInstrumenter(BciEngine bciEngine, JdbcClassRegistry filter) {
		super(logger, bciEngine, false);
		this.filter = filter;
		// This refers to the jdbc-package JdbcPreparedStatementInterceptor named in the imports,
		// because a single-type import takes precedence over the same-named class in this package.
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new JdbcPreparedStatementInterceptor() );
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new ExecuteInterceptor() );
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new PreparedStatementCloseInterceptor() );
		FastInterceptorClassRegistry.bindFastInterceptorInstance( new ExecuteInterceptor() );
	}

	public boolean instrument(String className)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(strings[1] + className + "");
		}

		// Nothing is queued unless the registry accepts the name; otherwise the method logs at
		// debug level and returns false.
		boolean hit = filter.addPreparedStatementClassName(className);
		if (hit)
		{
			try
			{
				// saveSnapshot comes first so that all the pending bindings below are committed
				// together.
				saveSnapshot();

				ClassPatternMatcher baseClassPatternMatcher = new ClassPatternMatcher(
						className, getBaseRules());

				addPending(new InterceptorBinding2(baseClassPatternMatcher, JdbcPreparedStatementInterceptor.class));

				// Also instrument close statement
				ClassPatternMatcher preparedClassPatternMatcher = new ClassPatternMatcher(
						className, getPreparedRules());

				addPending(new InterceptorBinding2(preparedClassPatternMatcher,
						PreparedStatementCloseInterceptor.class));

				ClassPatternMatcher callablePatternMatcher = new ClassPatternMatcher(
						className, getCallableRules());

				// Here getCallableRules supplies the add-batch rules, and below getBatchRules
				// supplies the statement-execute rules.
				addPending(new InterceptorBinding2(callablePatternMatcher,
						AddBatchInterceptor.class));

				ClassPatternMatcher batchPatternMatcher = new ClassPatternMatcher(
						className, getBatchRules());

				addPending(new InterceptorBinding2(batchPatternMatcher,
						StatementExecuteInterceptor.class));
						
					
				// need to add sql tracking if sql tracking is enabled
				if (JdbcRawSqlConfigListener.isRawSqlEnabled())
				{
				    // The raw-SQL binding takes plain rule strings rather than a NamedStrings
				    // list. Whether it is added depends on the setting at the moment of this call.
				    String[] statementExecuteRuleStrings = JdbcInstrumentationRules.getStrings();
			            			    
				    ClassPatternMatcher rawSqlExecuteClassPatternMatcher = new ClassPatternMatcher(className, statementExecuteRuleStrings);
			        addPending(new InterceptorBinding2(rawSqlExecuteClassPatternMatcher, ExecuteInterceptor.class));      
				}
				
				commit();

				logger.info(strings[0] + className + "");

				// Every exit returns hit, so callers see true even when commit threw and the
				// failure was only logged.
				return hit;
			}
			catch (ReportingException rethrowable)
			{
				rethrowable.logAndReport(logger, getClass().getSimpleName() + strings[3]);
				if (AbstractJdbcInterceptor.failFast == 0)
				{
					return hit;
				}
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(strings[2] + className + strings[4]);
		}

		return hit;

	}

	/**
	 * The rule getters are package-private and called on every instrument run; instrument fixes
	 * which interceptor each rule list is paired with.
	 */
	List<NamedStrings> getBaseRules()
	{
		return JdbcMethodRules.preparedStatementRules().asList();
	}

	List<NamedStrings> getPreparedRules()
	{
		return JdbcMethodRules.preparedStatementCloseRules().asList();
	}

	List<NamedStrings> getCallableRules()
	{
		return JdbcMethodRules.addBatchRules().asList();
	}

	List<NamedStrings> getBatchRules()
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
	 * A single-character input gets one extra XOR with a fixed value; inputs of any other length
	 * are returned unchanged.
	 */
	private static char[] xorSeedChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 59);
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
			chars[i] = (char) (chars[i] ^ (i % 5 == 1 ? 11 : i % 5 == 4 ? 59 : i % 5 == 2 ? 117 : i % 5 == 0 ? 55 : 57));
		}
		return new String(chars).intern();
	}

}
