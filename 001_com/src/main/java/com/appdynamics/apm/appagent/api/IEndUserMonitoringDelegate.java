package com.appdynamics.apm.appagent.api;

/**
 * Gives the end-user-monitoring header and footer of the current transaction.
 */
public interface IEndUserMonitoringDelegate
{
  public boolean doInjectHeader();

  public boolean doInjectFooter();

  public boolean isValidTransaction();

  public String getHeader();

  public String getFooter();
}
