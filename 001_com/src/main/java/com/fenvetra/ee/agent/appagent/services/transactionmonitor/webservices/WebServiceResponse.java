/*
 * Adapts an object reached by reflection into a ServiceDescriptor. The constructor calls two
 * no-argument methods in turn, named by sourceKey and nestedKey, and keeps the second result in
 * wrapped. Each getter then calls further named methods on wrapped through ReflectionHelper.
 * Namespace and service name are split from one text value on either side of a marker, while the
 * endpoint URL and port name are read directly. Failed AgentException calls are logged as warnings
 * unless suppressed, and the getters return a fallback string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;
import org.apache.log4j.Logger;

public class WebServiceResponse implements ServiceDescriptor {
    private static final Logger log;

    public static final String sourceKey;
    public static final String nestedKey;
    public static final String valueKey;
    public static final String payloadKey;
    public static final String payloadValueKey;
    public static final String endpointKey;
    public static final String endpointValueKey;

    static {
        String string = "";
        endpointKey = decode(toChars(string));
        String string2 = "";
        payloadValueKey = decode(toChars(string2));
        String string3 = "";
        endpointValueKey = decode(toChars(string3));
        String string4 = "";
        payloadKey = decode(toChars(string4));
        String string5 = "";
        nestedKey = decode(toChars(string5));
        String string6 = "";
        valueKey = decode(toChars(string6));
        String string7 = "";
        sourceKey = decode(toChars(string7));
        String[] strings = new String[5];
        String string8 = "";
        strings[0] = decode(toChars(string8));
        String string9 = "";
        strings[1] = decode(toChars(string9));
        String string10 = "";
        strings[2] = decode(toChars(string10));
        String string11 = "";
        strings[3] = decode(toChars(string11));
        String string12 = "";
        strings[4] = decode(toChars(string12));
        messages = strings;
        String string13 = "";
        log = Logger.getLogger(decode(toChars(string13)));
    }

    private Object wrapped;

    /**
     * If either reflective call fails, wrapped stays null and the failure is only logged; the
     * getters still run against that null later.
     */
    public WebServiceResponse(Object context) {
        try {
            Object source = ReflectionHelper.invokeNoArg(context, sourceKey);
            wrapped = ReflectionHelper.invokeNoArg(source, nestedKey);
        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(messages[1] + ex.getMessage(), ex);
        }

    }

    /**
     * Reads the payload object, then its text value, and returns the part of that text before the
     * first occurrence of the marker.
     */
    public String getNamespace() {
        try {
            Object capture = ReflectionHelper.invokeNoArg(wrapped, payloadKey);
            String text = (String) ReflectionHelper.invokeNoArg(capture, payloadValueKey);
            String empty = "";
            int open;
            // If the marker is missing, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, which is not an AgentException and so reaches the
            // caller.
            open = text.indexOf(empty);
            return text.substring(0, open);
        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(messages[2] + ex.getMessage(), ex);
            String string = "";
            return string;
        }

    }

    /**
     * Returns the text after the marker's first position, up to the end of the text.
     */
    public String getServiceName() {
        try {
            Object capture = ReflectionHelper.invokeNoArg(wrapped, payloadKey);
            String text = (String) ReflectionHelper.invokeNoArg(capture, payloadValueKey);
            String match = "";
            int open = text.indexOf(match);
            int close = text.length();
            // open + 1 skips exactly one character, so the whole marker is dropped only when it is
            // one character long. If the marker is missing, open is -1 and the substring is the
            // whole text.
            return text.substring(open + 1, close);

        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(messages[0] + ex.getMessage(), ex);
            String string = "";
            return string;
        }
    }

    private Object context;

    /**
     * Reads the endpoint object and then its URL value; a null value is returned as null.
     */
    public String getEndpointUrl() {
        try {
            Object capture = ReflectionHelper.invokeNoArg(wrapped, endpointKey);
            String text = (String) ReflectionHelper.invokeNoArg(capture, endpointValueKey);
            return text;

        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(messages[4] + ex.getMessage(), ex);
            String string = "";
            return string;
        }
    }

    /**
     * Always throws, so callers of this descriptor must not ask it for an operation name or
     * display name.
     */
    public String getOperationName() {
        throw new UnsupportedOperationException();
    }

    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    /**
     * Starts with the fallback string, so a failed call returns that string; a successful call
     * returns its result cast to String, and a null result comes back as null.
     */
    public String getPortName() {
        String string = "";
        String result = string;
        try {
            result = (String) ReflectionHelper.invokeNoArg(wrapped, valueKey);
        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(messages[3] + ex.getMessage(), ex);
        }
        return result;
    }

    private static final String[] messages;

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x7C;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 0x4F;
                    break;
                case 1:
                    key = 0x72;
                    break;
                case 2:
                    key = 0x30;
                    break;
                case 3:
                    key = 0x5D;
                    break;
                default:
                    key = 0x7C;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
