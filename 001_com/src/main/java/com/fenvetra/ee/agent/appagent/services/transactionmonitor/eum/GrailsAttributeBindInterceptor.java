/*
 * Interceptor that, when a method begins, copies end-user-monitoring context onto an object
 * reached from the intercepted instance. If the EUMContextState is active, a reflective no-arg
 * call fetches a holder from the instance. Two attributes are then set on that holder through a
 * (String, Object) method: the state's value and the string built by appendTo. It always returns
 * null, declines parameters, the end callback and return values, and logs suppressed
 * AgentExceptions nowhere.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

public class GrailsAttributeBindInterceptor extends BciEngineState {
    /**
     * Set in the static block from xorKeyString directly, not from the strings table, which is
     * declared further down and initialized later.
     */
    private static final Logger log;

    static {
        log = Logger.getLogger(xorKeyString(setXorKey("")));
    }

    @Override
    public Object onMethodBegin(Object object, String clazzName, String methodName, Object[] params, int executionEnv) {
        // When false, each branch returns as soon as it has done its work. When true, the flow
        // runs on through every later logging check, ending at the final return null.
        boolean controlFlag = Flags.controlFlag;
        try {
            EUMContextState state = TransactionMonitorService8.getInstance().getEumContextState();
            if(state.isActive()){

                // A null holder skips both attribute writes and falls to the trace or debug
                // logging.
                Object holder =ReflectionHelper.invokeNoArg(object, strings[9]);
                logging: {
                    if(holder!=null) {
                        if(log.isDebugEnabled()){
                            log.debug(strings[8] + clazzName + ""+ methodName);
                        }
                        invokeAttributeSetter(holder, strings[11], state.getValue());
                        invokeAttributeSetter(holder, strings[10], state.appendTo((StringBuilder) null).toString());
                        if (!controlFlag) break logging;
                    }
                    if(log.isTraceEnabled()) {
                        log.trace(strings[7]+ThreadUtils.describeThread(Thread.currentThread()));
                        if (!controlFlag) break logging;
                    }
                    if(log.isDebugEnabled())
                        log.info(strings[6]);
                }
                if (!controlFlag)return null;
            }
            if(log.isTraceEnabled()) {
                log.trace(strings[4]+ ThreadUtils.describeThread(Thread.currentThread()));
                if (!controlFlag)return null;
            }
            if(log.isDebugEnabled())
                log.info(strings[5]);

        } catch(AgentException e){
            if(!e.isSuppressed()){
                log.error(strings[3]);
            }
        }
        return null;
    }

    /**
     * Calls the method named strings[1] with a (String, Object) signature, passing the attribute
     * name and value; AgentException reaches onMethodBegin's catch.
     */
    private Object invokeAttributeSetter(Object obj, String name, Object value) throws AgentException{
        return ReflectionHelper.invokeMethodSafe(obj, strings[1],new Class[]{String.class,Object.class},new Object[]{name,value});
    }

    @Override
    public void onMethodEnd(Object object, Object o1, String clazzName, String methodName, Object[] params, Throwable throwable, Object o2, int executionEnv) {

    }

    /**
     * False for all three of these, matching onMethodBegin, which never reads params, and
     * onMethodEnd, which is empty.
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    /**
     * Derived from the enum constant's ordinal, so reordering FastInterceptorClassRegistry.Id
     * changes this value.
     */
    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.EUMGrailsAttributeBindInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return strings[2];
    }

    public String getDescription() {
        return (strings[0]);
    }




	/**
	 * Filled during class initialization, before any instance method can read it.
	 */
	private static final String[] strings = { xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
		xorKeyString(setXorKey("")) };

 
	/**
	 * Only a one-character input has its character XORed with 0x27; other lengths pass through
	 * unchanged.
	 */
	private static char[] setXorKey(String str) {
		char[] chars = str.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x27;
		return chars;
    }
	/**
	 * XORs each character in place with a key cycling by index modulo 5 (116, 68, 86, 111, 39),
	 * then interns the result.
	 */
	static private String xorKeyString(final char[] chars) {
        final int len = chars.length;
        int i = 0;
        while (len > i) {
        	chars[i] = 
        		(char) (chars[i] ^ (i % 5 == 0 ? 116 : i % 5 == 1 ? 68 : i % 5 == 2 ? 86 : i % 5 == 3 ? 111 : 39));
        	i++;
        }
        return new String(chars).intern();
    }

}
