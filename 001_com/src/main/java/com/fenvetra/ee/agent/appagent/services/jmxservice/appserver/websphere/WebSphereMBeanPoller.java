/*
 * Polls statistics MBeans on an application server and turns numeric readings into counters
 * registered with a TaskScheduler. The constructor loads server-side classes through the MBean
 * server's class loader repository and caches a reflective privileged-call method, an operation
 * signature and the statistic value classes. doPoll stores a request in one shared PollAction and
 * runs it through that privileged method, which calls back into processMBean. processMBean invokes
 * an MBean operation, and processValue walks the returned tree, recursing into children for
 * property-pattern resources and otherwise reading a named statistic, unwrapping it and scheduling
 * its long value. Reflected methods are looked up lazily and kept in fields reused across polls.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.loading.ClassLoaderRepository;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxValueConverter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;

/**
 * Implementation of MBean polling for WebSphere.  The MBeans are read inside a
 * privileged action so that the server grants the needed permissions.
 */
public class WebSphereMBeanPoller {

	/**
	 * Assigned last in the static initializer, after STRINGS, so nothing may log during static
	 * initialization.
	 */
	private static final Logger log;

	/**
	 * Used both to load classes and to invoke the statistics operation.
	 */
	private MBeanServer server;

    //=== Fields used for setting up attribute access array and signature for invocation of MBeanServer.invoke

    private Class elementClass;
    private Class stringArrayClass = String[].class;
    /**
     * Static method taking one PrivilegedExceptionAction, found on a server class in the
     * constructor and invoked with a null receiver in doPoll.
     */
    private Method doPrivilegedMethod = null;

    //Fully qualified class names
    private final String classNameF = STRINGS[8];
    private final String classNameG = STRINGS[6];
    private final String classNameH = STRINGS[2];

    //Method names
    private final String methodNameI = STRINGS[5];
    private final String methodNameJ = STRINGS[1];

    /**
     * One-String-parameter getter found on the first statistics object read and reused for all
     * later ones.
     */
    private Method lookupMethod = null;
    private Boolean enabled = new Boolean(true);
    private Object target = null;
    /**
     * Built while target is still null, so slot 0 holds null until processMBean stores the
     * one-element array there before each invoke; slot 1 holds Boolean true.
     */
    private Object[] invokeArgs = new Object[] {target, enabled};
    /**
     * Two-entry signature for the MBean operation: the runtime name of the element array class and
     * the name in classNameH, set in the constructor.
     */
    private String[] signature = null;

    //=== Argument holders for reflective calls
    private Object[] singleArg = new Object[1];
    /**
     * Parameter types for lookupMethod, which takes one String attribute name.
     */
    private Class[] singleStringParam = new Class[] {String.class};
    private Object[] unusedArgs = new Object[1];
	
    //
    //=== Classes and getters for unwrapping the returned statistic values
    //
    private static final String classNameS;
    private static final String classNameT;
    private static final String classNameU;
    private static final String classNameV;
    /**
     * Statistic value classes tested in invokeValueGetter, where classX and classZ share one
     * getter.
     */
    private Class classW = null;
    private Class classX = null;
    private Class classY = null;
    private Class classZ = null;
    private final String methodNameA = STRINGS[3];
    private final String methodNameB = STRINGS[9];
    private final String methodNameC = STRINGS[7];
    /**
     * Getter caches, replaced when a later object's class is not a subtype of the cached method's
     * declaring class.
     */
    private Method cachedMethodW = null;
    private Method cachedMethodX = null;
    private Method cachedMethodY = null;
    private final String methodNameG = STRINGS[10];
    private final String methodNameH = STRINGS[4];
    /**
     * Name and children getters, looked up once from the first object passed to processValue.
     */
    private Method getNameMethod = null;
    private Method getChildrenMethod = null;
    /**
     * Empty argument and parameter arrays shared by each no-argument reflective call.
     */
    private Object[] noArgs = new Object[0];
    private Class[] noParamTypes = new Class[0];

    /**
     * Checked at the start of processMBean; when true, a poll does nothing.
     */
    private boolean disabled = false;
    private TaskScheduler collector; //registers counters and records the collected values
    /**
     * Single instance shared by all doPoll calls; its fields carry the current request.
     */
    private PollAction pollAction;

