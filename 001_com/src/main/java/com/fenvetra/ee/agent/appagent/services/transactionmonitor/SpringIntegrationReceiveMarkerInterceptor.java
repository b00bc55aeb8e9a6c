/*
 * Marks the span of a receive call by freezing the monitor's handle. A begin that finds the handle
 * unfrozen freezes it and returns TRUE. A begin while the handle is already frozen returns null
 * and changes nothing. onMethodEnd runs for every call and unfreezes the handle whenever its first
 * argument is non-null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class SpringIntegrationReceiveMarkerInterceptor extends BciEngineState
{

    /**
     * Index 0 and index 1 hold the debug prefixes logged after freezing and after unfreezing.
     */
    private static final String[] strings;


    private static final String name, description;

    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    static {
        String[] aStrings = new String[2];
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        aStrings[0] = decodeString(toXorChars(""));
        aStrings[1] = decodeString(toXorChars(""));
        strings = aStrings;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int step) {
        // Only the call that finds the handle unfrozen freezes it and returns a non-null value; an
        // inner call made while the handle is frozen gets null.
        if (!AgentRuntime.getMonitor().getHandle().isFrozen()) {
            AgentRuntime.getMonitor().getHandle().setFrozen(true);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0] + AgentRuntime.getMonitor().describe());
            }
            return Boolean.TRUE;
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object state, String className, String methodName, Object[] params,
                            Throwable thrownException, Object returnValue, int step) {

        // Unfreezing depends only on the first argument being non-null, not on which call froze
        // the handle.
        if (invokedObject != null) {
            AgentRuntime.getMonitor().getHandle().setFrozen(false);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[1] + AgentRuntime.getMonitor().describe());
            }
        }
    }


    /**
     * True, so the end hook runs for every intercepted call.
     */
    @Override
    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }


    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.SpringIntegrationReceiveEntryEnclosingMarkerInterceptor.ordinal();
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * A single-character input is XORed with 31; other lengths pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length== 1) chars[0] = (char) (chars[0]^31);
        return chars;
    }

    /**
     * Applies a five-position key cycle in place and returns the interned string. For example,
     * index 3 uses key 26.
     */
    private static String decodeString(char[] toRotate) {
        int length = toRotate.length;
        for(int i=0; i<length;i++) {
            int key;
            switch(i%5) {
                case 0: key = 108; break;
                case 1: key = 6; break;
                case 2: key = 6; break;
                case 3: key = 26; break;
                default: key = 31; break;
            }
            toRotate[i] = (char) (toRotate[i]^key);
        }
        String s = new String(toRotate);
        return s.intern();
    }

}
