package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/**
 * Web service settings applied from the agent configuration: the number of leading path segments used to name
 * transactions by their path.
 */
public class WebServiceSettings {
    public static boolean stateFlag;

    private static volatile int pathSegmentCount = WebServicesMonitorConfig.DEFAULT_SEGMENTS;

    public static void setPathSegmentCount(int count) {
        pathSegmentCount = count;
    }

    public static int getPathSegmentCount() {
        return pathSegmentCount;
    }
}
