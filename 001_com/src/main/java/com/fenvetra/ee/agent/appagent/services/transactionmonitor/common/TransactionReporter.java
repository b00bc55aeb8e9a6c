/*
 * Defines the operations a transaction reporter offers on top of LifecycleListener. They cover
 * start and stop hooks, a count and limit, and wrapping a TransactionKey. They also build key and
 * value strings from a name, a transaction name and an async flag, and continue, join, match and
 * end transactions. Further methods set details and snapshot properties, report errors, and
 * register and release a TransactionContext.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

import java.util.Map;

public interface TransactionReporter extends LifecycleListener {
   int getCount();
   int getLimit();
   void onStart();
   void onStop();
   TransactionKey wrapTransaction(TransactionKey key, boolean async);
   String formatKey(String name, String transactionName, boolean async);
   String continueTransaction(String name, boolean async, TransactionInfo key);
   String formatValue(String name, String transactionName, boolean async);
   boolean joinTransaction(TransactionInfo key, String value, Map<String, String> properties);
   boolean matchesRule(String name, String key, Map<String, String> properties);
   boolean setDetail(String detail);
   boolean setSnapshotProperty(String key, String value);
   boolean setProperties(Map<String, String> properties);
   boolean reportError(String message, Throwable error);
   void register(TransactionContext context);
   boolean isEnabled(String name, boolean async);
   boolean isEnabledFor(String transactionName, boolean async);
   boolean endTransactionByName(String transactionName, boolean async, String name, Throwable error);
   boolean _isEnabledFor(TransactionInfo key, boolean async, String name, Throwable error);
   void releaseKey(TransactionContext context);
}
