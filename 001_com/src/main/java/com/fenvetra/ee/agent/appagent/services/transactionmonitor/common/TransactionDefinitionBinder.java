package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Binds transaction definition rules to Java BCI services.
 */
public class TransactionDefinitionBinder {

	private static final String[] MESSAGES = new String[] {
			/*0*/decodeString(prepareChars("")),
			/*1*/decodeString(prepareChars("")),
			/*2*/decodeString(prepareChars("")),
			/*3*/decodeString(prepareChars(""))
	};

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 2);
		return chars;
	}

	private static String decodeString(char[] cArray) {
		for (int j = 0; j < cArray.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 2;
					break;
			}
			cArray[j] = (char)(cArray[j] ^ key);
		}
		return new String(cArray).intern();
	}

	private static final Logger LOG = Logger.getLogger(decodeString(prepareChars("")));


	private BciEngine bciEngine;

	public TransactionDefinitionBinder(BciEngine bciEngine) {
		this.bciEngine = bciEngine;

		// Binds the marker class used by the interceptor bindings
		InterceptorClassRegistry.bindClass(InterceptorMarker.class.getName(), InterceptorMarker.class);
	}

	public void bindRules(List<MatchRuleInfo> rules) {
		for (MatchRuleInfo matchRuleInfo : rules) {
			bindRule(matchRuleInfo);
			if (AgentFlags.flowGuard != 0) {
				break;
			}
		}
	}

	/**
	 * Registers the bindings according the the transaction definition
	 * @param matchRuleInfo
	 */
	private void bindRule(MatchRuleInfo matchRuleInfo) {
		POJOMatchType pojoMatchType = matchRuleInfo.getMatchType();
		String classPrefix = matchRuleInfo.getPrimaryValue();
		String classSuffix = matchRuleInfo.getSecondaryValue();

		if (LOG.isDebugEnabled()) {
			LOG.debug(MESSAGES[1] + pojoMatchType + "");
		}

		switch (pojoMatchType) {
			case CLASS_VALUE: {
				ClassPatternMatcher patternMatcher = new ClassPatternMatcher(classPrefix,
								new StringMatch(StringMatchType.EQUALS, classSuffix));
				System.out.println(MESSAGES[2] + classPrefix + MESSAGES[3] + classSuffix);
				registerBinding(patternMatcher);
				if (AgentFlags.flowGuard == 0) {
					break;
				}
			}
			case CLASS_SUFFIX:
				registerBinding(new ClassNameMatcher2(classPrefix,
								new StringMatch(StringMatchType.EQUALS, classSuffix)));
				if (AgentFlags.flowGuard == 0) {
					break;
				}
			case CLASS_CONTAINS:
				registerBinding(new ClassMatchRule(classPrefix,
								new StringMatch(StringMatchType.EQUALS, classSuffix)));
				if (AgentFlags.flowGuard == 0) {
					break;
				}
			case CLASS_VALUE_SUFFIX:
				registerBinding(new ClassNameMatcher(classPrefix,
							    new StringMatch(StringMatchType.EQUALS, classSuffix)));
				break;
		}
	}

	private void registerBinding(RuleMatcher matcher) {
		InterceptorBinding2 interceptorBinding = new InterceptorBinding2(matcher, 
																		 InterceptorMarker.class);
		try {
			bciEngine.getRegistry().registerInterceptor(interceptorBinding);
		} catch (Throwable t) {
			LOG.warn(MESSAGES[0], t);
		}
	}
}
