/*
 * Declares an empty package-private class, holding no constants or members.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

class ExitCallConstants {
}
