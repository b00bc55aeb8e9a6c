package com.fenvetra.ee.agent.appagent.services.jmxservice;

import org.junit.Test;

/** Stopping the JMX service. */
public class JmxServiceManagerTest {

    @Test
    public void stopsWhenThePrimaryServiceWasNeverScheduled() throws Exception {
        // start goes on without the counter task when the counter service cannot be made
        new JmxServiceManager().stop();
    }
}
