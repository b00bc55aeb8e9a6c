/*
 * Attaches the correlation header to an intercepted call's first parameter as a CORBA IOP
 * ServiceContext whose id is contextId. The context is added through a reflective two-argument
 * method, passing the context and true. Before that, startSnapshot follows a chain of no-argument
 * getters from the parameter to an invocation object and its target. It prints several of these
 * values to standard output and reads an integer from the invocation. When the agent context is
 * enabled, beginInterception injects a default header, then returns unless
 * WlsIiopServerCorrelationInterceptor.invocationCount is nonzero. Any Throwable from the injection
 * is caught and logged, so the interception itself goes on.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import org.omg.IOP.ServiceContext;

public class RmiServiceContextInjector extends AbstractExitCallInterceptor2 {
  private static Logger log;
  
  private static final String name;
  private static final String description;
  
  /**
   * Used as the id of every ServiceContext this class creates.
   */
  final static int contextId = 777;
  private ExitPointIdentity store = null;
  private boolean debugEnabled;
  private static final String[] strings;

  static {
    String[] values = new String[12];
    name = decode(toKeyedChars(""));
    description = decode(toKeyedChars(""));
    values[0] = decode(toKeyedChars(""));
    values[1] = decode(toKeyedChars(""));
    values[2] = decode(toKeyedChars(""));
    values[3] = decode(toKeyedChars(""));
    values[4] = decode(toKeyedChars(""));
    values[5] = decode(toKeyedChars(""));
    values[6] = decode(toKeyedChars(""));
    values[7] = decode(toKeyedChars(""));
    values[8] = decode(toKeyedChars(""));
    values[9] = decode(toKeyedChars(""));
    values[10] = decode(toKeyedChars(""));
    values[11] = decode(toKeyedChars(""));
    strings = values;
    log = Logger.getLogger(decode(toKeyedChars("")));
  }

  public RmiServiceContextInjector() {
    // The debug level is read once per instance, so a later level change does not affect the debug
    // check in startSnapshot.
    debugEnabled = log.isDebugEnabled();
  }
  
  @Override
  protected boolean isExitCallEnabled() {
    return false;
  }

  @Override
  protected boolean isSnapshotEnabled() {
    return true;
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 response) {
    return null;  
  }

  @Override
  protected boolean isInterceptEnabled() {
    return true;
  }

  @Override
  public void beginInterception(MethodExecutionEnvironment env) {
    // When the agent context is disabled, no injection happens and control goes straight to the
    // base class.
    if (TransactionMonitorService8.getAgentContext().isEnabled()) {
      startSnapshot(env, (TransactionContext)null);
      if (WlsIiopServerCorrelationInterceptor.invocationCount == 0) return;
      
    }
    super.beginInterception(env);
  }
  
  @Override
  public void endInterception(MethodExecutionEnvironment env) {
    super.endInterception(env);
  }
  
  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {

    try {
      Object parm1 = env.getParamValues()[0];

      
      // The getter named by strings[1] is called here for printing and again on the next line; the
      // chain below uses the second result.
      System.out.println(strings[2] + ReflectionHelper.invokeNoArg(parm1, strings[1]));
      
      Object holder = ReflectionHelper.invokeNoArg(parm1, strings[1]);
      // Each getter is called on the result of the previous one; a failure at any step lands in
      // the Throwable handler, so nothing is injected.
      Object inner = ReflectionHelper.invokeNoArg(holder, strings[0]);
      Object invocation =   ReflectionHelper.invokeNoArg(inner, strings[4]);
      Object invocationTarget = ReflectionHelper.invokeNoArg(invocation, strings[7]);
      System.out.println(strings[11] + ReflectionHelper.invokeNoArg(invocationTarget, strings[3]));
      System.out.println(strings[9] + ReflectionHelper.invokeNoArg(invocation, strings[10]));
      
      
      // The result is cast to Integer, so a value of any other type throws ClassCastException,
      // which the handler below catches.
      int invocationId = ((Integer)ReflectionHelper.invokeNoArg(invocation, strings[10])).intValue();
      
      String contextHeader = ctx != null ? 
          CorrelationHeaders.createHeaderWithId(ctx, ctx.getEntry().getId(), ctx.getEntry().getLevel()) :
            CorrelationHeaders.createDefaultHeader();
     
      // String.getBytes() with no argument encodes the header in the platform default charset.
      ServiceContext serviceContext = new ServiceContext(contextId, contextHeader.getBytes());
      // The parameter types are ServiceContext and primitive boolean, so only a method declared
      // with exactly those types matches; reflection unboxes the Boolean.
      ReflectionHelper.invokeMethodSafe(parm1, strings[8], new Class[] {serviceContext.getClass(), boolean.class}, new Object[] {serviceContext, Boolean.valueOf(true)});

      
 
      if (debugEnabled) {
        log.debug(strings[5] + contextHeader);
      }
    } catch (Throwable e1) {
      e1.printStackTrace();
      log.warn(strings[6] + env, e1);
    } 

  }

  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.RMI;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  // A single-character literal gets its character pre-masked before decoding.
  private static char[] toKeyedChars(String s) {
    char[] ac = s.toCharArray();
    if (ac.length == 1) {
      // The single character's net mask with decode's index-0 key 0x40 is 0x56 ^ 0x40 = 0x16.
      ac[0] ^= 0x56;
    }
    return ac;
  }

  // Reverses the rotating five-key XOR applied to this class's string literals.
  private static String decode(char[] ac) {
    // The key is picked by i % 5; for example index 8 uses key 0x6d.
    for (int i = 0; i < ac.length; i++) {
      char c = ac[i];
      switch (i % 5) {
        case 0:
          c = (char)(c ^ 0x40);
          break;

        case 1:
          c = (char)(c ^ 0x28);
          break;

        case 2:
          c = (char)(c ^ 0x31);
          break;

        case 3:
          c = (char)(c ^ 0x6d);
          break;

        default:
          c = (char)(c ^ 0x56);
          break;
      }
      ac[i] = c;
    }
    return (new String(ac)).intern();
  }
 
}
