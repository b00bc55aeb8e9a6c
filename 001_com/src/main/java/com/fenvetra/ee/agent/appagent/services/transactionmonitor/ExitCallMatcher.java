/*
 * Matches members whose declared exception names include strings[1] and whose names start with
 * neither strings[0] nor strings[2]. equals and hashCode depend only on the class, so all
 * instances count as one condition.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

class ExitCallMatcher extends MatchCondition
{
  final TransactionMonitorService7 owner;
  ExitCallMatcher(TransactionMonitorService7 service)
  {
    this.owner = service;
  }

  @Override
  public boolean equals(Object obj)
  {
    return (obj != null) && (obj.getClass().equals(getClass()));
  }

  @Override
  public int hashCode()
  {
    return getClass().hashCode();
  }

  @Override
  public boolean matches(MemberInfo mi)
  {
    boolean match = false;
    String[] exceptionNames = mi.getExceptionNames();
    // Members with no exception names never match. When TransactionMonitorService7.instanceCounter
    // is nonzero, only the first declared exception is compared.
    if (exceptionNames != null) {
      for (String exception : exceptionNames) {
        if (strings[1].equals(exception)) {
          match = true;
        }

        if (TransactionMonitorService7.instanceCounter != 0) {
          break;
        }
      }
    }

    if (!(match)) {
      return false;
    }

    String name = mi.getName();

    return (!(name.startsWith(strings[2]))) && (!(name.startsWith(strings[0])));
  }
  private static final String[] strings;
  static {
    strings = new String[] { "".intern(), 
        "".intern(), "".intern() };
  }
}
