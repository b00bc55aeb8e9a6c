/*
 * A monitor on AbstractServiceMonitor that gives web-service calls a name and a description,
 * builds a per-call context and wraps each call as an exit point. For each call, createCallContext
 * yields a WebServiceRequestInfo and resolveExitPoint wraps the data and context in a
 * WebServiceTransaction. Both strings are decoded once, in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class WebServiceMonitor extends AbstractServiceMonitor {

    @Override
    public String getName() {
        return name;
    }
    private final static String name;
    private static final String description;

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment data, CallContext info) {
        return new WebServiceTransaction(data, info);
    }

    public String getDescription() {
        return description;
    }

    static {
        // Description is decoded before name; the two calls are independent, so this order does
        // not change either result.
        description = decodeXor(toXorChars(""));
        name = decodeXor(toXorChars(""));
    }
       private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored strings.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=56;
                    break;
                }
                case 1:{
                    key=5;
                    break;
                }
                case 2:{
                    key=42;
                    break;
                }
                case 3:{
                    key=92;
                    break;
                }
                default:{
                    key=39;
                    break;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment data) {
        // When the call has no invoked object, no context is created and null is returned.
        if (data.getInvokedObject() == null) {
            return null;
        }
        return new WebServiceRequestInfo(data);
    }
}
