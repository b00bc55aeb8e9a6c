/*
 * Declares an empty package-private interface with no members.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

interface MarkerInterface {
}
