/*
 * Gives the defining class loader of an object's class; obj must not be null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

class ClassLoaders
{
    static ClassLoader getClassLoader(Object obj)
    {
        return obj.getClass().getClassLoader();
    }
}
