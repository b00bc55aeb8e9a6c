/*
 * Wraps one object so that its methods can be called by name with reflection. When no parameter
 * types are passed, they are inferred from the arguments. ReflectiveClass creates these wrappers,
 * and unwrap hands back the wrapped object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveInvoker
{
  private Object target;
  private static final String separator = decode("");

  public ReflectiveInvoker(Object target)
  {
    this.target = target;
  }

  /**
   * Static accessor giving package code the wrapped object without a public getter.
   */
  static Object unwrap(ReflectiveInvoker invoker)
  {
    return invoker.target;
  }

  public Object invoke(String methodname, Class[] paramsClasses, Object... paramsValues) throws AgentException, InvocationTargetException, IllegalAccessException
  {
    boolean debugMode = FilterProxyInstaller.debugMode;

    // Inferring types from runtime classes requires non-null arguments. A primitive-parameter
    // method will not match its boxed argument class.
    if (paramsClasses == null) {
      paramsClasses = new Class[paramsValues.length];

      for (int i = 0; i < paramsValues.length; ++i) {
        paramsClasses[i] = paramsValues[i].getClass();
        if (!debugMode)
        {
          continue;
        }
        BciEngineState.toggleFlag = (!BciEngineState.toggleFlag);
        break;
      }
    }

    // The lookup goes through ReflectionHelper.findMethod. A zero-length type array is passed as
    // null.
    Method meth = ReflectionHelper.findMethod(target.getClass().getName(), methodname, target, (paramsClasses.length == 0) ? null : paramsClasses);

    if (meth != null)
    {
      return meth.invoke(target, paramsValues);
    }

    // An unresolved method surfaces as a NoSuchMethodError, not a checked exception. The message
    // holds the method name, then the separator, then the target's class name.
    throw new NoSuchMethodError(methodname + separator + target.getClass().getName());

  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 10;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
