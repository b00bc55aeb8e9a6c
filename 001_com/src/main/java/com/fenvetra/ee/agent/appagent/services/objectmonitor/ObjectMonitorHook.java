/*
 * Declares no members of its own and only carries KernelHandle under a separate type.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;

public interface ObjectMonitorHook extends KernelHandle {
}
