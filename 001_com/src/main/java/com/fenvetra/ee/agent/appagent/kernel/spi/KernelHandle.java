/*
 * Marker interface: a handler type that declares no members of its own.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public interface KernelHandle extends Handler {
}
