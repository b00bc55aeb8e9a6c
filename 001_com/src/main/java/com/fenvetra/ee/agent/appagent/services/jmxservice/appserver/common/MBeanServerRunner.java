/*
 * Runs a JmxConsoleShell over the given set of MBean servers on whichever thread executes this
 * task.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.io.IOException;
import java.util.Set;

import javax.management.MBeanServer;

public class MBeanServerRunner implements RunnableTask {
    Set<MBeanServer> servers;

    public MBeanServerRunner(Set<MBeanServer> servers){
        this.servers =servers;
    }
    @Override
    public void run() {

            try {
                final JmxConsoleShell jmxConsoleShell = new JmxConsoleShell(servers);
                jmxConsoleShell.run();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }
}
