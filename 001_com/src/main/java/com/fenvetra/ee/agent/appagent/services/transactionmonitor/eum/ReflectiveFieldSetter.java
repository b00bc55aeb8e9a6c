/*
 * Sends a string payload to an object by calling a named method on it through reflection. The
 * method receives the text together with its bytes. Failures are logged and never rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

class ReflectiveFieldSetter
  implements PayloadSender
{
  private static final String[] strings = { decode(""), decode("") };

  public void sendPayload(Object target, String methodName, String value)
  {
    try {
      // The parameter types come from EUMInstrumentationRule.stringBytesParamTypes, and the
      // arguments are the String and its default-charset bytes, in that order.
      ReflectionHelper.invokeMethod(target, methodName, EUMInstrumentationRule.stringBytesParamTypes, new Object[] { value, value
        .getBytes() });
    } catch (AgentException e) {
      // Exceptions that report themselves as suppressed are dropped silently. Any other is logged
      // with the method name and the target's class name, and the caller carries on.
      if (!e.isSuppressed())
        EUMInstrumentationRule.getLogger().error(strings[1]+methodName+strings[0] +target
          .getClass().getName(), e);
    }
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 47;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 76;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
