/*
 * Reads web-service call details from an arbitrary target object by reflection, using method names
 * held in static constants. Each getter catches AgentException, logs a warning unless the
 * exception is marked suppressed, and returns an empty string, so callers never see that
 * exception. getServiceName chains three no-argument calls and falls back to getDisplayName, which
 * simply returns getRawName. A result that isn't a String raises ClassCastException, which these
 * catch blocks don't handle.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceCallAccessor implements ServiceDescriptor {

    private static final Logger logger = org.apache.log4j.Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Parameter types for the single-String reflective lookup in getEndpointUrl.
     */
    private static final Class[] stringParamTypes = new Class[]{String.class};
    private static final Class[] stringPairParamTypes = new Class[]{String.class, String.class};
    public static final String SERVICE_CLASS = decodeString(decodeChars(""));
    public static final String PORT_INFO_METHOD = decodeString(decodeChars(""));
    public static final String PORT_CLASS = decodeString(decodeChars(""));
    public static final String NAME_METHOD = decodeString(decodeChars(""));
    public static final String OPERATION_METHOD = decodeString(decodeChars(""));
    public static final String PROPERTY_LOOKUP_METHOD = decodeString(decodeChars(""));
    public static final String SERVICE_METHOD = decodeString(decodeChars(""));
    public static final String PROPERTY_KEY = decodeString(decodeChars(""));
    public static final String BINDING_METHOD = decodeString(decodeChars(""));
    public static final String ENDPOINT_METHOD = decodeString(decodeChars(""));
    public static final String SERVICE_NAME_METHOD = decodeString(decodeChars(""));
    public static final String WSDL_METHOD = decodeString(decodeChars(""));
    public static final String NAMESPACE_METHOD = decodeString(decodeChars(""));
    public static final String ADDRESS_METHOD = decodeString(decodeChars(""));
    public static final String VALUE_METHOD = decodeString(decodeChars(""));
    public static final String PORT_NAME_METHOD = decodeString(decodeChars(""));
    public static final String INTERFACE_METHOD = decodeString(decodeChars(""));
    public static final String CONTEXT_METHOD = decodeString(decodeChars(""));
    public static final String DISPATCH_CLASS = decodeString(decodeChars(""));
    public static final String CONTEXT_CLASS = decodeString(decodeChars(""));
    public static final String REQUEST_METHOD = decodeString(decodeChars(""));
    public static final String RESPONSE_METHOD = decodeString(decodeChars(""));
    public static final String MESSAGE_METHOD = decodeString(decodeChars(""));
    public static final String HEADER_METHOD = decodeString(decodeChars(""));
    public static final String VENDOR_METHOD = decodeString(decodeChars(""));
    /**
     * Every reflective call is made on this object; it is not checked for null.
     */
    private Object target;

    /*Constructor*/

    public WebServiceCallAccessor(Object target) {
        this.target = target;
    }

    /**
     * Evaluates target.SERVICE_METHOD().SERVICE_NAME_METHOD().VALUE_METHOD(). A null final value
     * falls back to the raw name, and a failure in the chain gives an empty string.
     */
    public String getServiceName() {
        try {
            String name = (String) ReflectionHelper.invokeNoArg(ReflectionHelper.invokeNoArg(ReflectionHelper.invokeNoArg(target,
                    SERVICE_METHOD), SERVICE_NAME_METHOD), VALUE_METHOD);
            if (name != null) {
                return name;
            }
            name = getDisplayName();
            return name;
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[2] + e.getMessage(), e);
            }
            return "";
        }
    }

    public String getDisplayName() {
        return getRawName();
    }

    /**
     * A missing port-info object gives an empty string, but a null from VALUE_METHOD is returned
     * as null.
     */
    public String getPortName() {
        try {
            Object portInfo = ReflectionHelper.invokeNoArg(target, PORT_INFO_METHOD);
            if (portInfo == null) {
                return "";
            }
            return (String) ReflectionHelper.invokeNoArg(portInfo, VALUE_METHOD);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[3] + e.getMessage(), e);
            }
            return "";
        }
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public String notSupported() {
        throw new UnsupportedOperationException();
    }

    public String getRawName() {
        try {
            return (String) ReflectionHelper.invokeNoArg(target, NAME_METHOD);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[1] + e.getMessage(), e);
            }
            return "";
        }
    }

    /**
     * A null result from the target is returned as null rather than an empty string.
     */
    public String getOperationName() {
        try {
            return (String) ReflectionHelper.invokeNoArg(target, OPERATION_METHOD);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[5] + e.getMessage(), e);
            }
            return "";
        }
    }

    /**
     * Calls PROPERTY_LOOKUP_METHOD with one String parameter, passing PROPERTY_KEY as the
     * argument.
     */
    public String getEndpointUrl() {
        try {
            return (String) ReflectionHelper.invokeMethodSafe(target, PROPERTY_LOOKUP_METHOD, stringParamTypes, new Object[]{PROPERTY_KEY});
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[4] + e.getMessage(), e);
            }
            return "";
        }
    }

    /**
     * Reads VENDOR_METHOD from the port-info object. A null port, a null value or an exception all
     * leave the initial empty string, so this never returns null.
     */
    public String getNamespace() {
        String name = "";
        try {
            Object port = ReflectionHelper.invokeNoArg(target, PORT_INFO_METHOD);
            if (port != null) {
                name = (String) ReflectionHelper.invokeNoArg(port, VENDOR_METHOD);
                if (name == null) {
                    name = "";
                }
            }
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[0] + e.getMessage(), e);
            }
        }

        return name;
    }

    /*
        String decoding
     */

    private static char[] decodeChars(String data) {

        // Only one-character input gets an extra XOR with '$' before decodeString.
        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '$';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        // XORs each character in place with a key chosen by index modulo 5 and interns the result.
        int length = chars.length;
        for (int i = 0; i < length; i++) {

            int key = 0;

            switch (i % 5) {
                case 0:
                    key = '\u001f';
                    break;
                case 1:
                    key = '\u0012';
                    break;
                case 2:
                    key = '1';
                    break;
                case 3:
                    key = '4';
                    break;
                case 4:
                    key = '$';
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    /**
     * Warning prefixes, one per getter, chosen by index.
     */
    private static final String[] messages = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };


}
