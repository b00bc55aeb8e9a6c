/*
 * Shaped like NameLabel: toString returns one interned string set in the static block and shared
 * by every instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

class ValueLabel
  {
    private static final String value;

    static {
      String tmp;
      tmp  = "".intern();

      value = tmp;
    }

      @Override
      public String toString()
      {
        return value;
      }
  }
