package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;

/**
 * The management interface of the dynamic service manager.
 */
public interface DynamicServiceManagerMBean extends IDynamicMBeanBase {
    /**
     * The type key of the manager's object name; hidden in this build, so it is empty.
     */
    public static final String MBEAN_TYPE = "";

    public String getDynamicServiceMBeanObjectNames();

    public String getRegisteredDynamicServices();

    public void deactivateService(String serviceName);

    public void activateService(String serviceName);

    public String getExternalServiceDirectory();

    public void setExternalServiceDirectory(String servicesDirName);
}
