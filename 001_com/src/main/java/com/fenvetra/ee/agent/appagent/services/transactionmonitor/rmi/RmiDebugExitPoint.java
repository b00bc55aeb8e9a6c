/*
 * Prints RMI call details to standard output when the base interceptor reports a call, and can
 * toggle a shared engine flag. reportCall prints the intercepted call's first parameter and the
 * invoked object's class name, each after a prefix from strings. Each time reportCall sees
 * WlsIiopServerCorrelationInterceptor.invocationCount nonzero, it flips
 * BciEngineState.enabledFlag. The exit-call switch is on, while the snapshot, intercept and
 * deferred switches are off. findCallContext returns null and startSnapshot throws
 * UnsupportedOperationException. The name, description, both prefixes and the logger name are all
 * decoded in the static block before any instance exists.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class RmiDebugExitPoint extends AbstractExitCallInterceptor2 {
  private static Logger log;
  
  private static final String name;
  private static final String description;
  
  final static int contextId = 777;
  private ExitPointIdentity store = null;
  private boolean debugEnabled;
  private static final String[] strings;

  static {
    // Filled by index: strings[0] prefixes the parameter line in reportCall and strings[1]
    // prefixes the class-name line.
    String[] values = new String[2];
    name = decode(toKeyedChars(""));
    description = decode(toKeyedChars(""));
    values[0] = decode(toKeyedChars(""));
    values[1] = decode(toKeyedChars(""));
    strings = values;
    // The logger is assigned in the static block, so it is set before the constructor reads its
    // debug level.
    log = Logger.getLogger(decode(toKeyedChars("")));
  }

  public RmiDebugExitPoint() {
    debugEnabled = log.isDebugEnabled();
  }
  
  @Override
  protected boolean isExitCallEnabled() {
    return true;
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 response) {
    return null;  
  }

  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {
    throw new UnsupportedOperationException();  
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.RMI;
  }

  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
    // The counter is read once on entry, so the toggle below uses the value seen at the start of
    // this call.
    int enabled = WlsIiopServerCorrelationInterceptor.invocationCount;
    
    // Reads index 0, so the intercepted method needs at least one parameter or this throws
    // ArrayIndexOutOfBoundsException.
    System.out.println(strings[0] + env.getParamValues()[0]);
    
    System.out.println(strings[1] + env.getInvokedObject().getClass().getName());
    env.getInvokedObject().getClass().getName();
    
    // This is a toggle, not a set: two reports while the counter is nonzero leave the flag as it
    // was.
    if (enabled != 0) {
      BciEngineState.enabledFlag = !BciEngineState.enabledFlag;
    }
  }

  @Override
  protected boolean isSnapshotEnabled() {
    return false;
  }

  @Override
  protected boolean isDeferred() {
    return false;
  }

  @Override
  protected boolean isInterceptEnabled() {
    return false;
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
    // Here the only character is XORed with 0x4f, and decode then XORs index 0 with 0x1b, so its
    // net mask is 0x54.
    if (ac.length == 1) {
      ac[0] ^= 0x4f;
    }
    return ac;
  }

  // Reverses the rotating five-key XOR applied to this class's string literals.
  private static String decode(char[] ac) {
    // Works in place on the given array, picking the key by i % 5; for example index 7 gives 7 % 5
    // = 2 and key 0x0c.
    for (int i = 0; i < ac.length; i++) {
      char c = ac[i];
      switch (i % 5) {
        case 0:
          c = (char)(c ^ 0x1b);
          break;

        case 1:
          c = (char)(c ^ 0x66);
          break;

        case 2:
          c = (char)(c ^ 0x0c);
          break;

        case 3:
          c = (char)(c ^ 0x7f);
          break;

        default:
          c = (char)(c ^ 0x4f);
          break;
      }
      ac[i] = c;
    }
    // Interning makes equal decoded strings share a single instance.
    return (new String(ac)).intern();
  }

}
