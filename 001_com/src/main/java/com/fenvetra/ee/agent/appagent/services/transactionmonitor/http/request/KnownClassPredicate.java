/*
 * Accepts a class only when its name is a key of ReflectiveChainMatcher's chain map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.ClassFilter;

class KnownClassPredicate implements ClassFilter
  {
    public boolean isAccepted(Class clazz)
    {
      return ReflectiveChainMatcher.getChainMap().get(clazz.getName()) != null;
    }
  }
