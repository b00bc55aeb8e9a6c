/*
 * Lets application code open and close a transaction explicitly on the current thread. Each thread
 * holds at most one open TransactionRunner, in currentWrapper. Either begin method creates and
 * starts a runner and returns its id, and endTransaction ends it and frees the slot. Empty
 * arguments throw IllegalArgumentException before any other check; after that, every path returns
 * quietly, with null or nothing, when the agent is disabled or the thread has no current
 * transaction context. All runners from one instance share the MethodExecutionEnvironment built
 * when the instance is created.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.ThreadLocalUtils;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class TransactionBeginner extends AgentEnabledGuard
{
  private static Logger logger =
    Logger.getLogger(decode(prepare("")));
  /**
   * Built from the static methodName and methodDescriptor, with a placeholder target and no
   * arguments, and handed to every runner this instance creates.
   */
  private MethodExecutionEnvironment environment =
    new MethodExecutionEnvironment(new Object(), methodName,
    methodDescriptor, new Object[] {});
  public static final String methodName = decode(prepare(""));
  public static final String methodDescriptor = decode(prepare(""));
  public static final String DEFAULT_NAME = decode(prepare(""));
  private static final String KEY = decode(prepare(""));
  private static final String[] MESSAGES = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare(""))
  };
  /**
   * Per-thread slot for the open runner; it is set before the runner begins and removed after end
   * returns normally.
   */
  private ThreadLocalCleaner<TransactionRunner> currentWrapper = new ThreadLocalCleaner<TransactionRunner>();

  public TransactionBeginner()
  {
  }

  public String beginTransaction(String spec, String kind, boolean isIgnoredTx)
  {
    if (StringUtils.isEmpty(spec))
    {
      throw new IllegalArgumentException(MESSAGES[4] + spec + MESSAGES[3]);
    }
    if (StringUtils.isEmpty(kind))
    {
      // An empty kind falls back to DEFAULT_NAME; beginTransactionWithParams does no such
      // defaulting.
      kind = DEFAULT_NAME;
    }
    // The spec becomes the only entry of the params map, stored under KEY, so both entry points
    // share doBeginTransaction.
    Map<String,String> params = new HashMap<String,String>(1);
    params.put(KEY, spec);
    return doBeginTransaction(params, kind, isIgnoredTx);
  }

  public String beginTransactionWithParams(Map<String, String> params, String kind,
                                           boolean isIgnoredTx)
  {
    if (params == null || params.size() == 0)
      throw new IllegalArgumentException(
        MESSAGES[5] + params + MESSAGES[3]);

    return doBeginTransaction(params, kind, isIgnoredTx);
  }

  private String doBeginTransaction(Map<String, String> params, String kind,
                                    boolean isIgnoredTx)
  {
    if (isAgentDisabled()) return null;

    TransactionContext trxHook = getTransactionHook();
    if (trxHook == null)
    {
      return null;
    }
    // A thread that already has an open runner gets null, and the existing runner is left
    // untouched.
    TransactionRunner currentTransaction = currentWrapper.get();
    if (currentTransaction != null)
    {
      // This would seem to be a logic error on the client call
      logger.info(MESSAGES[6] + currentTransaction +
          (MESSAGES[7]));
      return null;
    }
    final TransactionRunner runner =
      new TransactionRunner(environment, params, kind, isIgnoredTx);
    currentWrapper.set(runner);
    try
    {
      String id = runner.begin();
      return id;
    }
    catch (Throwable t)
    {
      // Any failure from begin is logged together with the context and the runner, and is reported
      // to the caller as null.
      logger.error(MESSAGES[0] + trxHook + (MESSAGES[1]) + runner + "", t);
      return null;
    }
  }

  public void endTransaction(boolean isSuccessful, String correlationId)
  {
    if (isAgentDisabled()) return;

    // Reads the current context directly, so a missing context returns without the debug log that
    // getTransactionHook writes.
    TransactionContext trxHook =
      TransactionMonitorService8.getInstance().getCurrentContext();
    if (trxHook == null)
    {
      return;
    }
    TransactionRunner currentTransaction = currentWrapper.get();
    // Ending on a thread with no open runner is logged at info and otherwise ignored.
    if (currentTransaction == null)
    {
      logger.info(MESSAGES[2]);
      return;
    }
    try
    {
      currentTransaction.end(isSuccessful, correlationId);
      // Clearing the slot after end lets this thread begin a new transaction.
      currentWrapper.remove();
    }
    catch (Throwable t)
    {
      logger.error(MESSAGES[0] + trxHook + (MESSAGES[1]) + currentTransaction + "", t);
    }
  }

  private TransactionContext getTransactionHook()
  {
    TransactionContext trxHook =
      TransactionMonitorService8.getInstance().getCurrentContext();
    if (trxHook == null)
    {
      // Just log at debug
      if (logger.isDebugEnabled())
        logger.debug(MESSAGES[8]);
    }
    return trxHook;
  }

  public void bindThread(Thread t)
  {
    // Hands this instance's per-thread runner slot to ThreadLocalUtils.clearForThread for the
    // given thread.
    ThreadLocalUtils.clearForThread(t, logger, currentWrapper);
  }

 /**
  * Input of exactly one character gets an extra XOR with 0x35 before decode; input of any other
  * length passes through unchanged.
  */
 private static char[] prepare(String string) { char[] chars = string.toCharArray();
     if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x35);
     }
     return chars;
 }
 /**
  * XORs each character in place with one of five constants picked by its index modulo 5, then
  * returns the interned string.
  */
 private static String decode(char[] chars) {
  int length = chars.length;
  for (int x = 0; x< length; x++) {
     switch (x % 5) {
        case 0 : chars[x] = (char) (chars[x] ^ 0x2d); break;
        case 1 : chars[x] = (char) (chars[x] ^ 0x74); break;
        case 2 : chars[x] = (char) (chars[x] ^ 0x24); break;
        case 3 : chars[x] = (char) (chars[x] ^ 0x75); break;
        default : chars[x] = (char) (chars[x] ^ 0x35); break;
     }
  }
  return (new String(chars)).intern();
 } }
