/*
 * Entry hook that drives a SpringIntegrationEntryInterceptor helper in reverse. On method begin,
 * it ends the helper's interception when the handle is frozen and has a root handler. On method
 * end, it names the transaction from the result and begins the helper's interception when a frozen
 * handle has no root handler yet. abortInterception marks the current context aborted, cancels its
 * snapshot recorder and resets the service state. Any exception leads to abortInterception, as
 * does onMethodBegin once past its first check, unless the root handler is gone and
 * InterceptorFlags.mode is 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

public class InterfaceEntryHook extends AbstractPojoEntryPoint
{
  private static final Logger LOG;
  private static final String NAME;
  @Override
  public String getName ()
  {
    return NAME;
  }
  private static final String DESCRIPTION;
  public String getDescription ()
  {
    return DESCRIPTION;
  }

  private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.SpringIntegrationReceiveEntryInterceptor.ordinal ();

  public int getInterceptorId ()
  {
    return INTERCEPTOR_ID;
  }

  /**
   * Each hook instance owns its own helper, so helper state is not shared across instances.
   */
  private final SpringIntegrationEntryInterceptor helper = new SpringIntegrationEntryInterceptor ();

  /**
   * NAME, DESCRIPTION and LOG are set here; the message table is filled by the later static block.
   */
  static
  {
    NAME = decodeString (toXorChars(""));
    DESCRIPTION = decodeString (toXorChars(""));
    LOG = Logger.getLogger (decodeString (toXorChars("")));
  }
  @Override
  public Object onMethodBegin (Object caller, String className, String methodName,
                               Object params[], int modifiers)
  {
    try
    {
      TransactionMonitorHandle tx = TransactionMonitorService8.getContext ().getHandle ();
      // Captured before the helper runs, so the debug lines below report the root handler as it
      // was before the helper's end call.
      TransactionContext ctx = tx.getRootHandler ();
      if (!tx.isFrozen () || tx.getRootHandler () == null)
        return null;

      // The flags are boxed from the byte value 3, and the throwable and result arguments are
      // passed as null.
      helper.onMethodEnd (AbstractTransactionInterceptor.boxFlags ((byte) 3),
        caller, className, methodName, params, null, null, modifiers);

      // The root handler is read again because the helper's end call may have cleared it.
      if (null == tx.getRootHandler ())
      {
        if (LOG.isDebugEnabled ())
          LOG.debug (messages[8] + ctx);
        if (InterceptorFlags.mode == 0)
          return null;
      }
      if (LOG.isDebugEnabled ())
        LOG.debug (messages[7] + ctx);

      // Reached when the root handler survived the helper call, or when it is gone but mode is not
      // 0.
      abortInterception (caller, className, methodName, params, modifiers);
    }
    catch (Throwable throwable)
    {
      LOG.error (messages[6], throwable);
      abortInterception (caller, className, methodName, params, modifiers);
    }

    return null;
  }

  protected void abortInterception (Object caller, String className,
                                    String methodName, Object params[], int modifiers)
  {
    try
    {
      TransactionMonitorContext txService = TransactionMonitorService8.getContext ();
      TransactionContext ctx = txService.getCurrentContext();
      LOG.warn (messages[5] + ctx);

      if (null != ctx)
      {
        // The abort flag is set while holding the context's monitor, so code that synchronizes on
        // the same context sees the change.
        synchronized (ctx)
        {
          ctx.setAborted (true);
        }

        // The snapshot is cancelled only if the context reports one and its recorder is not null.
        if (ctx.hasSnapshot ())
        {
          SnapshotRecorder snapshot = ctx.getSnapshotRecorder();
          if (null != snapshot)
            snapshot.cancel ();
        }
      }

      // State is reset even when there was no current context; failures are logged here and never
      // rethrown to the caller.
      txService.resetState ();
    }
    catch (Throwable e)
    {
      LOG.error (messages[4], e);
    }
  }

  @Override
  public void onMethodEnd (Object caller, Object target, String className,
                           String methodName, Object params[], Throwable throwed,
                           Object result, int modifiers)
  {
    try
    {
      TransactionMonitorHandle tx = TransactionMonitorService8.getContext ().getHandle ();
      // Continues only for a frozen handle with no root handler and a non-null result.
      if (!tx.isFrozen () || null != tx.getRootHandler () || null == result)
        return;

      String txName = TransactionNameResolver2.resolveNameFrom (target, result, className, methodName, params, modifiers);
      if (LOG.isDebugEnabled ())
        LOG.debug (messages[1] + txName);

      // A null name leaves any existing transaction name unchanged.
      if (null != txName)
        TransactionMonitorService8.getContext ().getHandle ().setTransactionName (txName);

      // The helper's begin call receives the target object, not the caller.
      helper.onMethodBegin (target, className, methodName, params, modifiers);

      if (LOG.isDebugEnabled ())
      {
        if (null != tx.getRootHandler ())
        {
          LOG.debug (messages[3] + tx.getRootHandler ());
          // This check runs only when debug logging is on: with mode 0 and a root handler now set,
          // it skips the final message.
          if (InterceptorFlags.mode == 0)
            return;
        }
        LOG.debug (messages[0]);
      }

    }
    catch (Throwable throwable)
    {
      LOG.error (messages[2], throwable);
      abortInterception (target, className, methodName, params, modifiers);
    }
  }

  private static final String[] messages;

  /**
   * Fills all nine message slots, indexes 0 through 8, that the methods above use by index.
   */
  static
  {
    messages = new String[9];
    messages[0] = decodeString (toXorChars(""));
    messages[1] = decodeString (toXorChars(""));
    messages[2] = decodeString (toXorChars(""));
    messages[3] = decodeString (toXorChars(""));
    messages[4] = decodeString (toXorChars(""));
    messages[5] = decodeString (toXorChars(""));
    messages[6] = decodeString (toXorChars(""));
    messages[7] = decodeString (toXorChars(""));
    messages[8] = decodeString (toXorChars(""));
  }

  /**
   * Same scheme as the other hooks but with this class's own single-character key.
   */
  private static char[] toXorChars (String s)
  {
    char[] cc = s.toCharArray ();
    if (cc.length == 1)
      cc[0] = (char) (cc[0] ^ 0x68);
    return cc;
  }

  /**
   * Rewrites the given array in place with this class's five-value key by index modulo 5 and
   * returns the interned result.
   */
  private static String decodeString (char[] cc)
  {
    for (int i = 0, n = cc.length; i < n; i++)
    {
      cc[i] = (char) (cc[i] ^ (
          i % 5 == 0 ? 0x60 :
          i % 5 == 1 ? 0x15 :
          i % 5 == 2 ? 0x29 :
          i % 5 == 3 ? 0x33 :
          0x68));
    }
    return new String (cc).intern ();
  }
}
