/*
 * Marks entry into a JMS code region by freezing the current transaction handle. onMethodBegin
 * sets the frozen flag only if it is clear and then returns Boolean.TRUE as its state. When the
 * handle is already frozen it returns null. Because shouldCallOnMethodEnd returns true,
 * onMethodEnd runs after each intercepted call. It clears the frozen flag and logs the runtime
 * state at DEBUG, deciding only by whether the invoked object is non-null. The state returned by
 * onMethodBegin is not consulted there.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JmsEntryMarkerInterceptor extends BciEngineState
{
    private static final Logger logger;
    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

  static {
    logger = Logger.getLogger(decodeXor(toXorChars("")));
  }

  @Override
  public Object onMethodBegin(Object obj, String cls, String method, Object[] params, int exitCallNumber)
  {
    // The check and the set are two separate calls on the handle returned by
    // AgentRuntime.current().
    if (!AgentRuntime.current().getHandle().isFrozen()) {
      AgentRuntime.current().getHandle().setFrozen(true);
      return Boolean.TRUE;
    }
    return null;
  }

  @Override
  public void onMethodEnd(Object obj, Object returnVal, String cls, String method, Object[] params, Throwable thrown, Object state, int exitCallNumber)
  {
    // For a null invoked object, such as a static method, the handle stays frozen and nothing is
    // logged.
    if (obj != null) {
      AgentContext2 runtime = AgentRuntime.current();
      runtime.getHandle().setFrozen(false);
      runtime.logState(logger, Level.DEBUG);
    }
  }

  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return true;
  }

  public int getInterceptorId()
  {
    // The id is the registry enum's ordinal, so it changes if the order of the Id constants
    // changes.
    return FastInterceptorClassRegistry.Id.JMSEntryMarkerInterceptor.ordinal();
  }

  @Override
  public String getName()
  {
    return strings[0];
  }

  public String getDescription()
  {
    return strings[1];
  }

  // First step of restoring an encoded string constant; single-character strings get an extra mask.
  private static char[] toXorChars(String str) {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= 0x20;
    }
    return array;
  }

  // XORs each character with a five-step repeating key and interns the result.
  private static String decodeXor(char[] chars) {
    int len = chars.length;
    for (int i = 0; len > i; i++) {
      char value = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 4;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 19;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 32;
      }
      chars[i] = (char) (value ^ key);
    }
    return new String(chars).intern();
  }
}
