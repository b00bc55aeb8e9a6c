/*
 * Holds the details of a text JMS message. It caches the text on first access and clears it on
 * reset so the instance can be reused. toString builds a bracketed summary whose level of detail
 * depends on whether trace logging is on.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import org.apache.log4j.Logger;

public class TextMessageData
  extends CallDetailBuilder
{
  private static Logger log = Logger.getLogger(decode(decodeToChars("")));
  private String text; private static final String[] label = {
    decode(decodeToChars("")), 
    decode(decodeToChars("")) };
  
  public TextMessageData()
  {
    // The message type is fixed when the object is constructed. The map-message scheme checks this
    // field before casting, and TEXT never takes that path.
    this.messageType = MessageType.TEXT;
  }
  
  @Override
  public void reset()
  {
    // Clearing text before super.reset makes the next getText reload from whatever message is set
    // after reuse.
    this.text = null;
    
    super.reset();
  }
  
  public String getText()
  {
    // A null result from the helper leaves text null, so the helper is called again on the next
    // getText.
    if (this.text == null) {
      this.text = JmsMessageHelper.getJmsType(this.message);
    }
    return this.text;
  }
  
  @Override
  public String toString()
  {
    // Trace level selects the fuller form that includes the cached text. That form reads the field
    // directly, so it shows null if getText has not run yet.
    boolean infoProperties = log.isTraceEnabled();
    
    StringBuilder sb = new StringBuilder();
    sb.append(label[0]);
    if (infoProperties)
    {
      sb.append(label[1]).append(this.text).append('\'');
      
      sb.append(super.toString());
      if (JmsMessageBase.debugFlag) {
        sb.append("").append(super.toString());
      }
    }
    else
    {
      sb.append("").append(super.toString());
    }
    // Both branches end with the closing bracket, so the summary is always enclosed.
    sb.append(']');
    return sb.toString();
  }
  
  // Single-character constants carry an extra XOR before the keyed pass.
  private static char[] decodeToChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x34;
    }
    return chars;
  }
  
  // Reverses the five-byte XOR key applied to the string constants.
  private static String decode(char[] chars)
  {
    // The index modulo 5 picks the key character, so indexes 3 and 8 use the fourth one.
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5)
      {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 'j'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ '@'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 'c'));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ ':'));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ '4'));
      }
    }
    return new String(chars).intern();
  }
}
