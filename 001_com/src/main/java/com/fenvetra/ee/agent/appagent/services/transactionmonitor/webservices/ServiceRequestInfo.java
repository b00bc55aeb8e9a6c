/*
 * Adapts an arbitrary request object to ServiceDescriptor by making reflective calls through
 * ReflectionHelper.invokeNoArg. The member names come from static strings decoded once at class
 * load. Each supported getter catches AgentException, logs it as a warning unless it is
 * suppressed, and falls back to an empty string, so a failed lookup yields a blank value.
 * getPortName builds on getServiceName, while getEndpointUrl and getDisplayName throw
 * UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ServiceRequestInfo implements ServiceDescriptor {
    public ServiceRequestInfo(Object target) {
        this.target = target;
    }

    /**
     * Two-step lookup: dataField is invoked on the target, then innerField on that result, and the
     * second result is cast to String. A failure in either step leaves the result empty.
     */
    public String getServiceName() {
        String result = "";
        try {
            Object data = ReflectionHelper.invokeNoArg(target, dataField);
            result = (String) ReflectionHelper.invokeNoArg(data, innerField);
        } catch (AgentException ex) {
            if (!(ex.isSuppressed())) {
                logger.warn(strings[1] + ex.getMessage(), ex);
            }
        }

        return result;
    }

    /**
     * Appends suffix to the service name; when the lookup fails, the result is just suffix.
     */
    public String getPortName() {
        String value = getServiceName();
        return value + suffix;
    }

    /**
     * Uses the same innerField step as getServiceName but starts from encodedField, and turns the
     * final object into text with ReflectiveStrings.readValue instead of a cast.
     */
    public String getNamespace() {
        String result = "";
        try {
            Object encoded = ReflectionHelper.invokeNoArg(target, encodedField);
            Object inner = ReflectionHelper.invokeNoArg(encoded, innerField);
            result = ReflectiveStrings.readValue(inner);
        } catch (AgentException ex) {
            if (!(ex.isSuppressed())) {
                logger.warn(strings[0] + ex.getMessage(), ex);
            }
        }

        return result;
    }

    public String getEndpointUrl() {
        throw new UnsupportedOperationException();
    }

    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    /**
     * A single reflective call with valueField; a null result is mapped to an empty string, so
     * this getter never returns null.
     */
    public String getOperationName() {
        String result = "";
        try {
            result = (String) ReflectionHelper.invokeNoArg(target, valueField);
            if (result == null)
                result = "";
        } catch (AgentException ex) {
            if (!(ex.isSuppressed())) {
                logger.warn(strings[2] + ex.getMessage(), ex);
            }
        }

        return result;
    }

    public static final String valueField;
    public static final String innerField;
    public static final String dataField;
    public static final String secretField;
    public static final String encodedField;
    public static final String suffix;
    /**
     * The wrapped request object, set only by the constructor and read by each reflective getter.
     */
    private Object target;
    private static final Logger logger;
    private static final String[] strings;

    /**
     * A single-character input is XORed with a fixed character before decode; longer or empty
     * inputs pass through.
     */
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] = ((char) (chars[0] ^ '\007'));
        return chars;
    }

    // Restores an obfuscated string by XOR with a repeating five-character key.
    private static String decode(char[] input) {
        int length = input.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = input[index];
            int key;
            // index % 5 picks the key, so index 1 uses 88 and index 9 uses 7.
            switch (index % 5) {
            case 0:
                key = 37;
                break;
            case 1:
                key = 88;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 7;
            }

            input[index] = ((char) (current ^ key));
        }

        return new String(input).intern();
    }

    static {
        // By their use above, strings[0], strings[1] and strings[2] are the warning prefixes for
        // getNamespace, getServiceName and getOperationName.
        String[] decoded = new String[3];
        valueField = decode(prepareChars(""));
        innerField = decode(prepareChars(""));
        dataField = decode(prepareChars(""));
        secretField = decode(prepareChars(""));
        encodedField = decode(prepareChars(""));
        suffix = decode(prepareChars(""));

        decoded[0] = decode(prepareChars(""));
        decoded[1] = decode(prepareChars(""));
        decoded[2] = decode(prepareChars(""));
        strings = decoded;
        logger = Logger.getLogger(decode(prepareChars("")));
    }
}
