/*
 * An InvocationHandler that turns each method called on a proxy into a call on one MBean through
 * the MBeanServer, choosing attribute access or operation invocation by the method's name and
 * argument count.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Forwards the calls on a bean proxy to the MBean registered under the object name: getters and setters
 * to its attributes, other methods to its operations.
 */
class BeanProxyHandler implements InvocationHandler {
    private final MBeanServer server;
    private final ObjectName objectName;

    BeanProxyHandler(MBeanServer server, ObjectName objectName) {
        this.server = server;
        this.objectName = objectName;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        // A proxy passes null args for a no-argument method, so null counts as zero.
        int count = args == null ? 0 : args.length;
        // For example getHeapUsage() reads attribute HeapUsage, isEnabled() reads Enabled and
        // setLevel(x) writes Level; the length checks send methods named only get, is or set on to
        // invoke.
        if (count == 0 && name.startsWith("get") && name.length() > 3) {
            return this.server.getAttribute(this.objectName, name.substring(3));
        }
        if (count == 0 && name.startsWith("is") && name.length() > 2) {
            return this.server.getAttribute(this.objectName, name.substring(2));
        }
        if (count == 1 && name.startsWith("set") && name.length() > 3) {
            this.server.setAttribute(this.objectName, new Attribute(name.substring(3), args[0]));
            return null;
        }
        // The signature lists declared parameter type names such as int or java.lang.String, which
        // is the form MBeanServer.invoke expects.
        Class<?>[] types = method.getParameterTypes();
        String[] signature = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            signature[i] = types[i].getName();
        }
        return this.server.invoke(this.objectName, name, args, signature);
    }
}
