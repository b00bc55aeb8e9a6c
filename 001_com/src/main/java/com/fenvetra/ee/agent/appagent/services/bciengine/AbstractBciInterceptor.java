/*
 * Turns the two interceptor callbacks into the abstract hooks beginInterception and
 * endInterception, which subclasses implement. Each callback runs its hook inside a try block. Any
 * Throwable is logged with the interceptor name and the execution environment, and is not
 * propagated. In a finally block, each callback then reports the execution to AgentMonitor,
 * whether or not the hook failed. The logger name and the log text come from the two private
 * helpers during static initialization.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.AgentMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import org.apache.log4j.Logger;

/**
 * Base interceptor that delegates to begin/end hooks and logs their failures.
 */
@Deprecated
public abstract class AbstractBciInterceptor extends AMethodInterceptor {
  private static Logger logger;
  private long startTime;
  protected TransactionContext transactionHook;
  protected TransactionContext interceptorContext;
  public static boolean stopOnFirst;
  /**
   * Parts of the error message: index 1 goes before the interceptor name and index 0 goes between
   * the name and the environment.
   */
  private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  static {
    logger = Logger.getLogger(decodeString(decodeChars("")));
  }

  public AbstractBciInterceptor() {
  }

  @Override
  public final void onMethodBegin(MethodExecutionEnvironment eventContext) {
    try {
      beginInterception(eventContext);
    } catch (Throwable t) {
        logger.error(messages[1]
        + getName() + messages[0]  + eventContext, t);
    } finally {
      // Runs on success and failure alike, so each callback reports exactly once.
      AgentMonitor.reportExecution(eventContext);
    }
  }

  @Override
  public final void onMethodEnd(MethodExecutionEnvironment eventContext) {
    try {      
      endInterception(eventContext);
    } catch (Throwable t) {
      logger.error(messages[1]
      + getName() + messages[0]  + eventContext, t);
    } finally {
      AgentMonitor.reportExecution(eventContext);
    }
  }

  /**
   * Called when the intercepted method begins.
   * @param methodExecutionEnvironment
   */
  public abstract void beginInterception(MethodExecutionEnvironment methodExecutionEnvironment);

  /**
   * Called when the intercepted method ends.
   * @param methodExecutionEnvironment
   */
  public abstract void endInterception(MethodExecutionEnvironment methodExecutionEnvironment);  

  /**
   * @return the default interceptor priority
   */
  public int getPriority() {
    return 4000;
  }

  /**
   * Applies a fixed XOR only when the input is one character long; longer input is returned
   * unchanged for decodeString.
   */
  private static char[] decodeChars(String local) {
    char[] chars = local.toCharArray();
    if (chars.length == 1) {
      int secret;
      secret = 48;
      chars[0] = (char) (chars[0] ^ secret);
    }
    return chars;
  }
  /**
   * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 54;
          break;
        case 1:
          secret = 96;
          break;
        case 2:
          secret = 66;
          break;
        case 3:
          secret = 42;
          break;
        default:
          secret = 48;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    return new String(chars).intern();
  }
}
