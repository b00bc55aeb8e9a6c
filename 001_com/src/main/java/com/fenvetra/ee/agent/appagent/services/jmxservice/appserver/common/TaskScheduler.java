/*
 * Declares how a JmxAttributeMetric is registered into a CounterEvent, scheduled after an initial
 * delay (optionally with an alert id), and cancelled.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.CounterEvent;

public interface TaskScheduler {

    /**
     * Registration can fail with JmxServiceException. The returned CounterEvent is the holder type
     * that both schedule methods take.
     */
    CounterEvent register(String name, String suffix, String agentName, JmxAttributeMetric jmxAttributeMetric) throws JmxServiceException;

    void schedule(CounterEvent holder, JmxAttributeMetric metric, long initialDelay);

    void scheduleNamed(CounterEvent holder, JmxAttributeMetric metric, long initialDelay, long alertId);

    void cancel(JmxAttributeMetric metric);

}
