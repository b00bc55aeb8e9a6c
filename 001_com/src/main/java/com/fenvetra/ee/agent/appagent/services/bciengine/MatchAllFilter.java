/*
 * Class filter that accepts every class reference and never reads its argument. All instances are
 * equal and share a hash taken from the class name, so a hash set of filters holds at most one of
 * them.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A class filter that matches every class.
 */
public class MatchAllFilter extends ClassFilter {

  public static boolean enabled;
  private static final String description;

  public boolean matches(ClassRef classRef) {
    return  true;
  }

  public int hashCode() {
    return MatchAllFilter.class.getName().hashCode();
  }

  public boolean equals(Object obj) {
    return obj != null && obj instanceof MatchAllFilter;
  }

  public String toString() {
    return description;
  }

  static{
    // Builds the toString text by XORing each char with a key that cycles over five positions.
    String local = "";
    char[] chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++){
      int secret;
      switch(i%5){
        case 0: secret = 82; break;
        case 1: secret = 120; break;
        case 2: secret = 35; break;
        case 3: secret = 32; break;
        default: secret = 46;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    description = local;
  }
}
