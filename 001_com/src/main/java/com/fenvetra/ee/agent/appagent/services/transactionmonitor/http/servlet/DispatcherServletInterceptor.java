/*
 * Tracks servlet request dispatch as transactions. onMethodBegin either starts a servlet
 * transaction on the current thread's handle or gives an existing context its request and
 * response, then attaches HTTP request info built from params[0], the intercepted object and the
 * class name. It returns createdMarker when it began the transaction and null otherwise.
 * onMethodEnd resets the agent context when its first argument is that marker. The class's logger,
 * debug prefix, name and description strings are built once, at class load, by decodeChars
 * followed by decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.collections.ObjectEquality;
import org.apache.log4j.Logger;

public class DispatcherServletInterceptor extends BciEngineState {

    /**
     * Taken from the registry enum's ordinal once at class load; getInterceptorId returns this
     * cached value.
     */
    private static final int interceptorId  = FastInterceptorClassRegistry.Id.DispatcherServletInterceptor.ordinal();


	private static final String debugPrefix;

    private static final String name;
    // returned by onMethodBegin when this call began the servlet transaction, so onMethodEnd ends it
    private static final Object createdMarker = new Object();

	private static final String description;

	/**
	 * Static field initializers run in textual order, so the logger is created before the static
	 * block below sets the other strings.
	 */
	private static final Logger logger=Logger
			.getLogger(decodeString(decodeChars("")));

    static {
        char[] chars0 = decodeChars("");

        debugPrefix = decodeString(chars0);

        // decodeString rewrites the array it is given, so each string gets a fresh array from
        // decodeChars.
        chars0=decodeChars("");
        name = decodeString(chars0);

        chars0=decodeChars("");
        description = decodeString(chars0);
    }

    public int getInterceptorId() {
        return interceptorId;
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
	public Object onMethodBegin(Object objectBeingIntercepted,
			String strClassName, String strMethodName, Object[] params,
			int interceptorContext) {

		Object result = null;
		// With no target, nothing is recorded and null is returned, so onMethodEnd sees no marker.
		if (objectBeingIntercepted == null) {
			return result;
		}

		TransactionMonitorHandle handle = TransactionMonitorService8
				.getInstance().getHandle();
		TransactionContext handler = handle.getChildHandler();

        // No context on this handle means this call is the outermost dispatch: params[0] is
        // treated as the request and params[1] as the response, so params needs at least two
        // elements.
        if (handler == null) {
            // servlet transactions start up point
            handler = TransactionMonitorService8.getAgentContext().beginTransaction(params[0], params[1], 
    	    		TransactionEntryPointType.SERVLET, BusinessTransactionType.SERVLET);
            
            result = createdMarker;           
        } else {
        	// A context that already has a payload keeps it, so a nested dispatch does not replace
        	// the outer request and response.
        	if (handler.getPayload() == null) {
        		handler.setPayload(params[0]);
        		handler.setResponse(params[1]);
        	}
        }
        
        // Runs on both branches, so the context always holds request info from the latest
        // dispatch.
        HttpRequestInfo2 httpRequestInfo2 = (HttpRequestInfo2)handle.getContextForClass(HttpRequestInfo2.class);
        httpRequestInfo2.initialize(params[0], objectBeingIntercepted, strClassName);
        
        handler.setHttpRequest(httpRequestInfo2);
        
        if (logger.isDebugEnabled()) {
			logger.debug(debugPrefix
					+ MethodExecutionEnvironment.toString(
							objectBeingIntercepted, strClassName, strMethodName, params) + "");
		}

		return result;
	}

    @Override
	public void onMethodEnd(Object nullTargetObject, Object result,
            String strClassName, String strMethodName, Object[] params,
            Throwable thrown, Object state, int interceptorContext) {
		
		// A null first argument ends the call without resetting anything.
		if (nullTargetObject == null) {
			return;
		}
		
		// Identity comparison against the private marker, so only a begin call that started the
		// transaction leads to a reset.
		if (ObjectEquality.areSame(nullTargetObject, createdMarker)) {
			//remove the state and the business transaction handler.
			TransactionMonitorService8.getAgentContext().resetState();
		}
	}
    

    @Override
    public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
	
	
	 private static char[] decodeChars(String encoded) {
        char[] chars0 = encoded.toCharArray();
        // A one-character input is XORed with 0x75 here before decodeString applies its own key.
        if ( chars0.length == 1 ) chars0[0] = (char) ( chars0[0] ^ '\u0075' );
        return chars0;
    }
    
    
	private static String decodeString(char[] chars0) {
        char[] chars1 = chars0;
        for (int i = 0; i < chars1.length; i++) {
            int n;
            // The key repeats every five characters; for example index 7 gives 7 % 5 = 2 and uses
            // 'C'.
            switch (i % 5) {
             case 0:
                 n = '\u003f';
                 break;
             case 1:
                 n = 'F';
                 break;
             case 2:
                 n = 'C';
                 break;
             case 3:
                 n = 'w';
                 break;
             default:
                 n = 'u';
                 break;
            }
            chars1[i] = (char) (chars1[i] ^ n);
        }
        // Interning makes every equal decoded string share one instance.
        return new String(chars1).intern();
    }
}
