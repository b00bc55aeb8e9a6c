/*
 * Intercepts JMS sends as exit calls. beginInterception either writes a correlation header into
 * the message's first parameter itself or hands off to the inherited exit-call flow. startSnapshot
 * builds that header and sets it by reflection, and reportCall records a detail string read from
 * the same parameter. The three is...Enabled overrides all return true, getExitPointType fixes the
 * type to JMS, and findCallContext wraps the environment in an AgentFlags instance. Every log text
 * and reflective name comes from the static strings table, which is filled once by passing each
 * literal through decodeChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JmsExitInterceptor extends
        AbstractExitCallInterceptor2 {

	static Logger logger13 = Logger.getLogger(decodeString(decodeChars("")));	
	/**
	 * Read once per instance at construction, so a later change to the logger's level does not
	 * turn debug output on or off for an interceptor that already exists.
	 */
	boolean debugEnabled = logger13.isDebugEnabled();
	
	@Override
	public void beginInterception(MethodExecutionEnvironment env) {
		
		// In correlation-only mode the header is written with a null transaction, which makes
		// startSnapshot use the default header. The inherited exit-call handling then runs only
		// when AgentFlags.mode is non-zero.
		if (TransactionMonitorService8.getContext().isCorrelationOnly()) {
			startSnapshot(env, null);
			// nothing more to do while the mode flag is zero
			if (AgentFlags.mode == 0) {
				return;
			}
		}
		
		// let default implementation create exit call
		super.beginInterception(env);
	}
	
	@Override
	protected boolean isExitCallEnabled() {
		return true;
	}

	@Override
	protected boolean isSnapshotEnabled() {
		return true;
	}
	
	
	@Override
	protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 currTxn) {
		return new AgentFlags(env);
	}
	
	@Override
	protected boolean isInterceptEnabled() {
		return true;
	}
	
	/**
	 * Needs a non-null invoked object and at least one parameter. With a non-null txn the header
	 * carries the exit point type and the current call's exit point name; otherwise the default
	 * header is used. Any exception, including an empty parameter array, is logged as a warning
	 * and swallowed, so the intercepted send carries on.
	 */
	@Override
	protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext txn) {
		try {
			
			if (debugEnabled) {
				logger13.debug(strings[4] + env);
			}
			
			Object msg = env.getInvokedObject();
			if (msg!=null) {
				// attach correlation header
				Object header = env.getParamValues()[0];
	            String value = txn!=null? CorrelationHeaders.createExitHeader(txn, getExitPointType(), txn.getCurrentCall().getExitPointName())  : CorrelationHeaders.createDefaultHeader();
				// Calls a (String, Object) method named by strings[3] on the header object,
				// passing the key strings[0] and the computed value.
				ReflectionHelper.invokeMethodSafe(header, strings[3], new Class[] { String.class, Object.class }, new Object[] { strings[0], value });
				
				if (debugEnabled) {
        			logger13.debug(strings[2] + value + "");
        		}
			} 		
		}
		catch (Exception ex) {
            ex.printStackTrace();
			logger13.warn(strings[1], ex);
		}
	}
	
	
	public static final String name = decodeString(decodeChars(""));
	private static final String description = decodeString(decodeChars(""));
	
	/**
	 * Sets the detail string from a no-argument method named by strings[6] on the first parameter.
	 * A failure only logs a warning and leaves the detail unset.
	 */
	@Override
	protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall snapshotExitCall) {
		try {
			String jmsMsgName = (String) ReflectionHelper.invokeNoArg(env.getParamValues()[0], strings[6]);
			snapshotExitCall.setDetailString(jmsMsgName);
		}
		catch(Exception e) {
			logger13.warn(strings[5], e);
		}
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.JMS;
	}
	
	@Override
	public String getName() { return name;	}
	public String getDescription() { return name; }

	
	/**
	 * Changes the array only when it holds exactly one character, XORing that character with 82.
	 * Arrays of any other length come back untouched.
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
	 * XORs each character in place with a key chosen by its index modulo 5, then returns the
	 * interned string. The default branch is never reached because each remainder from 0 to 4 has
	 * its own case. Example: index 7 has remainder 2, so that character is XORed with 49.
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
					j[i] = (char)(j[i] ^ 49);
					break;

				case 3: // '\003'
					j[i] = (char)(j[i] ^ 92);
					break;

				case 0: // '\0'
					j[i] = (char)(j[i] ^ 45);
					break;

				case 1: // '\001'
					j[i] = (char)(j[i] ^ 85);
					break;
			}
		}

		return (new String(j)).intern();
	}

	/**
	 * Read by position throughout the class, so the order of entries in the static block must stay
	 * matched to every strings[n] use.
	 */
	private static final String[] strings;
	
	static {
			strings = new String[] {
				decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
			};
	}
}
