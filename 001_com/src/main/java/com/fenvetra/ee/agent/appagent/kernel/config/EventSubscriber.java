package com.fenvetra.ee.agent.appagent.kernel.config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * A method subscribed to a configuration property. The target is held weakly, so that a subscription does
 * not keep its component alive; a subscriber whose target is gone no longer accepts values.
 */
class EventSubscriber<T> {
    private final Method method;
    private final ValueConverter converter;
    private final WeakReference<Object> target;
    private final String group;
    private final String componentName;
    private volatile T lastValue;

    EventSubscriber(Method method, ValueConverter converter, Object target, String group, String componentName,
            T lastValue) {
        this.method = method;
        this.converter = converter;
        this.target = new WeakReference<Object>(target);
        this.group = group;
        this.componentName = componentName;
        this.lastValue = lastValue;
    }

    boolean accepts() {
        return this.target.get() != null;
    }

    /**
     * Converts the value and calls the method with it, unless it equals the value delivered last.
     */
    @SuppressWarnings("unchecked")
    void deliver(String value) throws Exception {
        Object current = this.target.get();
        if (current == null) {
            return;
        }
        T converted = (T) this.converter.convert(value);
        if (converted != null && converted.equals(this.lastValue)) {
            return;
        }
        this.method.setAccessible(true);
        this.method.invoke(current, converted);
        this.lastValue = converted;
    }

    String getName() {
        return this.componentName + "." + this.method.getName();
    }

    static String describe(EventSubscriber subscriber) {
        return subscriber.getName() + (subscriber.group.length() == 0 ? "" : " [" + subscriber.group + "]");
    }
}
