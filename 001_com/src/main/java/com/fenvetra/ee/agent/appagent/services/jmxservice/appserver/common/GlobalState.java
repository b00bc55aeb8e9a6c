package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/*
 * State shared by the app-server JMX classes: the refresh interval from the configuration (-1 when
 * not set) and a flag of this package.
 */
public class GlobalState {
    public static int mode;
    public static volatile int refreshInterval = -1;
}
