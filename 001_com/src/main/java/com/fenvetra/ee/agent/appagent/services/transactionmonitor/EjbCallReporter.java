/*
 * Reports EJB exit calls to the snapshot service: when a matched class is transformed, a name
 * resolved from the class and the exit-call result starts a named call of type EJB.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.controller.api.constants.CallType;

public class EjbCallReporter
  implements ExitCallListener
{
  private static final String strings = decode("");

  /**
   * Matching needs no work; all reporting happens in transform.
   */
  public void onMatch(ClassRef classRef, InterceptorBinding binding)
  {
  }

  public void transform(ClassRef classRef, ClassHolder classHolder, ExitCallResult exitCallResult, InterceptorBinding binding)
  {
    String str = TransactionNameResolver.resolveName(classRef, exitCallResult);
    // The class name arrives in slash form and is reported in dot form, so com/x/Foo becomes
    // com.x.Foo; the resolved name follows the constant prefix.
    TransactionMonitorService8.getInstance()
      .getSnapshotService().startNamedCall(classRef.getName().replace('/', '.'), CallType.EJB, strings + str);
  }

  // Reverses the XOR encoding of the string constant
  private static String decode(String s) {
    // Each character is XORed with one of five keys picked by its index modulo 5, so index 7 uses
    // the same key as index 2.
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 69;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
