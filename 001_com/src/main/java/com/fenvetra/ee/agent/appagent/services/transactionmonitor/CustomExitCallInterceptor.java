/*
 * Turns an intercepted method call into one or more reported external calls, but only when the
 * current transaction context is a root with no parent. Both onMethodBegin and onMethodEnd feed
 * processInvocation, which finds the TransactionDelegate for the transaction guid and checks
 * whether its gatherer is configured for the entry side or the exit side. On the matching side it
 * extracts data from the instance, arguments, exception or return value. Each extracted item, or
 * each element of an extracted collection or array, goes to performExternalCall, which names the
 * call through buildCallName and brackets the work between beginExternalCall and endExternalCall.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Iterator;

public class CustomExitCallInterceptor
  extends BciEngineState
{
  private static final Logger LOGGER;
  /**
   * Shared by every instance; it attaches gathered data and the correlation header to the
   * transaction context.
   */
  static CustomCorrelationInterceptor dispatcher;
  /**
   * Entries are read by index: some are compared with configuration values, others are log text or
   * this interceptor's name and description, so their order must be kept.
   */
  private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };
  
  /**
   * Creates the logger and the shared dispatcher once at class load, before any interceptor
   * callback can use them.
   */
  static
  {
    LOGGER = Logger.getLogger(decodeString(decodeChars("")));
    dispatcher = new CustomCorrelationInterceptor();
  }
  
  /**
   * Returns Boolean TRUE when the entry side handled the call and null otherwise; onMethodEnd does
   * exit-side processing only when its state argument is null.
   */
  @Override
  public Object onMethodBegin(Object targetObject, String className, String methodName, Object[] params, int transactionGuid)
  {
    // At entry there is no return value or exception yet, so both are null and isExit is false.
    if (processInvocation(targetObject, className, methodName, params, null, null, false, transactionGuid)) {
      return Boolean.valueOf(true);
    }
    return null;
  }
  
  @Override
  public void onMethodEnd(Object state, Object targetObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, int transactionGuid)
  {
    // Only a null state reaches exit-side processing, where the gatherer can see the return value
    // and any thrown exception.
    if (state == null) {
      processInvocation(targetObject, className, methodName, params, returnValue, exception, true, transactionGuid);
    }
  }
  
  /**
   * Returns true only when a delegate exists for the guid and its gatherer type matches the side
   * being processed; every other path ends in false after optional debug logging.
   */
  private boolean processInvocation(Object instance, String className, String methodName, Object[] params, Object returnValue, Throwable exception, boolean isExit, int transactionDguid)
  {
    // Read once so that every check below sees the same value; the loops go past their first item
    // only while it is zero.
    int bool = BooleanFlag.value;
    
    TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
    // Nested contexts, those whose root has a parent, skip gathering and fall through to the debug
    // logging at the end.
    if ((handle.getRootHandler() != null) && (handle.getRootHandler().getParent() == null))
    {
      TransactionDelegate delegate = TransactionDelegateHolder.findDelegateFor(transactionDguid);
      if (delegate != null)
      {
        MethodInvocationDataGathererConfig gathererConfig = delegate.getGathererConfig();
        // The side must match the gatherer type: with isExit true and a type equal to strings[2],
        // processing continues; with isExit false and that same type, the call skips to the
        // mismatch log below.
        if (isExit == gathererConfig.getGathererType().equals(strings[2]))
        {
          // The result may be null, a single object, a Collection or an array, and each shape is
          // handled separately below.
          Object gatheredObj = MethodDataGatherer.extractDataObject(instance, className, methodName, params, exception, returnValue, gathererConfig);
          if ((gatheredObj != null) && (delegate.isEnabled()))
          {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(strings[7] + gatheredObj.getClass().getName());
            }
            // Each collection element becomes its own external call, so three gathered items yield
            // three begin/end pairs.
            if ((gatheredObj instanceof Collection))
            {
              Iterator it = ((Collection)gatheredObj).iterator();
              Object item;
              do
              {
                if (!it.hasNext()) {
                  break;
                }
                item = it.next();
                performExternalCall(item, delegate, handle.getRootHandler(), instance, className, methodName, params, exception, returnValue);
              } while (bool == 0);
            }
            else if (gatheredObj instanceof Object[])
            {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(strings[13] + gatheredObj.getClass().getName());
              }
              // Arrays are walked by index and each element gets the same per-item treatment as a
              // collection element.
              Object[] items = (Object[])gatheredObj;
              int i = 0;
              int n = items.length;
              do
              {
                if (i >= n) {
                  break;
                }
                Object item = items[i];
                performExternalCall(item, delegate, handle.getRootHandler(), instance, className, methodName, params, exception, returnValue);
                i++;
              } while (bool == 0);
            }
            else
            {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(strings[8]);
              }
              // A single object that is neither a collection nor an array produces exactly one
              // external call.
              performExternalCall(gatheredObj, delegate, handle.getRootHandler(), instance, className, methodName, params, exception, returnValue);
            }
          }
          else
          {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(strings[6] + (gatheredObj == null ? strings[12] : gatheredObj.getClass().getName()));
            }
            performExternalCall(gatheredObj, delegate, handle.getRootHandler(), instance, className, methodName, params, exception, returnValue);
          }
          // This true result becomes onMethodBegin's TRUE return, which keeps onMethodEnd from
          // processing the same call again.
          return true;
        }
        if (LOGGER.isDebugEnabled()) {
          // Logs which side the gatherer expects alongside the side that actually fired.
          LOGGER.debug(strings[4] + (isExit ? strings[3] : strings[5]) + strings[10] + (isExit ? strings[5] : strings[3]));
        }
      }
      if (bool == 0) {
        return false;
      }
    }
    if (handle.getRootHandler() == null)
    {
      if (!LOGGER.isDebugEnabled()) {
        return false;
      }
      LOGGER.debug(strings[9]);
      if (bool == 0) {
        return false;
      }
    }
    if ((handle.getRootHandler().getParent() != null) && (LOGGER.isDebugEnabled())) {
      LOGGER.debug(strings[11]);
    }
    return false;
  }
  
  /**
   * Uses the display name for both name arguments of beginExternalCall and treats the string it
   * returns as the correlation header. For async delegates a marker is appended to that header,
   * and everything is then handed to the dispatcher against the root context.
   */
  private void performExternalCall(Object gatheredObj, TransactionDelegate delegate, TransactionContext txn, Object instance, String className, String methodName, Object[] params, Throwable exception, Object returnValue)
  {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(strings[18] + (gatheredObj == null ? strings[12] : gatheredObj.getClass().getName()));
    }
    ITransactionDemarcator transactionDemarcator = AgentDelegate.getTransactionDemarcator();
    String displayName = buildCallName(delegate, gatheredObj, instance, className, methodName, params, exception, returnValue);
    String correlationHeader = transactionDemarcator.beginExternalCall(displayName, displayName, false);
    try
    {
      if (delegate.isAsync()) {
        correlationHeader = correlationHeader + strings[17];
      }
      boolean applied = dispatcher.applyGathererData(txn, delegate.getGatherer(), gatheredObj, correlationHeader);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(strings[16] + applied);
      }
    }
    finally
    {
      // Running this in finally means an exception from applyGathererData still closes the
      // external call that beginExternalCall opened.
      transactionDemarcator.endExternalCall(false, null);
    }
  }
  
  /**
   * The delegate's name mode picks the source: one mode returns the static name, another extracts
   * from the gathered object using the name config, and any other mode extracts from the
   * intercepted invocation. String.valueOf turns a null extraction into "null".
   */
  private String buildCallName(TransactionDelegate delegate, Object gatheredObj, Object instance, String className, String methodName, Object[] params, Throwable exception, Object returnValue)
  {
    MethodInvocationDataGathererConfig config = delegate.getNameConfig();
    if (delegate.getNameMode().equals(strings[0])) {
      return delegate.getStaticName();
    }
    String nameStr;
    if (delegate.getNameMode().equals(strings[1]))
    {
      Object nameObj = MethodDataGatherer.extractDataObject(gatheredObj, null, null, null, null, null, config);
      nameStr = String.valueOf(nameObj);
      if (BooleanFlag.value != 0)
      {
        nameObj = MethodDataGatherer.extractDataObject(instance, className, methodName, params, exception, returnValue, config);
        nameStr = String.valueOf(nameObj);
      }
    }
    else
    {
      Object xmlInvocationObj = MethodDataGatherer.extractDataObject(instance, className, methodName, params, exception, returnValue, config);
      nameStr = String.valueOf(xmlInvocationObj);
    }
    // A non-null prefix is prepended to the name, so the prefix "ext:" with the extracted name
    // "orders" gives "ext:orders".
    if (delegate.getNamePrefix() != null) {
      nameStr = delegate.getNamePrefix() + nameStr;
    }
    return nameStr;
  }
  
  public int getInterceptorId()
  {
    // The id is the enum ordinal, so reordering FastInterceptorClassRegistry.Id changes the value
    // returned here.
    return FastInterceptorClassRegistry.Id.CustomXMLExitInterceptor.ordinal();
  }
  
  @Override
  public String getName()
  {
    return strings[14];
  }
  
  public String getDescription()
  {
    return strings[15];
  }
  
  public int getPriority()
  {
    return 6003;
  }
  
  /**
   * These three flags give processInvocation the arguments at entry and the return value at exit,
   * and make sure the exit callback runs at all.
   */
  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
    return true;
  }
  
  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return true;
  }
  
  @Override
  public boolean shouldPassReturnValueToOnMethodEnd()
  {
    return true;
  }
  
  // First step of decoding the obfuscated string constants.
  private static char[] decodeChars(String string)
  {
    char[] chars = string.toCharArray();
    // Only a one-character input gets this extra XOR; longer inputs pass through unchanged to
    // decodeString.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x5E));
    }
    return chars;
  }
  
  // XORs each character with a five-value rolling key.
  private static String decodeString(char[] arr)
  {
    char[] localChar = arr;
    int n = localChar.length;
    for (int i = 0; i < n; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 57;
        break;
      case 1:
        key = 127;
        break;
      case 2:
        key = 123;
        break;
      case 3:
        key = 111;
        break;
      default:
        key = 94;
        break;
      }
      localChar[i] = ((char)(localChar[i] ^ key));
    }
    // Interning makes equal results share a single String instance.
    return new String(localChar).intern();
  }
}
