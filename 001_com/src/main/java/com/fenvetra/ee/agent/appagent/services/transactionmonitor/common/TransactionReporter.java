package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

import java.util.Map;

public interface TransactionReporter extends LifecycleListener {
   int getLimit();

   void onStart();

   void onStop();

   String formatKey(String name, String value, boolean flag);

   IdentityHolder wrapTransaction(IdentityHolder holder, boolean flag);

   String formatValue(String name, String value, boolean flag);

   boolean matchesRule(String name, String value, Map<String, String> attributes);

   boolean isExcluded(String name);

   boolean isMatch(String name, String value);

   boolean isConfigured(Map<String, String> settings);

   boolean reportError(String message, Throwable error);

   void register(TransactionContext context);

   boolean isAllowed(String name, boolean flag);

   boolean shouldCapture(TransactionInfo info, boolean flag);

   boolean isEnabledFor(String name, boolean flag);

   int getCount();
}
