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
}
