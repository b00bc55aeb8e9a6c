/*
 * Wraps a JmxMonitor so a scheduler can run its disableAgent method once, as a delayed task.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class DisableTask
  implements RunnableTask
{
  final JmxMonitor monitor;
  
  DisableTask(JmxMonitor mon) {
    monitor = mon;
  }
  
  public void run() {
    monitor.disableAgent();
  }
}
