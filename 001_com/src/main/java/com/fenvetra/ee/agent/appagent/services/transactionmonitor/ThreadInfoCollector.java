/*
 * Builds caller infos from a stack trace and gives each one a call type from the transaction
 * monitor's call type registry. The frame's class name is tried first. If that has no type, the
 * loaded Class for the frame is used to walk up its superclasses and their interfaces. A null
 * stack gives an empty collection, and a null instrumentation means only the names are tried.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallTypeRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallerInfo;
import com.fenvetra.ee.controller.api.constants.CallType;

import java.lang.instrument.Instrumentation;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Turns the frames of a stack into caller infos, each typed by the call type registered for its class, one of the
 * class's supertypes or interfaces (looked up among the loaded classes).
 */
public class ThreadInfoCollector {

    public static Collection<CallerInfo> collectCallers(Instrumentation instrumentation, StackTraceElement[] stack) {
        // A LinkedHashSet keeps the order of the stack frames; whether two equal frames collapse
        // into one depends on CallerInfo's equality.
        Collection<CallerInfo> callers = new LinkedHashSet<CallerInfo>();
        if (stack == null) {
            return callers;
        }
        // The names are seeded with null, so the single pass over all loaded classes keeps only
        // classes that appear in the stack. If two loaders define the same name, the last class
        // seen wins.
        Map<String, Class> loaded = new HashMap<String, Class>();
        if (instrumentation != null) {
            for (StackTraceElement element : stack) {
                loaded.put(element.getClassName(), null);
            }
            for (Class c : instrumentation.getAllLoadedClasses()) {
                if (loaded.containsKey(c.getName())) {
                    loaded.put(c.getName(), c);
                }
            }
        }
        CallTypeRegistry registry = TransactionMonitorService8.getInstance().getCallTypeRegistry();
        for (StackTraceElement element : stack) {
            CallerInfo info = new CallerInfo(element);
            info.setCallType(typeOf(registry, element.getClassName(), loaded.get(element.getClassName())));
            callers.add(info);
        }
        return callers;
    }

    /**
     * Returns null when there is no registry. Example: for a frame class Foo extends Bar
     * implements Baz, it tries "Foo", then Foo again, then Baz, then Bar and Bar's interfaces, and
     * stops at the first type found. Only the direct interfaces of each class are checked, not the
     * interfaces those interfaces extend.
     */
    private static CallType typeOf(CallTypeRegistry registry, String className, Class clazz) {
        if (registry == null) {
            return null;
        }
        CallType type = registry.getCallType(className);
        for (Class c = clazz; type == null && c != null; c = c.getSuperclass()) {
            type = registry.getCallType(c.getName());
            for (int i = 0; type == null && i < c.getInterfaces().length; i++) {
                type = registry.getCallType(c.getInterfaces()[i].getName());
            }
        }
        return type;
    }
}
