/*
 * Holds one shared static boolean, false until some code sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class AbstractExitCallResolver {
    public static boolean flag;
}
