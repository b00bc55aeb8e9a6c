/*
 * Flags the current transaction as inside a naming lookup while an intercepted call runs.
 * onMethodBegin asks AgentRuntime for the current TransactionContext, sets the flag and returns
 * that context as the state object. onMethodEnd receives that state and clears the flag on the
 * same context. shouldCallOnMethodEnd returns true so the end hook is requested, which keeps the
 * flag from staying set after the call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class NamingManagerInterceptor extends BciEngineState
{
  private static final int interceptorId;
  static Logger log;
  private static final String name;
  private static final String description;
  public static int activeCount = 0;
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    name = decodeString(toXorChars(""));
    description = decodeString(toXorChars(""));
    decoded[0] = decodeString(toXorChars(""));
    decoded[1] = decodeString(toXorChars(""));
    strings = decoded;
    // The id is the enum ordinal, so it shifts if entries in FastInterceptorClassRegistry.Id are
    // reordered.
    interceptorId = FastInterceptorClassRegistry.Id.NamingManagerInterceptor.ordinal();

    log = Logger.getLogger(decodeString(toXorChars("")));
  }

  public int getInterceptorId() {
    return interceptorId;
  }

  @Override
  public boolean shouldCallOnMethodEnd() {
    return true;
  }

  @Override
  public Object onMethodBegin(Object invokee, String instrumentedClassName, 
		  String instrumentedMethodName, Object[] args, int index) {
    TransactionContext tx = AgentRuntime.getInstance().getCurrentTransaction();
    if (tx != null) {
      if (log.isDebugEnabled()) {
        log.debug(strings[0] + 
          instrumentedMethodName);
      }
      tx.setInNamingLookup(true);
    }
    // Returns null when no transaction is active, and onMethodEnd treats null as nothing to undo.
    return tx;
  }

  @Override
  public void onMethodEnd(Object state, Object invokee, String instrumentedClassName, 
		  String instrumentedMethodName, Object[] args, Throwable caughtT, Object returnValue, 
		  int index)
  {
    // A null state means onMethodBegin found no transaction, so there is no flag to clear.
    if (state == null) {
      return;
    }
    TransactionContext tx = (TransactionContext)state;
    if (log.isDebugEnabled()) {
      log.debug(strings[1] + 
        instrumentedMethodName);
    }
    tx.setInNamingLookup(false);
  }

  @Override
  public String getName()
  {
    return name;
  }
  public String getDescription() {
    return description;
  }

  /**
   * Applies a positional XOR in place with five keys chosen by index modulo 5 and returns the
   * interned string. The static block runs it before name, description or the debug messages are
   * used.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i += 1) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x12);
        break;
      case 1:
        c = (char)(c ^ 0x1A);
        break;
      case 2:
        c = (char)(c ^ 0x6E);
        break;
      case 3:
        c = (char)(c ^ 0x66);
        break;
      default:
        c = (char)(c ^ 0x26);
      }

      chars[i] = c;
    }

    return new String(chars).intern();
  }

  /**
   * A one-char input is first XORed with '&'. Arrays of any other length are returned as they are.
   */
  private static char[] toXorChars(String str)
  {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= '&';
    }
    return array;
  }
}
