/*
 * Matches a member when its name is in the given set, and bases equality and hashing on that set.
 * The set is stored by reference, so later changes to it change both matching and the hash.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.apache.log4j.Logger;

import java.util.Set;

/**
 * Matches members whose name is contained in a set of names.
 */
public class NameSetMatcher extends MatchCondition {
  /**
   * matches and hashCode dereference this field, so it must not be left null.
   */
  Set<String> names = null;
  static final Logger logger;
  private static final String toStringPrefix = decodeString(decodeChars(""));

  public NameSetMatcher(Set<String> names) {
    this.names = names;
  }

  public Set<String> getNames() {
    return names;
  }

  /**
   * Uses Set.contains, so the set's own equality rules decide whether a name matches.
   */
  public boolean matches(MemberInfo memberInfo) {
    return names.contains(memberInfo.getName());
  }

  public boolean equals(Object obj) {
    return obj != null && obj instanceof NameSetMatcher && ((NameSetMatcher) obj).getNames().equals(names);
  }

  public int hashCode() {
    return names.hashCode();
  }

  public String toString() {
    // The prefix from static initialization, then the set's toString, then a closing brace.
    return toStringPrefix + names + '}';
  }

  static {
    String local = "";
    logger = Logger.getLogger(decodeString(decodeChars(local)));
  }
  /**
   * Applies a fixed XOR only when the input is one character long.
   */
  private static char[] decodeChars(String local) {
    char[] chars = local.toCharArray();
    if (chars.length == 1) {
      int secret;
      secret = 27;
      chars[0] = (char) (chars[0] ^ secret);
    }
    return chars;
  }
  /**
   * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 23;
          break;
        case 1:
          secret = 18;
          break;
        case 2:
          secret = 29;
          break;
        case 3:
          secret = 41;
          break;
        default:
          secret = 27;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    return new String(chars).intern();
  }
}
