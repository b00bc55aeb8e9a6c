/*
 * Records a Cassandra client call on its response side as an exit call. onMethodBegin acts only
 * when MonitorUtils reports a call in progress. It consumes that marker and checks the first
 * argument's type before letting the superclass start the exit. The protected overrides supply the
 * call node, the call properties, the Cassandra exit point type and one shared exit handler to
 * that superclass. The string constants used for type checks, property names and log text are
 * built once during class initialization.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;

public class CqlRemotingResponseExitInterceptor  extends AbstractCollectingInterceptor
{
    /**
     * Fixed at class load from the registry's id enumeration and returned by getInterceptorId.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingResponseExitInterceptor.ordinal();

    /**
     * Filled by the static block: index 1 is a class name compared against the first argument,
     * index 4 an ancestor type name, index 2 a property name, and indexes 0 and 3 debug log texts.
     */
    private static final String[] strings;

    private static final String description, name;

    /**
     * One handler instance shared by every intercepted call.
     */
    private static final ExitCallHandler exitPointHandler = new CustomExitPointHandler2();

    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    static {
        // Fills a local array and assigns the final field only after every entry is set.
        String[] aStrings = new String[5];
        description = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
        aStrings[0] = decodeString(toXorChars(""));
        aStrings[1] = decodeString(toXorChars(""));
        aStrings[2] = decodeString(toXorChars(""));
        aStrings[3] = decodeString(toXorChars(""));
        aStrings[4] = decodeString(toXorChars(""));
        strings = aStrings;
    }

    /**
     * Only starts the exit call while a call is in progress and the first parameter
     * is of the expected type.
     */
    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int step) {
        Object res = null;
        if (MonitorUtils.isInProgress()) {
            // The marker is cleared before the type check, so it is consumed even when the
            // argument does not match.
            MonitorUtils.clearInProgress();
            // Accepts the first argument when its class descends from the type named by strings[4]
            // or is exactly the class named by strings[1]. A null array or a null first element
            // skips tracking and returns null.
            if( params!=null && params[0]!=null &&
                    (ReflectionHelper.hasAncestor(params[0].getClass(),strings[4])
                    || params[0].getClass().getName().equals(strings[1]))) {
                logger.debug(strings[3]);
                res = super.onMethodBegin(invokedObject, className, methodName, params, step);
            }
        }
        return res;
    }

    /**
     * Forwards to the superclass only when the first argument is non-null; otherwise the end event
     * is dropped.
     */
    @Override
    public void onMethodEnd(Object arg0, Object arg1, String arg2, String arg3, Object[] arg4, Throwable arg5,
                            Object arg6, int arg7) {
        if(arg0!=null)
            super.onMethodEnd(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    /**
     * Labels a new TransactionInfo with a description of the invoked object and uses the map that
     * describeObjectSafely fills as its properties. In debug mode, MonitorUtils.pendingFlag is set
     * to the inverse of the value read on entry.
     */
    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor interceptor, Object invokedObject,
    String className, String methodName, Object[] params, int step) {
        boolean old = MonitorUtils.pendingFlag;
        TransactionInfo callNode = new TransactionInfo(this);
        HashMap reusableProps = new HashMap();
        String objectDescription = MonitorUtils.describeObjectSafely(invokedObject, true, logger, reusableProps);
        callNode.setLabel2(objectDescription);
        callNode.setProperties(reusableProps);
        if(BciEngineState.debugMode)
            MonitorUtils.pendingFlag = !old;
        return callNode;
    }


    @Override
    public int getInterceptorId()
    {
        return interceptorId;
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


    @Override
    protected boolean isBeginHookEnabled()
    {
        return true;
    }


    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object arg0, String arg1, String arg2, Object[] arg3, Throwable arg4,
                                         Object arg5, TransactionContext3 arg6, CallNode arg7)
    {
        return exitPointHandler;
    }


    @Override
    protected void captureSnapshot(Object arg0, String arg1, String arg2, Object[] arg3, Throwable arg4,
                                   Object arg5, TransactionContext arg6)
    {

    }


    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CASSANDRA;
    }

    /**
     * Adds the common pairs from MonitorUtils first. Then, only when the first argument is exactly
     * the class named by strings[1], adds its toString value under the name in strings[2]. Relies
     * on params[0] being non-null, which onMethodBegin checks before starting a call.
     */
    @Override
    protected void addCallProperties(Object invokedObject, Object[] params, List<NameValuePair> properties)
    {
        MonitorUtils.addPropertyPairs(properties);
        if(params[0].getClass().getName().equals(strings[1])){
            properties.add(new NameValuePair(strings[2], params[0].toString()));
            // we just want this output when debug mode is on
            if(logger.isDebugEnabled()) logger.debug(strings[0]+ params[0]);
        }
    }

    /**
     * Only a one-character input has that character XORed with 61; inputs of any other length come
     * back unchanged in a new array.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length== 1) chars[0] = (char) (chars[0]^61);
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles every five positions and returns the
     * interned string. For example, index 7 gives 7 % 5 = 2, which selects key 45.
     */
    private static String decodeString(char[] toRotate) {
        int length = toRotate.length;
        for(int i=0; i<length;i++) {
            int key;
            switch(i%5) {
                case 0: key = 30; break;
                case 1: key = 5; break;
                case 2: key = 45; break;
                case 3: key = 26; break;
                default: key = 61; break;
            }
            toRotate[i] = (char) (toRotate[i]^key);
        }
        String s = new String(toRotate);
        return s.intern();
    }
}
