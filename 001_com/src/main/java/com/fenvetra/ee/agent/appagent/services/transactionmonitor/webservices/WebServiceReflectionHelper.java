/*
 * Operates a web-service runtime's objects by reflection, using method and class names computed at
 * class load. configureWebService walks from caseProcessor to a root, then a delegate, then an
 * endpoint config, using a second accessor when that config is null. It creates a port object with
 * three fixed String arguments, sets the service and port names and a false flag on it, and
 * finally makes a no-argument call on caseProcessor. resolveNameFromIterator walks the same root
 * and delegate, creates a resolver, and loads a handler class from the system class loader. It
 * then iterates a port set until one element resolves the given name. Reflection exceptions
 * propagate to callers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Iterator;

public class WebServiceReflectionHelper {

    private static final Logger log = Logger.getLogger(decode(prepare("")));


    /**
     * These names are used as method names in reflective calls. Static initialisers run in textual
     * order, so the logger and debugMessages are built before the static block assigns these
     * fields.
     */
    public static final String rootFieldName;
    public static final String delegateFieldName;
    public static final String endpointFieldName;

    public static final String createMethodName;
    public static final String setupMethodName;
    public static final String setterMethodName;
    public static final String iteratorMethodName;
    public static final String resolveMethodName;
    public static final String flagSetterMethodName;

    public static final String handlerClassName;



    public static final String firstArgValue;
    public static final String secondArgValue;
    public static final String thirdArgValue;

    /**
     * Shared by the setup call in configureWebService and the create call in
     * resolveNameFromIterator. The arrays are public, so writing to them changes every later call
     * that uses them.
     */
    public static final Class[] constructorArgTypes;
    public static final Object[] constructorArgValues;

    /**
     * Paired with ReflectionConstants.BOOLEAN_TYPES to call the flag setter with false.
     */
    public static final Object[] falseArgValues;

    /**
     * Entries 6, 10 and 11 are also used as method names in reflective calls. Changing them alters
     * behaviour, not only logging.
     */
    private static final String[] debugMessages = new String[]{
            decode(prepare("")),           //0
            decode(prepare("")),            //1
            decode(prepare("")),                        //2
            decode(prepare("")),     //3
            decode(prepare("")),          //4
            decode(prepare("")),     //5
            decode(prepare("")),   //6
            decode(prepare("")),                   //7
            decode(prepare("")),          //8
            decode(prepare("")),                     //9
            decode(prepare("")),     //10
            decode(prepare("")),         //11
            decode(prepare("")),          //12
            decode(prepare("")),           //13
            decode(prepare("")),                     //14
            decode(prepare("")),                          //15
            decode(prepare("")),      //16
            decode(prepare("")),               //17
            decode(prepare(""))          //18
    };

    static {
        firstArgValue = decode(prepare(""));
        secondArgValue = decode(prepare(""));
        thirdArgValue = decode(prepare(""));
        constructorArgTypes = new Class[]{String.class, String.class, String.class};
        constructorArgValues = new Object[]{firstArgValue, secondArgValue, thirdArgValue};

        falseArgValues = new Object[]{Boolean.FALSE};

        flagSetterMethodName = decode(prepare(""));

        rootFieldName = decode(prepare(""));

        delegateFieldName = decode(prepare(""));

        createMethodName = decode(prepare(""));
        setupMethodName = decode(prepare(""));

        setterMethodName = decode(prepare(""));

        iteratorMethodName = decode(prepare(""));
        resolveMethodName = decode(prepare(""));

        handlerClassName = decode(prepare(""));

        endpointFieldName = decode(prepare(""));
    }


    public static void configureWebService(Object caseProcessor, String serviceQName, String portQName) throws Exception {
        boolean toggle = WebServiceFlags.flag;
        boolean debugEnabled = log.isDebugEnabled();
        // Each reflective call in this chain targets the result of the previous call:
        // caseProcessor, then root, then delegate.
        Object root = ReflectionHelper.invokeNoArg(caseProcessor, rootFieldName);
        if (debugEnabled) {
            log.debug(debugMessages[16] + root);
        }
        Object delegate = ReflectionHelper.invokeNoArg(root, delegateFieldName);
        if (debugEnabled) {
            log.debug(debugMessages[9] + delegate);
        }
        Object config = ReflectionHelper.invokeNoArg(delegate, endpointFieldName);
        if (debugEnabled) {
            log.debug(debugMessages[13] + config);
        }
        // Fall back to an alternative accessor when the endpoint lookup yields nothing
        if (config == null) {
            config = ReflectionHelper.invokeNoArg(delegate, debugMessages[11]);
            if (debugEnabled) {
                log.debug(debugMessages[14] + config);
            }
        }

        // Its return value is the object on which both setters below are called.
        Object port = ReflectionHelper.invokeMethodSafe(config, setupMethodName, constructorArgTypes, constructorArgValues);
        if (debugEnabled) {
            log.debug(debugMessages[12] + port);
        }

        // The service and port names are passed together as a String pair. The boolean flag setter
        // then receives false.
        ReflectionHelper.invokeMethodSafe(port, setterMethodName, ReflectionConstants.STRING_PAIR_TYPES, new Object[]{serviceQName, portQName});
        ReflectionHelper.invokeMethodSafe(port, flagSetterMethodName, ReflectionConstants.BOOLEAN_TYPES, falseArgValues);

        if (debugEnabled) log.debug(debugMessages[15]);

        // The final call on caseProcessor, named by debugMessages[10], runs only after both
        // setters on the port have been invoked.
        ReflectionHelper.invokeNoArg(caseProcessor, debugMessages[10]);
        if (debugEnabled) {
            log.debug(debugMessages[17] + config);
            log.debug(debugMessages[18] + caseProcessor);
        }
        if (toggle) BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }

    public static String resolveNameFromIterator(Object caseProcessor, String portName) throws Exception {

        boolean b = WebServiceFlags.flag;
        boolean debugEnabled = log.isDebugEnabled();

        // A null port set ends the method with null before any other reflective call is made.
        Object portSet = ReflectionHelper.invokeNoArg(caseProcessor, debugMessages[6]);
        if (debugEnabled) {
            log.debug(debugMessages[5] + portSet);
        }

        if (portSet == null) return null;

        Object root = ReflectionHelper.invokeNoArg(caseProcessor, rootFieldName);
        if (debugEnabled) {
            log.debug(debugMessages[3] + root);
        }

        Object delegate = ReflectionHelper.invokeNoArg(root, delegateFieldName);
        if (debugEnabled) {
            log.debug(debugMessages[8] + delegate);
        }

        Object resolver = ReflectionHelper.invokeMethodSafe(delegate, createMethodName, constructorArgTypes, constructorArgValues);

        if (debugEnabled) {
            log.debug(debugMessages[4] + resolver);
        }

        // The class is resolved through the system class loader, not caseProcessor's loader. If it
        // is not visible there, ClassNotFoundException propagates.
        Class handlerClazz = ClassLoader.getSystemClassLoader().loadClass(handlerClassName);

        if (debugEnabled) {
            log.debug(debugMessages[0]+handlerClazz);
            log.debug(debugMessages[7] + portSet);
        }
        // The loaded class is the parameter type used to find the iterator method, and the
        // resolver is passed as its argument. The result is cast to Iterator.
        Iterator it = (Iterator) ReflectionHelper.invokeMethodSafe(portSet, iteratorMethodName, new Class[]{handlerClazz}, new Object[]{resolver});

        if (debugEnabled) {
            log.debug(debugMessages[1] + it);
        }

        while (it.hasNext()) {
            Object portIterated = it.next();
            // Each element is asked to resolve portName, and the first non-null answer is returned
            // at once.
            String portQName = (String) ReflectionHelper.invokeMethodSafe(portIterated, resolveMethodName, ReflectionConstants.STRING_TYPES, new Object[]{portName});
            if (log.isDebugEnabled()) {
                log.debug(debugMessages[2] + portQName);
            }
            if (portQName != null) return portQName;
            // When WebServiceFlags.flag was true on entry, only the first element is tried.
            if (b) break;
        }
        // Reached when the iterator is empty or no element resolved the name.
        return null;
    }

    // Prepares a masked string literal for decoding.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x7a;
        }
        return cs;
    }

    // Unmasks a string literal with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 122;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
