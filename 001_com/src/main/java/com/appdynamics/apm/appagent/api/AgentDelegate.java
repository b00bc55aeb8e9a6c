package com.appdynamics.apm.appagent.api;

/**
 * Static access point of the agent's public API. The running agent hands its implementations
 * over through the setters; without an agent the getters return null.
 */
public class AgentDelegate
{
  private static volatile ITransactionDemarcator transactionDemarcator;
  private static volatile IEndUserMonitoringDelegate endUserMonitoringDelegate;

  public static ITransactionDemarcator getTransactionDemarcator()
  {
    return transactionDemarcator;
  }

  public static void setTransactionDemarcator(ITransactionDemarcator demarcator)
  {
    transactionDemarcator = demarcator;
  }

  public static IEndUserMonitoringDelegate getEndUserMonitoringDelegate()
  {
    return endUserMonitoringDelegate;
  }

  public static void setEndUserMonitoringDelegate(IEndUserMonitoringDelegate delegate)
  {
    endUserMonitoringDelegate = delegate;
  }
}
