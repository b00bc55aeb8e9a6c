package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/*
 * Where the GUID class is loaded from: the thread's context class loader, or the class loader of the
 * intercepted object.
 */
public enum ClassLoaderStrategy {
    THREAD_CONTEXT,
    INVOCATION_TARGET;

    public static boolean flag;
}
