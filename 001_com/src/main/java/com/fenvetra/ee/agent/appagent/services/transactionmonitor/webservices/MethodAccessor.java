/*
 * Describes a web service call from a target object and a reflected Method, the pair that
 * MethodAccessorFactory takes from the first two intercepted arguments. The service name comes
 * from a field read off the target and a no-argument call on its value. The operation name comes
 * from an annotation on the method, and the port name is a fixed constant. Reflective failures are
 * logged as warnings unless suppressed and become a default value rather than an exception;
 * namespace, endpoint URL and display name throw UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

public class MethodAccessor implements ServiceDescriptor {

    private static final Logger log = Logger.getLogger(decode(toChars("")));


    private static final String[] keys = new String[] {
            decode(toChars("")),
            decode(toChars("")), 
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) 
    };


    public MethodAccessor(Object object, Object method) {
        // The cast runs at construction, so a second argument that is not a Method fails here with
        // ClassCastException.
        this.method = (Method)method;
        this.target = object;
    }

    public String getServiceName() {        
        try {
            Object fieldValue = ReflectionHelper.getFieldValue(target, keys[5]);
            Object serviceName = ReflectionHelper.invokeNoArg(fieldValue, keys[6]);
            // The value returned by the keys[6] call is converted by ReflectiveStrings.readValue
            // before it is returned.
            return ReflectiveStrings.readValue(serviceName);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                log.warn(keys[4], e);
            }
        }
        // Reached only after a caught AgentException, so callers get an empty string.
        return "";
    }

    public String getOperationName() {
        String serviceName = "";
        try {
            serviceName = (String) ReflectionHelper.getMethodAnnotationValue(method, keys[2], keys[3]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                log.warn(keys[1], e);
            }
        }
        // An empty annotation value falls back to the Java method's own name, so an operation name
        // is still reported.
        return (StringUtils.isEmpty(serviceName)) ? method.getName() : serviceName;
    }

    public String getPortName() {
        return keys[0];
    }


    public String getNamespace() {
        throw new UnsupportedOperationException();
    }

    public String getEndpointUrl() {
        throw new UnsupportedOperationException();
    }
    
    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    private final Method method;
    private final Object target;

    // Turns an obfuscated string constant into its characters.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character inputs get this extra XOR before decode; longer inputs pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Decodes the characters of an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
