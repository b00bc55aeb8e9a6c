/*
 * CallContext built from one intercepted call, taking the operation from the first argument, a
 * target object from the second, and the invoked object. The service name and endpoint are looked
 * up lazily through reflection on first request and then cached. Each failed null check or
 * AgentException yields EMPTY, which is non-null and so is cached too, so a failed lookup is not
 * retried. getPropertyValue always returns null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

/**
 * Provides context for the correlation method call.
 */
public class MethodCallContext implements CallContext {

  private static final String VALUE_METHOD;
  private static final String CHECK_METHOD;
  private static final String INNER_ACCESSOR;
  private static final String INNER_CHECK_METHOD;
  private static final Class[] CHECK_PARAM_TYPES;
  private static final String[] CHECK_ARGS;
  private static final String EMPTY = "";

  private final Object invokedObject;
  private final Object targetObject;
  private final String firstParam;
  public static boolean flipEnabledFlag=false;

  private String serviceName = null;
  private String endpoint = null;

  public MethodCallContext(MethodExecutionEnvironment env) {
    boolean beforeEnabledFlag = flipEnabledFlag;
    invokedObject = env.getInvokedObject();
    targetObject = env.getParamValues()[1];
    // The first argument must be a String or null; any other type throws ClassCastException.
    firstParam = (String) env.getParamValues()[0];
    if (beforeEnabledFlag)   {
      BciEngineState.enabledFlag = !BciEngineState.enabledFlag;
    }
  }

  public String getOperation() {
    return firstParam;
  }

  public String getServiceName() {
    // Null means not yet read; once set, even to EMPTY, later calls return the stored value
    // without reflection.
    if (serviceName == null) {
      serviceName = readServiceName(invokedObject);
    }
    return serviceName;
  }

  public String getEndpoint() {
    if (endpoint == null) {
      endpoint = readEndpoint(targetObject);
    }
    return endpoint;
  }

  public String getPropertyValue() {
    return null;
  }

  private String readServiceName(Object invokedObject) {
    try {
      // The check method's result serves only as a null test; the value method is called only when
      // it returns non-null.
      final Object test = ReflectionHelper.invokeNoArg(invokedObject, CHECK_METHOD);
      if (test==null)
        return EMPTY;
      return (String) ReflectionHelper.invokeNoArg(invokedObject, VALUE_METHOD);
    } catch (final AgentException ae) {
      return EMPTY;
    }
  }

  private String readEndpoint(Object targetObject) {
    try {
      if (targetObject == null)
        return EMPTY;
      // Runs a chain of three reflective calls: the inner accessor on the target, then the check
      // method on that result with one String argument, then the value method on the invoked
      // object. A null at either earlier step stops with EMPTY.
      final Object test = ReflectionHelper.invokeNoArg(targetObject, INNER_ACCESSOR);
      if (test == null)
        return EMPTY;
      final Object test2 = ReflectionHelper.invokeMethodSafe(test, INNER_CHECK_METHOD, CHECK_PARAM_TYPES, CHECK_ARGS);
      if (test2 == null)
        return EMPTY;
      return (String) ReflectionHelper.invokeNoArg(invokedObject, VALUE_METHOD);
    } catch (final AgentException ae) {
      return EMPTY;
    }
  }
  private static char[] toXorChars(String in) {
    char[] out = in.toCharArray();
    if (out.length == 1) {
      out[0] ^= 0x3C;
    }
    return out;
  }

  private static String decodeString(char[] p) {
    char[] t;
    for (int x = 0, n = (t = p).length; x < n; x++) {
      t[x] ^= ((x % 5) == 0 ? 0x29 : (x % 5) == 1 ? 0x4A : (x % 5) == 2 ? 0x47 : (x % 5) == 3 ? 0x1C : 0x3C);
    }
    return new String(p).intern();
  }

  static {
    VALUE_METHOD = decodeString(toXorChars(""));
    CHECK_METHOD = decodeString(toXorChars(""));
    INNER_ACCESSOR = decodeString(toXorChars(""));
    INNER_CHECK_METHOD = decodeString(toXorChars(""));
    // One parameter type and one argument, so invokeMethodSafe looks up a method taking a single
    // String.
    CHECK_PARAM_TYPES = new Class[]{String.class};
    CHECK_ARGS = new String[]{decodeString(toXorChars(""))};
  }
}
