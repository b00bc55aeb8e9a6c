/*
 * Immutable record tying a registered MBean to its object name, the server it lives on and its
 * listener registry, so all four can be passed around and used together later.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.ListenerRegistry;

import javax.management.MBeanServer;
import javax.management.ObjectName;

class MBeanHandle {
    private final ObjectName objectName;
    private final MBeanServer server;
    private final IDynamicMBeanBase mbean;
    private final ListenerRegistry holder;

    MBeanHandle(ObjectName objectName, MBeanServer server, IDynamicMBeanBase mbean, ListenerRegistry holder) {
        this.objectName = objectName;
        this.server = server;
        this.mbean = mbean;
        this.holder = holder;
    }

    ObjectName getObjectName() {
        return objectName;
    }

    MBeanServer getServer() {
        return server;
    }

    IDynamicMBeanBase getMBean() {
        return mbean;
    }

    ListenerRegistry getHolder() {
        return holder;
    }

    /**
     * Returns the same server as getServer on the given handle; a null handle throws
     * NullPointerException.
     */
    static MBeanServer serverOf(MBeanHandle handle) {
        return handle.server;
    }
}
