/*
 * Filters classes by name: matches accepts every class except one whose name equals the first
 * constant or ends with the second. Equality depends only on the runtime class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

class NameExclusionFilter extends ClassFilter
{
  final TransactionMonitorService7 owner;
  private static final String[] strings = { decode(""), decode("") };

  NameExclusionFilter(TransactionMonitorService7 owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean matches(ClassRef classRef) {
    String str = classRef.getName();
    // The suffix test runs first, and either test alone is enough to reject a class.
    return (!str.endsWith(strings[1])) && (!str.equals(strings[0]));
  }

  @Override
  public boolean equals(Object other)
  {
    // Comparing getClass means a subclass is never equal and the owner is ignored; hashCode
    // follows the same rule, so hashed collections treat all instances as one.
    return (other != null) && (other.getClass().equals(getClass()));
  }

  @Override
  public int hashCode()
  {
    return getClass().hashCode();
  }

  // Reverses the XOR encoding of the string constants
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 55;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
