/*
 * Turns servlet and HTTP monitoring settings into bytecode instrumentation rules for the engine
 * and keeps them current when settings change. initialize stores the property map and subscribes
 * to changes. start keeps the engine and configs, builds one InterceptorManager per rule group and
 * binds the interceptor classes. install then publishes the groups, each between begin() and
 * commit(). The calls must come in that order: install reads the map, the managers and the configs
 * set by the earlier two. Afterwards onConfigChanged and reconfigure republish single groups, and
 * collectKeys adds bindings for class names reported at runtime.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.AgentModule;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ColdFusionBootstrapInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MuleCorrelationConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServletSplitInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ClassResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.EsbInterceptorRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation.MuleCorrelationRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheAsyncHttpDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttp4Decorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttpDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpResponseTimeInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.JdkHttpTransactionDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.Mule34HttpServerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.MuleHttpServerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInterceptorSetup;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.PlayTransactionRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.ScalaBridge;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manage rules for Servlets
 */
public class ServletNames extends AgentModule implements ServletMatchConstants, ConfigChangeListener, PropertyCollector {

	/**
	 * The logger name comes from the same decodeString helper as the strings table, which is legal
	 * here because it is a static method call and does not read the table.
	 */
	private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
	/**
	 * Property map taken from ConfigData in initialize; onConfigChanged writes new values into it,
	 * and the register methods read their keys from it each time they run.
	 */
	private Map<String, String> configValues;
	/**
	 * Each manager owns one rule group so that a group can be published again on its own, for
	 * example only the user rules when their key changes, without rebuilding the others.
	 */
	private InterceptorManager bootRules;
	private InterceptorManager namingRules;
	private InterceptorManager userRules;
	private InterceptorManager methodSplitRules;
	private InterceptorManager servletNameRules;
	private InterceptorManager servletSplitRules;
	private InterceptorManager sessionRules;
	private InterceptorManager snapshotRules;
	private InterceptorManager httpRules;
	private InterceptorManager containerRules;
	private InterceptorManager errorRules;
	private InterceptorManager urlRules;
	private EsbInterceptorRules esbHandler;
	/**
	 * Created once in the constructor and registered with the config manager in initialize; it is
	 * final because nothing replaces it later.
	 */
	private final ScalaBridge scalaBridge;
	private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigChangeListener configListener = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigChangeListener();
	private MuleCorrelationConfigurator muleConfigurator;
	private PlayTransactionRules playRules;
	/**
	 * Shared, mutable list of the six servlet entry-method descriptors that is passed to every
	 * rule meant to hook any of those methods; the initial capacity of 6 matches the six adds in
	 * the static block.
	 */
	public static List<NamedStrings> matchClasses = new ArrayList<NamedStrings>(6);
	// name of the servlet entry method, where the end-user-monitoring call sites of servlets are rewritten
	public static final String methodName = ENTRY_METHOD.getName();

	static {
		// Filled once at class load, in a fixed order, before any instance can build rules from
		// it.
		matchClasses.add(ENTRY_METHOD);
		matchClasses.add(SECOND_ENTRY_METHOD);
		matchClasses.add(THIRD_ENTRY_METHOD);
		matchClasses.add(FOURTH_ENTRY_METHOD);
		matchClasses.add(FIFTH_ENTRY_METHOD);
		matchClasses.add(SIXTH_ENTRY_METHOD);
	}
	/**
	 * Built in initialize and started in start, so start before initialize would fail on a null
	 * field here.
	 */
	private HttpRequestInterceptorSetup requestHandler;
	/**
	 * Set in start; install, registerHttpRules, registerStringMatches and collectKeys all
	 * dereference it, so they need start to have run.
	 */
	private BciEngine bciEngine;
	private SnapshotService snapshotService;
	/**
	 * Replaced either by start or by setMatchPointConfig; install, registerUserRules and
	 * registerNamingRules read isEnabled() from it and need it to be non-null.
	 */
	private TransactionMatchPointConfig matchPointConfig;
	/**
	 * May be null; isServiceEndpointsEnabled and the log line in install treat null as no enabled
	 * endpoint rule.
	 */
	private MatchPointDefinitionList serviceEndpoints;

	/**
	 * Only the Scala bridge is created here; every other collaborator waits for initialize or
	 * start because it needs the config manager or the engine.
	 */
	public ServletNames() {
		scalaBridge = new ScalaBridge();
	}

