package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/*
 * The commands of the JMX console: list the MBeans of a server whose names match a pattern, with the value of
 * one attribute when it is named, or invoke an operation without arguments on one MBean of every server.
 */
class MBeanInvoker {
    static void invoke(MBeanServer server, String pattern, String attribute) throws Exception {
        for (ObjectName name : server.queryNames(new ObjectName(pattern), null)) {
            System.out.println(attribute.length() == 0 ? name : name + " " + server.getAttribute(name, attribute));
        }
    }

    static void invokeAll(Set<MBeanServer> servers, String operation, String beanName) throws Exception {
        ObjectName name = new ObjectName(beanName);
        for (MBeanServer server : servers) {
            if (server.isRegistered(name)) {
                System.out.println(server.invoke(name, operation, new Object[0], new String[0]));
            }
        }
    }
}
