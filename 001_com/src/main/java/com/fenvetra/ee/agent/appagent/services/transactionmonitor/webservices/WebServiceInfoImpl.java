/*
 * Describes an intercepted call by following chains of reflective calls. The endpoint URL comes
 * from the call's first parameter, and the service and operation names come from the invoked
 * object. The key arrays are decoded in the static block and name each step of a chain. All three
 * reads share one try block, so the first failure stops the rest and leaves their fields null.
 * getPropertyValue has nothing to report and returns null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceInfoImpl implements CallContext {
         public final static String[] invokedKeys;
    public final static String[] paramKeys;
    public final static String[] fieldKeys;
    private final static String[] messages;
    public static final Logger logger;
    private String targetName, methodName, endpointUrl;

    static {
        messages = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        logger = Logger.getLogger(decodeXor(toXorChars("")));
        invokedKeys = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        paramKeys = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        fieldKeys = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }

    public WebServiceInfoImpl(MethodExecutionEnvironment methodData) {
        // The order matters: if reading the endpoint throws, targetName and methodName are never
        // read, and one warning with messages[3] is logged.
        try {
            {
                Object paramValues[] = methodData.getParamValues();
                Object obj = paramValues[0];
                // invokeChain walks paramKeys in order, starting from paramValues[0]; the call
                // must have at least one parameter.
                endpointUrl = ReflectiveStrings.readValue(ReflectionHelper.invokeChain(obj, paramKeys));
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[1] + endpointUrl);
                }
            }
            {
                Object invokedObject = methodData.getInvokedObject();
                targetName = ReflectiveStrings.readValue(ReflectionHelper.invokeChain(invokedObject, invokedKeys));
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[2] + targetName);
                }
            }
            {
                Object invokedObject = methodData.getInvokedObject();
                // The result is cast straight to String, with no readValue step; a non-String
                // result raises ClassCastException, which the catch logs as a warning.
                methodName = (String) ReflectionHelper.invokeChain(invokedObject, fieldKeys);
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[0] + methodName);
                }
            }
        } catch (Exception ex) {
            logger.warn(messages[3], ex);
        }
    }

    public String getServiceName() {
        return targetName;
    }

    public String getOperation() {
        return methodName;
    }

    public String getEndpoint() {
        return endpointUrl;
    }

    public String getPropertyValue() {
        // Calls described by this class carry no property value.
        return null;
    }

       private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        // A one-char input is pre-XORed with 'I' (73), and decodeXor then applies key 31 at index
        // 0, so the net key is 73 ^ 31 = 86.
        if(ac.length== 1)ac[0]^='I';
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored strings.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=31;
                    break;
                }
                case 1:{
                    key=4;
                    break;
                }
                case 2:{
                    key=11;
                    break;
                }
                case 3:{
                    key=104;
                    break;
                }
                default:{
                    key=73;
                    break;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }
}
