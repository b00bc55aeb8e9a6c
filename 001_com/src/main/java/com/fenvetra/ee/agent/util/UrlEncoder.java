/*
 * Encodes text for URLs with URLEncoder and the configured charset, rethrowing an
 * unsupported-charset error unchecked so that callers need no catch.
 */
package com.fenvetra.ee.agent.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
  
  private static final String charsetName =
      "".intern();

  public static String encode(String toEncode) {
    try {
      return URLEncoder.encode(toEncode, charsetName);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
