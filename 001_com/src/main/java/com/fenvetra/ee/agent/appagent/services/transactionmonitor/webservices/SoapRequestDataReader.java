/*
 * Reads the endpoint, operation name and payload of an intercepted SOAP request through
 * reflection. The constructor captures the invoked object and the second call argument. The
 * getters resolve their Method objects lazily and cache them in static fields that all instances
 * share. On its first failure, each getter turns off its own static flag and returns null for
 * every later instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.AgentException;

import java.lang.reflect.Method;

public class SoapRequestDataReader extends AbstractExecutionContext {


    /**
     * The logger is assigned at the end of the static block, after STRINGS, and must be set before
     * any constructor runs.
     */
    private static Logger logger;
    private Object paramValue = null;
    private Object invokedObject = null;
    /**
     * Once set to false, a flag makes its getter return null for every instance until the class is
     * unloaded.
     */
    private static volatile boolean methodAccessEnabled = true;
    private static volatile boolean payloadAccessEnabled = true;
    private static volatile boolean nameAccessEnabled = true;
    /**
     * A Method is resolved from the first invoked object's class and is then reused for later
     * instances, whatever their class.
     */
    private static volatile Method endpointMethod = null;
    private static volatile Method operationMethod = null;
    private static volatile Method invokeMethod = null;
    /**
     * The counter is raised only while BciEngineState.instanceCountingEnabled is set.
     */
    public static int instanceCount = 0;
    private static final String STRINGS[];


    protected SoapRequestDataReader(MethodExecutionEnvironment e) {
        super(e);

        // The payload is the second call argument, so the environment must supply at least two
        // parameter values.
        paramValue = e.getParamValues()[1];
        invokedObject = e.getInvokedObject();

        // This debug line calls all three getters, so a lookup failure here already disables that
        // getter for all instances.
        if(logger.isDebugEnabled())
            logger.debug(STRINGS[5] + getEndpoint() + STRINGS[6]+ getPropertyValue() + STRINGS[4] + getOperation());


        if (BciEngineState.instanceCountingEnabled)
            SoapRequestDataReader.instanceCount++;

    }

    // the request names no service; callers then name the call by operation and endpoint
    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public String getEndpoint() {
        if(methodAccessEnabled)
        try{

            if(endpointMethod == null){
                // The method is looked up among those declared on the invoked object's direct
                // superclass. setAccessible allows non-public methods.
                Method m = invokedObject.getClass().getSuperclass().getDeclaredMethod(STRINGS[9], ReflectionConstants.NO_PARAMETER_TYPES);
                m.setAccessible(true);
                endpointMethod = m;

            }


            Object endpoint =  endpointMethod.invoke(invokedObject, ReflectionConstants.NO_ARGUMENTS);
            // The returned object is turned into text by ReflectiveStrings.readValue.
            return  ReflectiveStrings.readValue(endpoint);



        }
        catch(Throwable t)
        {
            logger.error(STRINGS[10] + invokedObject.getClass(), t);
            methodAccessEnabled = false;
            return null;
        }
        // This point is reached only when endpoint access has been disabled.
        return null;
    }

    @Override
    public String getOperation() {
        if(nameAccessEnabled)
        try{

            if(operationMethod == null){
                Method m = invokedObject.getClass().getSuperclass().getDeclaredMethod(STRINGS[3], ReflectionConstants.NO_PARAMETER_TYPES);
                m.setAccessible(true);
                operationMethod = m;

            }


            // There are two reflective steps: first a superclass method returns an operation
            // object, then a one-argument method on that object's class is called with the key
            // STRINGS[2]. A ClassCastException on the result also lands in the catch and disables
            // lookups.
            Object op =  operationMethod.invoke(invokedObject, ReflectionConstants.NO_ARGUMENTS);
            if(invokeMethod == null)
            {
                Method m1 = op.getClass().getDeclaredMethod(STRINGS[0], new Class [] {Object.class});
                m1.setAccessible(true);
                invokeMethod = m1;
            }
            return  (String)invokeMethod.invoke(op, new Object[]{STRINGS[2]});



        }
        catch(Throwable t)
        {
            logger.error(STRINGS[1] + invokedObject.getClass(), t);
            nameAccessEnabled = false;
            return null;
        }
        return null;
    }

    @Override
    public String getPropertyValue() {
            if(payloadAccessEnabled)
            try {
                // Only AgentException is caught here, so any other throwable reaches the caller. A
                // suppressed exception is not logged but still disables payload access.
                return (String)ReflectionHelper.invokeNoArg(paramValue, STRINGS[7]);
            }
            catch(AgentException agEx) {
                if(!agEx.isSuppressed()) {
                    logger.error(STRINGS[8] + invokedObject.getClass(), agEx);
                }
                payloadAccessEnabled = false;
            }
            return null;
    }
	static
	{
        // This block fills the eleven STRINGS slots first, then the logger, and it must complete
        // before any getter runs.
        String str[] = new String[11];
		str[0] = decodeString(toXorChars(""));
		str[1] = decodeString(toXorChars(""));
		str[2] = decodeString(toXorChars(""));
		str[3] = decodeString(toXorChars(""));
		str[4] = decodeString(toXorChars(""));
		str[5] = decodeString(toXorChars(""));
		str[6] = decodeString(toXorChars(""));
		str[7] = decodeString(toXorChars(""));
		str[8] = decodeString(toXorChars(""));
		str[9] = decodeString(toXorChars(""));
		str[10] = decodeString(toXorChars(""));
		STRINGS = str;
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}

	/**
	 * Only a one-character input has its single char XORed with a fixed key; longer input passes
	 * through unchanged.
	 */
	private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= 40;
        }
        return c;
    }

    /**
     * Each char is XORed in place with one of five keys, cycling by position modulo 5. The result
     * is interned.
     */
    private static String decodeString(char[] c) {
        int length = c.length;
        for (int i = 0; i < length; i++) {
            c[i] ^= (i % 5 == 0 ? 28 : (i % 5 == 1 ? 83 : (i % 5 == 2 ? 57 : (i % 5 == 3 ? 11 : 40))));
        }
        return new String(c).intern();
    }
}
