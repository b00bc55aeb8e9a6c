package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/*
 * The two methods of a GUID context tracker class the monitor calls: the start method takes the configured argument
 * and the extracted GUID, the end method the configured argument only (see GuidInvoker).
 */
public enum GUIDContextTrackerMethod {
    START(2),
    END(1);

    private final int paramCount;

    GUIDContextTrackerMethod(int paramCount) {
        this.paramCount = paramCount;
    }

    public int getParamCount() {
        return paramCount;
    }

    /*
     * The tracker method a configured method of this name and parameter count can serve as, or null when the
     * name is missing or no tracker method takes that many parameters.
     */
    public static GUIDContextTrackerMethod getAndValidateTrackerMethod(String methodName, int paramCount) {
        if (methodName == null || methodName.length() == 0) {
            return null;
        }
        for (GUIDContextTrackerMethod method : values()) {
            if (method.paramCount == paramCount) {
                return method;
            }
        }
        return null;
    }
}
