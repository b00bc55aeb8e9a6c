/*
 * Reports an intercepted call as a custom exit point and, when call properties are gathered,
 * attaches a query text read from the call's first argument and, when tracing is off, labels the
 * current call node with a name read from the invoked object. getQueryKind picks how to read that
 * argument (as a String, through a chain of calls, or through one no-arg method), and getQuery
 * dispatches on the kind it returns. Reflection failures are logged unless suppressed and leave
 * the query null or the name at its default. Every string constant is built once in the static
 * initializer by passing text through toXorChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Intercepts CQL remoting exit calls to collect the query.
 */
public class CqlRemotingExitInterceptor extends AbstractCollectingInterceptor {

	private static final Logger logger;

	private static final String[] strings;
	private static final int
			CHAIN_KIND = 0,
			NO_ARG_KIND = 1,
			DIRECT_KIND = 2
	;

	private static final int interceptorId;
	private static final String[] chainPath;
	private static final String methodName;
	private static final String[] namePath;
	private static final String name;
	private static final String description;

	static {
		String[] foo = new String[7];

		// methodName must be assigned before chainPath is built below, because it becomes the last
		// step of that chain.
		methodName = decodeString(toXorChars(""));
		description = decodeString(toXorChars(""));
		name = decodeString(toXorChars(""));

		foo[0] = decodeString(toXorChars(""));
		foo[1] = decodeString(toXorChars(""));
		foo[2] = decodeString(toXorChars(""));
		foo[3] = decodeString(toXorChars(""));
		foo[4] = decodeString(toXorChars(""));
		foo[5] = decodeString(toXorChars(""));
		foo[6] = decodeString(toXorChars(""));

		strings = foo;

		interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingExitPointInterceptor.ordinal();
		logger = Logger.getLogger(
				decodeString(toXorChars(""))
		);
		chainPath = new String[] {
				decodeString(toXorChars("")),
				methodName
		};
		namePath = new String[] {
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars(""))
		};
	}

	@Override
	protected boolean shouldCaptureOnBegin() {
		return false;
	}

	@Override
	protected boolean shouldCaptureOnEnd() {
		return false;
	}

	@Override
	protected void addCallProperties(Object invoked, Object[] args, List<NameValuePair> properties) {
		// Casts the current call node to TransactionInfo; when there is no current node, no
		// properties are added and addPropertyPairs is not called.
		TransactionInfo txInfo = (TransactionInfo) TransactionMonitorService8.getInstance().getCurrentCallNode();
		if (txInfo != null) {
			if (!MonitorUtils.isTracingEnabled()) {
				String callName = getCallName(invoked);
				txInfo.setLabel2(callName);
			}

			// Reads only args[0], so args needs at least one element, and that element must be
			// non-null because getQueryKind calls getClass on it, which throws
			// NullPointerException, not AgentException.
			String queryStr = getQuery(args[0]);
			if (queryStr != null) {
				NameValuePair n = new NameValuePair(strings[6], queryStr);
				properties.add(n);
			}
			// Runs whether or not a query was found.
			MonitorUtils.addPropertyPairs(properties);
		}
	}

	private String getQuery(Object queryObj) {
		String query = null;
		try {
			// An unmatched argument yields kind -1, which matches no case, so the method returns
			// null.
			switch (getQueryKind(queryObj)) {
			case CHAIN_KIND:
				query = (String) ReflectionHelper.invokeChain(queryObj, chainPath);
				break;

			case NO_ARG_KIND:
				query = (String) ReflectionHelper.invokeNoArgMethod(queryObj, methodName);
				break;

			case DIRECT_KIND:
				query = (String) queryObj;
				break;
			}
		} catch (AgentException e) {
			if (!e.isSuppressed()) {
				logger.error(strings[5] + e);
				logger.debug(strings[4], e);
			}
		}
		return query;
	}

	private String getCallName(Object object) {
		// Stays as the returned name when the reflective chain throws.
		String name = strings[2]; // default
		try {
			name = (String) ReflectionHelper.invokeChain(object, namePath);
		} catch (AgentException e) {
			if (!e.isSuppressed()) {
				logger.error(strings[3] + e);
				logger.debug(strings[4], e);
			}
		}
		return name;
	}

	private int getQueryKind(Object queryObj) {
		// With MonitorUtils.enabled false, the first matching check returns at once; with it true,
		// every check runs and the last match wins, so a class matching both type names ends as
		// NO_ARG_KIND, not CHAIN_KIND.
		boolean findbugsHack = MonitorUtils.enabled;
		int kind = -1;
		Class<?> queryClass = queryObj.getClass();
		if (queryClass.equals(String.class)) {
			kind = DIRECT_KIND;
			if (!findbugsHack) {
				return kind;
			}
		}
		if (ReflectionHelper.hasType(queryClass, strings[1])) {
			kind = CHAIN_KIND;
			if (!findbugsHack) {
				return kind;
			}
		}
		if (ReflectionHelper.hasType(queryClass, strings[0])) {
			kind = NO_ARG_KIND;
		}
		return kind;
	}

	@Override
	protected CallNode createInterceptorState(TransactionMonitorHandle agent,
			AbstractExitCallInterceptor interceptor, Object invokedObject,
			String invokedClassName, String invokedMethodName, Object[] args,
			int currentDepth) {
		// Each intercepted call gets a new TransactionInfo bound to this interceptor.
		return new TransactionInfo(this);
	}

	@Override
	protected ExitCallHandler createAdditionalInterceptor(Object invokedObject, String invokedClassName,
			String invokedMethodName, Object[] args, Throwable thrown,
			Object returnValue, TransactionContext3 transactionContext,
			CallNode transactionInfo) {
		// Null means no further handler is attached for this call.
		return null;
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.CUSTOM;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// A one-character input is XORed with '2' here and then again in decodeString.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '2');
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index mod 5: 't', '_', 'E', '\003' and
	 * '2' for remainders 0 to 4; index 7 gives remainder 2 and so key 'E'. The result is interned.
	 */
	private static String decodeString(char[] aChars) {
		int index = 0;
		while (aChars.length > index) {
			char ch = aChars[index];

			char key = 't';
			if ((index % 5) != 0) {
				char key1 = '_';
				if ((index % 5) != 1) {
					char key2 = 'E';
					if ((index % 5) != 2) {
						char key3 = '\003';
						if ((index % 5) != 3) {
							key = '2';
						} else {
							key = key3;
						}
					} else {
						key = key2;
					}
				} else {
					key = key1;
				}
			}

			ch = (char) (ch ^ key);
			aChars[index] = ch;
			index++;
		}
		return new String(aChars).intern();
	}
}
