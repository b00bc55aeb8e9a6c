/*
 * Holds a raw string, its position, and the integer parsed from it, which is computed once in the
 * constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.StringUtils;

public class ParsedValue
{
  private final int parsedValue;
  private final int position;
  private final String rawValue;
  private static final String[] strings = { decode(""), decode(""), decode("") };

  public ParsedValue(int position, String rawValue)
  {
    this.position = position;
    this.rawValue = rawValue;
    // -1 is passed as the fallback for input that does not parse.
    this.parsedValue = StringUtils.toIntDefault(this.rawValue, -1);
  }

  public boolean hasParsedValue() {
    // Only strictly positive values count as parsed, so 0 and the -1 fallback both give false.
    return this.parsedValue > 0;
  }

  public int getParsedValue() {
    return this.parsedValue;
  }

  public int getPosition() {
    return this.position;
  }

  public String getRawValue() {
    return this.rawValue;
  }

  @Override
  public String toString() {
    // The constants are joined in index order 0, 2, 1: the label at index 2 precedes the position,
    // and the label at index 1 precedes the raw value.
    return strings[0] + this.parsedValue + strings[2] + this.position + strings[1] + this.rawValue + '\'' + '}';
  }

  // Reverses the XOR encoding of the string constants
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 72;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
