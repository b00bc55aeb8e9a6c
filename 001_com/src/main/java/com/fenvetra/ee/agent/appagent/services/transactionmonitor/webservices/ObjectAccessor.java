/*
 * Describes a web service call by walking chains of no-argument accessor calls from one target
 * object. Service and port names follow the same two-step chain, firstAccessorName then
 * valueAccessorName, and convert its result with ReflectiveStrings.readValue; the port name adds
 * suffix to that text. The operation name takes a three-step chain through secondAccessorName and
 * thirdAccessorName to valueAccessorName and casts the last result to String. Each of the three
 * supported getters logs a non-suppressed AgentException as a warning and returns an empty string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ObjectAccessor implements ServiceDescriptor {

    public static final String keyName;
	private static final Logger log;
    public ObjectAccessor(Object target) {

        this.target = target;
    }

    public static final String firstAccessorName; 

    public static final String secondAccessorName; 

    public static final String thirdAccessorName; 

    public static final String valueAccessorName; 

    public static final String suffix;

    private static final String[] messages;

    static {
        thirdAccessorName = decode(toChars(""));
        firstAccessorName = decode(toChars(""));
        secondAccessorName = decode(toChars(""));
        valueAccessorName = decode(toChars(""));
        keyName = decode(toChars(""));
        suffix = decode(toChars(""));
        messages = new String[] {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };
        log = Logger.getLogger(decode(toChars("")));
    }

	public String getServiceName() {
        // Starts empty so that a caught failure returns an empty string, while a successful read
        // returns whatever readValue gave.
        String description = "";
        try {
            Object accessorObj = ReflectionHelper.invokeNoArg(target, firstAccessorName);
            accessorObj = ReflectionHelper.invokeNoArg(accessorObj, valueAccessorName);
            description = ReflectiveStrings.readValue(accessorObj);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                log.warn(messages[2] + e.getMessage(), e);
            }
        }
        return description;        
    }

    public String getPortName() {
        try {
            Object accessorObj = ReflectionHelper.invokeNoArg(target, firstAccessorName);
            accessorObj = ReflectionHelper.invokeNoArg(accessorObj, valueAccessorName);
            String value = ReflectiveStrings.readValue(accessorObj);
            // Java string concatenation turns a null value into the text null, so a null read
            // still yields null followed by suffix.
            return value + suffix;
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                log.warn(messages[0], e);
            }
        }
        return "";
    }

    public String getOperationName() {
        try {
        	
        	Object accessorObj = ReflectionHelper.invokeNoArg(target, secondAccessorName);
            accessorObj = ReflectionHelper.invokeNoArg(accessorObj, thirdAccessorName);
            accessorObj = ReflectionHelper.invokeNoArg(accessorObj, valueAccessorName);
            // A null final result is returned as null; a non-String one throws ClassCastException,
            // which this catch does not handle because it only takes AgentException.
            return ((String)accessorObj);
        } catch (AgentException e) {
        	if (!e.isSuppressed()) {
                // The exception message is appended to the warning text, as in getServiceName but
                // not getPortName.
                log.warn(messages[1] + e.getMessage(), e);
            }
        }
        return "";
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

    private Object target;

    // Turns an obfuscated string constant into its characters.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Single-character constants get this extra XOR; longer ones go straight to decode.
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes the characters of an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
