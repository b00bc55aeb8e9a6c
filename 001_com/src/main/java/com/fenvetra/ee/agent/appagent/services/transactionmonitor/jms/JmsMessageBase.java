/*
 * Wraps a JMS message held as a plain Object and reads its type, id, destination and typed
 * properties through JmsMessageHelper. Type, id and destination are loaded lazily on first request
 * and cached in fields. reset clears all three so the instance can be reused for another message.
 * The primitive getters unbox the helper's result, so they depend on it returning the matching
 * wrapper type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;

public abstract class JmsMessageBase extends AbstractMessage {

    protected Object message;
    protected MessageType messageType;
    protected String messageId;
    /**
     * Created once and cleared in place by reset, never replaced.
     */
    protected DestinationInfo properties = new DestinationInfo();

    @Override
    public void reset(){
    	// Clearing the caches makes the next getter reload from the message set afterwards.
    	message = null;
    	messageType = null;
    	messageId = null;
    	properties.reset();
    }
    
    /**
     * Subclasses fill properties; getDestination calls this whenever the destination name is still
     * null.
     */
    protected abstract void loadProperties();

    public MessageType getMessageType() {
        if(messageType == null){
            loadMessageType();
        }
        return messageType;
    }

    public DestinationInfo getDestination() {
        // The destination name is the load marker: if loadProperties leaves it null, every call
        // loads again.
        if(properties.getDestinationName() == null){
            loadProperties();
        }
        return properties;
    }

    public String getMessageId() {
        // A null id is not cached, so a message without an id is looked up on every call.
        if(messageId == null){
            loadMessageId();
        }
        return messageId;
    }

    public boolean hasProperty(String propName){
        return JmsMessageHelper.getBooleanProperty(this.message, propName);
    }

    public boolean getBooleanProperty(String name) {
        // A null result throws NullPointerException on unboxing, and a result of another wrapper
        // type throws ClassCastException; the same holds for each primitive getter below.
        return ((Boolean)JmsMessageHelper.getProperty(message, JMSPropertyType.BOOLEAN, name)).booleanValue();
    }

    public byte getByteProperty(String name) {
        return ((Byte)JmsMessageHelper.getProperty(message, JMSPropertyType.BYTE, name)).byteValue();
    }

    public double getDoubleProperty(String name) {
        return ((Double)JmsMessageHelper.getProperty(message, JMSPropertyType.DOUBLE, name)).doubleValue();
    }

    public float getFloatProperty(String name) {
        return ((Float)JmsMessageHelper.getProperty(message, JMSPropertyType.FLOAT, name)).floatValue();
    }

    public int getIntProperty(String name) {
        return ((Integer)JmsMessageHelper.getProperty(message, JMSPropertyType.INT, name)).intValue();
    }

    public long getLongProperty(String name) {
        return ((Long)JmsMessageHelper.getProperty(message, JMSPropertyType.LONG, name)).longValue();
    }

    public Object getObjectProperty(String name) {
        // The Object and String getters do not unbox, so they can return null.
        return JmsMessageHelper.getProperty(message, JMSPropertyType.OBJECT, name);
    }

    public short getShortProperty(String name) {
        return ((Short)JmsMessageHelper.getProperty(message, JMSPropertyType.SHORT, name)).shortValue();
    }

    public String getStringProperty(String name) {
        return (String)JmsMessageHelper.getProperty(message, JMSPropertyType.STRING, name);
    }

    private void loadMessageType() {
        this.messageType = JmsMessageHelper.getMessageType(this.message);
    }

    private void loadMessageId() {
        this.messageId = JmsMessageHelper.getTextValue(this.message);
    }

    @Override
    public String toString() {
    	boolean reset = debugFlag;
        StringBuilder sb = new StringBuilder();
        // Reading type and destination here triggers their lazy loads, so printing a fresh message
        // fills the caches.
        sb.append(constants[2]);
        sb.append(constants[1]).append(getMessageType());
        sb.append(constants[0]).append(getDestination());
        sb.append(']');
        sb.append(']');
        String out = sb.toString();
        if(reset) {
        	if(BciEngineState.debugFlag) {
        		BciEngineState.debugFlag=false;
        	}else {
        		BciEngineState.debugFlag = true;
        	}
        }
        return out;
    }

    /**
     * Label texts, appended in toString from index 2 down to 0.
     */
    private static final String[] constants = { decodeString("".toCharArray()),
    		decodeString("".toCharArray()),
    		decodeString("".toCharArray()) };
    public static boolean debugFlag=false;
    
    /**
     * Same per-position XOR scheme as in JmsExitCall, with a different set of five values.
     */
    private static String decodeString(char[] arr) {
    	for(int i=0; i<arr.length; i++) {
			switch(i%5) {
			case 0: arr[i] = (char)(arr[i]^102); break;
			case 1: arr[i] = (char)(arr[i]^125); break;
			case 2: arr[i] = (char)(arr[i]^31); break;
			case 3: arr[i] = (char)(arr[i]^36); break;
			default: arr[i] = (char)(arr[i]^101); break;
			}
    	}
    	return new String(arr).intern();
    }
    
}
