/*
 * Turns an intercepted JMS call into an exit-call key and a property map built from the
 * JmsDestination it targets. A static, volatile ExitCallChain set by configure is shared by all
 * instances and decides the mode. When the chain is resolved, the first configured exit point owns
 * the call, and the key and properties come straight from the destination. Otherwise getExitPoint
 * selects a backend rule and stores it in matchedRule, which buildPropertyMap and combineNames
 * read later, so getExitPoint must run first on the same instance. resolvePropertyValue maps an
 * identity name to the destination's type, alias or name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Normal JMS ExitCall implementation
 *
 */
public class JmsExitCall extends AbstractExitPointInterceptor {
    public static boolean flag;

    /**
     * When a destination is given, its name labels the current call node straight away, before any
     * key is built.
     */
    public JmsExitCall(MethodExecutionEnvironment mee, JmsDestination jmsDest){
        super(mee);
        this.destination = jmsDest;
        if(destination != null){
            TransactionMonitorService8.getInstance().getCurrentCallNode().setIdentifier(jmsDest.getDestinationName());
        }
    }

    /**
     * Takes no execution environment and, unlike the other constructor, leaves the current call
     * node untouched.
     */
    public JmsExitCall(JmsDestination jmsDest){
        super();
        this.destination = jmsDest;
    }

    /**
     * Replaces the matching state for every instance at once; the field is volatile, so
     * interceptors on other threads see the new chain. The rule list and recordFlag go into the
     * chain together with the JMS rule template.
     */
    public static void configure(List<BackendRule> ruleList, boolean recordFlag){
        matchState = new ExitCallChain(recordFlag,ruleList,BackendRule.getJmsRule());
    }

    @Override
    public boolean isRecording(){
        // Recording follows the shared chain's enabled state, not any per-instance setting.
        return matchState.isEnabled();
    }

    @Override
    public String[] getPropertyKeys(){
        // Returns a new array with one null slot per identity handler of the JMS rule.
        return new String[BackendRule.getJmsRule().getIdentityHandlers().length];
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 eachIdd, CallNode currentCall, Object arg){
        // Each known identity name selects one destination attribute, and an empty type, alias or
        // name falls back to the same shared default entry. Any other name is logged at debug
        // level and rejected with IllegalStateException.
        String val = "";
        if(eachIdd.getName().equals(encodedStrings[6])) {
        	String t = destination.getDestinationType().toString();
			if(!StringUtils.isEmpty(t)) {
        		val = t;
        	}else {
        		val = encodedStrings[2];
        	}
        }
        else if(eachIdd.getName().equals(encodedStrings[5])) {
        	val = StringUtils.isEmpty((destination.getDestinationAlias())) ? encodedStrings[2]:destination.getDestinationAlias();
        }else if(eachIdd.getName().equals(encodedStrings[4])){
        	String t = destination.getDestinationName();
        	if(!StringUtils.isEmpty(t)) {
            	val = t;
            } else {
            	val = encodedStrings[2];
            }
        }else {
        	logger30.debug(encodedStrings[1] + eachIdd.getName());
        	throw new IllegalStateException(encodedStrings[3] + eachIdd.getName() + encodedStrings[0]);
        }
        return val;
    }

    @Override
    public ExitCallKey getExitPoint(){
        try {
            // The display name is the destination name followed by the alias: name orders and
            // alias broker give ordersbroker, and a null part becomes the text null. It labels the
            // current call node whichever branch follows.
            CallNode currentCall = TransactionMonitorService8.getInstance().getCurrentCallNode();
            String displayName=null;
            displayName = this.destination.getDestinationName() + this.destination.getDestinationAlias();
            currentCall.setIdentifier(displayName);

            // With no exit points configured, nothing can own the call, so a warning is logged and
            // null is returned.
            if(matchState.getExitPoints() == null || matchState.getExitPoints().isEmpty()){
                logger30.warn(encodedStrings[8] + currentCall.getExitPointType().name());
                return null;
            }

            if(matchState.isResolved()){
                currentCall.setOwner(matchState.getExitPoints().get(0));
                return createExitCallKey(displayName);
            }else {
                // This local array shadows the static lookupValues field. The same array goes to
                // rule selection and to buildDisplayName, and matchedRule and matchedKey stay on
                // the instance for the later buildPropertyMap and combineNames calls.
                String[] lookupValues = new String[BackendRule.getJmsRule().getIdentityHandlers().length];
                matchedRule = selectMatchingDefinition(matchState.getExitPoints(),lookupValues,currentCall,environment.getInvokedObject());
                matchedKey = buildDisplayName(matchedRule, lookupValues, currentCall, environment.getInvokedObject());
                currentCall.setOwner(matchedRule);
                return createExitCallKey(matchedKey);
            }

        } catch(Exception e){
            // Log error condition
            logger30.error(encodedStrings[9],e);
        }
        // Also reached after any exception in the try block, including one from a null
        // destination, which is logged rather than passed on to the intercepted method.
        return null;
    }

    @Override
    protected TransactionExitPointType getExitPointType(){
       return TransactionExitPointType.JMS;
    }

