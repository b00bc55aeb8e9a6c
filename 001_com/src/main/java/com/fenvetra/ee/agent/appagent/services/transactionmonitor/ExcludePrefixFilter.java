/*
 * Class filter that rejects any class whose name starts with an excluded prefix. The set is seeded
 * with one default prefix, built at class load by XORing each character with a repeating
 * five-value key. matches passes a ClassRef's name to isNameAccepted.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

import java.util.HashSet;
import java.util.Set;

class ExcludePrefixFilter extends ClassFilter {
  /**
   * A HashSet, so duplicate prefixes collapse into one and iteration order is unspecified.
   */
  private final Set<String> excludedPrefixes = new HashSet<>();
  final ThreadScopedContext delegate;
  private static final String defaultPrefix;

  static {
    // Decodes the default prefix with a repeating five-value XOR key.
    char[] arrayOfChar = "".toCharArray();
    int length = arrayOfChar.length;
    for (int b = 0; b < length; b++) {
      char c = arrayOfChar[b];
      int n;
      switch (b % 5) {
        case 0:
          n = 117;
          break;
        case 1:
          n = 82;
          break;
        case 2:
          n = 125;
          break;
        case 3:
          n = 79;
          break;
        default:
          n = 65;
          break;
      }
      arrayOfChar[b] = (char)(c ^ n);
    }
    String str = (new String(arrayOfChar)).intern();
    defaultPrefix = str;
  }

  ExcludePrefixFilter(ThreadScopedContext context) {
    this.delegate = context;
    this.excludedPrefixes.add(defaultPrefix);
  }

  @Override
  public boolean matches(ClassRef classRef) {
    return isNameAccepted(classRef.getName());
  }

  /**
   * Returns true unless some prefix matches. With TransactionMonitorFlags.debugFlag set, only the
   * first prefix in iteration order is checked.
   */
  public boolean isNameAccepted(String className) {
    boolean bool = TransactionMonitorFlags.debugFlag;
    for (String str : this.excludedPrefixes) {
      if (className.startsWith(str)) {
        return false;
      }
      if (bool) {
        break;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Every instance shares this hash and equals any other instance regardless of its prefixes, so
    // a hash-based set keeps at most one of them.
    return ExcludePrefixFilter.class.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null && obj instanceof ExcludePrefixFilter);
  }
}