    private static final String[] STRINGS;

    static {
        // Each class name, message fragment and the logger name comes from decode. Instance fields
        // read STRINGS during construction, which can only happen after this block finishes.
        String[] strings = new String[27];
        classNameU = decode(toChars(""));
        classNameT = decode(toChars(""));
        classNameS = decode(toChars(""));
        classNameV = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        STRINGS = strings;
        log = Logger.getLogger(decode(toChars("")));
    }
    
    /**
     * Any failure here, such as a class that cannot be loaded or a missing method, is rethrown as
     * a RuntimeException that wraps the cause.
     */
    public WebSphereMBeanPoller(MBeanServer server, TaskScheduler collector) {
    	try {
	    	this.server = server;
    		this.collector = collector;

	    	//get elevated privileges
	    	Class c = loadClassFromServer(server, classNameF);
            Class[] params = {PrivilegedExceptionAction.class};
	    	// Finds the public method named by STRINGS[0] that takes one
	    	// PrivilegedExceptionAction; doPoll later calls it statically.
	    	doPrivilegedMethod = c.getMethod(STRINGS[0], params);

	    	//build the invoke args and signature for the MBean operation
	    	elementClass = loadClassFromServer(server, classNameG);

	    	// A one-element array of the loaded element class, later reused as the first operation
	    	// argument.
	    	target = Array.newInstance(elementClass, 1);
	    	String elementClassName = target.getClass().getName();
	    	// The array class name is the type the operation expects: for an element class p.E it
	    	// is [Lp.E;.
	    	signature = new String[] {elementClassName, classNameH};
	    	
	    	//cache classes used to get and invoke value getters
	    	classW = loadClassFromServer(server, classNameS);
	    	classX = loadClassFromServer(server, classNameT);
            classY = loadClassFromServer(server, classNameU);
            classZ = loadClassFromServer(server, classNameV);
            
            //create the action that is run with elevated privileges
            pollAction = new PollAction(this);

    	} catch (Throwable t) {
    		throw new RuntimeException(t);
    	}
	}

    public void doPoll(ObjectName objectName, JmxMetricConfig resource, JmxAttributeMetric metric) throws Exception {
        //run the poll as a privileged action
        pollAction.objectName = objectName;
        pollAction.resource = resource;
        pollAction.info = metric;
        // Runs pollAction.run with elevated privileges, which calls processMBean; an exception
        // thrown there reaches the caller wrapped in InvocationTargetException by Method.invoke.
        doPrivilegedMethod.invoke(null, pollAction);
    }

    /**
     * Get values for a single MBean and add all numeric values to
     * appropriate counters.
     */
    private void processMBean(ObjectName objectName, JmxMetricConfig resource, JmxAttributeMetric info) throws Exception {
        if (!disabled) {
        	//get userData from resource --> stored previously
            Object dataObject = resource.getUserData();
            // The element object is built once per resource and cached as its user data, so later
            // polls skip the constructor call.
            if (null == dataObject) { //not yet stored on the resource
                //build data object for calling websphere MBeans
                String[] values = resource.getKeyValues();
                // singleArg wraps the String[] so newInstance receives it as one argument instead
                // of spreading its elements.
                Array.set(singleArg, 0, values);
                dataObject = elementClass.getConstructor(stringArrayClass).newInstance(singleArg);
                resource.setUserData(dataObject);
            }
            // Property-pattern resources are treated as parents whose children processValue walks.
            boolean isParent = resource.isPropertyPattern();
            
            
            // The cached element goes into the one-element target array, which becomes the first
            // operation argument.
            Array.set(target, 0, dataObject);
            Array.set(invokeArgs, 0, target);
            // Invokes the operation named by STRINGS[5], the same text as methodNameI; the result
            // is handled as an array, and only its first element is processed.
            Object results = server.invoke(objectName, STRINGS[5], invokeArgs, signature);
            // A null or empty result ends the poll without logging.
            if ((null != results) && (Array.getLength(results) > 0)) {
                Object resultsObject = Array.get(results, 0);
                if (null != resultsObject) {
                    String parentName = resource.getMetricCategory();
                    // With two or more key values, the first one is appended to the metric
                    // category to form the parent name; with one or none, the category is used as
                    // is.
                    if (resource.getKeyValues() != null && resource.getKeyValues().length > 1) {
                    	parentName += "" + resource.getKeyValues()[0];
                    }
                    processValue(resultsObject, parentName, resource, info, isParent);
                    return;
                }
                // Reached only when the first result element is null: logs a warning with the
                // element object, then calls setEnabled(true) on the resource.
                log.warn(STRINGS[25] + dataObject + STRINGS[26]);
                resource.setEnabled(true);
            }
        }
    }