    @Override
    protected Map<String,String> buildPropertyMap(CallNode currentCall) throws Exception {
        // There are three paths: resolved mode fills three fixed entries from the destination, a
        // matched rule collects entries through its identity handlers, and with neither the call
        // fails.
        Map<String,String> exitProperties = null;
        boolean reset = debugFlag;
        if(matchState.isResolved()){
            if(logger30.isDebugEnabled()) {
                logger30.debug(encodedStrings[11]);
            }
            exitProperties = new HashMap<String,String>();
            String dVal = this.destination.getDestinationName();
            // A null name is stored as empty text, and both name and type pass through truncate
            // with maxLength.
            if(dVal == null) dVal="";
            exitProperties.put(   EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME),
                                                        StringUtils.truncate(dVal, maxLength));

            MessageDestinationType dt =  destination.getDestinationType() ;
            // A missing type is recorded as UNKNOWN instead of failing.
            if ( dt == null ) dt = MessageDestinationType.UNKNOWN;
            exitProperties.put( EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE),
                                                       StringUtils.truncate(EnumUtil.nameOfOther(dt,dt), maxLength) );

            // The vendor entry takes the alias as it is, not defaulted or truncated, so it can be
            // null.
            exitProperties.put(EnumUtil.nameOf(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR),
        				destination.getDestinationAlias() );

        }else if(matchedRule != null){
            if(logger30.isDebugEnabled()) {
                logger30.debug(encodedStrings[12] + matchedRule.getName());
            }
            // A fresh lookup array on every call, so values from earlier calls are not carried
            // over.
            exitProperties = collectPropertyMap(new String[BackendRule.getJmsRule().getIdentityHandlers().length], matchedRule, currentCall, environment.getInvokedObject());
            if(BciEngineState.debugFlag) {
            	debugFlag = reset==true?false:true;
            }
        }else{
            // Reached when the chain is unresolved and no rule was stored, for example when
            // getExitPoint was not called or failed first.
            throw new IllegalStateException(encodedStrings[10]);
        }
        return exitProperties;
    }

    @Override
    protected String combineNames(Map<String,String> incomingPropertyDefinitions,
            Map<String,String> interimMap) {

        // The default is the alias alone. In resolved mode the incoming DESTINATION_NAME entry is
        // appended: alias broker and name orders give brokerorders, which is the reverse order of
        // getExitPoint's display name.
        String correlationName = this.destination.getDestinationAlias();
        if(matchState.isResolved()){
            correlationName = this.destination.getDestinationAlias() + "" +
                    (incomingPropertyDefinitions.get(EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME)));
        }else{
            if(matchedRule != null){
                // With a matched rule and non-empty incoming properties, the name is built from
                // the static key order; with empty properties, the rule name is used.
                if(incomingPropertyDefinitions != null && !incomingPropertyDefinitions.isEmpty()) {
                	correlationName = buildNameFromMap(lookupKeys, lookupValues, incomingPropertyDefinitions, matchedRule);
                	if(!debugFlag) {
                		return correlationName;
                	}
                }
                correlationName = matchedRule.getName();
            }
        }
        return correlationName;
    }

    /**
     * Fixed key order read by buildNameFromMap: the first entry comes from the shared decoder,
     * then the VENDOR, DESTINATION_NAME and DESTINATION_TYPE enum names.
     */
    private static final String[] lookupKeys = { decodeString(decodeChars("")), JMSExitCallConstants.VENDOR.name(), JMSExitCallConstants.DESTINATION_NAME.name(), JMSExitCallConstants.DESTINATION_TYPE.name()};
    /**
     * Static scratch array with one slot per key, shared by all instances and threads.
     */
    private static final String[] lookupValues = new String[lookupKeys.length];

    protected JmsDestination destination = null;
    /**
     * Rule chosen by the last unresolved getExitPoint on this instance; null until then.
     */
    private BackendRule matchedRule = null;
    private String matchedKey;
    /**
     * Starts as a default chain until configure replaces it.
     */
    private static volatile ExitCallChain matchState = new ExitCallChain();
    Logger logger30 = Logger.getLogger(encodedStrings[7]);
    public static boolean debugFlag=false;
    
    
    
    /**
     * Only a one-character input is changed, by XOR with a fixed value; longer input comes back
     * unchanged.
     */
    private static char[] decodeChars(String t) {
    	char[] arr = t.toCharArray();
    	if(arr.length== 1) {
    		arr[0] = (char)(arr[0]^93);
    		return arr;
    	}
    	
    	return arr;
    }
    
    /**
     * XORs each character in place with one of five fixed values, picked by index modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] arr) {
    	for(int i=0; i<arr.length; i++) {
			switch(i%5) {
			case 0: arr[i] = (char)(arr[i]^102); break;
			case 1: arr[i] = (char)(arr[i]^34); break;
			case 2: arr[i] = (char)(arr[i]^62); break;
			case 3: arr[i] = (char)(arr[i]^73); break;
			default: arr[i] = (char)(arr[i]^93); break;
			}
    	}
    	return new String(arr).intern();
    }
    
    /**
     * Length limit passed to truncate for destination values here and in LegacyJmsExitCall.
     */
    public static final int maxLength = 50;
	
	/**
	 * Texts are read by fixed index in the methods above, so reordering entries changes which
	 * message or name each method uses.
	 */
	private static final String [] encodedStrings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };
}
