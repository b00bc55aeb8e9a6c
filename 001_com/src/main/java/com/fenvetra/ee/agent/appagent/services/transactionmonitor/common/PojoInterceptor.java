/*
 * Starts a plain-object business transaction when an instrumented method is entered, and hands the
 * method's exit to the inherited entry-point logic. onMethodBegin opens the transaction through
 * the agent context, then takes the context from the handle's child handler, stamps its start time
 * and stores this interceptor as its payload. The flag value it returns comes back as the state
 * argument of onMethodEnd. The name, description, log texts and logger name are all built once, at
 * class initialization, by the two private static string helpers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ITransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

public class PojoInterceptor
  extends AbstractPojoEntryPoint
{
  /**
   * These constants are computed during class initialization, before any instance exists; the
   * helpers are static so they can run this early.
   */
  private static final String NAME = decodeString(toObfuscatedChars(""));
  private static final String DESCRIPTION = decodeString(toObfuscatedChars(""));
  private static final String[] strings = { decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")) };
  private static final Logger LOGGER = Logger.getLogger(decodeString(toObfuscatedChars("")));
  
  @Override
  public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId)
  {
    if (LOGGER.isDebugEnabled()) {
      // The whole message, including both service lookups, is built only when debug logging is on.
      LOGGER.debug(strings[1] + TransactionMonitorService8.getInstance().getHandle().getChildHandler() + strings[0] + TransactionMonitorService8.getInstance().getContextTracker().getState());
    }
    // The transaction is opened with the POJO entry-point and business types and a null match
    // rule.
    TransactionMonitorService8.getAgentContext().beginTransaction(TransactionEntryPointType.POJO, BusinessTransactionType.POJO, (IMatchPointRule)null, null);
    TransactionContext transactionContext = TransactionMonitorService8.getInstance().getHandle().getChildHandler();
    // The child handler may yield no context; then nothing is stamped, and the flag is still
    // returned.
    if (transactionContext != null)
    {
      transactionContext.setStartTime(TimeUtil.getCurrentTimeMillis());
      // Makes this interceptor instance the context's payload, readable later through getPayload.
      transactionContext.setPayload(this);
    }
    // onMethodEnd casts this state back to a Byte, so the begin flag is bit 0x1.
    return boxFlags((byte)1);
  }
  
  @Override
  public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int transformationId)
  {
    ITransactionContext currentTransaction = TransactionMonitorService8.getInstance().getCurrentTransaction();
    // Only when the current transaction is skipped and a state came back from onMethodBegin is bit
    // 0x2 added: a begin state of 1 becomes 1 | 2 = 3. In that case the parent's onMethodEnd runs
    // twice, first with the combined flags and then, below, with the unmodified state.
    if ((null != currentTransaction) && (currentTransaction.isSkipped()) && (state != null)) {
      super.onMethodEnd(Byte.valueOf((byte)(((Byte)state).byteValue() | 0x2)), invokedObject, className, methodName, params, thrown, returnValue, transformationId);
    }
    super.onMethodEnd(state, invokedObject, className, methodName, params, thrown, returnValue, transformationId);
  }
  
  @Override
  public String getName()
  {
    return NAME;
  }
  
  public String getDescription()
  {
    return DESCRIPTION;
  }
  
  public int getInterceptorId()
  {
    // Reports the registry's activity-marker interceptor id rather than an id of its own.
    return FastInterceptorClassRegistry.getActivityMarkerInterceptorId();
  }
  
  // Turns the constant into characters, flipping the single character of a one-character constant
  private static char[] toObfuscatedChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      // The XOR works in place on the fresh array from toCharArray, so the source string itself is
      // untouched.
      arrayOfChar[0] ^= 0x17;
    }
    return arrayOfChar;
  }
  
  // XORs each character with a five-position repeating key
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      // The index modulo 5 picks the key, so position 7 takes the same key as position 2.
      switch (i % 5)
      {
      case 0: 
        j = 9;
        break;
      case 1: 
        j = 30;
        break;
      case 2: 
        j = 53;
        break;
      case 3: 
        j = 28;
        break;
      default: 
        j = 23;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    // Interning makes equal results share one String instance.
    return new String(paramArrayOfChar).intern();
  }
}
