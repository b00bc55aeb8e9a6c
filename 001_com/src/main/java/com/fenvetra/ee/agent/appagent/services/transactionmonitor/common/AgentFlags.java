/*
 * Holds one custom POJO rule, whose values are set only in the constructor and read through
 * getters, together with a group of static int fields that every instance shares.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/** Also one custom POJO rule: which classes/method it matches, and where its detail value is read. */
public class AgentFlags {
    /**
     * These static fields belong to the class, not to any one rule, so their values are shared by
     * all instances.
     */
    public static int flag;
    public static int flowFlag;
    public static int flowGuard;
    public static int flowMode;
    public static int flowState;
    public static int mode;
    public static int counter;

    private String name;
    private POJOMatchType matchType;
    private String className;
    private String methodName;
    private boolean async;
    private String paramIndex;
    private String path;
    private String exitCallType;

    /**
     * paramIndex and path come before async here, unlike the field order, so callers must pass the
     * arguments in this order.
     */
    public AgentFlags(String name, POJOMatchType matchType, String className, String methodName, String paramIndex,
            String path, boolean async, String exitCallType) {
        this.name = name;
        this.matchType = matchType;
        this.className = className;
        this.methodName = methodName;
        this.paramIndex = paramIndex;
        this.path = path;
        this.async = async;
        this.exitCallType = exitCallType;
    }

    /**
     * There are no setters, so a rule keeps its constructor values.
     */
    public String getName() { return name; }
    public POJOMatchType getMatchType() { return matchType; }
    public String getClassName() { return className; }
    public String getMethodName() { return methodName; }
    public boolean isAsync() { return async; }
    public String getParamIndex() { return paramIndex; }
    public String getPath() { return path; }
}
