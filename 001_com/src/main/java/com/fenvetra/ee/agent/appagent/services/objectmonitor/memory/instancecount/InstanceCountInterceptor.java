/*
 * Intercepts calls in instrumented classes and reports each intercepted object to the memory
 * monitor's operations manager so instance counts can be gathered. The manager binds one instance
 * of this class in the interceptor registry. While interception is enabled and monitoring is on,
 * every call is reported as a tracked object. Calls to one particular method name are also
 * reported as object entries under the same history id.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CaptureFlags;

public class InstanceCountInterceptor extends CaptureFlags {

    private static final String NAME = decryptString("".toCharArray());
    private static final String DESCRIPTION = decryptString("".toCharArray());
    /**
     * Ordinal of the class-instance-creation entry in the fast interceptor registry, computed once
     * when the class loads.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.ClassInstanceCreationInterceptor.ordinal();

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    private static final String TARGET_METHOD_NAME  = decryptString("".toCharArray());

    @Override
    protected Object recordInstance(final Object targetOjbect, final String className,
            final String methodName, final Object[] args, final int historyId) {
        // Nothing is reported when interception is disabled or monitoring is off; every path
        // returns null, so the return value carries no data.
        if(AgentFlags.interceptDisabled || !MonitorFlags.isMonitoring()) {
            return null;
        }

        ObjectMonitorService.getMemoryMonitor().getOperationsManager().onTrackedObject(targetOjbect, historyId);
        // The constant comes first so that a null methodName gives false instead of throwing.
        if (TARGET_METHOD_NAME.equals(methodName)) {
            // capture new entries in the History
            ObjectMonitorService.getMemoryMonitor().getOperationsManager().onObjectEnter(targetOjbect, historyId);
        }
        return null;
    }

    /**
     * XORs each char in place with one of five keys, picked by its index mod 5, so the passed
     * array itself is changed; the result is interned.
     */
    private static String decryptString(final char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 61);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 17);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 121);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 64);
                    break;
                case 4:
                    data[i] = (char) (data[i] ^ 34);
                    break;
            }
        }
        return new String(data).intern();
    }
}
