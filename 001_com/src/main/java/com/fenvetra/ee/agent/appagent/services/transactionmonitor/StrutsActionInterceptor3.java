/*
 * Transaction interceptor for the STRUTS_ACTION entry-point type. createCallInfo resolves a
 * StrutsActionContext from the class of the first parameter, the second parameter and the invoked
 * object. isTransactionExcluded asks AgentRuntime whether that context's properties are excluded.
 * onCallStarted registers the context's entry-point name with the call-type registry once. The
 * interceptor id comes from the ordinal of the ActionInvocationInterceptor enum constant.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class StrutsActionInterceptor3 extends AbstractTransactionInterceptor {
	private static final int interceptorId;
	private static Logger logger;
	private static final String interceptorName = decodeString(toObfuscatedChars(""));

	private static final String interceptorDescription = decodeString(toObfuscatedChars(""));

	private static final String actionPrefix = decodeString(toObfuscatedChars(""));

	/**
	 * Shared by every instance. When it is set, onCallStarted also registers methodDescription for
	 * an entry point that has a type name.
	 */
	public static boolean invocationFlag;
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.STRUTS_ACTION;
	}

	/**
	 * parameters must hold at least two elements, and the first must be non-null. The transaction
	 * must already have a StrutsActionContext, because that context is dereferenced. The value
	 * returned is whatever resolveNameInContext gives back, not necessarily the stored context.
	 */
	@Override
	protected Toggleable createCallInfo(
			TransactionMonitorHandle transaction, Object invokedObj,
			String methodName, String methodDescription, Object[] parameters,
			int invocationNbr) {
		boolean singleMatch = StrutsActionInterceptor3.invocationFlag;
		Class actionConfigType = parameters[0].getClass();
		Object actionProxy = parameters[1];
		StrutsActionContext context = (StrutsActionContext) transaction
				.getContextForClass(StrutsActionContext.class);
		context = context.resolveNameInContext(
				actionConfigType,
				actionProxy, invokedObj);
		if (singleMatch) {
			BciEngineState.debugFlag = !BciEngineState.debugFlag;
		}
		return context;
	}

	/**
	 * Null properties never exclude the transaction; otherwise AgentRuntime decides.
	 */
	@Override
	protected boolean isTransactionExcluded(
			TransactionMonitorHandle transaction2, Toggleable env) {
		StrutsActionContext context = (StrutsActionContext) env;
		if (context.getProperties() != null) {
			if (AgentRuntime.getInstance().isExcluded(
					context.getProperties())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registration happens once per entry-point name, because a name that is already registered
	 * returns early. With a type name, the label is actionPrefix followed by the type name;
	 * without one, methodDescription is used.
	 */
	@Override
	protected void onCallStarted(TransactionMonitorHandle transaction,
			String methodDescription, Toggleable env) {
		boolean singleMatch = StrutsActionInterceptor3.invocationFlag;
		StrutsActionContext info = (StrutsActionContext) env;
		if (AgentRuntime.getInstance().getCallTypeRegistry().isRegistered(info.getEntryPointName())) {
			return;
		}
		if (info.getTypeName() != null) {
			AgentRuntime.getInstance().getCallTypeRegistry().register(info.getEntryPointName(),
					CallType.STRUTS_ACTION, actionPrefix + info.getTypeName());
			if (singleMatch) {
				AgentRuntime.getInstance().getCallTypeRegistry().register(info.getEntryPointName(),
						CallType.STRUTS_ACTION, methodDescription);
			}
		} else {
			AgentRuntime.getInstance().getCallTypeRegistry().register(info.getEntryPointName(),
					CallType.STRUTS_ACTION, methodDescription);
		}
		if (BciEngineState.debugFlag) {
			StrutsActionInterceptor3.invocationFlag = !singleMatch;
		}
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	public String getDescription() {
		return interceptorDescription;
	}
	/**
	 * A one-character input is XORed with 'K' before decodeString; other inputs pass through
	 * unchanged.
	 */
	private static char[] toObfuscatedChars(String string) {
		char[] chars;
		chars = string.toCharArray();
		if (chars.length == 1) { 
			char[] cryptChars = chars;
			cryptChars[0] = (char) ('K' ^ chars[0]);
		}
		return chars;
	}
	// XOR-decodes the characters with a five-value repeating key
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 66 : i % 5 == 1 ? 30
					: i % 5 == 2 ? 50 : i % 5 == 3 ? 91 : 75));
			length = chars.length;
		}
		return new String(chars).intern();
	}
	 static {
		
		interceptorId = FastInterceptorClassRegistry.Id.ActionInvocationInterceptor.ordinal();
		
		logger = Logger.getLogger(decodeString(toObfuscatedChars("")));
		
		
	}
}
