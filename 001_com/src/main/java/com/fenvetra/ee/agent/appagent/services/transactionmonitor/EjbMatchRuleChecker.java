/*
 * Decides whether an EJB invocation matches an EJBMatchRule. matches takes the class and method
 * name from a ResolvedTargetInfo when it carries both, otherwise from the invoked object.
 * matchesClass then runs six checks in a fixed order: EJB type by interface and then by
 * annotation, EJB name, class name, business interface, superclass, and method name. A check runs
 * only when its part of the rule is set, and it can veto with false; a passing check sets a shared
 * AtomicReference. The answer is that flag, so a rule with every part unset never matches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedTargetInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb.EJBMatchRule;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class EjbMatchRuleChecker implements MatchPointPredicate {
	private static final Logger logger;
	/**
	 * Holds the four names that checkEjbInterfaceType tests, and checkEjbName hands the same set
	 * to ReflectionHelper; it is a public mutable set, so additions change both lookups.
	 */
	public static final Set<String> ejbInterfaceNames;
	/**
	 * Entries are addressed by index throughout, so their order must not change; this initializer
	 * runs before the static block below, which reads entries 1, 4, 5 and 6.
	 */
	private static final String[] encodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

	/**
	 * EjbTypeOrdinalMap turns the enum ordinal into case 1, 2 or 3, each with its own interface
	 * names, and case 1 accepts either of two. With AbstractEjbInterceptor.controlFlag clear, an
	 * implemented name sets matched and returns true, and a miss returns false so that
	 * checkEjbTypeStage tries annotations. A null EJB type returns true without setting matched.
	 */
	private boolean checkEjbInterfaceType(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		boolean flag = AbstractEjbInterceptor.controlFlag;
		if (rule.getEjbType() != null) {
			switch(EjbTypeOrdinalMap.ejbTypeOrdinals[rule.getEjbType().ordinal()]) {
			case 1: 
				if (ReflectionHelper.implementsInterfaceName(type, encodedStrings[5]) || ReflectionHelper.implementsInterfaceName(type, encodedStrings[6])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[7]);
					}
					matched.set(true);
					if (!flag) {
						break;
					}
				}
				return false;
			case 2: 
				if (ReflectionHelper.implementsInterfaceName(type, encodedStrings[1])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[3]);
					}
					matched.set(true);
					if (!flag) {
						break;
					}
				}
				return false;
			case 3: 
				if (ReflectionHelper.implementsInterfaceName(type, encodedStrings[4])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[0]);
					}
					matched.set(true);
					if (!flag) {
						break;
					}
				}
				return false;
			}
			// This is reached after a matched case or when the mapped value is not 1 to 3; in the
			// second case matched is still false, because this check runs first, so false is
			// returned.
			if (!matched.get().booleanValue()) {
				if (logger.isDebugEnabled()) {
					logger.debug(type.getName() + encodedStrings[2]);
				}
				return false;
			}
		}
		return true;
	}

	static {
		// The static block must stay below the encodedStrings initializer, because static
		// initializers run in source order and this block reads that array.
		logger = Logger.getLogger(decodeString(toXorChars("")));
		ejbInterfaceNames = new HashSet(4);
		ejbInterfaceNames.add(encodedStrings[5]);
		ejbInterfaceNames.add(encodedStrings[6]);
		ejbInterfaceNames.add(encodedStrings[1]);
		ejbInterfaceNames.add(encodedStrings[4]);
	}

	public EjbMatchRuleChecker() {
	}

	/**
	 * The target is cast to ExecutionContext outside any catch. Without an invoked object there is
	 * no class to inspect, so the call is rejected.
	 */
	public boolean matches(Toggleable target, IMatchPointRule rule, String name, boolean strict) {
		ExecutionContext context = (ExecutionContext)target;
		if (context.getEnvironment().getInvokedObject() == null) {
			logger.debug(encodedStrings[22] + context.getEnvironment().getMethodName() + encodedStrings[23] + context.getEnvironment().getClassName() + "");
			return false;
		} else {
			return this.matchesInvocation((EJBMatchRule)rule, context, strict);
		}
	}

	/**
	 * The ResolvedTargetInfo class and name are used only when the class is non-null and the name
	 * is non-empty. Any exception from either path counts as no match.
	 */
	private boolean matchesInvocation(EJBMatchRule rule, ExecutionContext context, boolean strict) {
		try {
			if (context instanceof ResolvedTargetInfo && ((ResolvedTargetInfo)context).getTargetClass() != null && !StringUtils.isEmpty(((ResolvedTargetInfo)context).getTargetName())) {
				return this.matchesClass(rule, ((ResolvedTargetInfo)context).getTargetClass(), ((ResolvedTargetInfo)context).getTargetName(), strict);
			} else {
				return this.matchesClass(rule, context.getEnvironment().getInvokedObject().getClass(), context.getEnvironment().getMethodName(), strict);
			}
		} catch (Exception exception) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[21], exception);
			}

			return false;
		}
	}

	public boolean matchesClass(EJBMatchRule rule, Class type, String methodName, boolean strict) {
		// No check ever resets this flag to false, so a single passing criterion with no vetoes
		// gives true.
		AtomicReference matched = new AtomicReference(false);
		if (logger.isTraceEnabled()) {
			logger.trace(encodedStrings[38] + type);
		}

		try {
			// The first failing check stops the rest. checkEjbInterfaceType reads matched and
			// relies on running first, while the flag is still false.
			if (!this.checkEjbTypeStage(rule, type, methodName, matched)) {
				return false;
			}

			if (!this.checkEjbName(rule, type, methodName, matched)) {
				return false;
			}

			if (!this.checkClassName(rule, type, methodName, matched, strict)) {
				return false;
			}

			if (!this.checkBusinessInterface(rule, type, methodName, matched)) {
				return false;
			}

			if (!this.checkExtendsClass(rule, type, methodName, matched)) {
				return false;
			}

			if (!this.checkMethodName(rule, type, methodName, matched)) {
				return false;
			}
		} catch (Exception exception) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[36] + type.getName());
			}

			return false;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(encodedStrings[37] + type.getName());
		}

		return ((Boolean)matched.get()).booleanValue();
	}

	/**
	 * Passes when the interface check passes, and otherwise returns whatever the annotation check
	 * gives. Exceptions are turned into false here.
	 */
	private boolean checkEjbTypeStage(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		try {
			if (logger.isTraceEnabled()) {
				logger.trace(encodedStrings[27]);
			}

			return this.checkEjbInterfaceType(rule, type, methodName, matched) ? true : this.checkEjbAnnotationType(rule, type, methodName, matched);
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Uses the same case layout as the interface check, but tests annotations declared on the
	 * class. It does not consult matched after the switch, so a mapped value outside 1 to 3 passes
	 * this stage without setting matched.
	 */
	private boolean checkEjbAnnotationType(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		boolean flag = AbstractEjbInterceptor.controlFlag;
		if (logger.isDebugEnabled()) {
			logger.debug(type.getName() + encodedStrings[33]);
		}

		if (rule.getEjbType() != null) {
			switch(EjbTypeOrdinalMap.ejbTypeOrdinals[rule.getEjbType().ordinal()]) {
			case 1: 
				if (ReflectionHelper.declaresAnnotation(type, encodedStrings[34])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[7]);
					}

					matched.set(true);
					if (!flag) {
						break;
					}
				}

				return false;
			case 2: 
				if (ReflectionHelper.declaresAnnotation(type, encodedStrings[32])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[3]);
					}

					matched.set(true);
					if (!flag) {
						break;
					}
				}

				return false;
			case 3: 
				if (ReflectionHelper.declaresAnnotation(type, encodedStrings[35])) {
					if (logger.isDebugEnabled()) {
						logger.debug(type.getName() + encodedStrings[0]);
					}

					matched.set(true);
					if (!flag) {
						break;
					}
				}

				return false;
			}
		}

		return true;
	}

	/**
	 * Applies only when the rule has an EJB name pattern. The declared name is read through
	 * ReflectionHelper using ejbInterfaceNames and encodedStrings[15], and an AgentException from
	 * that lookup rejects the class.
	 */
	private boolean checkEjbName(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		if (rule.getEjbName() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[20] + rule.getEjbName().getMatchPattern() + encodedStrings[17]);
			}

			Object annotationValue = null;

			String ejbName;
			try {
				annotationValue = (String)ReflectionHelper.getInheritedAnnotationValue(type, ejbInterfaceNames, encodedStrings[15]);
			} catch (AgentException exception) {
				if (logger.isDebugEnabled()) {
					logger.debug(encodedStrings[19] + exception.getMessage(), exception);
				}

				return false;
			}

			// Fall back to the simple class name when no name is declared
			if (annotationValue == null) {
				// For a class a.b.OrderBean with no declared name, the pattern is tested against
				// OrderBean.
				ejbName = type.getSimpleName();
			} else {
				ejbName = (String)annotationValue;
			}

			if (!rule.getEjbName().matchString(ejbName)) {
				if (logger.isDebugEnabled()) {
					logger.debug(encodedStrings[16] + ejbName);
				}

				return false;
			}

			matched.set(true);
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[18] + ejbName);
			}
		}

		return true;
	}

	/**
	 * With strict set, only the class's own full name is tested, and a match returns true without
	 * the superclass walk. The walk still runs when debug logging is on and controlFlag is set.
	 * Without strict, matchesClassHierarchy decides.
	 */
	private boolean checkClassName(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched, boolean strict) {
		if (rule.getClassName() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[31] + rule.getClassName().getMatchPattern() + encodedStrings[30] + type.getName());
			}

			if (strict) {
				if (!rule.getClassName().matchString(type.getName())) {
					if (logger.isDebugEnabled()) {
						logger.debug(encodedStrings[29] + rule.getClassName().getMatchPattern() + encodedStrings[30] + type.getName());
					}

					return false;
				}

				matched.set(true);
				if (!logger.isDebugEnabled()) {
					return true;
				}

				logger.debug(encodedStrings[28] + type.getName());
				if (!AbstractEjbInterceptor.controlFlag) {
					return true;
				}
			}

			if (!this.matchesClassHierarchy(rule, type)) {
				if (logger.isDebugEnabled()) {
					logger.debug(encodedStrings[29] + rule.getClassName().getMatchPattern() + encodedStrings[30] + type.getName());
				}

				return false;
			}

			matched.set(true);
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[28] + type.getName());
			}
		}

		return true;
	}

	/**
	 * For a.b.OrderBean extending a.b.BaseBean, it tests a.b.OrderBean, then a.b.BaseBean, then
	 * java.lang.Object, and stops when getSuperclass returns null. With controlFlag set, it tests
	 * only the first class.
	 */
	private boolean matchesClassHierarchy(EJBMatchRule rule, Class type) {
		boolean flag = AbstractEjbInterceptor.controlFlag;
		for(Class current = type; current != null; current = current.getSuperclass()) {
			if (rule.getClassName().matchString(current.getName())) {
				return true;
			}

			if (flag) {
				break;
			}
		}

		return false;
	}

	/**
	 * The check fails only when both ReflectionHelper tests miss: the one for an implemented
	 * interface and the one for a declared interface.
	 */
	private boolean checkBusinessInterface(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		if (rule.getBusinessIntf() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[10] + rule.getBusinessIntf());
			}

			if (!ReflectionHelper.implementsInterfaceMatching(type, rule.getBusinessIntf()) && !ReflectionHelper.declaresInterfaceMatching(type, rule.getBusinessIntf())) {
				if (logger.isDebugEnabled()) {
					logger.debug(encodedStrings[8] + rule.getBusinessIntf() + "" + type.getName());
				}

				return false;
			}

			matched.set(true);
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[9] + rule.getBusinessIntf().getMatchPattern() + "" + type.getName());
			}
		}

		return true;
	}

	private boolean checkExtendsClass(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		if (rule.getExtendsFromClass() != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[14] + rule.getExtendsFromClass());
			}

			if (!ReflectionHelper.ancestorMatches(type, rule.getExtendsFromClass())) {
				if (logger.isDebugEnabled()) {
					logger.debug(encodedStrings[12] + rule.getExtendsFromClass() + encodedStrings[11] + type.getName());
				}

				return false;
			}

			matched.set(true);
			if (logger.isDebugEnabled()) {
				logger.debug(encodedStrings[13] + rule.getExtendsFromClass().getMatchPattern());
			}
		}

		return true;
	}

	/**
	 * The first pattern that matches methodName sets matched and passes. If no pattern matches,
	 * the class is rejected, and an empty array rejects at once. For example, with patterns [p1,
	 * p2] where only p2 matches, index reaches 1 and true is returned.
	 */
	private boolean checkMethodName(EJBMatchRule rule, Class type, String methodName, AtomicReference<Boolean> matched) {
		boolean flag = AbstractEjbInterceptor.controlFlag;
		if (rule.getMethodMatchData() != null) {
			StringMatch[] methodMatches = rule.getMethodMatchData();
			int count = methodMatches.length;
			int index = 0;

			while(true) {
				if (index < count) {
					StringMatch match = methodMatches[index];
					if (logger.isDebugEnabled()) {
						logger.debug(encodedStrings[26] + type.getName() + encodedStrings[24] + methodName);
					}

					if (match.matchString(methodName)) {
						if (logger.isDebugEnabled()) {
							logger.debug(encodedStrings[25] + type.getName() + encodedStrings[24] + methodName);
						}

						matched.set(true);
						return true;
					}

					++index;
					if (!flag) {
						continue;
					}
				}

				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Only a one-character string is changed, by XOR with a fixed key; strings of any other length
	 * are returned unchanged.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 29;
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then interns the
	 * result; the input array is overwritten.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for(int index = 0; length > index; index++) {
			char current = chars[index];
			int key;
			switch(index % 5) {
			case 0: 
				key = 27;
				break;
			case 1: 
				key = 85;
				break;
			case 2: 
				key = 31;
				break;
			case 3: 
				key = 10;
				break;
			default: 
				key = 29;
				break;
			}
			chars[index] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
