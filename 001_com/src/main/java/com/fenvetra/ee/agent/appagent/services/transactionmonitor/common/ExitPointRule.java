/*
 * Mutable holder for one exit point rule: name, description, pattern, path, target, a parameter
 * list and an enabled flag. The text getters return an empty string in place of null through
 * orEmpty, while getParameters and toString expose the raw values. The text labels for logging and
 * toString are built once at class load by toScrambledChars and descramble, which follow the same
 * steps as in ExitPointConfig but use different constants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.apache.log4j.Logger;

import java.util.List;

/**
 * Encapsulates an exit point rule.
 *
 */
public class ExitPointRule {

  /**
   * setName and toString read fixed positions, so reordering the entries changes the text they
   * produce.
   */
  private static final String[] labels = new String[]{descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")), descramble(toScrambledChars(""))};
  private String name;
  private String description;
  private String pattern;
  private String path;
  /**
   * Starts false; enable() is the only way to set it, and nothing here clears it.
   */
  private boolean enabled;
  private List<String> parameters;
  private String target;

  private static final Logger LOG = Logger.getLogger(descramble(toScrambledChars("")));
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    if (LOG.isDebugEnabled()) {
      // toString runs only when debug logging is on, so it costs nothing otherwise; a null name is
      // logged as labels[0].
      LOG.debug(labels[2] + toString() + labels[1] + (name != null ? name : labels[0]));
    }
  }

  /**
   * Lets callers use the results of getDescription, getPattern, getPath and getTarget without null
   * checks.
   */
  private String orEmpty(String val) {
    if (val != null) {
      return val;
    }
    return "";
  }

  public String getDescription() {
    return orEmpty(description);
  }

  /**
   * Sets the remaining attributes.
   *
   * @param params rule parameters
   * @param description exit description
   */
  public void configure(List<String> params, String description) {
    // Stores the list reference as given, so later changes the caller makes to that list show
    // through getParameters.
    this.parameters = params;
    this.description = description;
  }

  public String getPattern() {
    return orEmpty(pattern);
  }

  /**
   * Set the pattern.
   *
   * @param pattern pattern to use
   */
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public String getPath() {
    return orEmpty(path);
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void enable() {
    enabled = true;
  }

  public List<String> getParameters() {
    return parameters;
  }

  @Override
  public String toString() {
    // Reads the raw fields, so unset values print as null rather than the empty strings the
    // getters return.
    return labels[6] +
        name + '\'' +
        labels[7] + description + '\'' +
        labels[9] + pattern + '\'' +
        labels[4] + path + '\'' +
        labels[3] + enabled + labels[8] + parameters +
        labels[5] + target + '\'' +
        '}';
  }

  public String getTarget() {
    return orEmpty(target);
  }

  public void setTarget(String target) {
    this.target = target;
  }

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] toScrambledChars(String val) {
    // A one-character input is XORed with 68 first; inputs of any other length pass through
    // unchanged.
    char[] chars = val.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 68;
    }
    return chars;
  }

  /**
   * Second step of decoding an obfuscated string constant.
   */
  private static String descramble(char[] chars) {
    // Each character is XORed with one of five values chosen by its index modulo 5, and the result
    // is interned.
    for (int i = 0, l = chars.length; i < l; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 16 : i % 5 == 1 ? 59
          : i % 5 == 2 ? 65 : i % 5 == 3 ? 120 : 68));
    }
    return new String(chars).intern();
  }
}
