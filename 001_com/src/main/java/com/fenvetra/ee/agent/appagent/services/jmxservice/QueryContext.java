package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Privileged action that collects, for a query, the MBeans of the domain of an app server's service MBean.
 * The handler sets the server, the service name and the query before each run.
 */
class QueryContext implements PrivilegedExceptionAction {
    MBeanServer server;
    ObjectName name;
    MBeanQuery query;
    final JmxOperationHandler owner;

    QueryContext(JmxOperationHandler owner) {
        this.owner = owner;
    }

    public Object run() throws Exception {
        List<MBean> beans = new ArrayList<MBean>();
        JmxOperationHandler.collectBeansFor(owner, beans, null, query, true, new ObjectName(name.getDomain() + ":*"), server);
        return beans.toArray(new MBean[beans.size()]);
    }
}
