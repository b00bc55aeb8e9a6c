package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import org.apache.log4j.Logger;

abstract class AbstractContextualProcessor implements
        CorrelationHandler {

    private static final Logger logger = Logger.getLogger(decode(encode("")));

    private final ThreadLocal<CorrelationState> contextHolder = new ThreadLocal<CorrelationState>();

    public void clearCorrelation(Object consumer) throws Exception {

        int debugFlag = RabbitMQExitCallDelegate.debugFlag;

        Object msg = extractCorrelation(consumer);
        if (msg != null) {
            CorrelationState state = getOrCreateState(msg);
            if (state != null) {
                state.clear(msg);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2]);
                    if (debugFlag == 0) {
                        return;
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(strings[1]);
                if (debugFlag == 0) {
                    return;
                }
            }
            if (debugFlag == 0) {
                return;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0] + consumer
                    + strings[3]);
        }
    }

    /**
     * Gets the value stored for the given key in the thread's correlation state.
     *
     * @param msg The message input for processing
     * @param key Key for the context value
     * @return the value for the given key, or null
     * @throws Exception If an error occurred while reading correlation information
     */
    protected Object getValueFor(Object msg, String key) throws Exception {
        CorrelationState state = getOrCreateState(msg);
        if (state != null) {
            return state.getValue(msg, key);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[4]);
        }
        return null;
    }

    private CorrelationState getOrCreateState(Object msg) throws Exception {
        CorrelationState state = contextHolder.get();
        if (state == null) {
            state = new CorrelationState(msg.getClass());
            contextHolder.set(state);
        }
        return state;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] encode(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '\"';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character key.
    private static String decode(final char[] c) {
        final int length = c.length;
        for (int i = 0; i < length; ++i) {
            final char[] array = c;
            final int n = i;
            array[n] ^= "\u0004\u0005b4\"".charAt(i % 5);
        }
        return new String(c).intern();
    }

    private static final String[] strings = new String[]{decode(encode(""))
            ,
            decode(encode("")),
            decode(encode(""))
    ,
            decode(encode("")),
            decode(encode("")),
    };

}
