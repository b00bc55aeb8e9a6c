/*
 * An empty package-private class with no fields, constructors or methods.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ConstructorAccessMarker {
}
