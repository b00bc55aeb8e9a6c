/*
 * Transaction interceptor for Struts action entry points that turns an action proxy into call
 * information. createCallInfo looks up two public no-argument accessors on the proxy's class by
 * reflection and caches each Method per class. It invokes both and passes their String results,
 * with the proxy, to the request's AgentTransactionTarget context. onCallStarted then opens a
 * named STRUTS_ACTION call in the snapshot service, unless that service's matchesPattern accepts
 * the match key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.util.collections.BoundedCache;

import java.lang.reflect.Method;

public class StrutsActionInterceptor2 extends AbstractTransactionInterceptor {
    public static int mode;
	private static final String[] encodedStrings = {decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};
	private static final int interceptorId = FastInterceptorClassRegistry.Id.StrutsActionProxyInterceptor.ordinal();
	private static final Logger LOG = Logger.getLogger(decodeString(toObfuscatedChars("")));
	/**
	 * Per-class caches of the reflected accessors, each created with a bound of 4.
	 */
	private static BoundedCache<Class, Method> nameMethods = new BoundedCache<Class, Method>(4);
	private static BoundedCache<Class, Method> descriptionMethods = new BoundedCache<Class, Method>(4);
	public static int count = 0;

	/**
	 * Drops every cached Method, so the next createCallInfo call looks the accessors up again.
	 */
	public static void clearCaches() {
		nameMethods.clear();
		descriptionMethods.clear();
	}

	public int getInterceptorId() {
		return interceptorId;
	}


	@Override
	protected Toggleable createCallInfo(TransactionMonitorHandle serverRequest, Object actionProxy, String returnType, String method, Object[] args, int index) {
		try {
			// look up the accessor methods reflectively, cached per action proxy class
			Method mName = nameMethods.get(actionProxy.getClass());
			// On a cache miss, getMethod searches public methods, inherited ones included, and
			// throws NoSuchMethodException when none is found; the catch below turns that into a
			// logged null.
			if (mName == null) {
				mName = actionProxy.getClass().getMethod(encodedStrings[1]);
				nameMethods.put(actionProxy.getClass(), mName);
			}

			Method mDescription = descriptionMethods.get(actionProxy.getClass());
			if (mDescription == null) {
				mDescription = actionProxy.getClass().getMethod(encodedStrings[0]);
				descriptionMethods.put(actionProxy.getClass(), mDescription);
			}
			// Both accessor results are cast to String, so a non-String return throws
			// ClassCastException and also ends in the catch.
			return ((AgentTransactionTarget) serverRequest.getContextForClass(AgentTransactionTarget.class)).configure((String) mName.invoke(actionProxy), (String) mDescription.invoke(actionProxy), actionProxy);
		} catch (Exception e) {
			// Logs the failure with a description of the proxy, return type, method and arguments;
			// the method then returns null instead of call information.
			LOG.error(encodedStrings[2] + MethodExecutionEnvironment.toString(actionProxy, returnType, method, args), e);
		}
		return null;
	}

	@Override
	public TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.STRUTS_ACTION;
	}

	@Override
	protected void onCallStarted(TransactionMonitorHandle serverRequest, String matchKey, Toggleable callerInfo) {
		// A match key accepted by the snapshot service's matchesPattern starts no named call.
		if (TransactionMonitorService8.getInstance().getSnapshotService().matchesPattern(matchKey)) {
			return;
		}
		TransactionMonitorService8.getInstance().getSnapshotService().startNamedCall(matchKey, CallType.STRUTS_ACTION, encodedStrings[3]);
	}

	@Override
	public String getName() {
		return encodedStrings[5];
	}

	public String getDescription() {
		return encodedStrings[4];
	}

	private static char[] toObfuscatedChars(String source) {

		char[] chars = source.toCharArray();
		int n = chars.length;

		// Only one-character inputs get an extra XOR with a constant before decodeString applies
		// its five-character repeating key.
		if (n == 1) {
			chars[0] ^= '8';
		}

		return chars;
	}

	private static String decodeString(char[] chars) {

		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ ("/DOd8".charAt(i % 5)));
		}

		return new String(chars).intern();
	}
}
