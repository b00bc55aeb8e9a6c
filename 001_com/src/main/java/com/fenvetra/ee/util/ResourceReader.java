/*
 * Reads a whole classpath resource into one string. readResourceText opens the resource through
 * the given class and lets a Scanner return everything up to a delimiter pattern as a single
 * token. It then closes the stream, logging a warning if closing fails. The logger name and the
 * three constants are built at class load by decodeString.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceReader
{
  private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
  private static final String[] constants = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
  
  public ResourceReader() {}
  
  public static String readResourceText(Class<?> type, String path) { boolean toggle = PropertyReader.toggle;
    // Class.getResourceAsStream resolves a path relative to the type's package unless the path
    // starts with '/'.
    InputStream stream = type.getResourceAsStream("" + path);
    // A missing resource gives null rather than an exception, while an empty resource gives ""
    // because the scanner finds no token.
    if (stream == null) {
      return null;
    }
    String text;
    try {
      // constants[2] is passed as the Scanner's charset name and constants[0] as its delimiter
      // regex.
      Scanner scanner = new Scanner(stream, constants[2]).useDelimiter(constants[0]);
      text = scanner.hasNext() ? scanner.next() : "";
    } finally {
      try {
        // A failure to close is only logged as a warning, and the text already read is still
        // returned.
        stream.close();
      } catch (IOException e) {
        logger.log(Level.WARNING, constants[1], e);
      }
    }
    
    if (toggle) {
      BciEngineState.toggled = (!BciEngineState.toggled);
    }
    return text;
  }
  
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    // A one-char input is XORed here with the same value decodeString uses at positions 4, 9 and
    // so on, and then again with decodeString's first key.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x48));
    }
    return chars;
  }
  
  // XOR-decodes the characters with a repeating five-value key
  private static String decodeString(char[] encoded) {
    // The array is overwritten in place, and the result is interned.
    char[] chars = encoded; int length = encoded.length; for (int i = 0; length > i; i++) {
      switch (i % 5) {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 0x14));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ 0x2));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 0x3));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 0x6D));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 0x48));
      }
      
    }
    
    String str = new String(chars).intern();
    
    return str;
  }
}
