/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

class PackageMarker
{
}
