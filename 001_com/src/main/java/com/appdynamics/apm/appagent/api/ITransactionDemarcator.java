/*
 * Declares the calls that custom instrumentation makes to open and close originating and
 * continuing transactions, attach or detach the current thread, set its identifier, activity name
 * and properties, and bracket external calls. Only the signatures are here. Callers reach an
 * implementation through AgentDelegate.getTransactionDemarcator, which returns null while no
 * implementation has been set.
 */
package com.appdynamics.apm.appagent.api;

/**
 * Marks transactions and external calls from custom instrumentation.
 */
public interface ITransactionDemarcator
{
  public String beginOriginatingTransactionAndAddCurrentThread(String transactionName, String uniqueIdentifier);

  public boolean endOriginatingTransactionAndRemoveCurrentThread();

  public String beginContinuingTransactionAndAddCurrentThread(String transactionName, String correlationHeader);

  public boolean endContinuingTransactionAndRemoveCurrentThread();

  public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable throwable);

  public boolean removeCurrentThreadFromTransaction(Throwable throwable);

  public boolean removeCurrentThreadFromTransaction(String uniqueIdentifier, Throwable throwable);

  public String beginExternalCall(String displayName, String exitPointName, boolean isAsync);

  public void endExternalCall(boolean isAsync, String exitPointId);
  /**
   * IllegalArgumentException is unchecked, so this throws clause records the possibility without
   * forcing callers to catch it; the same holds for setUniqueIdentifierForTransaction.
   */
  public String beginOriginatingTransaction(String transactionName, String uniqueIdentifier) throws IllegalArgumentException;
  public boolean endOriginatingTransaction(String uniqueIdentifier);
  public boolean endOriginatingTransactionAndRemoveCurrentThread(String uniqueIdentifier, Throwable throwable);
  public String beginContinuingTransaction(String transactionName, String correlationHeader);
  public boolean endContinuingTransaction(String uniqueIdentifier);
  public boolean addCurrentThreadToTransaction(String transactionName, String uniqueIdentifier, java.util.Map<String, String> properties);
  public String getUniqueIdentifierForTransaction();
  public boolean setUniqueIdentifierForTransaction(String uniqueIdentifier) throws IllegalArgumentException;
  public boolean setActivityNameForCurrentThread(String activityName);
  public boolean addPropertyForCurrentThread(String name, String value);
  public boolean addPropertiesForCurrentThread(java.util.Map<String, String> properties);
  /**
   * Overloads the String-first beginExternalCall, so a call whose first argument is a literal null
   * matches both and fails to compile as ambiguous unless the null is cast.
   */
  public String beginExternalCall(java.util.Map<String, String> properties, String exitPointName, boolean isAsync);
}
