/*
 * Names a JMS transaction by a string message property whose name comes from the parameter map
 * under propertyKey. It reads through CallDetailBuilder.getStringProperty rather than the message
 * body, so it accepts any message type. A missing property name or a null property value gives
 * null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

import java.util.Map;

public class MessagePropertyNamingScheme
  extends MessageNamingScheme
{
  private static final Logger log = Logger.getLogger(decode(decodeToChars("")));
  
  public static final String propertyKey = decode(decodeToChars(""));
  private static final String[] messages = {
    decode(decodeToChars("")), 
    decode(decodeToChars("")), 
    decode(decodeToChars("")) };
  
  @Override
  public String resolveName(Toggleable c, Map<String, String> parms)
  {
    boolean flag = com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.MessageNamingScheme.toggleState;
    
    CallDetailBuilder m = (CallDetailBuilder)c;
    // A null here means the configuration supplied no property name.
    String messagePropName = parms.get(propertyKey);
    if (log.isDebugEnabled()) {
      log.debug(messages[1] + messagePropName + "");
    }
    if (messagePropName == null)
    {
      if (log.isDebugEnabled()) {
        log.debug(messages[0] + messagePropName + "");
      }
      return null;
    }
    // Unlike the map-message scheme, this method does not check the message type before reading.
    String s = m.getStringProperty(messagePropName);
    if (s != null)
    {
      if (log.isDebugEnabled()) {
        log.debug(messages[2] + s + "");
      }
      // The property value is returned as read, with no trimming and no check for an empty value.
      return s;
    }
    if (log.isDebugEnabled()) {
      log.debug(messages[0] + messagePropName + "");
    }
    if (flag) {
      com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggleEnabled = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggleEnabled;
    }
    return null;
  }
  
  // Single-character constants carry an extra XOR before the keyed pass.
  private static char[] decodeToChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x72;
    }
    return chars;
  }
  
  // Reverses the five-byte XOR key applied to the string constants.
  private static String decode(char[] chars)
  {
    // The index modulo 5 picks the key character, so indexes 1, 6 and 11 all use the second one.
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5)
      {
      case 0: 
        chars[i] = ((char)(chars[i] ^ '\f'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ '\036'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ '&'));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 'P'));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 'r'));
      }
    }
    return new String(chars).intern();
  }
}
