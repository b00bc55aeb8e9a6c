/*
 * Copies the current monitoring context into a template context object when the intercepted method
 * starts. If the transaction monitor's EUMContextState is active and the third intercepted
 * argument is non-null, two attributes are set on that argument by reflection: the context's value
 * and the text from appendTo(null). Everything else in the method is logging. Flags.inverted
 * decides whether it returns after the first step that applies or falls through to later logging.
 * AgentExceptions are logged unless suppressed, and the exit hook does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

public class VelocityAttributeBindInterceptor extends BciEngineState
{
  private static final Logger logger = Logger.getLogger(r(toDecodedChars("")));
   private static final String[] strings = new String[] { r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")) };

  @Override
  public Object onMethodBegin(Object aThisObject, String aClassName, String aMethodName, Object[] params, int currentTxnVector)
  {
    // Read once per call. When false, each block returns as soon as it acts. When true, control
    // falls through: an active context with attributes set also reaches the trace and debug checks
    // below, then the inactive-branch logging.
    boolean inverted = Flags.inverted;
    try
    {
      EUMContextState obj = TransactionMonitorService8.getInstance().getEumContextState();

      if (obj.isActive()) {
        // The third argument is the object that receives the attributes. A null params array or
        // null argument skips straight to logging.
        if ((params != null) && (params[2] != null))
        {
          if (logger.isDebugEnabled()) {
            logger.debug(strings[5] + aClassName + "" + aMethodName);
          }

          setAttribute(params[2], strings[3], obj.getValue());
          // appendTo gets null, so the context creates the builder whose text becomes the second
          // attribute.
          setAttribute(params[2], strings[7], obj.appendTo(null).toString());

          if (!inverted)
            return null;
        }
        if (logger.isTraceEnabled())
        {
          logger.trace(strings[1] + ThreadUtils.getThreadInfo(Thread.currentThread()));
          if (!inverted)
            return null;
        }
        // The message is written at info level, but only when debug is enabled.
        if (!logger.isDebugEnabled())
          return null;
        logger.info(strings[0]);

        if (!inverted)
          return null;
      }
      // Reached when the context is inactive, or when it is active and inverted is true.
      if (logger.isTraceEnabled())
      {
        logger.trace(strings[2] + ThreadUtils.getThreadInfo(Thread.currentThread()));
        if (!inverted)
          return null;
      }
      if (logger.isDebugEnabled())
        logger.info(strings[6]);
    }
    catch (AgentException ex)
    {
      // A suppressed AgentException is dropped without logging.
      if (!ex.isSuppressed())
        logger.error(strings[4]);
    }
    return null;
  }

  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
    // The attribute step reads params[2]; the code also tolerates a null params array.
    return true;
  }

  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return false;
  }

  private void setAttribute(Object aContextObj, String key, Object aValue)
    throws AgentException
  {
    // Calls the method named by strings[8] with signature (String, Object), passing key and value.
    // Reflection failures surface as AgentException to onMethodBegin.
    ReflectionHelper.invokeMethod(aContextObj, strings[8], new Class[] { String.class, Object.class }, new Object[] { key, aValue });
  }

  @Override
  public void onMethodEnd(Object state, Object anObject, String aClassName, String aMethodName, Object[] params, Throwable exceptionObject, Object returnValue, int currentTxnVector)
  {
  }

  public int getInterceptorId()
  {
    return FastInterceptorClassRegistry.Id.EUMVelocityAttributeBindInterceptor.ordinal();
  }

  @Override
  public String getName()
  {
    return strings[9];
  }

  public String getDescription() {
    return strings[10];
  }

  // First stage of the string constant decoding.
  private static char[] toDecodedChars(String enc)
  {
    char[] ac = enc.toCharArray();
    // Only single-character inputs get this pre-XOR with 0x1E, which equals the last key entry
    // (30).
    if (ac.length == 1)
      ac[0] = (char)(ac[0] ^ 0x1E);
    return ac;
  }

  // Second stage: XOR with a five-value rotating key.
  private static String r(char[] ac) {
    int i = ac.length;

    for (int k = 0; i > k; k++) {
      // For example, k = 6 uses key index 1, which is 10.
      ac[k] = (char)(ac[k] ^ new int[] { 38, 10, 94, 52, 30 }[(k % 5)]);
    }

    return new String(ac).intern();
  }
}
