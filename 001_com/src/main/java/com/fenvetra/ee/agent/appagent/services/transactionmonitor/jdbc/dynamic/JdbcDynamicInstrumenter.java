/*
 * Turns JDBC interception on and off at run time and follows up on the statement classes it finds.
 * The constructor builds two hooks, one per dynamic interceptor, and gives each interceptor a sink
 * built around this instrumenter for its physical-class reports. enableInstrumentation commits
 * both hooks when registerClass sees a new class, and disableInstrumentation removes them. The
 * add-tracking methods schedule a refresh task, pass a class to the basic or full instrumenter and
 * save its name in the naming-rules store; collectKeys feeds saved names back into the same
 * instrumenters. Two atomic flags keep enabling and refresh scheduling from running twice.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ChangeSetTracker;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcInterceptionManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.NamingRulesStore;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import org.apache.log4j.Logger;

import java.util.Set;

@Deprecated
public class JdbcDynamicInstrumenter extends ChangeSetTracker implements ExitCallListener,
	PropertyCollector
{
	private static final Logger logger = Logger.getLogger(xorDecode(xorSeedChars("")));
	
	private static final String[] strings = { "".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(),
		"".intern(),
		"".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(),
	};

	static
	{
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = xorDecode(xorSeedChars(strings[i]));
		}
	}

	/**
	 * A single-character input gets one extra XOR with a fixed value; inputs of any other length
	 * are returned unchanged before decoding.
	 */
	private static char[] xorSeedChars(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 56);
		}
		return chars;
	}

	private final JdbcInterceptionManager config;

	private final InterceptorBinding2 statementHook;

	private final InterceptorBinding2 preparedStatementHook;

	private final JdbcBasicInstrumenter basicInstrumenter;

	private final JdbcFullInstrumenter fullInstrumenter;

	/**
	 * Names already passed to registerClass; only the first sighting of a name triggers a state
	 * refresh and an enable attempt.
	 */
	private final BoundedCache<String, Boolean> seenClasses = new BoundedCache<String, Boolean>();

	/**
	 * True while the two hooks should be installed; compareAndSet on it lets only one caller
	 * enable or disable at a time.
	 */
	private final BooleanCell instrumentingFlag = new ConcurrentBoolean(false);

	/**
	 * True while a refresh task is pending; a commit that changes something in
	 * enableInstrumentation clears it, so the next add-tracking call schedules a new task.
	 */
	private final BooleanCell flushScheduled = new ConcurrentBoolean(false);

	public JdbcDynamicInstrumenter(BciEngine bciEngine, JdbcInterceptionManager config) {
		super(logger, bciEngine, false);

		this.config = config;

		// Both rule matchers share this matcher, the match-all policy and the match-all filter, so
		// they differ only in their method rules.
		ClassNameMatcher hook = new ClassNameMatcher(
				(String) null);

		MatchAllPolicy policy = new MatchAllPolicy();

		MatchAllFilter filter = new MatchAllFilter();

		RuleMatcher matcher;
		AgentFlags appConfig = new AgentFlags(null);
		
		basicInstrumenter = new JdbcBasicInstrumenter(bciEngine,
				config.getConfigStore());

		JdbcStatementInterceptor basicInterceptor = new JdbcStatementInterceptor();
		
		// The sink wraps this instrumenter, so the physical-class reports from
		// AbstractJdbcInterceptor.onMethodEnd go to an object that holds it.
		basicInterceptor.setSink(new StatementClassSink(this));

		FastInterceptorClassRegistry.bindFastInterceptorInstance(basicInterceptor);

		matcher = new RuleMatcher(filter, hook.getMatcher2(), policy,
				new MethodMatcher(createBasicRules(), appConfig));

		// The hook is only built here; it has no effect until enableInstrumentation adds it to a
		// committed change set.
		statementHook = new InterceptorBinding2(matcher,
				JdbcStatementInterceptor.class, true);


		fullInstrumenter = new JdbcFullInstrumenter(bciEngine, config.getConfigStore());

		JdbcPreparedStatementInterceptor fullInterceptor = new JdbcPreparedStatementInterceptor();
		fullInterceptor.setSink(new PreparedStatementClassSink(this));

		FastInterceptorClassRegistry.bindFastInterceptorInstance(fullInterceptor);

		matcher = new RuleMatcher(
				filter, hook.getMatcher2(), policy,
				new MethodMatcher(createPreparedRules(), appConfig));

		preparedStatementHook = new InterceptorBinding2(matcher,
				JdbcPreparedStatementInterceptor.class, true);

		if (AbstractJdbcInterceptor.failFast != 0) {
			BciEngineState.toggle = BciEngineState.toggle ? false : true;
		}
	}

	/**
	 * onMatch and transform both reduce to registerClass and ignore a missing class ref or class
	 * name.
	 */
	public void onMatch(ClassRef cr, InterceptorBinding match)
	{
		if (cr == null || cr.getName() == null) 
			return;

		registerClass(cr.getName());
	}

	public void transform(ClassRef cr, ClassHolder item, ExitCallResult result, InterceptorBinding match)
	{
		if (cr == null || cr.getName() == null) 
			return;

		registerClass(cr.getName());
	}

	void registerClass(String name)
	{
		// putIfAbsent returning null marks the first sighting of a name; later calls with the same
		// name do nothing.
		if (seenClasses.putIfAbsent(name, true) == null)
		{
			JdbcHelper.refreshState(name);

			// Only a call that actually changes the engine logs at info level. A false result
			// (already enabled, nothing changed, or a failed commit) falls through to the debug
			// message.
			if (enableInstrumentation())
			{
				logger.info(strings[17] + name + "");

				if (AbstractJdbcInterceptor.failFast == 0)
				{
					return;
				}
			}

			if (logger.isDebugEnabled())
			{
				logger.debug(strings[19] + name + strings[18]);
			}
		}
	}

	public boolean enableInstrumentation()
	{
		// compareAndSet(false, true) admits a single caller. Later calls return false without
		// touching the engine until disableInstrumentation clears the flag, and the flag stays set
		// even if the commit throws.
		if (instrumentingFlag.compareAndSet(false, true))
		{
			try
			{
				saveSnapshot();

				addPending(statementHook);

				addPending(preparedStatementHook);

				boolean modified = commit();

				// Clearing the flag lets scheduleRefresh queue a new task.
				if (modified) {
					flushScheduled.setValue(false);
				}

				return modified;
			}
			catch (ReportingException rethrowable)
			{
				rethrowable.logAndReport(logger, getClass().getSimpleName() + strings[16]);
				return false;
			}
		}

		return false;

	}

	void addBasicStatementTracking(String className)
	{
		// The refresh is scheduled before instrumenting, so it is requested even when the basic
		// instrumenter rejects the class.
		scheduleRefresh();

	
		if (basicInstrumenter.instrument(className))
		{

			NamingRulesStore nrs = manager.getTransactionService();

			// The name is stored under the same key that collectKeys checks, so a later
			// collectKeys call for that key can instrument the class again.
			nrs.addValue(strings[4], className);

			try
			{
				nrs.saveConfig();

				if (logger.isDebugEnabled())
				{
					logger.debug(strings[3] + className + strings[0]);
				}
			}
			catch (Exception rethrowable)
			{
				// A failure to save is logged as a warning and not rethrown.
				logger.warn(strings[1] + className + strings[2], rethrowable);
			}
		}

	}

	void addPreparedStatementTracking(String className)
	{
		// Follows the same sequence as addBasicStatementTracking, but uses the full instrumenter
		// and its own store key.
		scheduleRefresh();
		
		if (fullInstrumenter.instrument(className))
		{

			NamingRulesStore nrs = manager.getTransactionService();

			nrs.addValue(strings[9], className);

			try
			{
				nrs.saveConfig();

				if (logger.isDebugEnabled())
				{
					logger.debug(strings[7] + className + strings[0]);
				}
			}
			catch (Exception rethrowable)
			{
				logger.warn(strings[8] + className + strings[2], rethrowable);
			}
		}

	}

	void scheduleRefresh()
	{
		// The delay is getSqlMaxLength() times 60 seconds, so a value of 5 gives 300 seconds. Only
		// one task is queued until flushScheduled is cleared.
		if (flushScheduled.compareAndSet(false, true))
		{
			final int sqlMaxLength = config.getSqlMaxLength();

			ConfigurationRegistry.getScheduler().schedule(new RefreshTask(this), sqlMaxLength * 60,
					AgentTimeUnit.SECONDS);

			logger.info(strings[6] + sqlMaxLength + strings[5]);

		}
	}

	void disableInstrumentation()
	{
		// Runs only while the hooks are enabled; both hooks are removed in one change set.
		if (instrumentingFlag.compareAndSet(true, false))
		{
			try
			{
				saveSnapshot();

				removePending(statementHook);

				removePending(preparedStatementHook);

				if (commit())
				{
					logger.info(strings[14]);
				}

				return;
			}
			catch (ReportingException rethrowable)
			{
				rethrowable.logAndReport(logger, getClass().getSimpleName() + strings[15]);
				if (AbstractJdbcInterceptor.failFast == 0)
				{
					return;
				}
			}
		}

		// Reached when the hooks were not enabled, or after a logged failure when failFast is
		// nonzero.
		if (logger.isDebugEnabled())
		{
			logger.debug(strings[13]);
		}
	}

	/**
	 * The statement hook's method rules: the statement-execute rules passed through combine.
	 */
	MatchCondition createBasicRules()
	{
		return JdbcMethodRules.combine(JdbcMethodRules.statementExecuteRules()).asCondition();
	}

	MatchCondition createPreparedRules()
	{
		return JdbcMethodRules.preparedStatementRules().asCondition();
	}

	/**
	 * Feeds stored class names back in. Under the basic key, each name not already in the
	 * statement class set goes to the basic instrumenter; under the full key, each name not in the
	 * prepared set goes to the full instrumenter. A nonzero failFast ends each loop after its
	 * first item.
	 */
	public void collectKeys(String key, Set<String> value)
	{
		if (logger.isDebugEnabled()) {
			logger.debug(strings[11] + key + strings[12] + value + strings[10]);
		}

		if (strings[4].equals(key)) {
			for (String item : value) {
				if (!config.getConfigStore().getStatementClassNames().contains(item)) {
					basicInstrumenter.instrument(item);
				}

				if (AbstractJdbcInterceptor.failFast != 0) {
					break;
				}
			}
		}

		if (strings[9].equals(key)) {
			for (String item : value) {
				if (!config.getConfigStore().getPreparedStatementClassNames().contains(item)) {
					fullInstrumenter.instrument(item);

				}

				if (AbstractJdbcInterceptor.failFast != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Gives package-level access to this class's logger.
	 */
	static Logger getLogger()
	{
		return logger;
	}

	/**
	 * Decodes in place: each char is XORed with a key chosen by its index modulo 5, and the
	 * interned string is returned.
	 */
	private static String xorDecode(char[] chars)
	{
		for (int i = 0, xc = chars.length; i < xc; i++)
		{
			chars[i] = (char) (chars[i] ^ (i % 5 == 1 ? 24 : i % 5 == 4 ? 56 : i % 5 == 2 ? 30 : i % 5 == 0 ? 105 : 32));
		}
		return new String(chars).intern();
	}
}
