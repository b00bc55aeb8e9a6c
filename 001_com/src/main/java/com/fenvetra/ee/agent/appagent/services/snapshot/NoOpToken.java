/*
 * Empty marker class with a package-private no-argument constructor and no state.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

class NoOpToken {
    NoOpToken() {
    }
}
