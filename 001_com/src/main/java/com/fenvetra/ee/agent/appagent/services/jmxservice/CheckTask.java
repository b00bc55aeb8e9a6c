/*
 * Wraps a JmxMonitor so a scheduler can call its sample method as a repeating task.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CheckTask
  implements RunnableTask
{
  final JmxMonitor monitor;
  
  CheckTask(JmxMonitor mon) {
    monitor = mon;
  }
  
  public void run() {
    monitor.sample();
  }
}
