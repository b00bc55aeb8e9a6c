/*
 * Observes lifecycle notifications for a JmxMonitor that has stopped the agent. When a true
 * Boolean arrives while the monitor is disabled, it clears the disabled flag, reschedules the
 * memory timer through setErrorEnabled, and turns interception back on.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;

import java.util.Observable;
import java.util.Observer;

class ResumeObserver
  implements Observer
{
  final JmxMonitor monitor;
  
  ResumeObserver(JmxMonitor mon) {
    monitor = mon;
  }
  
  public void update(Observable obs, Object obj) {
    if ((obj instanceof Boolean) && ((Boolean)obj).booleanValue()
        && JmxMonitor.isDisabled(monitor)) {
      JmxMonitor.setDisabled(monitor,false);
      monitor.setErrorEnabled(JmxMonitor.isErrorEnabled(monitor));
      BaseMethodInterceptorDelegator.setAgentDisabled(false);
    }
  }
}
