/*
 * Recomputes a shared pending count when run. It sets ConfigurableMonitorService's counter to the
 * combined sizes of the object-name, class-object-name and per-service instance-name collections,
 * replacing the previous value rather than adding to it.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

@SuppressWarnings("all")
class ApiOrder implements RunnableTask
{
    final ConfigurableMonitorService monitorService;

    ApiOrder(ConfigurableMonitorService monitorService)
    {
        this.monitorService = monitorService;
    }

    @Override
    public void run()
    {
        ConfigurableMonitorService.getPendingCount().set(
                ConfigurableMonitorService.getObjectNames().size()
                        + ConfigurableMonitorService.getClassObjectNames().size()
                        + ConfigurableMonitorService.getInstanceNames(monitorService).size());
    }
}
