package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/*
 * The class and the static start/end methods that receive a transaction's GUID, and how to load them.
 */
public interface GuidConfigSource {
    boolean isEnabled();

    ClassLoaderStrategy getClassLoaderStrategy();

    String getClassName();

    String getArgument();

    String getStartMethodName();

    Class<?>[] getStartMethodParamTypes();

    String getEndMethodName();

    Class<?>[] getEndMethodParamTypes();
}
