/*
 * Gives access to the agent kernel's handlers, indexed both by name and by id, to the event,
 * metric and combined metric-and-event reporters and to end-user monitoring. It also offers calls
 * to start, stop and flush services, and to add or remove java.util.Observer instances.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;
import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;

import java.util.Map;
import java.util.Observer;

public interface KernelContext {
    public Map<String, Handler> getHandlersByName();

    public Map<String, Handler> getHandlersById();

    public EventReporter getEventReporter();

    public MetricService getMetricService();

    public IMetricAndEventReporter getMetricAndEventReporter();

    public void removeHandler(String name);

    public void startServices();

    public void stopServices();

    public void flush();

    public IEndUserMonitoringDelegate getEndUserMonitoring();

    public void addObserver(Observer observer);

    public void removeObserver(Observer observer);
}
