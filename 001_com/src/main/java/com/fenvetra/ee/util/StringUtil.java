/*
 * String and regex helpers. Several of them pass straight through to String.split, endsWith,
 * startsWith and replaceAll. buildPattern and parseKeyValues combine input with fixed fragments
 * and separators from encodedStrings, which are decoded at class initialization, and join
 * concatenates items with a separator.
 */
package com.fenvetra.ee.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class StringUtil
{
  private static final Pattern pattern = Pattern.compile(decodeString(decodeChars("")));
  
  public StringUtil() {}
  
  /**
   * The regex is built from an optional leading fragment, encodedStrings[3], when prefix is true.
   * Each value then adds encodedStrings[5], the quoted value and encodedStrings[4], in the set's
   * iteration order. Pattern.quote makes each value match literally, so "a.b" does not match
   * "axb".
   */
  public static Pattern buildPattern(Set<String> values, boolean prefix) {
    StringBuilder builder = new StringBuilder();
    if (prefix)
    {
      builder.append(encodedStrings[3]);
    }
    
    for (Iterator iterator = values.iterator(); iterator.hasNext();) { String value = (String)iterator.next();
      builder.append("");
      builder.append(encodedStrings[5] + Pattern.quote(value) + encodedStrings[4]);
    }
    
    return Pattern.compile(builder.toString());
  }
  
  /**
   * String.split drops trailing empty strings, so "a,b,," split on "," gives [a, b].
   */
  public static String[] split(String text, String regex) {
    return text.split(regex);
  }
  
  /**
   * A positive limit caps the array length, so "a,b,c" with limit 2 gives [a, "b,c"]. A negative
   * limit keeps trailing empty strings.
   */
  public static String[] splitWithLimit(String text, String regex, int limit) {
    return text.split(regex, limit);
  }
  
  /**
   * Uses the class-level pattern compiled once at class load instead of compiling a regex on each
   * call.
   */
  static String[] split(String text) {
    return pattern.split(text);
  }
  
  public static Map<String, String> parseKeyValues(String text)
  {
    int counter = StringUtils.counter;
    
    Object result = new HashMap();
    // Pairs are split on the regex in encodedStrings[1], and each pair is then split on '='.
    String[] pairs = split(text, encodedStrings[1]);
    Pattern separator = Pattern.compile(String.valueOf('='));
    for (String pair : pairs) {
      String[] parts = separator.split(pair);
      // A pair must have exactly two parts. "k=v" passes, while "k", "k=" and "k=v=w" all throw.
      // "=v" passes with an empty key, because split keeps a leading empty string before a
      // non-empty match.
      if (parts.length != 2) {
        throw new IllegalArgumentException(encodedStrings[2] + text + "");
      }
      // A key may only appear once
      if (((Map)result).put(parts[0], parts[1]) != null) {
        throw new IllegalArgumentException(encodedStrings[0] + text + "");
      }
      if (counter != 0) break;
    }
    return (Map<String, String>)result;
  }
  
  public static boolean matches(Pattern regex, String text) {
    // find searches anywhere in the text, so the pattern need not cover the whole string; for
    // example "b" is found in "abc".
    return regex.matcher(text).find();
  }
  
  public static boolean endsWith(String text, String suffix, boolean flag) {
    return text.endsWith(suffix);
  }
  
  public static boolean startsWith(String text, String prefix, boolean flag) {
    return text.startsWith(prefix);
  }
  
  public static String replaceAll(String text, String regex, String replacement) {
    return text.replaceAll(regex, replacement);
  }
  
  private static final String[] encodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
  
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      // A one-char input is XORed here with the same value decodeString uses at positions 4, 9 and
      // so on, and then again with decodeString's first key.
      chars[0] = ((char)(chars[0] ^ 0x60));
    }
    return chars;
  }
  
  // XOR-decodes the characters with a repeating five-value key
  private static String decodeString(char[] encoded) {
    // The array is overwritten in place, and the result is interned.
    char[] chars = encoded; int length = encoded.length; for (int i = 0; length > i; i++) {
      switch (i % 5) {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 0x36));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ 0x46));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 0x28));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 0x2E));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 0x60));
      }
      
    }
    
    String str = new String(chars).intern();
    
    return str;
  }

  /** The items' texts, separated by the separator. */
  public static String join(Iterable<?> items, char separator) {
    StringBuilder text = new StringBuilder();
    for (Object item : items) {
      // The separator goes before every item except the first, so [a, b, c] with ',' gives
      // "a,b,c". A null item is appended as "null", and no items give "".
      if (text.length() > 0) text.append(separator);
      text.append(item);
    }
    return text.toString();
  }
}
