/*
 * Matches an exit call when any of its class names ends with a fixed suffix built once at class
 * load. All instances compare equal, so in hash-based collections one instance can replace
 * another.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher2;

class SuffixMatchFilter
  extends RuleMatcher2
{
  final TransactionMonitorService7 owner;
  private static final String suffix;
  
  // Decodes the obfuscated suffix constant.
  static
  {
    char[] chars = "".toCharArray();
    int n = chars.length;
    for (int i = 0; i < n; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 95;
        break;
      case 1:
        key = 51;
        break;
      case 2:
        key = 61;
        break;
      case 3:
        key = 109;
        break;
      default:
        key = 47;
        break;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    suffix = new String(chars).intern();
  }
  
  SuffixMatchFilter(TransactionMonitorService7 owner)
  {
    this.owner = owner;
  }
  
  @Override
  public boolean matches(ClassRef baseAgent, ClassHolder tuple, ExitCallResult agent)
  {
    // When instanceCounter is nonzero, the loop checks only the first class name before stopping.
    int bool = TransactionMonitorService7.instanceCounter;
    String[] callNames = agent.getClassNames();int count = callNames.length;
    int i = 0;
    while (i < count)
    {
      String name = callNames[i];
      // An empty names array never enters the loop, so it yields false.
      if (name.endsWith(suffix)) {
        return true;
      }
      i++;
      if (bool != 0) {
        break;
      }
    }
    return false;
  }
  
  @Override
  public boolean equals(Object that)
  {
    // Equality depends only on the runtime class and ignores owner, which keeps it consistent with
    // hashCode below.
    return (that != null) && (that.getClass().equals(getClass()));
  }
  
  @Override
  public int hashCode()
  {
    return getClass().hashCode();
  }
}
