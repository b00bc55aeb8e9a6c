/*
 * Captures the service name, port name and endpoint of an intercepted call. It does this by
 * reflectively calling no-arg methods, named by decoded strings, on the call's first parameter.
 * The values are read once, in the constructor, and the getters then return the stored fields. The
 * static blocks run in textual order: encodedStrings is filled first, then the logger is created.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceCallData extends AbstractExecutionContext
{
    private static final String[] encodedStrings;
    Object target = null;
    String serviceName;
    String portName;
    String endpoint;
    static Logger logger;

    /**
     * Needs a call with at least one parameter, because it indexes paramValues[0]. Only
     * AgentException is caught, so other exceptions reach the caller.
     */
    protected WebServiceCallData(MethodExecutionEnvironment methodData) {
        super(methodData);
        target = methodData.getParamValues()[0];
        try {
            // If one of these calls throws AgentException, the fields after it stay null. The
            // exception is logged unless it reports itself as suppressed.
            serviceName = ReflectiveStrings.readValue(ReflectionHelper.invokeNoArg(target, encodedStrings[0]));
            // The casts assume each method returns a String; any other type raises
            // ClassCastException, which the catch below does not handle.
            portName = (String) ReflectionHelper.invokeNoArg(target, encodedStrings[1]);
            endpoint = (String) ReflectionHelper.invokeNoArg(target, encodedStrings[2]);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    // the call data names no operation
    @Override
    public String getOperation() {
        return null;
    }

    @Override
    public String getEndpoint() {
        // Returns the port name read in the constructor.
        return portName;
    }

    @Override
    public String getPropertyValue() {
        // Returns the value read from the method named by encodedStrings[2].
        return endpoint;
    }

    @Override
    public String toString() {
        int flags = WebServiceWasInterceptor.invocationCount;
        // Builds the text from encodedStrings in descending order (6, 5, 4, 3), each piece
        // followed by a field value; a field that is still null prints as "null".
        String rv=(encodedStrings[6] + target + encodedStrings[5] +serviceName + '\'' +
                encodedStrings[4] + portName + '\'' +
                encodedStrings[3] + endpoint + '\'' + '}');
        if(BciEngineState.stateFlag){
            flags++;
            WebServiceWasInterceptor.invocationCount =flags;
        }
        return rv;
    }

        static{
        encodedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }

        /**
         * A one-char input is pre-XORed with 119, then decodeXor XORs index 0 with 63, so the net
         * key for that char is 119 ^ 63 = 72.
         */
        private static char[] toXorChars(String str){
            char[]ac=str.toCharArray();
            if(ac.length== 1)ac[0]^=119;
            return ac;
        }

        // Reverses the rotating five-key XOR applied to the stored strings.
        private static String decodeXor(char[]ac){
            for(int t=0,len=ac.length;len>t;t++){
                final char st=ac[t];
                int key;
                switch(t%5){
                    case 0:{
                        key=63;
                        break;
                    }
                    case 1:{
                        key=54;
                        break;
                    }
                    case 2:{
                        key=74;
                        break;
                    }
                    case 3:{
                        key=38;
                        break;
                    }
                    default:{
                        key=119;
                        break;
                    }
                }
                ac[t]=(char)(st^key);
            }
            return new String(ac).intern();
        }

    static{
        WebServiceCallData.logger = Logger.getLogger(decodeXor(toXorChars("")));
    }
}
