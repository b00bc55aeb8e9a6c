/*
 * Gives each thread its own SAXParser, created through XmlUtil.createSaxParser on that thread's
 * first get(). Any Exception during creation, not only configuration errors, is logged as a
 * warning and leaves null for that thread.
 */
package com.fenvetra.ee.util;

import javax.xml.parsers.SAXParser;
import com.fenvetra.ee.util.logging.AgentLogger;

class SaxParserThreadLocal
  extends ThreadLocal<SAXParser>
{
  final AgentLogger logger;
  private static final String warnMessage;
  
  // XOR-decodes the warning message
  static
  {
    char[] chars = ("").toCharArray();int length = chars.length;char[] buffer = chars;

    for (int i = 0; length > i; i++)
    {
      // The key used for a char depends on i % 5, and the array is overwritten in place.
      switch (i % 5)
      {
      case 0: 
        buffer[i] = ((char)(buffer[i] ^ 0x10));
        break;
      case 1: 
        buffer[i] = ((char)(buffer[i] ^ 0x16));
        break;
      case 2: 
        buffer[i] = ((char)(buffer[i] ^ 0x3B));
        break;
      case 3: 
        buffer[i] = ((char)(buffer[i] ^ 0x13));
        break;
      default: 
        buffer[i] = ((char)(buffer[i] ^ 0x45));
      }
      
    }
    
    String str = new String(buffer).intern();
    warnMessage = str;
  }
  
  SaxParserThreadLocal(AgentLogger logger) {
    this.logger = logger;
  }
  
  @Override
  protected SAXParser initialValue()
  {
    try {
      return XmlUtil.createSaxParser();
    }
    catch (Exception e) {
      logger.warn(warnMessage);
    }
    // ThreadLocal keeps this null, so later get() calls on the same thread return null without
    // trying again.
    return null;
  }
}
