/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

class EmptyHolder {
}
