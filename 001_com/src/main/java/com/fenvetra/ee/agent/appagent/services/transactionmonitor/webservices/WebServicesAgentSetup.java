/*
 * Registers bytecode-instrumentation rules that attach web-service interceptors to matching
 * classes and methods. The constructor binds the interceptor classes into the class registries and
 * creates an InterceptorManager. start then opens a batch with begin, publishes one rule from
 * registerSpringWsInterceptor and four from registerExecutionInterceptors, and closes the batch
 * with commit. Every class name, method name and log text is a static string built at class load
 * by decodeChars followed by decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesAgentSetup extends WebServiceRuleInstaller {

	/**
	 * Static initializers run in declaration order, but each one only calls the two static
	 * decoding methods, which read no static state, so the order among these fields does not
	 * matter.
	 */
	private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

	private static String soapServiceName = decodeString(decodeChars(""));

	private static String soapOperationName = decodeString(decodeChars(""));

	private BciEngine agent;

	private InterceptorManager bciRegistrar;

	private static final String wsClientKey = decodeString(decodeChars(""));

	public static final String wsOperationKey = decodeString(decodeChars(""));

	public static final String WS_CLIENT_KEY = decodeString(decodeChars(""));

	public static final String WS_SERVER_KEY = decodeString(decodeChars(""));
	
	private static final String REST_MATCH_NAME = decodeString(decodeChars(""));
	
	private static final String REST_MATCH_VALUE = decodeString(decodeChars(""));
	
	private static final String REST_TRY_CLASS_NAME = decodeString(decodeChars(""));
	
	private static final String REST_TRY_MATCH_VALUE = decodeString(decodeChars(""));
	
	private static final String REST_TRY_MATCH_NAME = decodeString(decodeChars(""));
	
	private static final String REST_CLASS_NAME = decodeString(decodeChars(""));

	private static final String FIRST_SERVER_METHOD = decodeString(decodeChars(""));

	private static final String SECOND_SERVER_METHOD = decodeString(decodeChars(""));

	private static final String THIRD_SERVER_METHOD = decodeString(decodeChars(""));

	private static final String STARTUP_ERROR = decodeString(decodeChars(""));

	/**
	 * The interceptor classes are bound by their fully qualified names at construction, before
	 * start publishes the rules that name them.
	 */
	public WebServicesAgentSetup(BciEngine agent, SnapshotService snapshotService) {
		super(agent);
		this.agent = agent;
		this.bciRegistrar = new InterceptorManager(LOG, this.agent);

		InterceptorClassRegistry.bindClass(SpringWsInterceptor.class.getName(), SpringWsInterceptor.class);
		InterceptorClassRegistry.bindClass(ExecutionInterceptor.class.getName(), ExecutionInterceptor.class);
		InterceptorClassRegistry.bindClass(SpringRestTemplateInterceptor.class.getName(), SpringRestTemplateInterceptor.class);
		// CastorDescriptorInterceptor is registered as a ready instance rather than by class,
		// unlike the three above; two rules in registerExecutionInterceptors name its class.
		FastInterceptorClassRegistry.bindFastInterceptorInstance(new CastorDescriptorInterceptor());
	}

	public void start() {
		// begin comes before every publishRule, and commit follows the last one. If any step
		// throws ReportingException, the remaining registrations and commit are skipped, and the
		// failure is logged and reported as the simple class name followed by STARTUP_ERROR.
		try {
			bciRegistrar.begin();
			registerSpringWsInterceptor();
			registerExecutionInterceptors();
			bciRegistrar.commit();
		} catch (ReportingException e) {
			e.logAndReport(LOG, getClass().getSimpleName() + STARTUP_ERROR);
		}
	}

	private void registerSpringWsInterceptor() {
		// Both matches use EQUALS, so only the class named by soapServiceName with a method named
		// by WS_CLIENT_KEY is matched. This rule uses ClassMatchRule, while the rules in
		// registerExecutionInterceptors use ClassPatternMatcher.
		StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, soapServiceName);
		StringMatch methodNameMatch = new StringMatch(StringMatchType.EQUALS, WS_CLIENT_KEY);
		ClassMatchRule classMatchRule = new ClassMatchRule(classNameMatch, methodNameMatch);
		InterceptorBinding2 wsRuleDef = new InterceptorBinding2(classMatchRule, SpringWsInterceptor.class);
		bciRegistrar.publishRule(wsRuleDef);
	}

	private void registerExecutionInterceptors() {

		// First rule: the exact class soapOperationName and the exact method wsOperationKey,
		// handled by SpringRestTemplateInterceptor.
		StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, soapOperationName);
		StringMatch methodNameMatch = new StringMatch(StringMatchType.EQUALS, wsOperationKey);
		ClassPatternMatcher classMatchRule = new ClassPatternMatcher(classNameMatch, methodNameMatch);
		InterceptorBinding2 wsRuleDef = new InterceptorBinding2(classMatchRule, SpringRestTemplateInterceptor.class);
		bciRegistrar.publishRule(wsRuleDef);

		// Second rule: the class wsClientKey with a method set built from WS_SERVER_KEY and three
		// method names, listed as second, third, first, all handled by ExecutionInterceptor.
		StringMatch clientClassMatch = new StringMatch(StringMatchType.EQUALS, wsClientKey);
		NamedStrings clientMethods = new NamedStrings(WS_SERVER_KEY,
				new String[] {SECOND_SERVER_METHOD, THIRD_SERVER_METHOD, FIRST_SERVER_METHOD});
		ClassPatternMatcher classMatchRuleClient = new ClassPatternMatcher(clientClassMatch, clientMethods);
		InterceptorBinding2 wsRuleDefClient = new InterceptorBinding2(classMatchRuleClient, ExecutionInterceptor.class);
		bciRegistrar.publishRule(wsRuleDefClient);

		// The last two rules have the same shape, a class name plus a one-value NamedStrings, and
		// both bind CastorDescriptorInterceptor; only the constants differ.
		ClassPatternMatcher classMatchRuleRest = new ClassPatternMatcher( REST_CLASS_NAME, 
				new NamedStrings(REST_MATCH_NAME, new String[] { REST_MATCH_VALUE }));
		InterceptorBinding2 wsRuleDefRest = new InterceptorBinding2(classMatchRuleRest, CastorDescriptorInterceptor.class);
		bciRegistrar.publishRule(wsRuleDefRest);

		ClassPatternMatcher classMatchRuleRestTry = new ClassPatternMatcher( REST_TRY_CLASS_NAME, 
				new NamedStrings(REST_TRY_MATCH_NAME, new String[] { REST_TRY_MATCH_VALUE }));
		InterceptorBinding2 wsRuleDefRestTry = new InterceptorBinding2(classMatchRuleRestTry, CastorDescriptorInterceptor.class);
		bciRegistrar.publishRule(wsRuleDefRestTry);

	}

	@Override
	protected Logger getLogger() {
		return LOG;
	}

	// First step of decoding a stored string: single-character values get an extra mask
	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		// Only a one-character value gets this extra mask; longer and empty values pass to
		// decodeString unchanged.
		if (chars.length == 1) {
			// Combined with decodeString's index-0 key 90, a lone character ends up XORed with
			// 0x35 ^ 90 = 111.
			chars[0] ^= 0x35;
		}
		return chars;
	}

	// Second step of decoding a stored string: XOR with a repeating five-value key
	private static String decodeString(char[] chars) {
		// The key repeats every five positions: index 0 uses 90, and index 6 gives 6 % 5 = 1 and
		// so key 68. The array passed in is overwritten in place.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 53;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern() returns the pooled instance, so equal strings built here share one String
		// object.
		return new String(chars).intern();
	}

}
