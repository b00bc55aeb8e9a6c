/*
 * Package-private interface with no members, usable only as a type tag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

abstract interface TransactionMonitorMarker
{
}
