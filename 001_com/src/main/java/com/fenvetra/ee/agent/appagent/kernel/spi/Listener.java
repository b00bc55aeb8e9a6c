package com.fenvetra.ee.agent.appagent.kernel.spi;

import org.apache.log4j.Logger;

import javax.management.ObjectName;

/**
 * What the kernel offers to a dynamically loaded service: registration of its MBeans and its loggers.
 */
public interface Listener {
    public ObjectName registerMBean(IDynamicMBeanBase mbean, ObjectName name, ListenerRegistry service);

    public void deregisterMBean(ObjectName name);

    public String[] getMBeanServerDomainNames();

    public Logger createLogger(String loggerName);
}
