/*
 * Interceptor bound to a Struts 2 result and identified by the Struts2ResultInterceptor ordinal in
 * FastInterceptorClassRegistry. onMethodBegin returns this instance as the state when isActive
 * reports true, and null otherwise. onMethodEnd returns at once for a null state and otherwise
 * calls isActive(false). shouldCallOnMethodEnd always returns true, so the end hook is requested
 * for every call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class Struts2ResultMonitorInterceptor extends BciEngineState {

    /**
     * Holds the name at index 0 and the description at index 1.
     */
    private final static String[] strings = {decode(""), decode("")};

    @Override
    public String getName() {
        return strings[0];
    }

    public String getDescription() {
        return strings[1];
    }

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

    public int getInterceptorId() {
        // Recomputed from the enum ordinal on every call, so it follows that enum's order.
        return FastInterceptorClassRegistry.Id.Struts2ResultInterceptor.ordinal();
    }

    @Override
    public Object onMethodBegin(Object instrumentedObject, String className, String methodName, Object[] params, int managedCallContextID) {
    	// Returning this marks the call as active for onMethodEnd; returning null marks it as not
    	// tracked.
    	if(isActive(true)){
    		return this;
    	}else{
    		return null;
    	}
    }

    private boolean isActive(boolean b) {
    	boolean actionFound = false;
        return actionFound;
	}

	@Override
    public void onMethodEnd(Object state, Object instrumentedObject, String className, String methodName, Object[] params, Throwable exception, Object retVal, int managedCallContextID) {
		// A null state means begin did not activate, so there is nothing to finish.
		if(state == null){
			return;
		}else{ 
			isActive(false);
		}
    }

    // Restores a XOR-masked string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 17;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
