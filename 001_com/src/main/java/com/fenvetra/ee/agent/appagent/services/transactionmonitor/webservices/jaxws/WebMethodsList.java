package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxws;

/**
 * A list of web methods, which either names the methods to include or those to exclude.
 */
public class WebMethodsList {

    public enum ListType {
        INCLUDE, EXCLUDE
    }
}
