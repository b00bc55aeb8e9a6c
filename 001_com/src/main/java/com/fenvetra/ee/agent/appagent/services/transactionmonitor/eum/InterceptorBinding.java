/*
 * Binds a rule matcher and an interceptor class, as the parent does, and adds an EUM rule id and a
 * helper class. getTarget creates a new helper instance on each call. toString appends the fields
 * of the rule looked up by that id. Equality and hashing combine the inherited values with the
 * rule id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorHelper;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.TargetProvider;

public class InterceptorBinding extends InterceptorBinding2
  implements TargetProvider
{
  private int ruleId;
  private Class<? extends InterceptorHelper> helperClass;
   /**
    * These constants are decoded directly, without the single-character pre-XOR the other classes
    * apply.
    */
   private static final String[] strings = new String[] { r("".toCharArray()), r("".toCharArray()) };
  public InterceptorBinding(RuleMatcher aMatcher, Class<? extends AMethodInterceptor> aIntClass, int aId, Class<? extends InterceptorHelper> hClass)
  {
    super(aMatcher, aIntClass);
    this.ruleId = aId;
    this.helperClass = hClass;
  }

  public int getRuleId() {
    return this.ruleId;
  }

  @Override
  public ContextHolder getScope() {
    return super.getScope();
  }

  public InterceptorHelper getTarget()
  {
    if (this.helperClass == null) throw new RuntimeException(strings[1]);
    try
    {
      // Each call builds a new helper through its no-argument constructor. Any Throwable, errors
      // included, is wrapped in a RuntimeException that names the class.
      return this.helperClass.newInstance();
    } catch (Throwable t) {
      throw new RuntimeException(strings[0] + this.helperClass + "", t);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    // The rule is looked up by id every time toString runs.
    EUMInstrumentationRule r = EUMInstrumentationRule.getRule(this.ruleId);
    r.appendFields(sb);
    return sb.toString();
  }

  @Override
  public boolean equals(Object o)
  {
    // Bindings equal in inherited state but with different rule ids are unequal; helperClass plays
    // no part in equality.
    return (o instanceof InterceptorBinding) ? (super.equals(o)) && (this.ruleId == ((InterceptorBinding)o).ruleId) : false;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + super.hashCode();
    // For example, with an inherited hash of 1 and ruleId 2, the result is 37 * (37 * 17 + 1) + 2
    // = 23312.
    result = 37 * result + this.ruleId;
    return result;
  }

  // Decodes a string constant by XOR with a five-value rotating key.
  private static String r(char[] ac) {
    int i = ac.length;

    for (int k = 0; i > k; k++) {
      ac[k] = (char)(ac[k] ^ new int[] { 59, 82, 31, 76, 4 }[(k % 5)]);
    }

    return new String(ac).intern();
  }
}