	/**
	 * Keeps the agent properties and subscribes this object to five property keys under one group;
	 * these are exactly the five keys that onConfigChanged has branches for.
	 */
	@Override
	public void initialize(ConfigData config, IConfigManager configManager) {
		boolean reversed = ServletInterceptor.controlFlag;
		this.configValues = config.getProperties();
		// The five keys whose changes reach onConfigChanged: user classes, naming flag, naming
		// classes, boot split flag and servlet name flag, in the order registerUserRules,
		// registerNamingRules, registerClassPatternRules, registerBootCounter and
		// registerServletNameRules read them.
		String[] config1 = new String[] { strings[3], strings[39], strings[41], strings[42], strings[7] };
		configManager.registerConfigPropertyChangeListener(strings[40], config1, this);
		configListener.registerListener(configManager);
		scalaBridge.register(configManager);
		// The request handler gets the same ConfigData and config manager as this module, so it
		// follows the same property source.
		requestHandler = new HttpRequestInterceptorSetup();
		requestHandler.loadConfiguration(config, configManager);
		if (BciEngineState.controlFlag) {
			ServletInterceptor.controlFlag = !reversed;
		}
	}

	/**
	 * Stores the engine and both configs, creates fresh managers for every rule group and
	 * registers interceptor classes by name, so that bindings published later in install can be
	 * resolved. Each call to start replaces all managers, and rules are published only when
	 * install or a change handler runs.
	 */
	@Override
	public void start(BciEngine engine, SnapshotService snapshotService, TransactionMatchPointConfig config,
			MatchPointDefinitionList endpointConfig) {

		boolean reversed = ServletInterceptor.controlFlag;
		this.bciEngine = engine;
		this.snapshotService = snapshotService;
		this.matchPointConfig = config;
		this.serviceEndpoints = endpointConfig;
		// All managers share this class's logger and the engine they publish into.
		bootRules = new InterceptorManager(logger, engine);
		namingRules = new InterceptorManager(logger, engine);
		userRules = new InterceptorManager(logger, engine);
		methodSplitRules = new InterceptorManager(logger, engine);
		servletNameRules = new InterceptorManager(logger, engine);
		servletSplitRules = new InterceptorManager(logger, engine);
		sessionRules = new InterceptorManager(logger, engine);
		snapshotRules = new InterceptorManager(logger, engine);
		httpRules = new InterceptorManager(logger, engine);
		containerRules = new InterceptorManager(logger, engine);
		errorRules = new InterceptorManager(logger, engine);
		urlRules = new InterceptorManager(logger, engine);
		esbHandler = new EsbInterceptorRules(engine);
		playRules = new PlayTransactionRules(logger, engine);
		this.muleConfigurator = new MuleCorrelationConfigurator(logger, engine);

		// Registers an exact-name match for the class that registerServletRules,
		// registerServletCallTypes and registerBootCounter also name through strings[1].
		engine.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, strings[1])));
		// Each class is bound under its own fully qualified name, which is how the engine looks up
		// the interceptor class named in a binding.
		InterceptorClassRegistry.bindClass(ServletInterceptor.class.getName(), ServletInterceptor.class);
		InterceptorClassRegistry.bindClass(ServletRequestInterceptor.class.getName(), ServletRequestInterceptor.class);
		InterceptorClassRegistry.bindClass(ApacheHttpNioInterceptor.class.getName(), ApacheHttpNioInterceptor.class);
		InterceptorClassRegistry.bindClass(JdkHttpTransactionDecorator.class.getName(), JdkHttpTransactionDecorator.class);
		InterceptorClassRegistry.bindClass(HttpResponseTimeInterceptor.class.getName(), HttpResponseTimeInterceptor.class);
		InterceptorClassRegistry.bindClass(ApacheHttpDecorator.class.getName(), ApacheHttpDecorator.class);
		InterceptorClassRegistry.bindClass(ApacheHttp4Decorator.class.getName(), ApacheHttp4Decorator.class);
		InterceptorClassRegistry.bindClass(ApacheAsyncHttpDecorator.class.getName(), ApacheAsyncHttpDecorator.class);
		// These three interceptors are bound as single shared instances created here, not as
		// classes to be created later.
		FastInterceptorClassRegistry.bindFastInterceptorInstance(new HttpErrorCodeInterceptor());
		FastInterceptorClassRegistry.bindFastInterceptorInstance(new HttpErrorInterceptor());
		FastInterceptorClassRegistry.bindFastInterceptorInstance(new ServletResponseInterceptor());
		InterceptorClassRegistry.bindClass(ClassResolver.class.getName(), ClassResolver.class);
		InterceptorClassRegistry.bindClass(ServletSplitInterceptor.class.getName(), ServletSplitInterceptor.class);
		InterceptorClassRegistry.bindClass(DispatcherServletInterceptor.class.getName(), DispatcherServletInterceptor.class);
		InterceptorClassRegistry.bindClass(ServletResponseInterceptor.class.getName(), ServletResponseInterceptor.class);

		// Subscribes to the group names used as binding labels in registerServletRules
		// (strings[0]) and registerNamingSchemeRule (strings[2]); keys for these groups arrive in
		// collectKeys.
		bciEngine.getTransactionService().registerListener(strings[0], this);
		bciEngine.getTransactionService().registerListener(strings[2], this);
		InterceptorClassRegistry.bindClass(ClassNameInterceptor.class.getName(), ClassNameInterceptor.class);
		InterceptorClassRegistry.bindClass(ServletMethodInterceptor.class.getName(), ServletMethodInterceptor.class);
		InterceptorClassRegistry.bindClass(ColdFusionBootstrapInterceptor.class.getName(), ColdFusionBootstrapInterceptor.class);
		bciEngine.getTransactionService().registerListener(strings[3], this);

		/**
		 * Mule Rules Here
		 */
		MuleCorrelationRules.register();
		// The no-argument configure runs here, and install later calls configure(logger) on the
		// same configurator, so both run on a normal start.
		muleConfigurator.configure();
		/**
		 * Request Handler
		 */
		requestHandler.start(engine);

		// Reads the flag value captured at the top of the method, before any of the registrations
		// above ran.
		if (reversed) {
			BciEngineState.controlFlag = !BciEngineState.controlFlag;
		}
	}

	/**
	 * Publishes every rule group. The servlet, naming, session, snapshot and user groups are
	 * published only when match points are enabled or an endpoint rule is enabled. Error, URL,
	 * ESB, boot counter, servlet name, Play and Mule rules are published always. The register
	 * methods that declare ReportingException stop the rest of install on failure; the others
	 * catch and log their own.
	 */
	@Override
	public void install() {
		try {
			// The ternary keeps a null endpoint list from being dereferenced and logs null for it
			// instead.
			logger.info(strings[29] + matchPointConfig.isEnabled() + strings[28] + (null != serviceEndpoints ? serviceEndpoints.hasEnabledRule() : null));
			if (matchPointConfig.isEnabled() || isServiceEndpointsEnabled()) {
				registerServletRules();
				registerServletCallTypes();
				// Applies the custom definitions from the same config whose isEnabled() was just
				// tested.
				applyCustomDefinitions(matchPointConfig);
				registerHttpRules();
				registerStringMatches();
				registerNamingRules();
				registerContainerRules();
				registerSessionRules();
				registerSnapshotRules();
				registerUserRules();
			}
			// Reached whether or not the match-point condition held, so error capture and URL
			// correlation do not depend on it.
			registerErrorRules();
			registerUrlRules();
			startEsb();
			registerBootCounter();
			registerServletNameRules();

			playRules.register();
			muleConfigurator.configure(logger);
			MuleCorrelationRules.register(bciEngine);

		} catch (ReportingException e) {
			// The message is this class's simple name plus a fixed suffix; install then returns
			// normally with the remaining groups unpublished.
			e.logAndReport(logger, getClass().getSimpleName() + strings[27]);
		}
	}

	/**
	 * Publishes the two Mule HTTP server correlation rules as one group, each bound to its own
	 * interceptor class; a failure in either skips the commit and is logged here, so install goes
	 * on.
	 */
	private void registerUrlRules() {
		try {
			urlRules.begin();
			logger.info(strings[16]);
			ClassPatternMatcher rule0 = new ClassPatternMatcher(strings[15], new NamedStrings(strings[12], new String[] { strings[14] }));
			InterceptorBinding2 binding0 = new InterceptorBinding2(rule0, MuleHttpServerCorrelationInterceptor.class);
			urlRules.publishRule(binding0);

			// This NamedStrings uses the three-argument constructor, unlike the two-argument form
			// above.
			ClassPatternMatcher rule1 = new ClassPatternMatcher(strings[9], new NamedStrings(strings[11], strings[13], new String[] { strings[13] }));
			InterceptorBinding2 binding1 = new InterceptorBinding2(rule1, Mule34HttpServerCorrelationInterceptor.class);
			urlRules.publishRule(binding1);

			urlRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[10]);

		}

	}

	/**
	 * Binds ServletInterceptor to the first entry method on two class patterns; a failure is
	 * logged here so install continues.
	 */
	private void registerSnapshotRules() {
		try {
			snapshotRules.begin();
			ClassPatternMatcher rule1 = new ClassPatternMatcher(strings[53], ENTRY_METHOD);
			InterceptorBinding2 binding = new InterceptorBinding2(rule1, ServletInterceptor.class);
			snapshotRules.publishRule(binding);
			ClassPatternMatcher rule2 = new ClassPatternMatcher(strings[52], ENTRY_METHOD);
			InterceptorBinding2 binding2 = new InterceptorBinding2(rule2, ServletInterceptor.class);
			snapshotRules.publishRule(binding2);
			snapshotRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[51]);
		}
	}

	/**
	 * Builds the main servlet group. The exact-name class gets all six entry methods and the label
	 * that collectKeys groups by. Further rules cover two other class patterns with
	 * ServletInterceptor, one with ServletRequestInterceptor and one class name with
	 * ApacheHttpNioInterceptor.
	 */
	private void registerServletRules() {
		try {
			servletSplitRules.begin();
			ClassMatchRule rule1 = new ClassMatchRule(strings[1], matchClasses);
			InterceptorBinding2 binding = new InterceptorBinding2(rule1, ServletInterceptor.class);
			binding.setLabel(strings[0]);
			servletSplitRules.publishRule(binding);
			// Adds the exact-name match for this class to the registry before the pattern rule for
			// the same class is published, as start does for strings[1].
			bciEngine.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, strings[25])));
			ClassPatternMatcher rule3 = new ClassPatternMatcher(strings[25], ENTRY_METHOD);
			InterceptorBinding2 binding3 = new InterceptorBinding2(rule3, ServletInterceptor.class);
			servletSplitRules.publishRule(binding3);
			ClassPatternMatcher rule4 = new ClassPatternMatcher(strings[70], matchClasses);
			InterceptorBinding2 binding4 = new InterceptorBinding2(rule4, ServletInterceptor.class);
			servletSplitRules.publishRule(binding4);
			// strings[76] also serves as the second argument to the BootCounter in
			// registerBootCounter.
			ClassPatternMatcher rule5 = new ClassPatternMatcher(strings[22], new StringMatch(StringMatchType.EQUALS, strings[76]));
			InterceptorBinding2 binding5 = new InterceptorBinding2(rule5, ServletInterceptor.class);
			servletSplitRules.publishRule(binding5);
			ClassPatternMatcher rule6 = new ClassPatternMatcher(strings[73], new StringMatch(StringMatchType.EQUALS, strings[75]));
			InterceptorBinding2 binding6 = new InterceptorBinding2(rule6, ServletRequestInterceptor.class);
			servletSplitRules.publishRule(binding6);
			ClassNameMatcher2 http0 = new ClassNameMatcher2(strings[71], new StringMatch(StringMatchType.EQUALS, strings[74]));
			InterceptorBinding2 binding7 = new InterceptorBinding2(http0, ApacheHttpNioInterceptor.class);
			servletSplitRules.publishRule(binding7);
			servletSplitRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[72]);
		}
	}

	/**
	 * Always publishes one HttpErrorCodeInterceptor rule, plus a second one when the key
	 * strings[7] is set and StringUtils.toBoolean reads it as true with a false default. Runs from
	 * install and from onConfigChanged, each time from the current map value.
	 */
	private void registerServletNameRules() throws ReportingException {
		servletNameRules.begin();
		String servletName = configValues.get(strings[7]);
		ClassNameMatcher2 http0 = new ClassNameMatcher2(strings[5], new StringMatch(StringMatchType.EQUALS, strings[6]));
		InterceptorBinding2 binding0 = new InterceptorBinding2(http0, HttpErrorCodeInterceptor.class);
		servletNameRules.publishRule(binding0);
		// A missing key skips the second rule without calling toBoolean.
		if (servletName != null && StringUtils.toBoolean(servletName, false)) {
			logger.info(strings[8]);
			ClassNameMatcher2 http1 = new ClassNameMatcher2(strings[5], new StringMatch(StringMatchType.EQUALS, strings[4]));
			InterceptorBinding2 binding3 = new InterceptorBinding2(http1, HttpErrorCodeInterceptor.class);
			servletNameRules.publishRule(binding3);
		}
		servletNameRules.commit();
	}

	/**
	 * One-rule group binding HttpErrorInterceptor; install runs it whatever the match-point state.
	 */
	private void registerErrorRules() {
		try {
			errorRules.begin();
			ClassPatternMatcher http0 = new ClassPatternMatcher(strings[69], new StringMatch(StringMatchType.EQUALS, strings[67]));
			InterceptorBinding2 binding0 = new InterceptorBinding2(http0, HttpErrorInterceptor.class);
			errorRules.publishRule(binding0);
			errorRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[68]);
		}
	}

	/**
	 * Registers five named servlet calls with the snapshot service; three of the names are the
	 * classes targeted in registerServletRules and the last two share the same third argument.
	 */
	private void registerServletCallTypes() {
		snapshotService.startNamedCall(strings[1], CallType.SERVLET, strings[21]);
		snapshotService.startNamedCall(strings[25], CallType.SERVLET, strings[24]);
		snapshotService.startNamedCall(strings[23], CallType.SERVLET, strings[26]);
		snapshotService.startNamedCall(strings[22], CallType.SERVLET, strings[20]);
		snapshotService.startNamedCall(strings[19], CallType.SERVLET, strings[20]);
	}

	/**
	 * Publishes one ClassResolver rule for each custom definition that has a method-split config.
	 * The null check makes a call before start do nothing, because methodSplitRules is created
	 * there.
	 */
	public void applyCustomDefinitions(TransactionMatchPointConfig config) throws ReportingException {
		boolean reversed = ServletInterceptor.controlFlag;
		if (null != methodSplitRules) {
			methodSplitRules.begin();
			for (CustomMatchPointDefinition defn : config.getCustomDefinitions()) {
				// Every custom definition's rule must be a ServletMatchRule; any other type throws
				// ClassCastException out of install.
				addMethodSplitRule((ServletMatchRule) defn.getMatchPointRule());
				if (reversed) {
					break;
				}
			}
			methodSplitRules.commit();
		}
	}

	/**
	 * Definitions without a method-split config add nothing. The rule matches the configured class
	 * and the method name with any argument list cut off.
	 */
	private void addMethodSplitRule(ServletMatchRule rule) {

		if (rule.getMethodSplitConfig() != null) {
			// Method names may be given as "method(args)"; the args are
			// ignored.
			String methodName = rule.getMethodSplitConfig().getMethodName();
			// For "doGet(HttpServletRequest)", indexOf gives 5 and substring(0, 5) leaves "doGet";
			// a name starting with "(" gives 0, which fails the test and is kept whole.
			if (methodName.indexOf('(') > 0) {
				methodName = methodName.substring(0, methodName.indexOf('('));
			}
			ClassPatternMatcher rule1 = new ClassPatternMatcher(rule.getMethodSplitConfig().getClassName(), new StringMatch(StringMatchType.EQUALS, methodName));
			InterceptorBinding2 binding = new InterceptorBinding2(rule1, ClassResolver.class);
			methodSplitRules.publishRule(binding);
			if (logger.isDebugEnabled()) {
				// Logs the method name as configured, with any argument list, not the trimmed one
				// used in the rule.
				logger.debug(strings[61] + rule.getMethodSplitConfig().getClassName() + "" + strings[62] + rule.getMethodSplitConfig().getMethodName() + "");
			}
		}
	}

	/**
	 * Publishes one ServletSplitInterceptor rule whose method match is of type INLIST; when the
	 * engine already reports running, it returns before begin and leaves the group untouched.
	 */
	private void registerHttpRules() {
		try {
			if (bciEngine.isRunning()) {
				return;
			}
			httpRules.begin();

			ClassPatternMatcher rule1 = new ClassPatternMatcher(strings[56], new StringMatch(StringMatchType.INLIST, strings[54]));
			InterceptorBinding2 binding = new InterceptorBinding2(rule1, ServletSplitInterceptor.class);
			httpRules.publishRule(binding);
			httpRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[55]);
		}
	}

	/**
	 * Adds four exact-string matchers straight to the registry; they do not belong to any manager
	 * group, so no begin or commit applies.
	 */
	private void registerStringMatches() {
		bciEngine.getRegistry().addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.EQUALS, strings[47])));
		bciEngine.getRegistry().addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.EQUALS, strings[49])));
		bciEngine.getRegistry().addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.EQUALS, strings[50])));
		bciEngine.getRegistry().addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.EQUALS, strings[48])));

	}

	/**
	 * Binds ServletInterceptor to all six entry methods on each class listed under key strings[3];
	 * when match points are disabled, the group is not touched. An empty list still commits a
	 * group with no rules.
	 */
	private void registerUserRules() throws ReportingException {
		boolean reversed = ServletInterceptor.controlFlag;
		if (matchPointConfig.isEnabled()) {
			List<String> userDefinedClasses = StringUtils.splitToList(configValues.get(strings[3]));
			userRules.begin();
			for (String prefix : userDefinedClasses) {
				logger.info(strings[32] + prefix + "");
				ClassPatternMatcher rule1 = new ClassPatternMatcher(prefix, matchClasses);
				InterceptorBinding2 binding = new InterceptorBinding2(rule1, ServletInterceptor.class);
				userRules.publishRule(binding);
				if (reversed) {
					break;
				}
			}
			userRules.commit();
		}
	}

	/**
	 * The same class gets both session methods twice, once through ClassPatternMatcher and once
	 * through ClassMatchRule, giving four ServletInterceptor rules in one group.
	 */
	private void registerSessionRules() {
		try {
			sessionRules.begin();
			logger.info(strings[43]);
			ClassPatternMatcher rule1 = new ClassPatternMatcher(strings[45], SESSION_METHOD);
			InterceptorBinding2 binding1 = new InterceptorBinding2(rule1, ServletInterceptor.class);
			sessionRules.publishRule(binding1);
			ClassPatternMatcher rule2 = new ClassPatternMatcher(strings[45], SECOND_SESSION_METHOD);
			InterceptorBinding2 binding2 = new InterceptorBinding2(rule2, ServletInterceptor.class);
			sessionRules.publishRule(binding2);
			logger.info(strings[46]);
			ClassMatchRule rule3 = new ClassMatchRule(strings[45], SESSION_METHOD);
			InterceptorBinding2 binding3 = new InterceptorBinding2(rule3, ServletInterceptor.class);
			sessionRules.publishRule(binding3);
			ClassMatchRule rule4 = new ClassMatchRule(strings[45], SECOND_SESSION_METHOD);
			InterceptorBinding2 binding4 = new InterceptorBinding2(rule4, ServletInterceptor.class);
			sessionRules.publishRule(binding4);
			sessionRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[44]);
		}
	}

	/**
	 * Starts the ESB rules on every install, independent of the match-point condition.
	 */
	private void startEsb() {
		esbHandler.start();
	}

	/**
	 * Adds the naming-scheme rule when either the agent property or the discovery naming-scheme
	 * property under the same key parses as true, then always the per-class rules.
	 * Boolean.parseBoolean gives false for null, so a missing key leaves the scheme rule out.
	 */
	private void registerNamingRules() throws ReportingException {
		if (matchPointConfig.isEnabled()) {
			boolean namingEnabled = Boolean.parseBoolean(configValues.get(strings[39]));
			// The naming-scheme property must be a String or null; any other type throws
			// ClassCastException here.
			boolean doubleFiltering = Boolean.parseBoolean((String) matchPointConfig.getDiscoveryConfig().getNamingSchemeProperties().get(strings[39]));
			namingRules.begin();
			if (namingEnabled || doubleFiltering) {
				registerNamingSchemeRule();
			}
			registerClassPatternRules();
			namingRules.commit();
		}
	}

	/**
	 * Publishes a ClassNameInterceptor rule on the naming method for each class listed under
	 * strings[41]. It calls no begin or commit itself, so callers must wrap it in a namingRules
	 * transaction.
	 */
	private void registerClassPatternRules() {
		boolean reversed = ServletInterceptor.controlFlag;
		for (String thisClass : StringUtils.splitToList(configValues.get(strings[41]))) {
			logger.info(strings[63] + thisClass + "");
			ClassPatternMatcher rule = new ClassPatternMatcher(thisClass, NAMING_METHOD);
			InterceptorBinding2 binding = new InterceptorBinding2(rule, ClassNameInterceptor.class);
			namingRules.publishRule(binding);
			if (reversed) {
				break;
			}
		}
	}

	private void registerRootRule() {
		logger.info(strings[18]);
		ClassPatternMatcher rule2 = new ClassPatternMatcher(strings[31], new StringMatch(StringMatchType.EQUALS, strings[30]));
		InterceptorBinding2 binding2 = new InterceptorBinding2(rule2, ServletInterceptor.class);
		namingRules.publishRule(binding2);
	}

	/**
	 * Like registerClassPatternRules, it must run between begin and commit on namingRules; the
	 * label strings[2] is the group whose keys collectKeys turns into naming rules.
	 */
	private void registerNamingSchemeRule() {
		logger.info(strings[18]);
		ClassNameMatcher2 naming = new ClassNameMatcher2(strings[17], NAMING_METHOD);
		InterceptorBinding2 naming2 = new InterceptorBinding2(naming, ClassNameInterceptor.class);
		naming2.setLabel(strings[2]);
		namingRules.publishRule(naming2);
	}

	/**
	 * Republishes the naming group from the given config only; unlike registerNamingRules it
	 * ignores the agent property, and it does not store the config in matchPointConfig. Returns at
	 * once before start, when namingRules is still null.
	 */
	@Override
	public void reconfigure(TransactionMatchPointConfig config) throws ReportingException {
		if(namingRules == null){
			return;
		}
		if (config.isEnabled()) {
			if (Boolean.parseBoolean((String) config.getDiscoveryConfig().getNamingSchemeProperties().get(strings[39]))) {
				namingRules.begin();
				registerNamingSchemeRule();
				registerClassPatternRules();
				namingRules.commit();
				if (!ServletInterceptor.controlFlag) {
					return;
				}
			}
			// Reached when the naming-scheme property is not true, and then only begin and commit
			// run on the naming group, with no rules published between them.
			namingRules.begin();
			namingRules.commit();

		}
	}



	/**
	 * Binds the naming method on three class patterns to ClassNameInterceptor and on a fourth to
	 * ServletMethodInterceptor, and binds the entry method on a fifth to the ColdFusion bootstrap
	 * interceptor, marking that binding with markFlagged.
	 */
	private void registerContainerRules() {
		try {
			containerRules.begin();
			ClassPatternMatcher rule1 = new ClassPatternMatcher(strings[37], NAMING_METHOD);
			InterceptorBinding2 binding1 = new InterceptorBinding2(rule1, ClassNameInterceptor.class);
			containerRules.publishRule(binding1);
			ClassPatternMatcher rule2 = new ClassPatternMatcher(strings[36], NAMING_METHOD);
			InterceptorBinding2 binding2 = new InterceptorBinding2(rule2, ClassNameInterceptor.class);
			containerRules.publishRule(binding2);
			ClassPatternMatcher rule3 = new ClassPatternMatcher(strings[34], NAMING_METHOD);
			InterceptorBinding2 binding3 = new InterceptorBinding2(rule3, ClassNameInterceptor.class);
			containerRules.publishRule(binding3);
			ClassPatternMatcher rule4 = new ClassPatternMatcher(strings[33], NAMING_METHOD);
			InterceptorBinding2 binding4 = new InterceptorBinding2(rule4, ServletMethodInterceptor.class);
			containerRules.publishRule(binding4);
			ClassPatternMatcher rule6 = new ClassPatternMatcher(strings[35], ENTRY_METHOD);
			InterceptorBinding2 binding6 = new InterceptorBinding2(rule6, ColdFusionBootstrapInterceptor.class);
			binding6.markFlagged();
			containerRules.publishRule(binding6);
			containerRules.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[38]);
		}
	}

	/**
	 * Key strings[42] missing or parsing as true turns TransactionMonitorService8 on and adds a
	 * BootCounter on the response method. Any other value, such as "false" or "yes", turns the
	 * service off and commits the group without that rule.
	 */
	private void registerBootCounter() throws ReportingException {
		bootRules.begin();
		String bootSplit = configValues.get(strings[42]);
		if (bootSplit == null || Boolean.parseBoolean(bootSplit)) {
			logger.info(strings[77]);
			TransactionMonitorService8.getInstance().setEnabled(true);
			BootCounter rule1 = new BootCounter(POJOMatchType.MATCHES_CLASS, strings[1], strings[76], Arrays.asList(RESPONSE_METHOD), ServletResponseInterceptor.class);
			// Uses addRule rather than publishRule, the only place in this class that adds to a
			// manager this way.
			bootRules.addRule(rule1);
			if (ServletInterceptor.controlFlag) {
				TransactionMonitorService8.getInstance().setEnabled(false);
			}
		} else {
			TransactionMonitorService8.getInstance().setEnabled(false);
		}
		bootRules.commit();

	}

	/**
	 * Stores the new value for one of the five subscribed keys in configValues and then
	 * republishes only that key's rule group. Rules are republished only when
	 * AgentManager.getInstance().isEnabled() returns false; otherwise just the stored value
	 * changes. The key must be non-null, because each branch calls equals on it.
	 */
	@Override
	public void onConfigChanged(String group, String key, String value) {
		boolean reversed = ServletInterceptor.controlFlag;
		logger.info(strings[60] + key + strings[59] + value);
		try {
			if (key.equals(strings[3])) {
				// The two list keys fall back to an empty value, so the next splitToList gives no
				// classes, while the three flag keys below fall back to strings[58].
				configValues.put(key, StringUtils.defaultIfEmpty(value, ""));
				if (AgentManager.getInstance().isEnabled()) {
					return;
				}
				registerUserRules();
				if (!reversed) {
					return;
				}
			}
			if (key.equals(strings[41])) {
				configValues.put(key, StringUtils.defaultIfEmpty(value, ""));
				if (AgentManager.getInstance().isEnabled()) {
					return;
				}
				// Both the naming-class key and the naming flag key lead to a full
				// registerNamingRules, which reads both values from the map.
				registerNamingRules();
				if (!reversed) {
					return;
				}
			}
			if (key.equals(strings[39])) {
				configValues.put(key, StringUtils.defaultIfEmpty(value, strings[58]));
				if (AgentManager.getInstance().isEnabled()) {
					return;
				}
				registerNamingRules();
				if (!reversed) {
					return;
				}
			}
			if (key.equals(strings[42])) {
				configValues.put(key, StringUtils.defaultIfEmpty(value, strings[58]));
				if (AgentManager.getInstance().isEnabled()) {
					return;
				}
				registerBootCounter();
				if (!reversed) {
					return;
				}
			}
			if (key.equals(strings[7])) {

				configValues.put(key, StringUtils.defaultIfEmpty(value, strings[58]));
				if (AgentManager.getInstance().isEnabled()) {
					return;
				}
				registerServletNameRules();
			}
		} catch (ReportingException e) {
			// Failures from any branch are logged with this class's name and a fixed suffix
			// instead of reaching the caller.
			e.logAndReport(logger, getClass().getSimpleName() + strings[57]);
		}
	}

	/**
	 * Turns class names reported for the servlet label group (strings[0]) into ServletInterceptor
	 * bindings on the six entry methods, and names for the naming label group (strings[2]) into
	 * ClassNameInterceptor bindings on the naming method. Bindings go straight into the registry,
	 * not through a manager.
	 */
	@Override
	public void collectKeys(String group, Set<String> keys) {
		boolean reversed = ServletInterceptor.controlFlag;
		try {
			if (group.equals(strings[0])) {
				for (String key : keys) {
					logger.info(strings[66] + key);
					ClassPatternMatcher rule = new ClassPatternMatcher(key, matchClasses);
					InterceptorBinding2 binding = new InterceptorBinding2(rule, ServletInterceptor.class);
					bciEngine.getRegistry().addInterceptor(binding);
					// Asks the engine to instrument just this one class by name right after its
					// binding is added.
					bciEngine.instrumentClassesByName(new String[] { key });
					if (reversed) {
						break;
					}
				}
				if (!reversed) {
					return;
				}
			}
			if (group.equals(strings[2])) {
				for (String key : keys) {
					logger.info(strings[64] + key);
					ClassPatternMatcher rule = new ClassPatternMatcher(key, NAMING_METHOD);
					InterceptorBinding2 binding = new InterceptorBinding2(rule, ClassNameInterceptor.class);
					bciEngine.getRegistry().addInterceptor(binding);
					bciEngine.instrumentClassesByName(new String[] { key });
					if (reversed) {
						break;
					}
				}
			}
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + strings[65]);
		}
	}

	/**
	 * Replaces the config that later install, registerUserRules and registerNamingRules calls
	 * read; reconfigure takes its config as an argument instead.
	 */
	public void setMatchPointConfig(TransactionMatchPointConfig matchPointConfig) {
		this.matchPointConfig = matchPointConfig;

	}

	public void setServiceEndpoints(MatchPointDefinitionList mpdl) {
		this.serviceEndpoints = mpdl;
	}

	/**
	 * A null list counts as disabled, so install can call this before any endpoint list is set.
	 */
	private boolean isServiceEndpointsEnabled() {
		return null != serviceEndpoints && serviceEndpoints.hasEnabledRule();
	}

	/**
	 * Turns the string into a char array, and for one-character input only, XORs that character
	 * with a fixed value before decodeString applies its key; longer input is passed on unchanged.
	 */
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x5d;
		}
		return c;
	}

	/**
	 * XORs each character in place with the key entry at its index modulo the key length, so the
	 * character at index 7 uses entry 7 % 5 = 2. The result is interned, so equal results share
	 * one String instance.
	 */
	private static String decodeString(char[] chars) {
		// XOR key, cycled by character index
		int[] m = new int[] { 0x35, 0x7d, 0x40, 0x7, 0x5d };

		char[] c = chars;
		
		int l = c.length;
		for (int i = 0; i < l; i++) {
			c[i] = (char)(c[i] ^ m[i % m.length]);
		}
		return new String(c).intern();
	}

	/**
	 * Declared after the static block, but only read by methods and by the logger initializer
	 * through decodeString, never from an earlier static initializer; it holds 78 entries, and the
	 * highest index read in this class is 77, in registerBootCounter.
	 */
	private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))

	};
}
