package com.fenvetra.ee.agent.appagent.kernel.spi;

import javax.management.ObjectName;

/**
 * An MBean of a dynamically loaded service: it knows the name it is registered under and can be switched
 * off.
 */
public interface IDynamicMBeanBase {
    public ObjectName getObjectName();

    public void setObjectName(ObjectName objectName);

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
