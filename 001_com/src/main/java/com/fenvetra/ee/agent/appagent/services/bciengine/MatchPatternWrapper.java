/*
 * Holds its own StringMatch, built from the given match's type and pattern, and bases equality and
 * hashing on it, so wrappers of equal matches can serve as map or set keys. toString puts a label,
 * built once in static initialization, in front of the match.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtils3;

/**
 * Wraps a copy of a StringMatch with equals and hashCode based on it.
 */
public class MatchPatternWrapper {
  private StringMatch match;
  private static final String label;

  public MatchPatternWrapper(StringMatch match) {
    // Builds a separate StringMatch instead of keeping the caller's reference.
    this.match = new StringMatch(match.getMatchType(), match.getMatchPattern().replace("", ""));
  }

  public StringMatch getMatch() {
    return match;
  }

  public boolean equals(Object obj) {
    if (obj instanceof MatchPatternWrapper) {
      MatchPatternWrapper other = (MatchPatternWrapper) obj;
      return match.equals(other.getMatch());
    }
    return false;
  }

  public int hashCode() {
    return CollectionUtils3.hashOf(match);
  }

  public String toString() {
    return label + match;
  }

  static {
    // Builds the toString label by XORing each char with a key that cycles over five positions.
    String local = "";
    char[] chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 30;
          break;
        case 1:
          secret = 22;
          break;
        case 2:
          secret = 10;
          break;
        case 3:
          secret = 19;
          break;
        default:
          secret = 77;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    label = local;
  }
}
