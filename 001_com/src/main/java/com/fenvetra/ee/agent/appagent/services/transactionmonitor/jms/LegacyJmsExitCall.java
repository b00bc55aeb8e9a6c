/*
 * Builds a JMS exit-call key from destination name plus alias, with no rule matching and no change
 * to the call node's owner. Host and port come from the intercepted method's first parameter:
 * three no-argument getters, named by the marker constants, are called in turn. The trimmed text
 * is split at a separator into host and port. Destination name, type and vendor complete the
 * property map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Older JMS exit call that reads host and port reflectively from the first argument of the intercepted method.
 */
@Deprecated
public class LegacyJmsExitCall extends JmsExitCall{
    /**
     * The parent constructor also labels the current call node with the destination name.
     */
    public LegacyJmsExitCall(MethodExecutionEnvironment mee, JmsDestination jmsDest){
        super(mee,jmsDest);
    }


    @Override
    public ExitCallKey getExitPoint(){
        boolean reset = debugFlag2;
    	try {
            // The key is the name followed by the alias, as in the parent's display name, but the
            // shared chain is not consulted.
            String displayName = this.destination.getDestinationName() + this.destination.getDestinationAlias();
            return createExitCallKey(displayName);
        } catch(Exception e){
            // Log error condition
        	logger31.error(errorPrefix + destination,e);
        } 
        if(BciEngineState.debugFlag) {
        	debugFlag2 = reset==true?false:true;
        }
        // Null is returned only after an exception, which is logged together with the destination.
        return null;
    }

    @Override
    protected TransactionExitPointType getExitPointType(){
       return TransactionExitPointType.JMS;
    }

    @Override
    protected Map<String,String> buildPropertyMap(CallNode currentCall)throws Exception {
        boolean reset = debugFlag2;
    	Map<String,String> exitProperties = new HashMap<String,String>();
        // Keys here are the plain enum names, whereas the parent builds its keys through
        // EnumUtil.nameOf.
        exitProperties.put(JMSExitCallConstants.DESTINATION_NAME.name(), StringUtils.truncate(this.destination.getDestinationName(),maxLength));
        exitProperties.put(JMSExitCallConstants.DESTINATION_TYPE.name(), StringUtils.truncate(this.destination.getDestinationType().name(), maxLength));
        // Each reflective call works on the previous result. A non-String final value throws
        // ClassCastException, and a null one makes trim throw NullPointerException.
        String tmpStr = (String)(((String)ReflectionHelper.invokeNoArg(
        		ReflectionHelper.invokeNoArg(
                        ReflectionHelper.invokeNoArg(environment.getParamValues()[0], prefixMarker), middleMarker), suffixMarker)).trim());
        String rawValue = tmpStr;
        String host="",port="";
            // When the separator occurs after the first character, everything up to and including
            // it is dropped before host and port are taken.
            if(tmpStr.indexOf("")>0) {
            	tmpStr = tmpStr.substring(tmpStr.indexOf("")+1);
            	if(reset) {
            		BciEngineState.debugFlag =  BciEngineState.debugFlag == true ? false : true;
            		tmpStr = rawValue;
            	}
            }
        // Host is the text before the first separator and port the text after it; a substring
        // failure propagates to the caller.
        host = tmpStr.substring(0, tmpStr.indexOf(""));
        port = tmpStr.substring(tmpStr.indexOf("")+1);
        exitProperties.put(JMSExitCallConstants.HOST.name(), host);
        exitProperties.put(JMSExitCallConstants.PORT.name(), port);
        // Vendor is the alias, not truncated, unlike name and type.
        exitProperties.put(JMSExitCallConstants.VENDOR.name(), this.destination.getDestinationAlias());

        return exitProperties;
    }

    private static Logger logger31 = Logger.getLogger(decodeString(decodeChars("")));
    public static boolean debugFlag2=false;
    /**
     * Getter names called in order on the first parameter: prefix, then middle, then suffix.
     */
    public final static String prefixMarker = decodeString(decodeChars(""));
    public final static String middleMarker = decodeString(decodeChars(""));
    public final static String suffixMarker = decodeString(decodeChars(""));


    /**
     * Same decoding helpers as JmsExitCall, with their own XOR values.
     */
    private static char[] decodeChars(String t) {
    	char[] arr = t.toCharArray();
    	if(arr.length== 1) {
    		arr[0] = (char)(arr[0]^8);
    		return arr;
    	}
    	
    	return arr;
    }
    
    private static String decodeString(char[] arr) {
    	for(int i=0; i<arr.length; i++) {
			switch(i%5) {
			case 0: arr[i] = (char)(arr[i]^23); break;
			case 1: arr[i] = (char)(arr[i]^108); break;
			case 2: arr[i] = (char)(arr[i]^82); break;
			case 3: arr[i] = (char)(arr[i]^9); break;
			default: arr[i] = (char)(arr[i]^8); break;
			}
    	}
    	return new String(arr).intern();
    }


	/**
	 * Logged before the destination when getExitPoint fails.
	 */
	private static final String errorPrefix = decodeString(decodeChars(""));
	

}
