/*
 * Holds a per-instance enabled flag that starts false and that reset clears, beside two public
 * static flags shared by all instances.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

public class ToggleState
{
    public static boolean toggle;
    public static boolean toggled;
  private boolean enabled;
  
  public void reset()
  {
    enabled = false;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
