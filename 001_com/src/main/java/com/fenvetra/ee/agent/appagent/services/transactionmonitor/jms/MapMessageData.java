/*
 * Reads typed properties of a map message held in the inherited message field. Each getter fetches
 * the named property through JmsMessageHelper.getPropertyOrEmpty with the matching
 * JMSPropertyType, casts it to the wrapper type and unboxes it. The constructor sets the inherited
 * message type to MAP before any getter is used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;

public class MapMessageData
  extends CallDetailBuilder
{
  private static final String label = "".intern();
  
  public MapMessageData()
  {
    this.messageType = MessageType.MAP;
  }
  
  public boolean getBoolean(String propName)
  {
    // The cast and unboxing assume the helper returns the requested wrapper type: a null result
    // throws NullPointerException on unboxing, another type ClassCastException. The same holds for
    // every primitive getter below.
    return ((Boolean)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.BOOLEAN, propName)).booleanValue();
  }
  
  public byte getByte(String propName)
  {
    return ((Byte)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.BYTE, propName)).byteValue();
  }
  
  public char getChar(String propName)
  {
    return ((Character)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.CHARACTER, propName)).charValue();
  }
  
  public double getDouble(String propName)
  {
    return ((Double)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.DOUBLE, propName)).doubleValue();
  }
  
  public float getFloat(String propName)
  {
    return ((Float)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.FLOAT, propName)).floatValue();
  }
  
  public int getInt(String propName)
  {
    return ((Integer)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.INT, propName)).intValue();
  }
  
  public long getLong(String propName)
  {
    return ((Long)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.LONG, propName)).longValue();
  }
  
  public short getShort(String propName)
  {
    return ((Short)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.SHORT, propName)).shortValue();
  }
  
  public String getString(String propName)
  {
    // Unlike the primitive getters, a null result passes through here without unboxing.
    return (String)JmsMessageHelper.getPropertyOrEmpty(this.message, JMSPropertyType.STRING, propName);
  }
  
  public boolean propertyExists(String propName)
  {
    return JmsMessageHelper.getBooleanHeader(this.message, propName);
  }
  
  /**
   * Builds the interned label, then the inherited description, then a closing bracket.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(label);
    sb.append(super.toString());
    sb.append(']');
    return sb.toString();
  }
}
