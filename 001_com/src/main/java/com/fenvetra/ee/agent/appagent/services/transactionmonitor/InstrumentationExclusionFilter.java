/*
 * Decides which members the bytecode engine may instrument. matches rejects static members,
 * members whose name equals one of three fixed names or starts with a fixed prefix, and members
 * carrying one particular annotation descriptor; every other member is accepted. The static
 * initializer builds those names, the descriptor, the debug text and the logger name through
 * decodeString, so they exist before matches can run. equals and hashCode make all instances
 * interchangeable.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AnnotationSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;
import org.apache.log4j.Logger;

public class InstrumentationExclusionFilter extends MatchCondition
{
  private static final Logger log;
  public static final String excludedClassName;
  public static final String excludedPackagePrefix;
  public static final String excludedHelperClassName;
  public static final String excludedProxyClassName;
  private static final String[] strings;

  static
  {
    String[] decoded = new String[2];
    excludedHelperClassName = decodeString(toXorChars(""));
    excludedProxyClassName = decodeString(toXorChars(""));
    excludedPackagePrefix = decodeString(toXorChars(""));
    excludedClassName = decodeString(toXorChars(""));
    decoded[0] = decodeString(toXorChars(""));
    decoded[1] = decodeString(toXorChars(""));
    strings = decoded;
    log = Logger.getLogger(decodeString(toXorChars("")));
  }

  @Override
  public boolean matches(MemberInfo methodInfo)
  {
    // When singleMatch is set, the loop below stops after examining the first annotation.
    boolean trace = MatchSettings.singleMatch;

    if (methodInfo.isStatic())
    {
      return false;
    }

    if (methodInfo.getName().equals(excludedClassName)) {
      return false;
    }

    if (methodInfo.getName().startsWith(excludedPackagePrefix)) {
      return false;
    }

    if (methodInfo.getName().equals(excludedHelperClassName)) {
      return false;
    }

    if (methodInfo.getName().equals(excludedProxyClassName)) {
      return false;
    }

    // A member whose annotation array is null skips this check and falls through to acceptance.
    if (methodInfo.getAnnotations() != null) {
      AnnotationSpec[] annotations = methodInfo.getAnnotations();
      for (AnnotationSpec annotation : annotations) {
        if (annotation.getDescriptor().equals(strings[0]))
        {
          if (log.isDebugEnabled()) {
            log.debug(strings[1] + methodInfo.getName() + "");
          }
          return false;
        }
        if (trace) break; 
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Every instance equals every other instance. This agrees with the class-name hashCode below,
    // so duplicate filters collapse into one entry in hashed collections.
    return (obj != null) && ((obj instanceof InstrumentationExclusionFilter));
  }

  @Override
  public int hashCode()
  {
    return InstrumentationExclusionFilter.class.getName().hashCode();
  }

  /**
   * Applies a positional XOR in place, using this class's own five keys selected by index modulo
   * 5, and returns the interned string.
   */
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i += 1) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x75);
        break;
      case 1:
        c = (char)(c ^ 0x63);
        break;
      case 2:
        c = (char)(c ^ 0x49);
        break;
      case 3:
        c = (char)(c ^ 0x9);
        break;
      default:
        c = (char)(c ^ 0x6B);
      }

      chars[i] = c;
    }

    return new String(chars).intern();
  }

  /**
   * Only a one-char input gets an extra XOR with 'k' before decodeString. Inputs of any other
   * length pass through unchanged.
   */
  private static char[] toXorChars(String str)
  {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= 'k';
    }
    return array;
  }
}
