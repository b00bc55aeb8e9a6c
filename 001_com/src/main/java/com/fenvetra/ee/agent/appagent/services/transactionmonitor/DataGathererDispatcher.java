/*
 * Routes one intercepted call to data gatherers. dispatch looks up the handler registered under
 * the interceptor id and passes its bindings to dispatchOne. dispatchOne gathers data only when a
 * binding's scope is a GathererConfig enabled for the current transaction's entry point.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

class DataGathererDispatcher
{
  static void dispatch(TransactionDataCollector collector, Object invoked, String className, String methodName, Object[] params, Throwable throwable, Object result, int interceptorId)
  {
    boolean cd = TransactionDataCollector.verbose;
    InterceptorBinding2[] bindings = TransactionMonitorBootstrap.findHandler(interceptorId).getInterceptors();
    // With a single binding and verbose off, that binding is handled once and the method returns
    // without entering the loop.
    if (bindings.length == 1) {
      dispatchOne(collector, invoked, className, methodName, params, throwable, result, bindings[0]);
      if (!cd)
        return;
    }
    // Otherwise bindings are dispatched in array order; when verbose is set, the loop stops after
    // the first one.
    InterceptorBinding2[] allBindings = bindings; int i = allBindings.length; for (int j = 0; j < i; j++) {
      InterceptorBinding2 binding = allBindings[j];
      dispatchOne(collector, invoked, className, methodName, params, throwable, result, binding);
      if (cd)
        break;
    }
  }

  private static void dispatchOne(TransactionDataCollector collector, Object invoked, String className, String methodName, Object[] params, Throwable throwable, Object result, InterceptorBinding2 binding) {
    ContextHolder contextHolder = binding.getScope();
    if ((contextHolder instanceof GathererConfig)) {
      GathererConfig gathererConfig = (GathererConfig)contextHolder;
      TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
      // Nothing is gathered outside a transaction, when the entry point has no config-id set, or
      // when that set lacks this config's getStartTime value.
      if ((context != null) && (context.getEntryPoint().getConfigIdSet() != null) && 
        (context.getEntryPoint().getConfigIdSet().contains(gathererConfig.getStartTime())))
      {
        MethodInvocationDataGathererConfig[] gathererConfigs = gathererConfig.getGatherers();
        collector.gatherData(gathererConfig.getMethodDefinition(), gathererConfigs, invoked, className, methodName, params, throwable, result);
      }
    }
  }
}
