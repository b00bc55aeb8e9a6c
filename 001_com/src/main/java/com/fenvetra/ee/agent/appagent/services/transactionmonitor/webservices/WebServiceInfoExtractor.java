/*
 * Reads web-service details reflectively from the object on which an intercepted method was
 * invoked, using method names and log messages held in constantNames. The endpoint and the
 * operation each come from a two-name reflective chain. The property value is read as a string
 * directly, with a reflective one-String-argument call as the fallback. The service name is the
 * tail of that property value. On the failures they catch, the getters log at debug level and
 * return an empty string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceInfoExtractor extends AbstractExecutionContext {


    private static final Logger log = Logger.getLogger(decode(prepare("")));

    /**
     * Captured once in the constructor. Every getter reads from this object at the moment it is
     * called, so results follow that object's current state.
     */
    Object invokedObject = null;

    /**
     * Indexes in use: 0 and 2 form the endpoint chain and 1 is its log message. 7 and 8 form the
     * operation chain and 6 is its message. 4 and 5 are the fallback method name and its argument,
     * and 3 is that message. 9 is the service-name message.
     */
    private static final String constantNames[] = new String[]{
            decode(prepare("")),          //0
            decode(prepare("")),  //1
            decode(prepare("")),         //2
            decode(prepare("")),   //3
            decode(prepare("")),     //4
            decode(prepare("")),  //5
            decode(prepare("")),    //6
            decode(prepare("")),       //7
            decode(prepare("")),       //8
            decode(prepare(""))      //9
    };

    public WebServiceInfoExtractor(MethodExecutionEnvironment env) {
        super(env);
        boolean val = ReflectiveStringAccessor.verbose;
        invokedObject = env.getInvokedObject();
        if (BciEngineState.stateFlag) ReflectiveStringAccessor.verbose = !val;
    }

    @Override
    public String getServiceName() {
        try {
            // The result is everything after the last occurrence of the separator. If the
            // separator is absent, lastIndexOf returns -1, the +1 makes the start index 0, and the
            // whole value is returned.
            String disableAgent = getPropertyValue();
            return disableAgent.substring(disableAgent.lastIndexOf("") + 1, disableAgent.length());
        } catch (IndexOutOfBoundsException ex) {
            if (log.isDebugEnabled()) {
                log.debug(constantNames[9], ex);
            }
        }
        return "";
    }

    @Override
    public String getOperation() {
        try {
            // The two names are passed to invokeChain in this order. The cast is outside the
            // catch, so a non-String result throws ClassCastException to the caller.
            return (String) ReflectionHelper.invokeChain(invokedObject, new String[]{constantNames[7], constantNames[8]});
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(constantNames[6], e);
            }

        }
        return "";
    }

    @Override
    public String getEndpoint() {
        try {
            return (String) ReflectionHelper.invokeChain(invokedObject, new String[]{constantNames[0], constantNames[2]});
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(constantNames[1], e);
            }
        }
        return "";
    }

    @Override
    public String getPropertyValue() {
        // The reflective fallback runs only when the direct read gives null. It calls the method
        // named by constantNames[4] with the single String argument constantNames[5], then reads a
        // string from that call's result.
        String result = ReflectiveStringAccessor.getStringValue(invokedObject);
        if (result == null) {
            try {
                result = ReflectiveStringAccessor.getStringValue(ReflectionHelper.invokeMethodSafe(invokedObject, constantNames[4], new Class[]{String.class}, new Object[]{constantNames[5]}));

            } catch (AgentException e) {
                if (log.isDebugEnabled()) {
                    log.debug(constantNames[3], e);
                }

            }
        }
        // Turning null into "" means getServiceName's lastIndexOf and substring calls never see a
        // null value.
        if (result == null) result = "";
        return result;
    }

    // Prepares a masked string literal for decoding.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xd;
        }
        return cs;
    }

    // Unmasks a string literal with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 13;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
