package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.SplitConfig;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

public class PojoMatchResolver implements MatchPointPredicate, MatchPointNameResolver {

    private static final Logger LOG = Logger.getLogger(decode(toChars("")));

    public static final String EMPTY = "";

    public static boolean loopBreakFlag;

    public boolean matches(Toggleable toggle, IMatchPointRule rule, String lineNumber, boolean classLoadTimeElapsed) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;

        POJOMatchRule pojoRule = (POJOMatchRule) rule;
        MethodExecutionEnvironment env = ((ExecutionContext) toggle).getEnvironment();

        StringMatch classMatch = new StringMatch(pojoRule.getClassMatch().getMatchType(), pojoRule.getClassMatch().getMatchPattern().replace('/', '.'));
        if (env.getInvokedObject() != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[6] + pojoRule.getClassMatch().getMatchType() + "" +
                        pojoRule.getClassMatch().getMatchPattern().replace('/', '.'));
                LOG.debug(strings[3] + env.getInvokedObject().getClass() + strings[7] + env.getMethodName());
            }
            return matchesInvoked(env.getInvokedObject().getClass(), env.getClassName(), env.getMethodName(), pojoRule, classMatch);
        }

        LOG.debug(strings[4] + env.getClassName() + strings[5] + env.getMethodName() + "");
        boolean b = matchesNamed(env.getClassName(), env.getMethodName(), pojoRule, classMatch);

        if (loopBreakFlag) {
            BciEngineState.toggle = !BciEngineState.toggle;
        }
        return b;
    }

    public boolean matchesInvoked(Class invokedClass, String finalClassName, String methodName, POJOMatchRule pojoRule, StringMatch classMatch) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;
        if (classMatches(invokedClass, finalClassName, pojoRule, classMatch)) {
            StringMatch[] methodMatches;
            int j = (methodMatches = pojoRule.getMethodMatch()).length;
            for (int i = 0; i < j; i++) {
                StringMatch methodMatch = methodMatches[i];
                if (methodMatch.matchString(methodName)) {
                    return true;
                }
                if (loopBreakFlag) {
                    break;
                }
            }
        }

        return false;
    }

    private boolean classMatches(Class clazz, String finalClassName, POJOMatchRule pojoRule, StringMatch classMatch) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] + TypeNames.getName(clazz) + strings[0] + pojoRule.getMatchClassType() + "");
        }

        POJOMatchType matchType = pojoRule.getMatchClassType();
        switch (ResolverMatchTypeSwitch.caseIndex[matchType.ordinal()]) {
            case 1:
                return (classMatch.matchString(TypeNames.getName(clazz))) || (classMatch.matchString(finalClassName));
            case 2:
                return ReflectionHelper.superclassMatches(clazz, classMatch);
            case 3:
                return ReflectionHelper.implementsInterfaceMatching(clazz, classMatch);
            case 4:
                return ReflectionHelper.hasAnnotationMatching(clazz, classMatch);
        }
        return false;
    }

    private boolean matchesNamed(String className, String methodName, POJOMatchRule pojoRule, StringMatch classMatch) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;
        if (classMatch.matchString(className)) {
            StringMatch[] methodMatches = pojoRule.getMethodMatch();
            int j = methodMatches.length;
            for (int i = 0; i < j; i++) {
                StringMatch methodMatch = methodMatches[i];
                if (methodMatch.matchString(methodName)) {
                    return true;
                }
                if (loopBreakFlag) {
                    break;
                }
            }
        }
        return false;
    }

    public String resolveName(Toggleable toggle, IMatchPointRule rule, String lineNumber) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;

        MethodExecutionEnvironment env = ((ExecutionContext) toggle).getEnvironment();

        POJOMatchRule pojoRule = (POJOMatchRule) rule;
        SplitConfig[] splitConfigs = pojoRule.getSplitConfig();
        if (null != splitConfigs) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < splitConfigs.length; i++) {
                SplitConfig splitConfig = splitConfigs[i];
                if (splitConfig.getSplitOperationType() != 0) {
                    String value = PojoSplitResolver.resolveValue(env, splitConfig.getSplitOperationType(), splitConfig.getSplitOperation(), lineNumber);
                    if (StringUtils.isNotEmpty(value)) {
                        if (builder.length() > 0) {
                            builder.append("");
                        }
                        builder.append(value);
                    }
                }
                if (loopBreakFlag) {
                    break;
                }
            }
            String newName = builder.toString();

            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[2] + newName);
            }

            if (!StringUtils.isEmpty(newName)) {
                if ((pojoRule.getExcludes() != null) && (pojoRule.getExcludes().matchString(newName))) {
                    return null;
                }
                return new StringBuilder(lineNumber).append("").append(newName).toString();
            }
            return null;
        }
        return null;
    }

    // Decoding of the stored string constants
    private static final char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static final String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '}';
                    break;
                case 1:
                    chars[i] ^= '\b';
                    break;
                case 2:
                    chars[i] ^= 'v';
                    break;
                case 3:
                    chars[i] ^= '+';
                    break;
                default:
                    chars[i] ^= '1';
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };
}
