/*
 * Static helpers that map a POJOMatchType to one of four RuleMatcher classes. createMatch builds a
 * matcher for a single method, either by exact name or by name plus argument types.
 * createSimpleMatch is the name-only shortcut, and createListMatch takes ready-made NamedStrings
 * specs. findInterceptorClass resolves an interceptor by name from two registries. Unsupported
 * match types throw IllegalArgumentException.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.util.List;

/**
 * Builds a {@link RuleMatcher} object from POJO pieces.
 */
public class MatcherFactory {

    /**
     * Prefix for the exception text thrown for an unsupported match type; the type itself is
     * appended.
     */
    private static final String messages;

    static {
        messages = decode("");
    }

    /**
     * Reverses the XOR mask applied to the stored string.
     */
    private static String decode(String encoded) {
        // Characters are XORed with five keys cycling by index mod 5; for example index 6 uses the
        // case 1 key. Repeating the XOR restores the text.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * returnType is never used, and isExclusive only affects the CLASS_PATTERN name-only case; a
     * null matchType makes the switch throw NullPointerException.
     */
    public static RuleMatcher createMatch(POJOMatchType matchType, String pojoMatchExpr, String methodName, List<String> argTypes, boolean isExclusive, String returnType) {
        switch (matchType) {
            case CLASS_PATTERN:

                ClassPatternMatcher pm = null;
                // A null or empty argument list selects an exact method-name match; a non-empty
                // list selects a name-plus-arguments spec.
                if (argTypes == null || argTypes.isEmpty()) {
                    pm = new ClassPatternMatcher(pojoMatchExpr, new StringMatch(StringMatchType.EQUALS, methodName), isExclusive);
                }
                else {
                    pm = new ClassPatternMatcher(pojoMatchExpr, newSignatureSpec(methodName, argTypes, returnType));
                }

                return pm;

            case CLASS_NAME:
                ClassNameMatcher2 cm2 = null;
                if (argTypes == null || argTypes.isEmpty()) {
                    cm2 = new ClassNameMatcher2(pojoMatchExpr, new StringMatch(StringMatchType.EQUALS, methodName));
                }
                else {
                    cm2 = new ClassNameMatcher2(pojoMatchExpr, newSignatureSpec(methodName, argTypes, returnType));
                }
                return cm2;

            case CLASS_MATCH:
                ClassMatchRule cm = null;
                if (argTypes == null || argTypes.isEmpty()) {
                    cm = new ClassMatchRule(pojoMatchExpr, new StringMatch(StringMatchType.EQUALS, methodName));
                }
                else {
                    cm = new ClassMatchRule(pojoMatchExpr, newSignatureSpec(methodName, argTypes, returnType));
                }
                return cm;

            case CLASS_MATCH_2:
                ClassNameMatcher cm3 = null;
                if (argTypes == null || argTypes.isEmpty()) {
                    cm3 = new ClassNameMatcher(pojoMatchExpr, new StringMatch(StringMatchType.EQUALS, methodName));
                }
                else {
                    cm3 = new ClassNameMatcher(pojoMatchExpr, newSignatureSpec(methodName, argTypes, returnType));
                }
                return cm3;

            // Reached for any match type without a case here; nothing is built and the caller gets
            // the exception.
            default:
                throw new IllegalArgumentException(MatcherFactory.messages + matchType);
        }
    }

    /**
     * Returns null if a suitable {@link AMethodInterceptor} cannot be found.
     */
    public static Class<? extends AMethodInterceptor> findInterceptorClass(String interceptorName) {

        // The regular registry wins when both know the name; the fast registry is only consulted
        // on a miss.
        Class interceptorClass = InterceptorClassRegistry.getClass(interceptorName);
        if (interceptorClass == null) {
            interceptorClass = FastInterceptorClassRegistry.getFastClass(interceptorName);
        }

        if (interceptorClass ==  null) {
            return null;
        }
        else {
            return interceptorClass;
        }
    }

    /**
     * The spec keeps the name and argument types; returnType is dropped.
     */
    private static NamedStrings newSignatureSpec(String name, List<String> argTypes, String returnType) {
        return new NamedStrings(name, argTypes);
    }

    /**
     * Builds a matcher from a class expression and a method name only.
     */
    public static RuleMatcher createSimpleMatch(POJOMatchType matchType, String className, String expression) {
        // Passing null argument types sends every branch down its name-only path with isExclusive
        // false; for example (CLASS_NAME, "a.B", "run") yields a ClassNameMatcher2 for methods
        // named exactly run.
        return createMatch(matchType, className, expression, null, false, null);
    }

    /**
     * Uses the whole spec list as given, with no exclusive flag; unsupported types throw the same
     * exception as createMatch.
     */
    public static RuleMatcher createListMatch(POJOMatchType matchType, String className, List<NamedStrings> expression) {
        switch (matchType) {
            case CLASS_PATTERN:
                ClassPatternMatcher pm = new ClassPatternMatcher(className, expression);
                return pm;

            case CLASS_NAME:
                ClassNameMatcher2 cm2 = new ClassNameMatcher2(className, expression);
                return cm2;

            case CLASS_MATCH:
                ClassMatchRule cm = new ClassMatchRule(className, expression);
                return cm;

            case CLASS_MATCH_2:
                ClassNameMatcher cm3 = new ClassNameMatcher(className, expression);
                return cm3;

            default:
                throw new IllegalArgumentException(MatcherFactory.messages + matchType);
        }
    }

}
