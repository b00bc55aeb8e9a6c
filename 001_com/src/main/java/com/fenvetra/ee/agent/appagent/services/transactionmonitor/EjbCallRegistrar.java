/*
 * Registers a fixed set of EJB call patterns with a snapshot service, so calls that match them are
 * recorded under CallType.EJB. The constructor stores the service. registerEjbCalls then passes it
 * four exact call names, each wrapped as a StringCallable, followed by three ClassNameRule
 * entries. Every entry is built from the string table, which the static block decodes once.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringCallable;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitPointRegistrar;

public class EjbCallRegistrar
  implements ExitPointRegistrar
{
  private SnapshotService snapshotSink;
  /**
   * Seven constants are filled once in the static block, and registerEjbCalls reads every index
   * from 0 through 6 exactly once.
   */
  private static final String[] strings;

  static
  {
    // Each entry goes through decode before it is stored, so the table only ever holds the
    // decoded, interned form.
    String[] decoded = new String[7];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    strings = decoded;
  }

  public EjbCallRegistrar(SnapshotService snapshotService)
  {
    snapshotSink = snapshotService;
  }

  public void registerEjbCalls()
  {
    // Read once at the start. It only decides whether the shared BciEngineState.active switch is
    // inverted after all registrations finish.
    boolean flag = AbstractEjbInterceptor.branchFlag;
    // Indices 3, 1, 5 and 6 are registered as StringCallable entries, in that order.
    String callName = strings[3];
    StringCallable ejbCallName1 = new StringCallable(callName);
    this.snapshotSink.registerCall(ejbCallName1, CallType.EJB);
    String ejbCallName = strings[1];
    StringCallable ejbCallName3 = new StringCallable(ejbCallName);
    this.snapshotSink.registerCall(ejbCallName3, CallType.EJB);
    String ejbCallName2 = strings[5];
    StringCallable ejbCallName4 = new StringCallable(ejbCallName2);
    this.snapshotSink.registerCall(ejbCallName4, CallType.EJB);
    String ejbCallName5 = strings[6];
    StringCallable ejbCallName7 = new StringCallable(ejbCallName5);
    this.snapshotSink.registerCall(ejbCallName7, CallType.EJB);
    // Indices 2, 4 and 0 are wrapped as ClassNameRule instead of StringCallable, but they are
    // still registered under CallType.EJB.
    String ejbCallName6 = strings[2];
    ClassNameRule classNameRule = new ClassNameRule(ejbCallName6);
    this.snapshotSink.registerCall(classNameRule, CallType.EJB);
    String ejbCallName8 = strings[4];
    ClassNameRule classNameRule2 = new ClassNameRule(ejbCallName8);
    this.snapshotSink.registerCall(classNameRule2, CallType.EJB);
    String ejbCallName9 = strings[0];
    ClassNameRule classNameRule3 = new ClassNameRule(ejbCallName9);
    this.snapshotSink.registerCall(classNameRule3, CallType.EJB);
    // The switch is toggled rather than set, so each call made while the flag is true inverts the
    // global state again.
    if (flag)
      BciEngineState.active = !BciEngineState.active;
  }

  // Reverses the XOR encoding of the string constants.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key repeats every five characters, chosen by i % 5, so the sixth character uses the
      // same key as the first.
      switch (i % 5)
      {
        case 0:
          key = 109;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 105;
          break;
      }
      // XOR with the same key undoes itself, so one keyed pass restores each character in the
      // copied array.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal constants share a single pooled instance.
    return new String(chars).intern();
  }
}
