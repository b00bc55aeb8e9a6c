/*
 * Uses a value nested two levels inside a message as the correlation object for the base class.
 * The message's parentKey field is read by reflection, and then that object's childKey field.
 * attachCorrelation takes the value the thread's correlation state holds for that nested object
 * under uniqueKey and writes it back into the childKey field, replacing the original nested
 * object. extractCorrelation reads the same path for the base class's clearCorrelation and returns
 * null as soon as either link is missing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;
import org.apache.log4j.Logger;

class KeyedValueProcessor extends AbstractContextualProcessor {

    private static final Logger logger = Logger
            .getLogger(decode(encode("")));

    public static final String parentKey = decode(encode(""));

    public static final String childKey = decode(encode(""));

    /**
     * When debugFlag is 0, exactly one debug message is logged, for the first missing link:
     * strings[0] for a null parent, strings[2] for a null body, strings[1] for no stored value. A
     * nonzero debugFlag makes every check below fall through, so several messages are logged.
     */
    public void attachCorrelation(Object msg, String uniqueKey)
            throws Exception {

        int debugFlag = RabbitMQExitCallDelegate.debugFlag;
        Object parentFieldValue = ReflectionHelper.getFieldValue(msg, parentKey);
        if (parentFieldValue != null) {
            Object bodyFieldValue = ReflectionHelper.getFieldValue(
                    parentFieldValue, childKey);
            if (bodyFieldValue != null) {
                // If this thread has no correlation state yet, the first lookup creates it, built
                // from the body object's class.
                Object value = getValueFor(bodyFieldValue, uniqueKey);
                if (value != null) {
                    // This only runs when a stored value exists, so the message is left unchanged
                    // when the lookup gives null.
                    ReflectionHelper.setFieldValueChecked(parentFieldValue,
                            childKey, value, false);
                }
                if (value == null || debugFlag != 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[1]);
                    }
                }
            }
            if (bodyFieldValue == null || debugFlag != 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2]);
                }
            }
            // After a parent was found, stop here so the null-parent message below is only logged
            // when the parent field was null.
            if (debugFlag == 0) {
                return;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0]);
        }
    }

    /**
     * The same two-step field path as in attachCorrelation, so the object cleared here matches the
     * one used there as the lookup key.
     */
    public Object extractCorrelation(Object msg) throws AgentException {
        Object parentFieldValue = ReflectionHelper.getFieldValue(msg, parentKey);
        if (parentFieldValue != null) {
            return ReflectionHelper.getFieldValue(parentFieldValue, childKey);
        }
        return null;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] encode(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= ']';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character key.
    private static String decode(final char[] c) {
        final int length = c.length;
        for (int i = 0; i < length; ++i) {
            final char[] array = c;
            final int n = i;
            array[n] ^= "9/vN]".charAt(i % 5);
        }
        return new String(c).intern();
    }

    private static final String[] strings = new String[]{
            decode(encode("")),
            decode(encode(""))
            ,
            decode(encode(""))
    };

}
