/*
 * Links a correlation tag to the object an intercepted call produces. onMethodBegin does nothing
 * and returns null. onMethodEnd receives the value the engine passes as preMethodStartReturnValue.
 * When that value is non-null and its class name is not in
 * CorrelationTagRegistry.KNOWN_METHOD_NAMES, it takes the registry's pending tag and associates it
 * with that object. The static block builds the name, description, logger name and two debug
 * prefixes using the same prepare-then-XOR scheme as its sibling interceptors.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class AkkaMessageDeserializerInterceptor extends BciEngineState {
	@Override
	public Object onMethodBegin(Object thiz, String className, String methodName, Object[] methodParams, final int agentState) {
		return null;
	}

	@Override
	public void onMethodEnd(Object thiz, Object returnVal, String className, String methodName, Object[] params, Throwable thrown, Object preMethodStartReturnValue, final int agentState) {
		if (log.isDebugEnabled()) {
			// The object's class name is logged, or stringTable[1] in its place when the value is
			// null.
			log.debug(stringTable[0] + (preMethodStartReturnValue == null ? stringTable[1] : preMethodStartReturnValue.getClass().getName()));
		}
		if (preMethodStartReturnValue != null) {
		    // The check is an exact match on the fully qualified runtime class name, so a subclass
		    // of a listed class is treated as unknown.
		    if(!CorrelationTagRegistry.KNOWN_METHOD_NAMES.contains(preMethodStartReturnValue.getClass().getName())) {
		        // takePendingTag runs only after both checks pass. A null or listed object
		        // therefore leaves the pending tag in the registry for a later call.
		        CorrelationTagRegistry.associateTag(preMethodStartReturnValue, CorrelationTagRegistry.takePendingTag());
		    }
		}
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
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		// Asks the engine to pass the return value to onMethodEnd.
		return true;
	}

    private static final String interceptorDescription;
    private static final String interceptorName;
    private static final int interceptorId;
    private static Logger log;
    private static final String[] stringTable;
    
    static {
        stringTable = new String[2];
        interceptorDescription = toObfuscatedChars(prepareChars(""));
        interceptorName = toObfuscatedChars(prepareChars(""));
        stringTable[0] = toObfuscatedChars(prepareChars(""));
        stringTable[1] = toObfuscatedChars(prepareChars(""));
        // The id is the enum constant's ordinal, so reordering FastInterceptorClassRegistry.Id
        // changes it.
        interceptorId = FastInterceptorClassRegistry.Id.AkkaMessageDeserializerInterceptor.ordinal();
        AkkaMessageDeserializerInterceptor.log = Logger.getLogger(toObfuscatedChars(prepareChars("")));
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        // Only a single-character input gets this extra XOR with 0x70.
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }
    
    private static String toObfuscatedChars(final char[] chars) {
        int i = 0;
        int n = chars.length;
        char[] buffer = chars;
        while (i < n) {
            char c = buffer[i];
            // The five keys cycle by index mod 5, and the array is rewritten in place before being
            // interned.
            switch (i % 5) {
                case 0: {
                    c ^= '/';
                    break;
                }
                case 1: {
                    c ^= '\t';
                    break;
                }
                case 2: {
                    c ^= 'g';
                    break;
                }
                case 3: {
                    c ^= 'U';
                    break;
                }
                default: {
                    c ^= 'p';
                    break;
                }
            }
            buffer[i++] = c;
        }
        return new String(buffer).intern();
    }
}
