package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class CqlRemotingMarkerInterceptor extends com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState {
    private static final int interceptorId;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final Logger logger;
    private static final String[] messages;

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] paramValues, int zLevel) {
        if (AgentRuntime.getInstance().getCurrentTransaction() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[1] + invokedObject.getClass().getName());
            }
            MonitorUtils.markInProgress();
            if (!MonitorUtils.active) {
                return null;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(messages[0] + invokedObject.getClass().getName());
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int zLevel) {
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

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u0012');
        }
        return chars;
    }

    // Reverses the position-keyed XOR applied to string constants.
    private static String fromXorChars(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char ch = cs1[i1];
            switch (i % 5) {
                case 0: {
                    ch ^= '\u0007';
                    break;
                }
                case 1: {
                    ch ^= '\u000E';
                    break;
                }
                case 2: {
                    ch ^= '\u0032';
                    break;
                }
                case 3: {
                    ch ^= '\u0015';
                    break;
                }
                default: {
                    ch ^= '\u0012';
                    break;
                }
            }
            cs2[i1] = ch;
        }
        return new String(cs1).intern();
    }

    static {
        interceptorName = fromXorChars(toXorChars(""));
        interceptorDescription = fromXorChars(toXorChars(""));
        String[] arr = new String[2];
        arr[0] = fromXorChars(toXorChars(""));
        arr[1] = fromXorChars(toXorChars(""));
        messages = arr;
        interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingMessageMarkerInterceptor.ordinal();
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }
}
