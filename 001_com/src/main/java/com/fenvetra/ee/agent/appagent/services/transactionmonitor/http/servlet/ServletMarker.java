/*
 * Package-private marker interface that declares no methods for implementors.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

interface ServletMarker
{
}
