/*
 * Hands a correlation tag to the intercepted object by building a chain of objects through
 * reflection. onMethodBegin takes a detached tag from CorrelationTagRegistry and encodes it to
 * bytes. It loads three classes through the intercepted object's class loader, with a per-thread,
 * per-loader cache. The byte array goes into a static method of the first class. The result is set
 * on an instance from the second class, and that instance's product is passed, together with
 * MarkerConstants.MARKER_VALUE, to an instance from the third class. The final product is passed
 * to a method on the intercepted object. Every path returns null, and any failure logs and stops
 * the chain.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class AkkaRemoteProtocolDecoratorInjector extends BciEngineState {
	private static final String interceptorDescription;
	private static final int interceptorId;
	private static final String interceptorName;

	private static Logger log;

	private static final String firstClassName;
	private static final String secondClassName;
	private static final String thirdClassName;

	/**
	 * These per-thread argument arrays are reused on every call instead of allocated. Slot 0 of
	 * intClassArgs holds int.class and slot 0 of markedObjectArgs holds MARKER_VALUE from their
	 * initial values; this class writes only slot 1 of those two arrays.
	 */
	private static final ThreadLocal<Object[]> objectArgs;
	private static final ThreadLocal<Class<?>[]> classArgs;
	private static final ThreadLocal<Object[]> markedObjectArgs;
	private static final ThreadLocal<Class<?>[]> intClassArgs;

	/**
	 * The outer map is a WeakHashMap keyed by class loader. Each inner map goes from class name to
	 * a weak reference to the loaded Class.
	 */
	private static final ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>> classLoaderCaches;

	private static final String[] stringTable;

	@Override
	public Object onMethodBegin(Object thiz, String className, String methodName, Object[] methodParams,
			final int agentState) {
		log.debug(stringTable[4]);
		// The tag is fetched before any class is loaded, and no later failure path here gives it
		// back to the registry.
		String tag = CorrelationTagRegistry.takeDetachedTag();

		if (tag == null) {
			log.debug(stringTable[6]);
			return null;
		}

		Class[] paramTypes = classArgs.get();
		Object[] objects = objectArgs.get();
		Class[] intClasses = intClassArgs.get();
		Object[] markedObjects = markedObjectArgs.get();

		byte[] tagBytes = null;
		try {
			// The charset name comes from stringTable[12]. An unsupported name throws, which is
			// logged, and the call returns null without building anything.
			tagBytes = tag.getBytes(stringTable[12]);
		} catch (Exception e) {
			log.error(stringTable[14]);
			return null;
		}

		// The cache is keyed by thiz's class loader. A null loader is a valid WeakHashMap key, and
		// Class.forName with a null loader uses the bootstrap loader.
		Map<String, WeakReference<Class<?>>> cache = getClassCache(thiz.getClass().getClassLoader());

		// The classes are resolved through the intercepted object's own class loader
		ClassLoader classLoader = thiz.getClass().getClassLoader();
		if (log.isDebugEnabled()) {
			log.debug(stringTable[15] + classLoader);
		}

		Class<?> firstClass = loadCachedClass(cache, firstClassName, classLoader);
		Class<?> secondClass = loadCachedClass(cache, secondClassName, classLoader);
		Class<?> thirdClass = loadCachedClass(cache, thirdClassName, classLoader);

		// loadCachedClass returns null after logging when a class cannot be loaded. One missing
		// class is enough to stop the chain.
		if (firstClass == null || secondClass == null || thirdClass == null) {
			return null;
		}

		try {
			// Build the wrapped tag reflectively and hand the result to the intercepted object
			paramTypes[0] = byte[].class;
			objects[0] = tagBytes;
			Object firstObject = ReflectionHelper.invokeMethodOf(firstClass, firstClass,
					stringTable[8], paramTypes, objects);
			if (firstObject == null) {
				return null;
			}

			Object secondObject = ReflectionHelper.invokeMethodOf(secondClass,
					secondClass, stringTable[5], ReflectionHelper.NO_TYPES, ReflectionHelper.NO_ARGS);
			if (secondObject == null) {
				return null;
			}

			// The declared parameter type here is firstClass itself, while the later two calls use
			// the runtime class of the value being passed.
			paramTypes[0] = firstClass;
			objects[0] = firstObject;
			// The return value of this setter-style call is ignored; only secondResult, read next,
			// is used.
			ReflectionHelper.invokeMethodSafe(secondObject, stringTable[9], paramTypes, objects);

			Object secondResult = ReflectionHelper.invokeNoArgMethod(secondObject, stringTable[3]);
			if (secondResult == null) {
				return null;
			}

			Object thirdObject = ReflectionHelper.invokeMethodOf(thirdClass,
					thirdClass, stringTable[5], ReflectionHelper.NO_TYPES, ReflectionHelper.NO_ARGS);
			if (thirdObject == null) {
				return null;
			}

			// After this, intClasses is {int.class, secondResult's class} and markedObjects is
			// {MARKER_VALUE, secondResult}. The stringTable[13] method is therefore looked up with
			// an int followed by that class.
			intClasses[1] = secondResult.getClass();
			markedObjects[1] = secondResult;
			ReflectionHelper.invokeMethodSafe(thirdObject, stringTable[13], intClasses, markedObjects);
			Object thirdResult = ReflectionHelper.invokeNoArgMethod(thirdObject, stringTable[3]);

			paramTypes[0] = thirdResult.getClass();
			objects[0] = thirdResult;

			// This is the only call that changes the intercepted object; everything before it only
			// builds the argument.
			ReflectionHelper.invokeMethodSafe(thiz, stringTable[11], paramTypes, objects);

			log.debug(stringTable[16] + tag);
		} catch (AgentException e) {
			// A suppressed AgentException makes the call return null without logging anything.
			if (!e.isSuppressed()) {
				log.error(stringTable[10] + e);
				log.debug(stringTable[7], e);
			}
			return null;
		} catch (Exception e) {
			log.error(stringTable[10] + e);
			log.debug(stringTable[7], e);
			return null;
		} finally {
			// Clearing the reused slots stops the per-thread arrays from holding the tag bytes and
			// built objects between calls. Slot 0 of intClasses and markedObjects keeps its fixed
			// value.
			paramTypes[0] = null;
			objects[0] = null;
			intClasses[1] = null;
			markedObjects[1] = null;
		}
		return null;
	}

	@Override
	public void onMethodEnd(Object thiz, Object returnVal, String className, String methodName, Object[] params,
			Throwable thrown, Object preMethodStartReturnValue, final int agentState) {

	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	public String getDescription() {
		return interceptorDescription;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return true;
	}

	/**
	 * A cached weak reference may have been cleared, in which case the class is loaded again. On
	 * failure the method logs and returns null.
	 */
	private Class<?> loadCachedClass(Map<String, WeakReference<Class<?>>> cache, String className, ClassLoader cl) {
		Class<?> clazz = null;
		WeakReference<Class<?>> ref = cache.get(className);
		if (ref != null) {
			clazz = (Class<?>)ref.get();
		}
		if (clazz == null) {
			try {
				// Passing true runs the class's static initializers, using the given loader.
				clazz = Class.forName(className, true, cl);
				// Cached under the loaded class's own name
				cache.put(clazz.getName(), new WeakReference(clazz));
			} catch (Exception e) {
				log.error(stringTable[2] + className + stringTable[1] + e);
				log.debug(stringTable[0], e);
			}
		}
		return clazz;
	}

	/**
	 * Looks up the current thread's cache for this loader and creates an empty one on first use,
	 * so different threads never share a cache.
	 */
	private Map<String, WeakReference<Class<?>>> getClassCache(ClassLoader cl) {
		Map<ClassLoader, Map<String, WeakReference<Class<?>>>> cachesMap = classLoaderCaches.get();
		Map<String, WeakReference<Class<?>>> cache = cachesMap.get(cl);
		if (cache == null) {
			cache = new WeakHashMap<String, WeakReference<Class<?>>>();
			cachesMap.put(cl, cache);
		}
		return cache;
	}
	static {
		// Seventeen entries, matching indices 0 to 16 used above.
		stringTable = new String[17];
		firstClassName = stringToChars(prepareChars(""));
		secondClassName = stringToChars(prepareChars(""));
		thirdClassName = stringToChars(prepareChars(""));
		interceptorDescription = stringToChars(prepareChars(""));
		interceptorName = stringToChars(prepareChars(""));
		stringTable[0] = stringToChars(prepareChars(""));
		stringTable[1] = stringToChars(prepareChars(""));
		stringTable[2] = stringToChars(prepareChars(""));
		stringTable[3] = stringToChars(prepareChars(""));
		stringTable[4] = stringToChars(prepareChars(""));
		stringTable[5] = stringToChars(prepareChars(""));
		stringTable[6] = stringToChars(prepareChars(""));
		stringTable[7] = stringToChars(prepareChars(""));
		stringTable[8] = stringToChars(prepareChars(""));
		stringTable[9] = stringToChars(prepareChars(""));
		stringTable[10] = stringToChars(prepareChars(""));
		stringTable[11] = stringToChars(prepareChars(""));
		stringTable[12] = stringToChars(prepareChars(""));
		stringTable[13] = stringToChars(prepareChars(""));
		stringTable[14] = stringToChars(prepareChars(""));
		stringTable[15] = stringToChars(prepareChars(""));
		stringTable[16] = stringToChars(prepareChars(""));
		interceptorId = FastInterceptorClassRegistry.Id.Akka220RemoteProtocolTransactionDecorator.ordinal();
		AkkaRemoteProtocolDecoratorInjector.log = Logger.getLogger(stringToChars(prepareChars("")));
		// The thread-local holders are created after the strings, with each thread's arrays built
		// on first get().
		objectArgs = new ObjectArgsThreadLocal();
		classArgs = new ClassArgsThreadLocal();
		markedObjectArgs = new MarkedObjectArgsThreadLocal();
		intClassArgs = new IntClassArgsThreadLocal();
		classLoaderCaches = new ClassLoaderCacheThreadLocal2();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a single-character input gets this extra XOR with 0x46.
			chars[0] ^= 0x46;
		}
		return chars;
	}

	private static String stringToChars(final char[] chars) {
		int i = 0;
		int n = chars.length;
		char[] buffer = chars;
		while (i < n) {
			char c = buffer[i];
			// The five numeric keys cycle by index mod 5, and the array is overwritten in place.
			switch (i % 5) {
				case 0: {
					c ^= 23;
					break;
				}
				case 1: {
					c ^= 46;
					break;
				}
				case 2: {
					c ^= 103;
					break;
				}
				case 3: {
					c ^= 88;
					break;
				}
				default: {
					c ^= 70;
					break;
				}
			}
			buffer[i++] = c;
		}
		return new String(buffer).intern();
	}
}
