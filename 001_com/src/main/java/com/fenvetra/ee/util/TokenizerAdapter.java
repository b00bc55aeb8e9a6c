/*
 * Exposes a StringTokenizer through the StatusInfo interface. getPriority counts the tokens left,
 * isRunning and isEnabled both report whether any remain, and getLabel consumes and returns the
 * next token.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.util.spi.StatusInfo;

import java.util.StringTokenizer;

class TokenizerAdapter
  implements StatusInfo
{
  StringTokenizer tokenizer;
  
  TokenizerAdapter(String text, String delimiters)
  {
    tokenizer = new StringTokenizer(text, delimiters);
  }
  
  public int getPriority() {
    return tokenizer.countTokens();
  }
  
  public boolean isRunning() {
    return tokenizer.hasMoreElements();
  }
  
  public boolean isEnabled() {
    return tokenizer.hasMoreTokens();
  }
  
  public String getLabel() {
    // Throws NoSuchElementException once the tokens run out, so callers should check isEnabled
    // first.
    return tokenizer.nextToken();
  }
}