    //unwrap the value of a returned statistic object; the getter depends on the object's type
    private Object invokeValueGetter (Object resultsObject) {
        // Tests classW first, then classX or classZ, then classY. An object that matches none
        // returns null. So does any reflective failure, which is logged with the getter name and
        // class.
        Class c = resultsObject.getClass();
        String methodName = null;
        try {
            Object result = null;
            if (classW.isAssignableFrom(c)) {
                methodName = methodNameA;
                // Looks the getter up again when the cached one belongs to an unrelated class, so
                // alternating statistic types still resolve correctly.
                if (null == cachedMethodW || !cachedMethodW.getDeclaringClass().isAssignableFrom(c)) {
                    cachedMethodW = c.getMethod(methodNameA);
                }
                result = cachedMethodW.invoke(resultsObject);
            } else if (classX.isAssignableFrom(c) || classZ.isAssignableFrom(c)) {
                methodName = methodNameB;
                if (null == cachedMethodX || !cachedMethodX.getDeclaringClass().isAssignableFrom(c)) {
                    cachedMethodX = c.getMethod(methodNameB);
                }
                result = cachedMethodX.invoke(resultsObject);
            } else if (classY.isAssignableFrom(c)) {
                methodName = methodNameC;
                if (null == cachedMethodY || !cachedMethodY.getDeclaringClass().isAssignableFrom(c)) {
                    cachedMethodY = c.getMethod(methodNameC);
                }
                result = cachedMethodY.invoke(resultsObject);
            }
            return result;
        }
        catch (NoSuchMethodException e) {
            log.warn(STRINGS[13] + methodName + STRINGS[12] + c.getName());
            return null;
        }
        catch (IllegalAccessException e) {
            log.warn(STRINGS[11] + methodName + STRINGS[12] + c.getName());
            return null;
        }
        catch (InvocationTargetException e) {
            log.warn(STRINGS[11] + methodName + STRINGS[12] + c.getName());
            return null;
        }
    }

    private Class loadClassFromServer(MBeanServer server, String className) throws ClassNotFoundException {

        //load the class through the server's class loader repository
        Class returnClass = null;
        // Same lookup as ClassLoaderHelper, but success is logged at debug and a missing
        // repository as a warning; a null return then fails in the constructor.
        ClassLoaderRepository repository = MBeanServerFactory.getClassLoaderRepository(server);
        if (null != repository) {
            returnClass = repository.loadClass(className);
            if ((null != returnClass) && (log.isDebugEnabled())) {
                log.debug(STRINGS[15] + className + STRINGS[16] + repository + "");
            }
        }
        else {
            log.warn(STRINGS[14] + server + "");
        }
        return returnClass;
    }

