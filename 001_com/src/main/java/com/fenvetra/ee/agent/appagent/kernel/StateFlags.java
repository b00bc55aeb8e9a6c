/*
 * Mutable holder of two per-instance flags, enabled and paused, both false at creation, plus one
 * static toggled flag shared by all instances.
 */
package com.fenvetra.ee.agent.appagent.kernel;

public final class StateFlags
{
    /**
     * Static, so a single value is shared by every instance and class-wide code.
     */
    public static boolean toggled;
  private boolean enabled = false;
  private boolean paused = false;
  
  public boolean getEnabled()
  {
    return this.enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public boolean getPaused()
  {
    return this.paused;
  }
  
  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }
}
