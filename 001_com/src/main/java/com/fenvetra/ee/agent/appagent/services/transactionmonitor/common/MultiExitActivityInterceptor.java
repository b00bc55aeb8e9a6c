package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Iterator;

/**
 * Interceptor that reports every exit object gathered from an intercepted method as an external call.
 */
public class MultiExitActivityInterceptor extends BciEngineState {

    private static final Logger _logger;
	private static final String[] messages;

	public static final String name = "";

	public static final String description = "";

	public static volatile boolean disabled = false;
	
	private LoggerAdapter tracker = new LoggerAdapter(_logger);

	static{
		messages = new String[]{
				"",
				"",
				"",
				"",
				"",
				""};
		_logger = Logger.getLogger("");
	}
	
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public int getInterceptorId () {
        return FastInterceptorClassRegistry.getActivityProducerMultiExitInterceptorId();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Called each time a candidate method is entered.
	 *
     * @param callee the object on which the method is invoked 
     * @param methodName the name of the method being invoked
     * @param methodParamDesc the method parameter descriptor
     * @param methodArgs the array of method arguments
     * @param bindingID the id of the class-method binding for the method being invoked
     * @return always null
     *
     * @see #onMethodEnd
     */
    @Override
    public Object onMethodBegin(Object callee, String methodName, String methodParamDesc, Object[] methodArgs, int bindingID) {
        try {
            if(disabled) { return null;}
            if(CustomActivityTracker.isEnabled()) return null;
	        TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(bindingID);

	        // check that we are matching the entire activity
	        if (!CustomActivityTracker.passesActivityFilters(config.getPrimaryStrategy(), callee, methodName, methodParamDesc, methodArgs, null, null)) {
	            return null;
	        }

			// if we need to capture the return value, we will do so in onMethodEnd, otherwise dispatch now
	        if (!config.getCaptureReturn()) {
				dispatchResults(callee, methodName, methodParamDesc, methodArgs, null, null, bindingID, config);
	        }

        } catch (Throwable t) {
            _logger.error(messages[3], t);
        }
        return null;
    }

    /**
     * Called each time a candidate method exits
	 *
     * @param inState the state returned by onMethodBegin (unused)
     * @param callee the object on which the method was invoked 
     * @param methodName the name of the method being invoked
     * @param desc the method parameter descriptor
     * @param methodArgs the array of method arguments
	 * @param exception the exception method completed with, if any
	 * @param returnValue the return value of the method, if any
     * @param bindingID the id of the class-method binding for the method being invoked
     * @see #onMethodBegin
     */
    @Override
    public void onMethodEnd(Object inState, Object callee, String methodName, String desc, Object[] methodArgs, Throwable exception, Object returnValue, int bindingID) {
    
        try {
            if(disabled) { return;}
            if(CustomActivityTracker.isEnabled()) return;
            TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(bindingID);

            // check that we are matching the entire activity
            if (!CustomActivityTracker.passesActivityFilters(config.getPrimaryStrategy(), callee, methodName, desc, methodArgs, null, null)) {
                return;
            }

            // check if we need to capture the exit
			if (config.getCaptureReturn()) {
            	dispatchResults(callee, methodName, desc, methodArgs, returnValue, exception, bindingID, config);
			}
         
        } catch (Throwable t) {
            _logger.error(messages[3], t);
        }
    }

	private boolean dispatchResults(Object callee, String methodName, String methodParamDesc, Object[] methodArgs, Object returnValue, Throwable error, int bindingID, TransactionDefinitionConfig config) throws ClassNotFoundException, AgentException{
                	
        // only proceed inside a transaction context and when no exit call is active
        TransactionContext txContext = TransactionMonitorService8.getInstance().getCurrentContext();
        if (null == txContext || null!= TransactionMonitorService8.getInstance().getCurrentCallNode()){
        	return false;
        }
                    		
        // first extract the external calls to propagate
    	Object data = MethodDataGatherer.extractDataObject(callee, methodName, methodParamDesc, methodArgs, error, returnValue, config.getExitGatherer());
    	if (null == data) {
    		// we dont have any correlation exit points, so we dont need to do anything here
    		return false;
    	}
        
        // check if we need to handle multiple exits, or not 
        if (data instanceof Collection){
        	
        	// if we have multiple exits, iterate over them...
        	for (Iterator<?> exitsItr = ((Collection<?>) data).iterator(); exitsItr.hasNext();) {
        		Object exit = exitsItr.next();        		
        		Object entry = MethodDataGatherer.extractDataObject(exit, methodName, methodParamDesc, methodArgs, error, returnValue, config.getEntryGatherer());
        		if (null != entry){
        			reportExternalCall(entry, config, txContext, callee, methodName, methodParamDesc, methodArgs, error, returnValue, bindingID);
        		}
			}
        	
        }else if (TypeNames.isArrayType(data.getClass())) {        	
        	
        	if (_logger.isDebugEnabled()){
        		_logger.debug(messages[5] + ReflectionHelper.getObjectClassName(data));
        	}
        	        	
        	// the remote exit data object is an array of objects, so we need to iterate over it
        	Object[] exitArray = (Object[]) data;
        	for (int i = 0, len = exitArray.length; i < len; i++) {
        		
        		Object exit = exitArray[i];
        		Object entry = MethodDataGatherer.extractDataObject(exit, methodName, methodParamDesc, methodArgs, error, returnValue, config.getEntryGatherer());
        		
        		if ( null!= entry) {
        			reportExternalCall(entry, config, txContext, callee, methodName, methodParamDesc, methodArgs, error, returnValue, bindingID);
        		}   
        	}
           
        }else{
        	
        	// neither a collection nor an array: nothing is reported
    		return false;
        }
      
        return true;
    }
    
	private void reportExternalCall(Object data, TransactionDefinitionConfig config, TransactionContext txContext, Object callee, String methodName, String methodParamDesc, Object[] methodArgs, Throwable error, Object returnValue, int bindingID) throws ClassNotFoundException, AgentException {

    	boolean isDebugEnabled = _logger.isDebugEnabled();
    	if (isDebugEnabled){
    		_logger.debug(messages[0] + data);
    	}
    	
    	ITransactionDemarcator demarcator = TransactionMonitorService8.getTransactionDemarcator();
    	
        // calculate the call canonical name
        String callDisplayName = buildCallName(config, data, callee, methodName, methodParamDesc, methodArgs, error, returnValue);
        
        if (isDebugEnabled){
    		_logger.debug(messages[1] + callDisplayName);
    	}
                
        // create the external call
        String exitpointId = demarcator.beginExternalCall(callDisplayName, callDisplayName, false);
        
        try{
	        // check that we are matching the correlation collector
	        if (CustomActivityTracker.passesActivityFilters(config.getFallbackStrategy(), callee, methodName, methodParamDesc, methodArgs, error, returnValue)){
	        	CustomActivityTracker.propagateCorrelation(data, exitpointId, config, tracker);
	        }else if (isDebugEnabled){
	    		_logger.debug(messages[2]);
	    	}
        }finally{
        	
        	// close the external call
			demarcator.endExternalCall(false, null);
        }
	}

    private String buildCallName(TransactionDefinitionConfig config, Object data, Object callee, String methodName, String methodParamDesc, Object[] methodArgs, Throwable error, Object returnValue) {
		String displayName = null;
		
		MethodInvocationDataGathererConfig[] nameExtractors = config.getGatherers();
		if (null != nameExtractors){
			// check if we are dealing with the callee or the called object
			Object extractionInstance = config.getPropagating() ? data : callee;
			StringBuilder nameBuilder = new StringBuilder();
			for (int i = 0; i < nameExtractors.length; i++) {
				String part = MethodDataGatherer.extractDataAsString(extractionInstance, methodName, methodParamDesc, methodArgs, error, returnValue, nameExtractors[i]);
				if (StringUtils.isNotEmpty(part)){
					if (nameBuilder.length() > 0){
						nameBuilder.append("");
					}
					nameBuilder.append(part);	
				}
			}
			displayName = nameBuilder.toString();
		}
		
		if (StringUtils.isEmpty(displayName)){
			displayName = messages[4];
		}
	
		return displayName;
	}

}
