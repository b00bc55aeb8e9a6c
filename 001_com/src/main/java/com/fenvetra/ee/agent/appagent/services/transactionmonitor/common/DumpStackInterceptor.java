/*
 * Interceptor that writes a framed log block when an instrumented method starts and another when
 * it ends. onMethodBegin records the start time and logs the thread, the call with its arguments,
 * the current transaction if there is one, and a thread description. onMethodEnd logs the elapsed
 * milliseconds and the call with its outcome. The should... overrides ask the engine to pass
 * arguments and return values and to call onMethodEnd at all. reportClasses is a separate static
 * helper that logs reflective details of loaded classes matching given names.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Set;

public class DumpStackInterceptor extends BciEngineState {
	private static Logger LOG;
	private static final String[] strings;
	private final static String NAME;
	private final static String DESCRIPTION;

	/**
	 * onMethodEnd measures from the latest onMethodBegin on this instance, or from construction if
	 * none has run yet.
	 */
	long startTime = TimeUtil.getCurrentTimeMillis();

	public int getInterceptorId() {
		return FastInterceptorClassRegistry.getDumpStackInterceptorId();
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public Object onMethodBegin(Object invokedObj, String className, String methodName, Object[] params, int stateId) {
		TransactionContext curr = AgentRuntime.getInstance().getCurrentTransaction();
		startTime = TimeUtil.getCurrentTimeMillis();
		LOG.info(strings[10]);
		LOG.info(strings[4] + Thread.currentThread() + strings[0]);
		LOG.info(strings[4] + MethodExecutionEnvironment.toString(invokedObj, className, methodName, params)
				+ strings[0]);
		if (curr != null) {
			LOG.info(strings[9] + curr + strings[12]);
		}
		LOG.info("\t" + ThreadUtils.describe(Thread.currentThread()));
		LOG.info(strings[11]);
		return true;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		// Needed so onMethodEnd receives returnedValue for the closing log line.
		return true;
	}

	@Override
	public void onMethodEnd(Object state, Object invokedObj, String className, String methodName, Object[] params,
			Throwable returnedWithException, Object returnedValue, int stateId) {
		LOG.info(strings[3]);
		// Elapsed milliseconds since startTime: a begin at 1000 and an end at 1250 logs 250.
		LOG.info(strings[2] + (TimeUtil.getCurrentTimeMillis() - startTime));
		LOG.info(strings[4]
				+ MethodExecutionEnvironment.toString(invokedObj, className, methodName, params, returnedWithException,
						returnedValue) + strings[0]);
		LOG.info(strings[1]);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * For each filter entry, trims it, asks the BCI engine for loaded classes with that name and
	 * logs their count plus one reflective description per class, or a separate line when the
	 * engine returns null.
	 */
	public static void reportClasses(BciEngine bciEngine, List<String> classNamesFilter) {
		for (String in : classNamesFilter) {
			String className = in.trim().replace("", "");
			Set<Class> classes = bciEngine.getClassesByName(className);
			if (classes != null) {
				LOG.info(strings[7] + classes.size() + strings[6] + className + "");
				for (Class forReport : classes) {
					StringBuilder buf = new StringBuilder();
					// A failure while describing one class is logged with its throwable and does
					// not stop the loop; whatever was appended to buf before the failure is still
					// logged.
					try {
						ReflectionHelper.appendClassInfo(forReport, buf);
					} catch (Throwable t) {
						LOG.error(strings[8] + className + "", t);
					}
					LOG.info(buf.toString());
				}
			} else {
				LOG.info(strings[5] + className + "");
			}
		}
	}

	/**
	 * XORs each character with one of five keys chosen by index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] prods) {
		for (int i = 0, length = prods.length; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 62;
				break;
			}
			prods[i] = (char) (prods[i] ^ key);
		}
		return new String(prods).intern();
	}

	private static char[] toCharArray(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ 62);
		return result;
	}

	static {
		// This block runs at class load before any instance exists, so strings, NAME, DESCRIPTION
		// and LOG are set before any method uses them.
		strings = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")) };
		NAME = decodeString(toCharArray(""));
		DESCRIPTION = decodeString(toCharArray(""));
		LOG = Logger.getLogger(decodeString(toCharArray("")));
	}
}
