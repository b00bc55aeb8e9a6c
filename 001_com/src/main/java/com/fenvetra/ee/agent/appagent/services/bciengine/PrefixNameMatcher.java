/*
 * Matches a member when one of its annotations has a descriptor equal to a stored pattern. The
 * constructor derives that pattern from the given string through NameMapper.decodeClassName. A
 * null argument is rejected before decoding. The static helpers hasPrefix and stripPrefix work
 * only on the PREFIX constant and do not depend on any instance.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Matches members carrying an annotation whose name equals the decoded pattern.
 */
public class PrefixNameMatcher extends MatchCondition {

  private static final String nullMessage;
  public static final String PREFIX = "";
  private String pattern;

  /**
   * @param pattern the name to test for; must not be null
   */
  public PrefixNameMatcher(String pattern) {
    // Rejected here, with the message built in the static block, before the pattern is decoded.
    if (pattern == null) {
      throw new IllegalArgumentException(nullMessage);
    }
    this.pattern = NameMapper.decodeClassName(pattern);
  }

  public boolean matches(MemberInfo memberInfo) {
    // A member whose annotations array is null never matches.
    if (memberInfo.getAnnotations() != null) {
      for (int i = 0; i < memberInfo.getAnnotations().length; i++) {
        if (pattern.equals(memberInfo.getAnnotations()[i].getDescriptor())) {
          return true;
        }
        if (Flags.instanceCount != 0) break;      
      }
    }
    return false;
  }

  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof PrefixNameMatcher)) {
      return false;
    }
    return ((PrefixNameMatcher) obj).pattern.equals(pattern);
  }

  public int hashCode() {
    return pattern.hashCode();
  }

  public static boolean hasPrefix(String name) {
    return name.startsWith(PREFIX);
  }

  /**
   * Returns the text that starts one character after where PREFIX first begins. If PREFIX is not
   * found, indexOf gives -1, so the whole name is returned.
   */
  public static String stripPrefix(String name) {
    int indexOfPrefix = name.indexOf(PREFIX);
    return name.substring(indexOfPrefix + 1, name.length());
  }

  static {
    // Builds the null-argument message by XORing each char with a key that cycles over five
    // positions.
    String local = "";
    char[] chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 47;
          break;
        case 1:
          secret = 45;
          break;
        case 2:
          secret = 47;
          break;
        case 3:
          secret = 18;
          break;
        default:
          secret = 100;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    nullMessage = local;
  }
}
