/*
 * Treats a listener callback that receives a JMS message as a transaction entry point.
 * createCallInfo takes the first argument and, if it is a JMS message, fills a CallDetailBuilder
 * for that message class via initForListener. onCallStarted then builds a transaction name from
 * the destination type and an instance-of check on the listener target. It registers that name for
 * the target's class under CallType.JMS_MESSAGE_LISTENER unless the thread name is already
 * registered.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import org.apache.log4j.Logger;

public class JmsMessageListenerInterceptor extends AbstractTransactionInterceptor {

    private static final int interceptorId;
    /**
     * Prefixes for the registered transaction name: topicPrefix and queuePrefix for plain
     * listeners, and proxyPrefix when the target passes the strings[3] instance check.
     */
    public static final String topicPrefix;
    public static final String queuePrefix;
    public static final String proxyPrefix;
	private static final String interceptorName;
    private static final String interceptorDescription;
	private static Logger logger;
    /**
     * Starts true and is cleared on the first ClassNotFoundException. From then on every thread
     * skips the instance check and treats targets as failing it.
     */
    private static volatile boolean classAvailable;
    private static final String[] strings;
  static {
      String[] arrayOfString = new String[5];
      topicPrefix = decodeString(toObfuscatedChars(""));
      proxyPrefix = decodeString(toObfuscatedChars(""));
      interceptorName = decodeString(toObfuscatedChars(""));
      interceptorDescription = decodeString(toObfuscatedChars(""));
      queuePrefix = decodeString(toObfuscatedChars(""));
      arrayOfString[0] = decodeString(toObfuscatedChars(""));
      arrayOfString[1] = decodeString(toObfuscatedChars(""));
      arrayOfString[2] = decodeString(toObfuscatedChars(""));
      arrayOfString[3] = decodeString(toObfuscatedChars(""));
      arrayOfString[4] = decodeString(toObfuscatedChars(""));
      strings = arrayOfString;
      // Cached once so getInterceptorId does not look up the ordinal on each call.
      interceptorId = FastInterceptorClassRegistry.Id.MessageListenerInterceptor.ordinal();
      logger = Logger.getLogger(decodeString(toObfuscatedChars("")));
      classAvailable = true;
  }

  @Override
  protected Toggleable createCallInfo(TransactionMonitorHandle runtime, Object obj, String className, String methodName, Object[] params, int exitCallNumber)
  {
    // Only the first argument is examined; a null or non-JMS argument yields no call info, and the
    // non-JMS case is logged at debug.
    Object originalMessage = params[0];
    if (originalMessage == null) {
      return null;
    }
    if (!JmsMessageHelper.isJmsMessage(originalMessage)) {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[4] + originalMessage.getClass().getName() + "");
      }
      return null;
    }
    CallDetailBuilder callInfo = (CallDetailBuilder)runtime.getContextForClass(JmsMessageHelper.getMessageClass(originalMessage));

    callInfo.initForListener(originalMessage, obj, methodName, logger);
    return callInfo;
  }

  @Override
  protected void onCallStarted(TransactionMonitorHandle runtime, String threadName, Toggleable callInfo)
  {
    // The registry is checked with the thread name, but the registration below is keyed by the
    // target's class name.
    if (AgentRuntime.current().getCallTypeRegistry().isRegistered(threadName)) {
      return;
    }
    CallDetailBuilder info = (CallDetailBuilder)callInfo;

    Object instance = info.getTarget();
    boolean isMDB = false;
    if (classAvailable) {
      try {
        // Checks the target against the class named by strings[3], which may not be loadable. On
        // failure the exception is logged at info level.
        isMDB = ReflectionHelper.isInstanceOfName(strings[3], instance);
      } catch (ClassNotFoundException e) {
        logger.info(strings[2] + e);
        classAvailable = false;
      }
    }
    String name = null;
    // Queue with a matching target gives proxyPrefix + the target's simple name + strings[1] + the
    // destination name. A queue "orders" with a plain listener gives queuePrefix + "orders". Any
    // non-queue type uses strings[0] as the separator for matching targets and topicPrefix
    // otherwise.
    if (info.getDestination().getDestinationType() == MessageDestinationType.QUEUE)
    {
      if (isMDB)
        name = proxyPrefix + TransactionNameResolver.simpleNameOf(instance) + strings[1] + info.getDestination().getDestinationName();
      else
        name = queuePrefix + info.getDestination().getDestinationName();
    } else if (isMDB)
      name = proxyPrefix + TransactionNameResolver.simpleNameOf(instance) + strings[0] + info.getDestination().getDestinationName();
    else {
      name = topicPrefix + info.getDestination().getDestinationName();
    }

    AgentRuntime.current().getCallTypeRegistry().register(instance.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, name);
  }

  @Override
  public TransactionEntryPointType getEntryPointType()
  {
    return TransactionEntryPointType.JMS;
  }

  @Override
  public String getName() {
    return interceptorName;
  }

  public String getDescription() {
    return interceptorDescription;
  }

  @Override
  public int getPriority()
  {
    return 9800;
  }

  public int getInterceptorId()
  {
    return interceptorId;
  }

    // First step of restoring an encoded string constant; single-character strings get an extra mask.
    private static char[] toObfuscatedChars(String str) {
        char[] array = str.toCharArray();
        if (array.length == 1) {
            int i = 0;
            array[i] = (char) (array[i] ^ 0xa);
        }
        return array;
    }

    // XORs each character with a five-step repeating key and interns the result.
    private static String decodeString(char[] chars) {
        int len = chars.length;

        for (int i = 0; len > i; i++) {
            char[] array = chars;
            int index = i;
            char value = array[index];

            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 10;
            }

            array[index] = (char) (value ^ key);
        }

        return new String(chars).intern();
    }
}
