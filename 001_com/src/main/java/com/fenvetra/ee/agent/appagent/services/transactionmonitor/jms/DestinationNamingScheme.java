/*
 * Names a JMS transaction by the alias of the destination held in the call detail, and logs that
 * alias at debug level first. The registry keeps one shared instance of this class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

import java.util.Map;

public class DestinationNamingScheme
  extends MessageNamingScheme
{
  private static final Logger log = Logger.getLogger(decode(decodeToChars("")));
  private static final String label = decode(decodeToChars(""));
  
  @Override
  public String resolveName(Toggleable c, Map<String, String> parms)
  {
    CallDetailBuilder m = (CallDetailBuilder)c;
    // The guard keeps the string concatenation from running when debug logging is off.
    if (log.isDebugEnabled()) {
      log.debug(label + m.getDestination().getDestinationAlias() + "");
    }
    // The alias is fetched again here rather than reused from the log line. A null destination
    // throws NullPointerException here or in the log call.
    return m.getDestination().getDestinationAlias();
  }
  
  // Single-character constants carry an extra XOR before the keyed pass.
  private static char[] decodeToChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5C;
    }
    return chars;
  }
  
  // Reverses the five-byte XOR key applied to the string constants.
  private static String decode(char[] chars)
  {
    // Each character is XORed with one of five key characters chosen by its index modulo 5, so
    // index 7 uses the case 2 key.
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5)
      {
      case 0: 
        chars[i] = ((char)(chars[i] ^ '\b'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ '#'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ ']'));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ '+'));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ '\\'));
      }
    }
    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }
}
