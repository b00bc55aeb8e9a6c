/*
 * Reads the port, operation and service names of a wrapped object by calling no-argument methods
 * on it reflectively, with the method names held in static strings built once at class load. The
 * port and service results pass through ReflectiveStrings.readValue, while the operation result is
 * cast to String directly. Each of these three getters catches an AgentException, logs a warning
 * unless the exception is suppressed, and returns an empty string. Display name, namespace and
 * endpoint URL always return null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceInfo implements ServiceDescriptor {

    public static final Logger LOG;

    public static final String soapActionProperty;
    public static final String serviceNameProperty;
    public static final String portProperty;
    public static final String operationProperty;

    /**
     * The object every reflective getter inspects; it is stored as given, so any type that offers
     * the named no-argument methods works.
     */
    private Object target;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];
        portProperty = decode(prepare(""));
        soapActionProperty = decode(prepare(""));
        serviceNameProperty = decode(prepare(""));
        operationProperty = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        lookupStrings = strings;
        LOG = Logger.getLogger(decode(prepare("")));
    }

    public WebServiceInfo(Object instance) {
        target = instance;
    }

    @Override
    public String getPortName() {
        try {
            String port = ReflectiveStrings.readValue(ReflectionHelper.invokeNoArg(
                    target, portProperty));
            return port;
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                // Port and operation failures share lookupStrings[0] as the log prefix, while
                // service name failures use lookupStrings[1].
                LOG.warn(lookupStrings[0] + e.getMessage(), e);
            }
        }

        return "";
    }

    @Override
    public String getOperationName() {
        try {
            // A return value that is not a String makes this cast throw ClassCastException, which
            // the AgentException handler below does not catch.
            return (String) ReflectionHelper.invokeNoArg(target, operationProperty);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                LOG.warn(lookupStrings[0] + e.getMessage(), e);
            }
        }

        return "";

    }

    @Override
    public String getServiceName() {
        try {
            String serviceName = ReflectiveStrings.readValue(ReflectionHelper.invokeNoArg(
                    target, serviceNameProperty));
            return serviceName;
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                LOG.warn(lookupStrings[1] + e.getMessage(), e);
            }
        }

        return "";
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public String getEndpointUrl() {
        return null;
    }

    /**
     * Flips the single character with a fixed mask only when the input has exactly one character;
     * empty or longer input is returned unchanged for decode to handle.
     */
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, then
     * interns the result so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
