/*
 * Immutable pair of two strings, a name and a value, set once in the constructor and read through
 * getters. toString joins them with two label strings that decode builds once when the class
 * loads, so no call to toString decodes anything.
 */
package com.fenvetra.ee.util;

public class NamedValue {
  private String name; 
  private String value;
  
  public NamedValue(String name, String value) {
    this.name = name;
    this.value = value;
  }
  
  public String getName() {
    return name;
  }
  public String getValue() {
    return value;
  }
  
  @Override
  public String toString() {
    // A null name or value is appended as the text null instead of throwing.
    return labels[0]+name+labels[1]+value+"";
  }
  
  private static final String[] labels = new String[] {
    decode(""),
    decode(""),
  };

  // Reverses the XOR masking applied to string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 79;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
