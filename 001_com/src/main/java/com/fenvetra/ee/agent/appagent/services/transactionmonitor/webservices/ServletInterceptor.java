/*
 * Lets BaseWebServiceInterceptor handle an intercepted call only when the agent context is
 * enabled. Both the begin and end hooks check
 * TransactionMonitorService8.getAgentContext().isEnabled() before delegating to the base class.
 * The static initializer sets the name, description, registry id and one WebServiceCallFactory
 * once, and every instance shares them. The base class gets descriptors through
 * getDescriptorFactory.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

public class ServletInterceptor extends BaseWebServiceInterceptor {
    public static int flag;
    private static final int interceptorId;

    private static WebServiceCallFactory callFactory;
    private static final String name;
    private static final String description;

    static {
		name = decodeString("".toCharArray());
		description = decodeString("".toCharArray());

		// The id is the ordinal of the JBossWSServiceInterceptor entry in
		// FastInterceptorClassRegistry.Id, so reordering that enum changes what getInterceptorId
		// returns.
		interceptorId = FastInterceptorClassRegistry.Id.JBossWSServiceInterceptor.ordinal();
        // One factory instance serves every ServletInterceptor, because getDescriptorFactory
        // returns this static field.
        callFactory = new WebServiceCallFactory();
    }

    public static int instanceCount;
    
    @Override
	public Object onMethodBegin(Object callee, String className, String methodName,
			Object[] params, int methodHash) {
		
		
		final TransactionMonitorService8 monitorContext = TransactionMonitorService8.getInstance();
    	// When the agent is disabled, begin returns a null invocation token and the base begin
    	// logic does not run.
    	if (!TransactionMonitorService8.getAgentContext().isEnabled()) {
    		
    		return null;
    	}
    	
    	return super.onMethodBegin(callee, className, methodName, params, methodHash);
	}

	@Override
	public void onMethodEnd(Object callee, Object invocationToken,
			String className, String methodName, Object[] params,
			Throwable thrown, Object returnValue, int methodHash) {
		
		
		final TransactionMonitorService8 monitorContext = TransactionMonitorService8.getInstance();
    	// The enabled state is read again here rather than taken from begin. If it changed between
    	// the two hooks, the base end logic runs or is skipped independently of what happened at
    	// begin.
    	if (!TransactionMonitorService8.getAgentContext().isEnabled()) {
    		
    		return;
    	}
    	
    	
		super.onMethodEnd(callee, invocationToken, className, methodName, params, thrown,
				returnValue, methodHash);
	}

	public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return callFactory;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
		// Each char is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
		// the third key (7 % 5 = 2). The result is written back into the passed array, and the
		// string built from it is interned so equal names share one instance.
		char[] chars_ = chars; int i = 0; char c;
		for (int len = chars_.length; i<len; i++) {
		  c = chars_[i];
		  switch(i % 5) {
		  case 0: c ^= 0x3; break;
		  case 1: c ^= 'Z'; break;
		  case 2: c ^= 0x1B; break;
		  case 3: c ^= '5'; break;
		  default: c ^= '{';
		  }
		  chars_[i] = c;
		}
		return new String(chars).intern();
	}
}
