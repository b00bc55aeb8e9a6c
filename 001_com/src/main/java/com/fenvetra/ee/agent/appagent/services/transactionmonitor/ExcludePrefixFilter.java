package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

import java.util.HashSet;
import java.util.Set;

class ExcludePrefixFilter extends ClassFilter {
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

  ExcludePrefixFilter(ThreadScopedContext paramThreadScopedContext) {
    this.delegate = paramThreadScopedContext;
    this.excludedPrefixes.add(defaultPrefix);
  }

  @Override
  public boolean matches(ClassRef paramClassRef) {
    return isNameAccepted(paramClassRef.getName());
  }

  public boolean isNameAccepted(String paramString) {
    boolean bool = TransactionMonitorFlags.debugFlag;
    for (String str : this.excludedPrefixes) {
      if (paramString.startsWith(str)) {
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
    return ExcludePrefixFilter.class.hashCode();
  }

  @Override
  public boolean equals(Object paramObject) {
    return (paramObject != null && paramObject instanceof ExcludePrefixFilter);
  }
}
