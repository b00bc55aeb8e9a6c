/*
 * Hooks a service-processing method. onMethodBegin only returns the current transaction. When
 * thrown is non-null and a transaction is current, onMethodEnd reads a field of the return value
 * and calls a two-argument method on it to store the transaction's correlation id under a fixed
 * key. Transaction lookups go through an AgentContext2 taken once per instance from
 * TransactionMonitorService8. All field, method, key and log-message strings come from the static
 * strings table.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class SynapseHttpInterceptor extends BciEngineState {
	
	private static final int interceptorId = FastInterceptorClassRegistry.Id.SynpaseHttpInterceptor.ordinal();
	
	private static final String description = decodeString(decodeChars(""));

	private static final String name = decodeString(decodeChars("")) + SynapseHttpInterceptor.class.getSimpleName();

	public int getInterceptorId() {
		return interceptorId;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public boolean shouldPassParamsToOnMethodBegin() { return true; }
	
	@Override
	public boolean shouldCallOnMethodEnd() { return true; }	
	
	/**
	 * Returns whatever getCurrentTransaction gives, which may be null.
	 */
	@Override
	public Object onMethodBegin(Object target, String className, String methodName, Object[] params, int fromIndex) {
		// at the begin of service processing, get current transaction to be monitored
		TransactionContext txn = transactionContext.getCurrentTransaction();
		return txn;
	}
	
	/**
	 * Does nothing when thrown is null. It also ignores the txn argument and looks up the current
	 * transaction again. Only AgentException is caught, so any other failure in the reflective
	 * calls reaches the caller.
	 */
	@Override
	public void onMethodEnd(Object thrown, Object retVal, String className, String methodName, Object[] params, Throwable rc, Object txn, int fromIndex) {
		if (thrown==null) return;
		TransactionContext currTxn = transactionContext.getCurrentTransaction();
		if (currTxn!=null) {
			try {
				// pass the transaction ID to the object read from a field of retVal
				String transactionId = currTxn.getCorrelationId();
				// retVal must have a field named by strings[3]; the value found there is the
				// target of the call below.
				Object responseMsgCtx = ReflectionHelper.getFieldValue(retVal, strings[3] );
				ReflectionHelper.invokeMethodSafe(responseMsgCtx, strings[0], new Class[] {String.class, Object.class}, new Object[] { strings[4], transactionId } );
				if (logger.isDebugEnabled()) {
					logger.debug(strings[2] + transactionId);
				}
			}
			catch (AgentException e) {
				logger.error(strings[1], e);
			}
		}
	}
	
	/**
	 * Static fields initialize in textual order, so name is already set when this logger is
	 * created. strings, filled in the static block further down, is not yet set at this point.
	 */
	private static final Logger logger =	Logger.getLogger(name);
	/**
	 * Taken at construction, so each instance keeps the AgentContext2 that existed at that moment.
	 */
	private final AgentContext2 transactionContext = TransactionMonitorService8.getAgentContext();
	private static final String[] strings;
	
	/**
	 * Alters only a one-character array, XORing its single character with 82.
	 */
	private static char[] decodeChars(String s) {
		char c[] = s.toCharArray();
		if(c.length == 1) {
			c[0] ^= 82;
			return c;
		} else {
			return c;
		}
	}

	/**
	 * The keys by index modulo 5 are 21, 95, 90, 45 and 82. The default branch cannot be reached
	 * because each remainder from 0 to 4 has a case, and the array is changed in place before
	 * being interned.
	 */
	private static String decodeString(char j[]) {
		int i = 0;
		int k = 0;
		for(i = 0; (k = j.length) > i; i++) {
			switch(i % 5) {
				default:
					j[i] = (char)(j[i] ^ 82);
					break;

				case 4: // '\004'
					j[i] = (char)(j[i] ^ 82);
					break;

				case 2: // '\002'
					j[i] = (char)(j[i] ^ 90);
					break;

				case 3: // '\003'
					j[i] = (char)(j[i] ^ 45);
					break;

				case 0: // '\0'
					j[i] = (char)(j[i] ^ 21);
					break;

				case 1: // '\001'
					j[i] = (char)(j[i] ^ 95);
					break;
			}
		}

		return (new String(j)).intern();
	}
	
	static {
		strings = new String[] {
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
		};
	}

}
