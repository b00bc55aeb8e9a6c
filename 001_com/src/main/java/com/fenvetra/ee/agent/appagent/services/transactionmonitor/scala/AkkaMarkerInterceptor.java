/*
 * Flags a thread while an intercepted call is running if the call's first argument, shifted right
 * by three bits, equals MarkerConstants.MARKER_VALUE. onMethodBegin sets the per-thread flag and
 * onMethodEnd clears it. Other classes in the package read the flag through isMarkerSet between
 * those two calls. The static block builds the name, description, logger name and two trace
 * prefixes by passing character data through prepareChars and the XOR routine at the end of the
 * class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class AkkaMarkerInterceptor extends BciEngineState {
	@Override
	public Object onMethodBegin(Object thiz, String className, String methodName, Object[] methodParams,
			final int agentState) {
		// This relies on the first parameter being a non-null Integer, since the cast below fails
		// for anything else; shouldPassParamsToOnMethodBegin returning true asks the engine to
		// supply the parameters.
		checkMarkerValue(methodParams[0]);
		return null;
	}

	@Override
	public void onMethodEnd(Object thiz, Object returnVal, String className, String methodName, Object[] params,
			Throwable thrown, Object preMethodStartReturnValue, final int agentState) {
		clearMarkerFlag();
	}

	private void checkMarkerValue(Object messageType) {
		Integer messageTypeInt = (Integer)messageType;
		// The shift is unsigned. For example, 42 >>> 3 gives 5, but -8 >>> 3 gives 536870911, so a
		// negative argument never matches a small marker value.
		int markerValue = messageTypeInt.intValue() >>> 3;
		boolean tracing = log.isTraceEnabled();
		if (markerValue == MarkerConstants.MARKER_VALUE.intValue()) {
			if (tracing) {
				log.trace(stringTable[1] + markerValue);
			}

			markerFlag.set(Boolean.TRUE);
			// When controlFlag is 0, a match returns without the second trace. Otherwise a match
			// falls through and also logs the stringTable[0] line, as every non-match does.
			if (CorrelationTagRegistry.controlFlag == 0) {
				return;
			}
		}

		if (tracing) {
			log.trace(stringTable[0] + markerValue);
		}
	}

	private void clearMarkerFlag() {
		markerFlag.set(Boolean.FALSE);
	}

	static boolean isMarkerSet() {
		// This reads only the current thread's flag, because each thread has its own value.
		return markerFlag.get().booleanValue();
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	public String getDescription() {
		return interceptorDescription;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}
	private static final int interceptorId;
	private static final String interceptorName;
	private static final String interceptorDescription;
	private static Logger log;
	private static final ThreadLocal<Boolean> markerFlag;
	private static final String[] stringTable;

	static {
		// The array must exist before the entries below are written into it.
		stringTable = new String[2];
		interceptorName = toObfuscatedChars(prepareChars(""));
		interceptorDescription = toObfuscatedChars(prepareChars(""));
		stringTable[0] = toObfuscatedChars(prepareChars(""));
		stringTable[1] = toObfuscatedChars(prepareChars(""));
		interceptorId = FastInterceptorClassRegistry.Id.AkkaMarkerInterceptor.ordinal();
		AkkaMarkerInterceptor.log = Logger.getLogger(toObfuscatedChars(prepareChars("")));
		markerFlag = new MarkerFlagThreadLocal();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character input has its first character XORed with 0x50, on top of the cyclic XOR
		// that follows. Longer inputs pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x50;
		}
		return chars;
	}

	private static String toObfuscatedChars(final char[] chars) {
		int i = 0;
		int n = chars.length;
		char[] buffer = chars;
		while (i < n) {
			char c = buffer[i];
			// Each character is XORed with one of five keys, chosen by its index mod 5. The result
			// is written back into the same array and the resulting String is interned.
			switch (i % 5) {
				case 0: {
					c ^= '*';
					break;
				}
				case 1: {
					c ^= '\"';
					break;
				}
				case 2: {
					c ^= 'e';
					break;
				}
				case 3: {
					c ^= '`';
					break;
				}
				default: {
					c ^= 'P';
					break;
				}
			}
			buffer[i++] = c;
		}
		return new String(buffer).intern();
	}
}
