/*
 * Intercepts custom asynchronous exit calls by naming each call through an EntryPointResolver. The
 * resolver is loaded lazily from the invoked object's class loader and held in a static field.
 * startSnapshot builds a correlation header and passes it to the resolver, and reportCall sets the
 * call's detail string from the same resolver. The hooks that use the resolver skip calls whose
 * invoked object is null. When the agent context is disabled, beginInterception still starts a
 * snapshot with no transaction context, and it stops there unless
 * CustomAsyncExitPoint.continueIntercepting is set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class CustomAsyncExitCallInterceptor extends AbstractExitCallInterceptor2
{
  private static Logger LOG;
  private static final String NAME;
  private static final String DESCRIPTION;
  /**
   * This is read once per instance, which works because the static block assigns LOG before any
   * instance can be created.
   */
  private final boolean debugEnabled = LOG.isDebugEnabled ();
  private static final String[] messages;

  /**
   * LOG is assigned last because its logger is looked up by NAME, which must already be set.
   */
  static
  {
    String[] strings = new String[2];
    NAME = decodeString ("");
    DESCRIPTION = decodeString ("");
    strings[0] = decodeString ("");
    strings[1] = decodeString ("");
    messages = strings;
    LOG = Logger.getLogger (NAME);
  }

  /**
   * XORs each character with one of five key values chosen by index modulo 5, so positions 0, 5
   * and 10 share a key, and interns the result.
   */
  private static String decodeString (String s)
  {
    char[] cc = s.toCharArray ();
    for (int i = 0, n = cc.length; i < n; i++)
    {
      cc[i] = (char) (cc[i] ^ (
          i % 5 == 0 ? 0x7A :
          i % 5 == 1 ? 0x3D :
          i % 5 == 2 ? 0x5E :
          i % 5 == 3 ? 0x14 :
          0x3B));
    }
    return new String (cc).intern ();
  }

  @Override
  public void beginInterception (MethodExecutionEnvironment methodExecutionEnvironment)
  {
    if (!TransactionMonitorService8.getAgentContext ().isEnabled ())
    {
      // The null context makes startSnapshot use a default correlation header instead of one built
      // from a transaction.
      startSnapshot (methodExecutionEnvironment, (TransactionContext) null);
      if (!CustomAsyncExitPoint.continueIntercepting) return;
    }
    super.beginInterception (methodExecutionEnvironment);
  }

  @Override
  protected ExitPointProvider findCallContext (
      MethodExecutionEnvironment methodExecutionEnvironment,
      TransactionContext3 txCtx)
  {

    if (methodExecutionEnvironment.getInvokedObject () == null)
      return null; // the invoked object is NULL do not intercept
    // The resolver is created on first use and shared by all instances; if initResolver fails it
    // stays unset, and the next call tries again.
    if (resolver == null)
      initResolver (methodExecutionEnvironment);
    java.lang.String callName = resolver.getName (methodExecutionEnvironment);
    return new CustomAsyncExitPoint (callName);
  }

  @Override
  protected void startSnapshot (MethodExecutionEnvironment methodExecutionEnvironment,
                                TransactionContext txCtx)
  {
    if (debugEnabled)
      LOG.debug (messages[0] + methodExecutionEnvironment);

    if (methodExecutionEnvironment.getInvokedObject () == null)
      return; // the invoked object is NULL do not intercept
    if (resolver == null)
      initResolver (methodExecutionEnvironment);

    // With a context, the header is built from that context, the CUSTOM_ASYNC exit type and the
    // transaction id as text; without one, a default header is used.
    String requestId = null;
    if (txCtx != null)
    {
      // we have a context
      // let us create an exit call header for it
      requestId = CorrelationHeaders.createExitHeader (txCtx, getExitPointType (), String.valueOf (
                                                       txCtx.getTransaction ().getId ()));

    }
    else
    {
      requestId = CorrelationHeaders.createDefaultHeader ();
    }
    // The resolver receives both the call environment and the header id chosen above.
    resolver.matchesName (methodExecutionEnvironment, requestId);
  }

  protected boolean isAsyncEnabled ()
  {
    return true;
  }

  @Override
  protected void reportCall (MethodExecutionEnvironment methodExecutionEnvironment,
                             SnapshotExitCall call)
  {
    if (debugEnabled)
      LOG.debug (messages[1] + methodExecutionEnvironment);

    if (methodExecutionEnvironment.getInvokedObject () == null)
      return; // the invoked object is NULL do not intercept

    // The detail string uses the same resolver name lookup as findCallContext, so both report the
    // same call name.
    call.setDetailString (resolver.getName (methodExecutionEnvironment));
  }

  @Override
  protected TransactionExitPointType getExitPointType ()
  {
    return TransactionExitPointType.CUSTOM_ASYNC;
  }

  @Override
  protected boolean isInterceptEnabled ()
  {
    return true;
  }

  @Override
  protected boolean isSnapshotEnabled ()
  {
    return true;
  }

  @Override
  protected boolean isExitCallEnabled ()
  {
    return true;
  }

  @Override
  public String getName ()
  {
    return NAME;
  }

  public String getDescription ()
  {
    return DESCRIPTION;
  }

  /**
   * This is static, so one resolver instance serves every interceptor instance once it is loaded.
   */
  private static EntryPointResolver resolver;

  /**
   * Loads the implementation through the invoked object's class loader, so it resolves against the
   * application's classes; newInstance needs an accessible no-argument constructor.
   */
  private void initResolver (MethodExecutionEnvironment methodExecutionEnvironment)
  {
    try
    {
      Class asyncResolverImplClass = methodExecutionEnvironment.getInvokedObject ().getClass ().
          getClassLoader ().loadClass ("");
      resolver = (EntryPointResolver) asyncResolverImplClass.newInstance ();
    }
    catch (Throwable t)
    {
      t.printStackTrace ();
    }
  }
}