    //=== WebSphere specific methods
    private void processValue(Object resultsObject, String parentName, JmxMetricConfig resource, JmxAttributeMetric info, boolean isParent) throws Exception {
        // Receives the accumulated path of this node, built from the parent name plus the node's
        // own name.
        String elementName;
        Long longValue;

        //=== First do any children of this object
        //get name of node (actually, the parent of the stat we want)
        if (null == getNameMethod) {
            // Looked up on the first object's class only, then reused for children and later
            // polls.
            getNameMethod = resultsObject.getClass().getMethod(methodNameG, noParamTypes);
        }

        elementName = (String) getNameMethod.invoke(resultsObject, noArgs);
        // Each level prefixes its parent's accumulated name, so a node two levels down carries the
        // names of all its ancestors.
        elementName = parentName + "" + elementName;
        //get children (leaf nodes)
        if (null == getChildrenMethod) {
            getChildrenMethod = resultsObject.getClass().getMethod(methodNameH, noParamTypes);
        }
        Object childObjects = getChildrenMethod.invoke(resultsObject, noArgs);

        //Note:  if the object has children, assume that none of them correspond to real data!!!
        if (isParent && (childObjects != null) && (Array.getLength(childObjects) > 0)) {
            // Children are followed only for parent resources; a non-parent node, or one with no
            // children, is read directly in the branch below.
            for (int i=0; i< Array.getLength(childObjects); i++) {
                processValue(Array.get(childObjects, i), elementName, resource, info, isParent);
            }

        //=== ...otherwise, get the data and find its value
        } else {
            // get value.  The final getter differs by the returned object's type; the methods are cached.
            if (null == lookupMethod) {
                lookupMethod = resultsObject.getClass().getMethod(methodNameJ, singleStringParam);
            }
            // Looks up the statistic by the configured MBean attribute name; null means this node
            // has no such statistic.
            Object desiredResults = lookupMethod.invoke(resultsObject, info.getMbeanAttributeName());

            //conversion
            if (null != desiredResults) {
                // Replaces the statistic with its unwrapped value, or with null if its type
                // matches no known class.
                desiredResults = invokeValueGetter(desiredResults);
            }
            if (null != desiredResults) {
                // Converts the unwrapped value to a long as the attribute definition directs; null
                // means it could not be converted.
                longValue = JmxValueConverter.extractLong(desiredResults, info.getAttributeDefinition());
                if (null == longValue) {
                    log.warn(STRINGS[24] +
                        info.getMbeanAttributeName() + STRINGS[20] + desiredResults.getClass() +
                        STRINGS[23] + desiredResults + STRINGS[17]);
                    // A conversion failure is logged and the metric is marked with
                    // setPrimary(true); no value is recorded.
                    info.setPrimary(true);
                }
                else if (longValue <= -1) {
                    if (log.isDebugEnabled()) {
                        log.debug(STRINGS[19] + info + STRINGS[22] + longValue + "");
                    }
                }
                //else, ok to continue

                //=== valid value, register a counter and record the value
                else {
                	// When the separator is found past position 0, the name is split around it and
                	// one character is dropped. At index 4 in a ten-character name, name is
                	// characters 0–3 and id is characters 5–9; otherwise id stays null.
                	int idx = elementName.indexOf("");                	                	
                	String name = elementName;
                	String id = null;
                	if(idx > 0) {
                		name = elementName.substring(0, idx);
                		id = elementName.substring(idx+1, elementName.length());
                	}
                	
                	// Registers a counter for this name, id and metric name and gets back its
                	// event.
                	CounterEvent event = collector.register(name, id, info.getMetricName(), info);
                	
                    if (log.isDebugEnabled()) {
                        log.debug(STRINGS[18] + event.getMetricName() + "");
                    }
                    // A resource with an alert schedules the value under the alert's id; otherwise
                    // the value is scheduled plainly.
                    if (resource.getAlert() != null) {
                		collector.scheduleNamed(event, info, longValue, resource.getAlert().getId());
                	} else {
                		collector.schedule(event, info, longValue);
                	}
                }
                // Once a value was unwrapped, recorded or not, this return skips the no-value
                // warning.
                return;
            }

            // no valid value for this counter
            log.warn(STRINGS[21] + info.getMbeanAttributeName() + "");
            info.incrementCount();
        }
    }
    
    /**
     * Static package-level bridge that lets PollAction reach the private processMBean.
     */
    static void pollFromAction(WebSphereMBeanPoller poller, ObjectName objectName, JmxMetricConfig resource,
    		JmxAttributeMetric info) throws Exception {
    	poller.processMBean(objectName, resource, info);
    }

    /**
     * A one-character input has that character XORed with 0x7e; input of any other length is
     * returned unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    /**
     * XORs each character in place with key 99, 8, 102, 114 or 126, chosen by index modulo 5, then
     * interns the result; running the same pass twice restores the input.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
