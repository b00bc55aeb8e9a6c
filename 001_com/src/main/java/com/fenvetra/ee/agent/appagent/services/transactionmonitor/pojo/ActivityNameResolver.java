package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ParsedValue;
import com.fenvetra.ee.util.StringUtils;

/**
 * Names the activity of a custom transaction detection rule: the name the rule gives, else the value of the
 * method argument its entry point names, else the simple name of the intercepted class.
 */
public final class ActivityNameResolver {

    private ActivityNameResolver() {
    }

    public static String resolve(Object target, String className, String methodName, Object[] args,
                                 String ruleName, ParsedValue entryPoint, String simpleClassName) {
        if (StringUtils.isNotEmpty(ruleName)) {
            return ruleName;
        }
        if (entryPoint != null && args != null) {
            int position = entryPoint.getPosition();
            if (position >= 0 && position < args.length && args[position] != null) {
                return String.valueOf(args[position]);
            }
        }
        return simpleClassName;
    }
}
