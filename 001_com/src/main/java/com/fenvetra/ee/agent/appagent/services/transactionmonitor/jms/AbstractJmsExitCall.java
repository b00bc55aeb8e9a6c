/*
 * Records a JMS send-style call as an outgoing exit call of the current transaction. Subclasses
 * supply the message and session objects taken from the intercepted call. findCallContext uses
 * them to set up a CallDetailBuilder, copies the resolved destination onto the current
 * JmsDestination call node, and returns a JmsExitCall. startSnapshot resolves a header string and
 * passes it, with the invoked object and message, to JmsMessageHelper.copyPropertyOnFailure.
 * reportCall later copies the call node's detail string into the snapshot. While the handle is
 * propagating, beginInterception runs startSnapshot with no transaction, and unless
 * ClassDescriptor.flag is set it skips the base interception.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public abstract class AbstractJmsExitCall extends AbstractExitCallInterceptor2
{
    private static Logger logger;
    /**
     * Read once per instance at construction, so a later change to the logger level is not seen by
     * this instance. The static block has already assigned logger before any instance exists.
     */
    private final boolean debugEnabled = logger.isDebugEnabled();
    /**
     * Captured at construction and used by startSnapshot for its header factory. beginInterception
     * reads a fresh AgentRuntime.current() into a local of the same name instead.
     */
    private final AgentContext2 runtime = AgentRuntime.current();
    /**
     * Log prefixes: strings[1] opens startSnapshot, strings[0] precedes the resolved header,
     * strings[3] precedes the environment in reportCall, and strings[2] precedes the detail
     * string.
     */
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

   static {
    logger = Logger.getLogger(decodeString(decodeChars("")));
  }

  @Override
  protected CallNode createContext(MethodExecutionEnvironment env)
  {
    // findCallContext and reportCall cast the runtime's current call node to JmsDestination, so
    // the node created here has to be of that type.
    return new JmsDestination(this);
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 tranType)
  {
    Object exposedObject = env.getInvokedObject();
    // With no invoked object, such as a static call, the method returns null before it reads the
    // message or session.
    if (exposedObject == null) {
      return null;
    }
    Object message = getDestinationObject(env);
    Object session = getSessionObject(env);

    TransactionMonitorHandle tranHandle = AgentRuntime.current().getHandle();
    // The builder is looked up on the transaction handle by the message's class and cast to
    // CallDetailBuilder. The same handle later receives it as the current context.
    CallDetailBuilder info = (CallDetailBuilder)tranHandle.getContextForClass(JmsMessageHelper.getMessageClass(message));

    // A null session, which JmsMessageExitCall always supplies, takes the sender-only
    // initialisation. A non-null session is passed through to initForSenderWithSession.
    if (session == null) {
      info.initForSender(message, exposedObject, env.getMethodName(), logger);
      if (ClassDescriptor.flag)
        info.initForSenderWithSession(message, exposedObject, session, env.getMethodName());
    }
    else {
      info.initForSenderWithSession(message, exposedObject, session, env.getMethodName());
    }
    // The name, type and alias are copied from the builder's DestinationInfo onto the call node.
    // This happens before setCurrentContext, so the node is filled by the time the JmsExitCall is
    // built around it.
    JmsDestination dest = (JmsDestination)AgentRuntime.getInstance().getCurrentCallNode();
    DestinationInfo destInfo = info.getDestination();
    dest.setDestinationName(destInfo.getDestinationName());
    dest.setDestinationType(destInfo.getDestinationType());
    dest.setDestinationAlias(destInfo.getDestinationAlias());
    tranHandle.setCurrentContext(info);

    return new JmsExitCall(env, dest);
  }

  public abstract Object getDestinationObject(MethodExecutionEnvironment env);

  public abstract Object getSessionObject(MethodExecutionEnvironment env);

  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext tran)
  {
    if (debugEnabled) {
      logger.debug(strings[1]);
    }
    String snapshotMessage;
    if (tran != null) {
      // The header is built from the transaction, the JMS exit point type, the current call's
      // identifier and the transaction sequence. With no transaction, as in the propagating path
      // of beginInterception, the default header is used instead.
      snapshotMessage = runtime.getHeaderFactory().resolve(tran, getExitPointType(), tran.getCurrentCall().getIdentifier(), tran.getSequence(), false);

      if (ClassDescriptor.flag)
        snapshotMessage = runtime.getHeaderFactory().resolveDefault();
    }
    else {
      snapshotMessage = runtime.getHeaderFactory().resolveDefault();
    }

    // The header is applied using the invoked object and the subclass's message object. For
    // JmsMessageExitCall, that message object is the call's first argument.
    JmsMessageHelper.copyPropertyOnFailure(env.getInvokedObject(), getDestinationObject(env), snapshotMessage);

    if (debugEnabled)
      logger.debug(strings[0] + snapshotMessage + "");
  }

  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall snapshotExitCall)
  {
    if (debugEnabled) {
      logger.debug(strings[3] + env);
    }
    // The detail string comes from the current call node, which findCallContext filled with
    // destination data, and is copied as is onto the snapshot exit call.
    String detailString = ((JmsDestination)AgentRuntime.getInstance().getCurrentCallNode()).getDetailString();

    if (debugEnabled) {
      logger.debug(strings[2] + detailString + "");
    }
    snapshotExitCall.setDetailString(detailString);
  }

  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.JMS;
  }

  @Override
  public void beginInterception(MethodExecutionEnvironment env) {
    AgentContext2 runtime = AgentRuntime.current();

    // Propagating calls still get a header written through startSnapshot, but they do not start a
    // new exit call through the base class.
    if (runtime.getHandle().isPropagating()) {
      startSnapshot(env, (TransactionContext) null);
      if (!ClassDescriptor.flag) {
        return;
      }
    }

    super.beginInterception(env);
  }

  @Override
  protected boolean isInterceptEnabled()
  {
    return true;
  }

  @Override
  protected boolean isSnapshotEnabled()
  {
    return true;
  }

  @Override
  protected boolean isExitCallEnabled() {
    return true;
  }

  // First step of restoring an encoded string constant; single-character strings get an extra mask.
  private static char[] decodeChars(String str) {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= 0x6b;
    }
    return array;
  }

  // XORs each character with a five-step repeating key and interns the result.
  private static String decodeString(char[] arr) {
    int len = arr.length;
    for (int i = 0; len > i; i++) {
      char value = arr[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 107;
      }
      arr[i] = (char) (value ^ key);
    }
    return new String(arr).intern();
  }
}
