/*
 * Decides whether an intercepted invocation satisfies a SpringBeanMatchRule by testing the invoked
 * object against each criterion the rule sets: bean ID, class name, declared interface, superclass
 * and method name. matchRule runs these checks in a fixed order and stops at the first failure.
 * Each criterion that is set and passes sets a shared AtomicReference flag, and that flag is the
 * final result. As a result, a rule that sets no criteria never matches. Any exception during
 * checking yields false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.spring.beans.SpringBeanMatchRule;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

public class SpringBeanMatcher implements MatchPointPredicate {
	private static final Logger logger;
	/**
	 * env must be an ExecutionContext and rule a SpringBeanMatchRule, or the casts throw
	 * ClassCastException. When the environment has no invoked object the result is false and no
	 * criterion is checked. The method name that is matched comes from the environment.
	 */
	public boolean matches(Toggleable env, IMatchPointRule rule, String methodname, boolean flag) {
		boolean singleMatch = SpringBeanResolveInterceptor.singleMatch;
		ExecutionContext invocationEnvironment = (ExecutionContext) env;
		// A new flag is created for each call, so one invocation's matches never carry into
		// another.
		AtomicReference<Boolean> contextMatchFound = new AtomicReference<Boolean>(Boolean.FALSE);
		SpringBeanMatchRule beanRule = (SpringBeanMatchRule) rule;
		if (logger.isTraceEnabled()) {
			logger.trace(strings[12] + beanRule);
		}
		Object invokedObject = invocationEnvironment.getEnvironment().getInvokedObject();
		if (invokedObject == null) {
			return false;
		}
		boolean match;
		match = matchRule(beanRule, invokedObject, invocationEnvironment.getEnvironment().getMethodName(),
				contextMatchFound);
		if (BciEngineState.debugFlag) {
			SpringBeanResolveInterceptor.singleMatch = !singleMatch;
		}
		return match;
	}
	/**
	 * The result is the final value of contextMatchFound, so callers should pass it set to FALSE.
	 * For example, a rule with only a class-name pattern that matches returns true. A rule with
	 * only method patterns, none of which match, returns false.
	 */
	public boolean matchRule(SpringBeanMatchRule rule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		try {
			if (!matchBeanId(rule, invokedObject, methodname, contextMatchFound)) {
				return false;
			}
			if (!matchClassName(rule, invokedObject, methodname, contextMatchFound)) {
				return false;
			}
			if (!matchBusinessInterface(rule, invokedObject, methodname, contextMatchFound)) {
				return false;
			}
			if (!matchSuperclass(rule, invokedObject, methodname, contextMatchFound)) {
				return false;
			}
			if (!matchMethodName(rule, invokedObject, methodname, contextMatchFound)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return contextMatchFound.get().booleanValue();
	}
	/**
	 * When no bean ID is set, this check passes without touching the flag. When one is set, it is
	 * compared against the class name after resolveAlias maps it.
	 */
	private boolean matchBeanId(SpringBeanMatchRule beanRule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		if (beanRule.getBeanID() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[3] + beanRule.getBeanID().getMatchPattern() + strings[2]
						+ SpringBeanResolveInterceptor.resolveAlias(invokedObject.getClass().getName()));
			}
			if (!beanRule.getBeanID().matchString(SpringBeanResolveInterceptor.resolveAlias(invokedObject.getClass().getName()))) {
				return false;
			}
			contextMatchFound.set(Boolean.TRUE);
			if (logger.isDebugEnabled()) {
				logger.debug(strings[4] + SpringBeanResolveInterceptor.resolveAlias(invokedObject.getClass().getName()));
			}
		}
		return true;
	}
	/**
	 * Compares the runtime class name as it is, without the alias resolution that matchBeanId
	 * applies.
	 */
	private boolean matchClassName(SpringBeanMatchRule beanRule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		if (beanRule.getClassName() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[9] + beanRule.getClassName().getMatchPattern() + strings[11]
						+ invokedObject.getClass().getName());
			}
			if (!beanRule.getClassName().matchString(invokedObject.getClass().getName())) {
				return false;
			}
			contextMatchFound.set(Boolean.TRUE);
			if (logger.isDebugEnabled()) {
				logger.debug(strings[10] + invokedObject.getClass().getName());
			}
		}
		return true;
	}
	/**
	 * Uses ReflectionHelper to test the runtime class's declared interfaces against the pattern.
	 * The flag is set only after a match.
	 */
	private boolean matchBusinessInterface(SpringBeanMatchRule beanRule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		if (beanRule.getBusinessIntf() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[8] + beanRule.getBusinessIntf().getMatchPattern());
			}
			if (!ReflectionHelper.declaresInterfaceMatching(invokedObject.getClass(), beanRule.getBusinessIntf())) {
				return false;
			}
			if (logger.isDebugEnabled()) {
				logger.debug(strings[7] + beanRule.getBusinessIntf().getMatchPattern());
			}
			contextMatchFound.set(Boolean.TRUE);
		}
		return true;
	}
	/**
	 * Uses ReflectionHelper to test the runtime class's superclass against the pattern. The flag
	 * is set only on success.
	 */
	private boolean matchSuperclass(SpringBeanMatchRule beanRule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		if (beanRule.getExtendsFromClass() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[6] + beanRule.getExtendsFromClass().getMatchPattern());
			}
			if (!ReflectionHelper.superclassMatches(invokedObject.getClass(), beanRule.getExtendsFromClass())) {
				return false;
			}
			contextMatchFound.set(Boolean.TRUE);
			if (logger.isDebugEnabled()) {
				logger.debug(strings[5] + beanRule.getExtendsFromClass().getMatchPattern());
			}
		}
		return true;
	}
	/**
	 * When method patterns are present, the check passes only if one of them matches, so an empty
	 * list fails. With singleMatch set, only the first pattern is tried. A null list passes
	 * without setting the flag.
	 */
	private boolean matchMethodName(SpringBeanMatchRule beanRule, Object invokedObject, String methodname,
			AtomicReference<Boolean> contextMatchFound) {
		boolean singleMatch = SpringBeanResolveInterceptor.singleMatch;
		boolean match = false;
		if (beanRule.getMethodMatchData() != null) {
			for (StringMatch methodData : beanRule.getMethodMatchData()) {
				if (methodData.matchString(methodname)) {
					if (logger.isDebugEnabled()) {
						logger.debug(strings[0] + invokedObject.getClass().getName() + strings[1] + methodname);
					}
					match = true;
					contextMatchFound.set(Boolean.TRUE);
					break;
				}
				if (singleMatch) {
					break;
				}
			}
			return match;
		}
		return true;
	}
	private static final String[] strings;
	 static {
		String[] strings2 = new String[13];
		strings2[0] = decodeString(toXorChars(""));
		strings2[1] = decodeString(toXorChars(""));
		strings2[2] = decodeString(toXorChars(""));
		strings2[3] = decodeString(toXorChars(""));
		strings2[4] = decodeString(toXorChars(""));
		strings2[5] = decodeString(toXorChars(""));
		strings2[6] = decodeString(toXorChars(""));
		strings2[7] = decodeString(toXorChars(""));
		strings2[8] = decodeString(toXorChars(""));
		strings2[9] = decodeString(toXorChars(""));
		strings2[10] = decodeString(toXorChars(""));
		strings2[11] = decodeString(toXorChars(""));
		strings2[12] = decodeString(toXorChars(""));
		strings = strings2;
	}
	/**
	 * A one-character input is XORed with 'K' before decodeString; other inputs are returned as
	 * they are.
	 */
	private static char[] toXorChars(String string) {
		char[] chars;
		chars = string.toCharArray();
		if (chars.length == 1) { 
			char[] cryptChars = chars;
			cryptChars[0] = (char) ('K' ^ chars[0]);
		}
		return chars;
	}
	// XOR-decodes the characters with a five-value repeating key
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 94 : i % 5 == 1 ? 67
					: i % 5 == 2 ? 50 : i % 5 == 3 ? 70 : 75));
			length = chars.length;
		}
		return new String(chars).intern();
	}
	static {
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}
}
