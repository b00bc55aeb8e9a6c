/*
 * Gives each thread its own DocumentBuilder, created through XmlUtil.newDocumentBuilder on that
 * thread's first get(), because a JAXP DocumentBuilder is not meant for concurrent use by several
 * threads. If creation fails with a configuration error, a warning is logged and that thread
 * receives null.
 */
package com.fenvetra.ee.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import com.fenvetra.ee.util.logging.AgentLogger;

class DocumentBuilderThreadLocal
  extends ThreadLocal<DocumentBuilder>
{
  final AgentLogger logger;
  private static final String warnMessage;
  
  // XOR-decodes the warning message
  static
  {
    char[] chars = ("").toCharArray();int length = chars.length;char[] buffer = chars;

    for (int i = 0; length > i; i++)
    {
      // The key used for a char depends on i % 5, so chars 0, 5, 10 and so on share one key value.
      // The array is overwritten in place before it is interned.
      switch (i % 5)
      {
      case 0: 
        buffer[i] = ((char)(buffer[i] ^ 0x61));
        break;
      case 1: 
        buffer[i] = ((char)(buffer[i] ^ 0x41));
        break;
      case 2: 
        buffer[i] = ((char)(buffer[i] ^ 0x1F));
        break;
      case 3: 
        buffer[i] = ((char)(buffer[i] ^ 0x4E));
        break;
      default: 
        buffer[i] = ((char)(buffer[i] ^ 0x2F));
      }
      
    }
    
    String str = new String(buffer).intern();
    warnMessage = str;
  }
  
  DocumentBuilderThreadLocal(AgentLogger logger) {
    this.logger = logger;
  }
  
  @Override
  protected DocumentBuilder initialValue()
  {
    try {
      return XmlUtil.newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      logger.warn(warnMessage);
    }
    // ThreadLocal keeps this null as the thread's value, so later get() calls on the same thread
    // also return null until remove() is called.
    return null;
  }
}
