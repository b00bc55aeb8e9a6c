package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.CallType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The classes (servlet request classes, action, listener and named bean classes) whose calls are named by a call type
 * and a display name; the interceptors register each class once.
 */
public class CallTypeRegistry {
    private final Map<String, CallType> types = new ConcurrentHashMap<String, CallType>();
    private final Map<String, String> names = new ConcurrentHashMap<String, String>();

    public boolean isRegistered(String className) { return names.containsKey(className); }

    public CallType getCallType(String className) { return types.get(className); }

    public void register(String className, CallType type, String name) {
        types.put(className, type);
        names.put(className, name);
    }
}
