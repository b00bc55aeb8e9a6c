/*
 * Offers two reflective helpers for servlet handling. One reads a boolean through a fixed property
 * path of any object; the other calls a fixed two-String method on a context object, passing an
 * agent name and the text built from TransactionConstants. Both take their names from strings and
 * let AgentException from ReflectionHelper reach the caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.TransactionConstants;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

public class ReflectionAccessor
{
  private static final String[] strings;

  public static boolean readBooleanProperty(Object target)
    throws AgentException
  {
    // The value is cast to Boolean and unboxed, so a null result ends in NullPointerException and
    // a non-Boolean one in ClassCastException, not in AgentException.
    return ((Boolean)ReflectionHelper.getValuePath(target, strings[0])).booleanValue();
  }

  public static void invokeStringMethod(String agentName, Object context, TransactionConstants txConsts) throws AgentException {
    // The method is looked up on the runtime class of context with a (String, String) signature;
    // txConsts.build() runs on every call.
    ReflectionHelper.invokeMethodOf(context.getClass(), context, strings[1], new Class[] { String.class, String.class }, new Object[] { agentName, txConsts.build() });
  }

  /**
   * Fills strings with the property path and the method name, using the same repeating five-value
   * XOR key for both.
   */
  static
  {
    char[] cs = "".toCharArray();

    for (int i = 0; i < cs.length; i++) {
      int b;
      switch (i % 5) { case 0:
        b = 39; break;
      case 1:
        b = 57; break;
      case 2:
        b = 83; break;
      case 3:
        b = 82; break; default:
        b = 54;
      }
      cs[i] = ((char)(cs[i] ^ b));
    }
    String s1 = new String(cs).intern();

    cs = "".toCharArray();

    for (int j = 0; j < cs.length; j++) {
      int b;
      switch (j % 5) { case 0:
        b = 39; break;
      case 1:
        b = 57; break;
      case 2:
        b = 83; break;
      case 3:
        b = 82; break; default:
        b = 54;
      }
      cs[j] = ((char)(cs[j] ^ b));
    }
    String s2 = new String(cs).intern();

    strings = new String[] { s1, s2 };
  }
}
