/*
 * Extends the Axis2 service interception to name a transaction from a value read off the first
 * argument. beforeInvocation acts only when no transaction is current. In that case readSoapAction
 * calls a one-String method on that argument, and a non-null result becomes the name set through
 * the monitor context's handle. Errors in the reflective call are logged and treated as no value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.Axis2ServiceInterceptor;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class SynapseWebServiceInterceptor extends Axis2ServiceInterceptor {

	private static final int interceptorId = FastInterceptorClassRegistry.Id.SynapseWebServiceInterceptor.ordinal();;
	/**
	 * Literals go straight to decodeString, with no single-character step first. The logger
	 * created further down relies on name already being set.
	 */
	private static final String name = decodeString("".toCharArray());
	private static final String description = decodeString("".toCharArray());;

	private final AgentContext2 transactionContext = TransactionMonitorService8.getAgentContext();

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the name through TransactionMonitorService8.getContext().getHandle() and leaves the txn
	 * parameter unused. params must hold at least one element, or an
	 * ArrayIndexOutOfBoundsException escapes.
	 */
	@Override
	protected void beforeInvocation(TransactionMonitorHandle txn, Object target, String clsName, String methodName, java.lang.Object[] params) {
		// outside of a current transaction, name the transaction after the value read from the first argument
		TransactionContext currTxn = transactionContext.getCurrentTransaction();
		if (currTxn == null) {
			String soapAction = readSoapAction(params[0]);
			if (soapAction != null) {
				TransactionMonitorService8.getContext().getHandle().setTransactionName(soapAction);
			}
		}
	}
	
	/**
	 * Returns null when the call throws AgentException or itself returns null. A non-String result
	 * throws ClassCastException, which is not caught here.
	 */
	private String readSoapAction(Object msg) {
		String soapAction = null;
		try {
			soapAction = (String) ReflectionHelper.invokeMethodSafe(msg, strings[1], new Class[] { String.class }, new Object[] { strings[0] });
		} catch (AgentException e) {
			logger.warn(strings[2], e);
		}
		return soapAction;
	}
	
	private static final Logger logger =	Logger.getLogger(name);

    /**
     * XORs each character in place with 113, 41, 25, 86 or 35, chosen by index modulo 5, then
     * interns the result. For example, index 3 uses 86.
     */
    private static String decodeString(char[] j) {
        int k=0;
        for(int i =0;(k=j.length) > i;i++){
            switch(i % 5) {
                case 0:
                    j[i]=(char)(j[i]^ 113);
                    break;
                case 1:
                    j[i]=(char)(j[i]^ 41);
                    break;
                case 2:
                    j[i]=(char)(j[i]^ 25);
                    break;
                case 3:
                    j[i]=(char)(j[i]^ 86);
                    break;
                default:
                    j[i]=(char)(j[i]^ 35);
                    break;
            }
        }
        return new String(j).intern();
    }
    
    private static final String[] strings;
    
    static {
        // By their use in readSoapAction, strings[0] is the key passed in, strings[1] the method
        // name and strings[2] the warning text.
        String as[] = new String[3];
        as[0] = decodeString("".toCharArray());
        as[1] = decodeString("".toCharArray());
        as[2] = decodeString("".toCharArray());
        strings = as;
    }
	
}
