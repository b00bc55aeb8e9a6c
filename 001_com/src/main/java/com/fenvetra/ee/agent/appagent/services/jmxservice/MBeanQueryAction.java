/*
 * Wraps one MBean collection on a single MBeanServer as a privileged action. The constructor
 * stores the handler, result list, filter, query, flag, name and server, and run passes them to
 * JmxOperationHandler.collectBeansFor and returns its result.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;

import java.security.PrivilegedExceptionAction;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Privileged action that collects the MBeans matching a query on an MBeanServer.
 */
class MBeanQueryAction implements PrivilegedExceptionAction {
    /**
     * The caller's list is kept by reference and handed to collectBeansFor as is.
     */
    final List beans;
    final QueryExp filter;
    final MBeanQuery query;
    final boolean flag;
    final ObjectName objectName;
    final MBeanServer server;
    final JmxOperationHandler owner;

    MBeanQueryAction(JmxOperationHandler owner,List pbs, QueryExp filter, MBeanQuery query, boolean flag, ObjectName objectName, MBeanServer server) {
        this.owner=owner;
        this.beans=pbs;
        this.filter=filter;
        this.query=query;
        this.flag=flag;
        this.objectName=objectName;
        this.server=server;
    }

    /**
     * Exceptions from collectBeansFor are not caught here and reach whoever runs this action.
     */
    public Object run() throws Exception {
        return JmxOperationHandler.collectBeansFor(this.owner,beans,filter,query,flag,objectName,server);
    }
}
