/*
 * Provides reflection services for the agent: checks by name or pattern on a class's interfaces,
 * superclasses and annotations, field reads and writes, method calls, and dotted path expressions
 * that resolve fields and method calls step by step from a starting object. Lookups go through
 * static per-class caches, and failed lookups are cached too, as NO_FIELD, NO_METHOD or
 * NULL_MARKER, so a repeated failure throws or returns null without another reflective search
 * until clearCaches empties those caches. A path expression is split by splitPath, its
 * parenthesized arguments are parsed by parseParams into typed values, and each segment is
 * resolved by resolveMember before getValueByPath reads or invokes it. Many loops read
 * ReflectionConstants.flowState on entry and visit every element only while it is zero;
 * appendClassInfo can raise it.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.reflect.MethodKey;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ReflectionHelper extends ReflectionConstants {
    /**
     * Shared zero-length array that getArgTypes returns for an empty argument list, so no array is
     * allocated in that case.
     */
    private static Class[] EMPTY_CLASSES;
    /**
     * Per-class map from MethodKey (method name plus parameter type names) to the resolved,
     * accessible Method, or to NO_METHOD after a failed lookup or call. invokeCached fills and
     * reads it, and getCachedMethod reads it without any lookup.
     */
    private static ConcurrentMap<Class, ConcurrentMap<MethodKey, Method>> METHOD_CACHE;
    /**
     * Per-class map from a path expression to the Field or Method that resolveMember found for it,
     * or to NULL_MARKER when nothing was found. Each expression is therefore resolved at most once
     * per class until clearCaches.
     */
    private static BoundedCache<Class, BoundedCache<String, Object>> valueCache;
    /**
     * Filled together with paramValuesCache by parseParams and keyed by the whole expression text,
     * so the same expression always yields index-aligned type and value arrays.
     */
    private static Map<String, Class[]> paramTypesCache;
    private static Map<String, Object[]> paramValuesCache;
    /**
     * Segments that splitPath produced for each expression string given to getValuePath;
     * clearCaches does not empty it.
     */
    private static Map<String, String[]> pathCache;
    /**
     * Per-class map from field name to an accessible Field, or to NO_FIELD after a failed lookup
     * or read. Both readField and getPublicFieldValueOf use it, so an entry stored by one is
     * returned by the other for the same class and name.
     */
    private static ConcurrentMap<Class, ConcurrentMap<String, Field>> FIELD_CACHE;
    /**
     * Interface names gathered by getAllInterfaceNames, including superinterfaces and the
     * interfaces of superclasses.
     */
    private static BoundedCache<Class, String[]> allTypeNamesCache;
    /**
     * Names of the interfaces a class lists directly, filled by getDirectInterfaceNames.
     */
    private static BoundedCache<Class, String[]> interfaceNamesCache;
    /**
     * Type names of the annotations declared directly on a class, filled by getAnnotationNames.
     */
    private static BoundedCache<Class, String[]> annotationNamesCache;
    private static AgentLogger LOGGER;
    /**
     * Sentinels stored in FIELD_CACHE and METHOD_CACHE to mark a failed lookup, compared by
     * reference. The static block sets both to members of this class and fails class
     * initialization if either lookup fails.
     */
    private static Method NO_METHOD;
    private static Field NO_FIELD;
    /**
     * Preallocated exceptions thrown whenever a cached NO_FIELD or NO_METHOD entry is hit; the
     * same instance is thrown each time, so its message does not name the field, method or class
     * of the failing call.
     */
    private static AgentException fieldLookupError;
    private static AgentException methodLookupError;
    /**
     * Declared annotations per class and per method, and the member methods of each annotation
     * type, filled lazily by getClassAnnotations, getMethodAnnotations and getAnnotationMethods.
     */
    private static BoundedCache<Class, Annotation[]> classAnnotationsCache;
    private static BoundedCache<Method, Annotation[]> methodAnnotationsCache;
    private static BoundedCache<Class<? extends Annotation>, Method[]> annotationMethodsCache;
    private int count = 0;
    // Cached in place of a member that could not be resolved
    private static final Object NULL_MARKER;
    private static final char PATH_SEPARATOR = '.';
    private static String text;
    /**
     * Declared fields per class for getAllFields, created in the static block with a bound of 32.
     * getAllFields makes the cached Field objects accessible, so that flag persists across calls.
     */
    private static Map<Class, Field[]> declaredFieldsCache;
    public static boolean flag;
    /**
     * Text constants referred to by index throughout the class (log messages, exception text and
     * names to compare against), each built once at class initialization by unmaskChars followed
     * by unmask. It is declared above the static block, so it is filled before that block reads
     * it.
     */
    private static final String[] strings = {unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars("")),
            unmask(unmaskChars("")), unmask(unmaskChars("")),
            unmask(unmaskChars(""))};

    static {
        // Static initializers run in textual order, so this block runs after strings is built;
        // LOGGER, the two lookup exceptions and the sentinel lookups below all read entries of
        // strings.
        EMPTY_CLASSES = new Class[0];
        METHOD_CACHE = new BoundedCache<>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
        valueCache = new BoundedCache<>();
        paramTypesCache = new ConcurrentHashMap<>();
        paramValuesCache = new ConcurrentHashMap<>();
        pathCache = new ConcurrentHashMap<>();
        FIELD_CACHE = new BoundedCache<>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
        allTypeNamesCache = new BoundedCache<>();
        interfaceNamesCache = new BoundedCache<>();
        annotationNamesCache = new BoundedCache<>();
        // Wraps a log4j logger named by strings[152]; setLogger can replace it later.
        LOGGER = new LoggerAdapter(Logger.getLogger(strings[152]));
        NO_METHOD = null;
        NO_FIELD = null;
        fieldLookupError = new AgentException(strings[151], true);
        methodLookupError = new AgentException(strings[150], true);
        classAnnotationsCache = new BoundedCache<>();
        methodAnnotationsCache = new BoundedCache<>();
        annotationMethodsCache = new BoundedCache<>();
        try {
            // Resolves one declared method and one declared field of this class to serve as the
            // NO_METHOD and NO_FIELD sentinels. A failed lookup is logged and rethrown as
            // IllegalStateException, which fails class initialization and leaves ReflectionHelper
            // unusable.
            NO_METHOD = ReflectionHelper.class.getDeclaredMethod("");
            NO_FIELD = ReflectionHelper.class.getDeclaredField("");

            if ((NO_FIELD == null) || (NO_METHOD == null)) {
                throw new IllegalStateException(strings[149]);
            }
        } catch (Exception e) {
            LOGGER.debug(unmask(unmaskChars("")), e);
            throw new IllegalStateException(e);
        }
        // A fresh Object, so no Field or Method that resolveMember finds can ever be identical to
        // it.
        NULL_MARKER = new Object();
        text = unmask(unmaskChars(""));
        declaredFieldsCache = new BoundedCache<>(32);
    }

	static private void init() {
	}

    /**
     * Replaces the shared logger for every later call of every static method in this class.
     */
    public static void setLogger(AgentLogger logger) {
        LOGGER = logger;
    }

    /**
     * Empties the member and parameter caches, cached failures included, so those names are looked
     * up again. pathCache, the interface and annotation caches and declaredFieldsCache keep their
     * entries.
     */
    public static void clearCaches() {
        METHOD_CACHE.clear();
        FIELD_CACHE.clear();
        valueCache.clear();
        paramTypesCache.clear();
        paramValuesCache.clear();
    }

    /**
     * Returns the runtime class of each argument. A null argument is skipped and the index does
     * not advance, so later classes move left and the tail stays null: {null, "a"} gives
     * {String.class, null}. A null args array throws NullPointerException at the length check.
     */
    public static Class[] getArgTypes(Object[] args) {
		int flow = ReflectionConstants.flowState;
        if (args.length == 0) return EMPTY_CLASSES;
        Class[] classes = new Class[args.length];
        int index = 0;
        for (Object arg : args) {
            if (arg != null) {
                classes[index++] = arg.getClass();
            }
			if (flow != 0)
				break;
        }
        return classes;
    }


    /**
     * Requires a non-null object; the result is the binary name from Class.getName, for example
     * with '$' for nested classes.
     */
    public static String getObjectClassName(Object obj) {
        return getClassName(obj.getClass());
    }

    public static String getClassName(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Returns the location of the provided classes code source as a string
     */
    public static String getCodeSourceLocation(Class clazz) {
        // Chains the calls without null checks, so a class whose protection domain has no code
        // source, as with classes from the bootstrap loader, ends in NullPointerException;
        // dumpClass and appendClassInfo guard that case.
        return clazz.getProtectionDomain().getCodeSource().getLocation().toString();
    }

    /**
     * Returns true if the supplied class is, implements or extends the supplied name
     */
    public static boolean hasType(Class clazz, String name) {
		// Tries the cheapest test first: the exact name, then every name from the cached
		// getAllInterfaceNames, then the superclass chain through hasAncestor, which expects a
		// chain that reaches the class named by strings[15].
		if (clazz.getName().equals(name))
			return true;
		if (implementsInterfaceName(clazz, name))
			return true;
		if (hasAncestor(clazz, name))
			return true;
        return false;
    }

    /**
     * Returns true if the supplied class definition directly declares the supplied interface.
     */
    public static boolean declaresInterface(Class clazz, String interfaceName) {
		// Only interfaces listed on clazz itself count; interfaces of superclasses or
		// superinterfaces do not. See inheritsInterface and implementsInterfaceName for the wider
		// checks.
		int flow = ReflectionConstants.flowState;
		String[] interfaceNames = getDirectInterfaceNames(clazz);
		for (String cface : interfaceNames) {
			if (interfaceName.equals(cface)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    /**
     * Returns true if the supplied class definition inherits the supplied interface anywhere in its class hierarchy.
     */
    public static boolean inheritsInterface(Class clazz, String interfaceName) {
		int flow = ReflectionConstants.flowState;
		Class c = clazz;
        while (c != null) {
            String[] interfaceNames = getDirectInterfaceNames(c);
			for (String cface : interfaceNames) {
				if (interfaceName.equals(cface)) {
					return true;
				}
				if (flow != 0)
					break;
			}
            c = c.getSuperclass();
			if (flow != 0)
				return false;
        }
        return false;
    }

    /**
     * Returns true if the supplied class definition inherits the supplied interface pattern anywhere in its class
     * hierarchy.
     */
    public static boolean inheritsInterfaceMatching(Class clazz, StringMatch match) {
		// Same walk as inheritsInterface, with the StringMatch applied to each directly listed
		// interface name; the first match ends the search.
		int flow = ReflectionConstants.flowState;
		Class c = clazz;
        while (c != null) {
            String[] interfaceNames = getDirectInterfaceNames(c);
			for (String cface : interfaceNames) {
				if (match.matchString(cface)) {
					return true;
				}
				if (flow != 0)
					break;
			}
            c = c.getSuperclass();
			if (flow != 0)
				return false;
        }
        return false;
    }

    /**
     * Builds the name array once per class and caches it in interfaceNamesCache. Callers share the
     * cached array and must only read it. Two threads may both build and put it, which only
     * repeats the work.
     */
    private static String[] getDirectInterfaceNames(Class clazz) {
		int flow = ReflectionConstants.flowState;
        String[] interfaceNames = interfaceNamesCache.get(clazz);
        if (interfaceNames == null) {
            Class[] interfaces = clazz.getInterfaces();
            interfaceNames = new String[interfaces.length];
            int i = 0;
            for (Class cface : interfaces) {
                interfaceNames[i] = cface.getName();
				i++;
				if (flow != 0)
					break;
			}
            interfaceNamesCache.put(clazz, interfaceNames);
        }
        return interfaceNames;
    }

    /**
     * Returns true if an interface directly declared by the supplied class matches the supplied pattern.
     */
    public static boolean declaresInterfaceMatching(Class clazz, StringMatch match) {
		// Pattern form of declaresInterface, over the same cached direct names.
		int flow = ReflectionConstants.flowState;
        String[] interfaceNames = getDirectInterfaceNames(clazz);
		for (String cface : interfaceNames) {
			if (match.matchString(cface)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    /**
     * Returns true if the class being advised has the supplied interface name on it.
     */
    public static boolean implementsInterfaceName(Class clazz, String interfaceName) {
		// Compares against the full deduplicated list from getAllInterfaceNames, so interfaces
		// reached through superclasses and superinterfaces count as well.
		int flow = ReflectionConstants.flowState;
        String[] names = getAllInterfaceNames(clazz);
		for (String name : names) {
			if (name.equals(interfaceName)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    /**
     * Returns the names of all interfaces of this class and of its superclasses.
     *
     * @return all interface names
     */
    public static String[] getAllInterfaceNames(Class clazz) {
        String[] names = allTypeNamesCache.get(clazz);
        if (names == null) {
            LinkedHashSet<String> tmpSet = new LinkedHashSet<String>();
            if (clazz.isInterface()) {
                collectInterfaces(clazz, tmpSet);
				if (ReflectionConstants.flowState != 0)
					collectSuperInterfaces(clazz, tmpSet);
            } else {
                collectSuperInterfaces(clazz, tmpSet);
            }
            // Transform result to String[]
            names = new String[tmpSet.size()];
            tmpSet.toArray(names);
            allTypeNamesCache.put(clazz, names);
        }
        return names;
    }

    /**
     * Adds each class's direct interfaces and, through collectInterfaces, their superinterfaces,
     * then moves to the superclass; the class whose superclass is null is not examined.
     */
    private static void collectSuperInterfaces(Class clazz, LinkedHashSet<String> tmpSet) {
		int flow = ReflectionConstants.flowState;
        Class c = clazz;
        while (c.getSuperclass() != null) { // no need to check for Object
            Class[] interfaces = c.getInterfaces();
			for (Class iface : interfaces) {
				tmpSet.add(iface.getName());
				collectInterfaces(iface, tmpSet);
				if (flow != 0)
					break;
			}
            c = c.getSuperclass();
			if (flow != 0)
				return;
        }
    }

	/**
	 * Depth-first: each interface name is added before its own superinterfaces, so an interface
	 * appears right after the one that extends it. An interface reached twice is added once, but
	 * its subtree is walked again.
	 */
	private static void collectInterfaces(Class clazz,
			LinkedHashSet<String> tmpSet) {
		int flow = ReflectionConstants.flowState;
		Class[] interfaces = clazz.getInterfaces();
		for (Class iface : interfaces) {
			tmpSet.add(iface.getName());
			collectInterfaces(iface, tmpSet);

			if (flow != 0)
				break;
		}
	}


    /**
     * Check if the class being advised has an interface named in the supplied pattern.
     */
    public static boolean implementsInterfaceMatching(Class clazz, StringMatch match) {
		// Pattern form of implementsInterfaceName over the same cached list;
		// StringMatch.matchString decides what counts as a match.
		int flow = ReflectionConstants.flowState;
        String[] names = getAllInterfaceNames(clazz);
		for (String name : names) {
			if (match.matchString(name)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    /**
     * Return true if the supplied class is assignable to the class given as a parameter.
     */
    public static boolean isSubtypeOf(Class clazz, Class toCheck) {
        // True when clazz equals toCheck or extends or implements it; toCheck is the receiver of
        // isAssignableFrom.
        return toCheck.isAssignableFrom(clazz);
    }

    /**
     * Return true if the direct superclass of the advised class matches the string exactly.
     */
    public static boolean superclassNameEquals(Class clazz, String superClassName) {
        // Expects clazz to have a superclass; for Object, an interface or a primitive type
        // getSuperclass returns null and this throws NullPointerException.
        return clazz.getSuperclass().getName().equals(superClassName);
    }

    /**
     * Return true if the direct ancestor of the advised class matches the pattern specified as a parameter.
     */
    public static boolean superclassMatches(Class clazz, StringMatch stringMatch) {
        // Same precondition as superclassNameEquals: clazz must have a non-null superclass.
        return stringMatch.matchString(clazz.getSuperclass().getName());

    }

    /**
     * Checks entire object hierarchy and returns true if the supplied pattern matches an ancestor anywhere in the
     * class hierarchy.
     */
    public static boolean ancestorMatches(Class clazz, StringMatch pattern) {
		// Tests the superclass of clazz, then that class's superclass and so on, never clazz
		// itself. The null guards make Object and interfaces yield false.
		int flow = ReflectionConstants.flowState;
		Class c = clazz;
		while (c != null && c.getSuperclass() != null) {
			if (pattern.matchString(c.getSuperclass().getName())) {
				return true;
			}
			c = c.getSuperclass();
			if (flow != 0)
				break;
		}
		return false;
    }

    /**
     * Checks entire object hierarchy and returns true if the supplied name is an ancestor anywhere in the class
     * hierarchy.
     */
    public static boolean hasAncestor(Class clazz, String ancestorName) {
        // Recursive form of the superclass walk that stops at a class named strings[15]. clazz
        // must have a superclass chain that reaches that name; otherwise getSuperclass returns
        // null at the top and the next step throws NullPointerException.
        if (clazz.getName().equals(strings[15])) {
            return false;
        }
        if (clazz.getSuperclass().getName().equals(ancestorName)) {
            return true;
        } else {
            return hasAncestor(clazz.getSuperclass(), ancestorName);
        }
    }

    /**
     * Checks entire object hierarchy and returns true if supplied pattern matches an ancestor anywhere in the class
     * hierarchy.
     */
    public static boolean hasAncestorMatching(Class clazz, StringMatch pattern) {
        // Same recursion and precondition as hasAncestor, with the StringMatch applied to each
        // superclass name.
        if (clazz.getName().equals(strings[15])) {
            return false;
        }
        if (pattern.matchString(clazz.getSuperclass().getName())) {
            return true;
        } else {
            return hasAncestorMatching(clazz.getSuperclass(), pattern);
        }
    }

    /**
     * Returns true if the supplied class is assignable to the supplied super class.
     */
    public static boolean isSubtypeOfClass(Class clazz, Class superClass) {
        // Same test as isSubtypeOf: true when clazz equals superClass or is a subtype of it.
        return superClass.isAssignableFrom(clazz);
    }

    /**
     * Returns true if the supplied class has the supplied annotation declared.
     */
    public static boolean declaresAnnotation(Class clazz, String annotationName) {
		// Only annotations declared directly on clazz count, because getAnnotationNames reads
		// getDeclaredAnnotations; annotations inherited through @Inherited are not seen here,
		// unlike in hasAnnotationNamed.
		int flow = ReflectionConstants.flowState;
        String[] names = getAnnotationNames(clazz);
		for (String name : names) {
			if (name.equals(annotationName)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    /**
     * Returns true if the supplied class inherits the supplied annotation anywhere in its class hierarchy.
     */
    public static boolean hasAnnotationInHierarchy(Class clazz, String annotationName) {
		// Checks the declared annotations of clazz and then of each superclass until getSuperclass
		// returns null; annotations on interfaces are not checked.
		int flow = ReflectionConstants.flowState;
		Class c = clazz;
        while (c != null) {
            String[] names = getAnnotationNames(c);
			for (String name : names) {
				if (name.equals(annotationName)) {
					return true;
				}
				if (flow != 0)
					break;
			}
            c = c.getSuperclass();
			if (flow != 0)
				return false;
        }
        return false;
    }

    /**
     * Returns true if the supplied class inherits an annotation names matching a stringMatch anywhere in its class hierarchy.
     */
    public static boolean matchesAnnotatedClasses(Class clazz, StringMatch stringMatch) {
		// Walks clazz and its superclasses through their declared annotations. For an annotation
		// whose type is named strings[33], its strings[32] member is read as a Class array and
		// each class name is tested. For a type named strings[35], strings[32] is invoked on the
		// Class object loaded for strings[33] and the result is tested as a String. Any exception
		// is logged and yields false.
		int flow = ReflectionConstants.flowState;
        try {
            Class c = clazz;
            while (c != null) {
                Annotation[] annotation = getClassAnnotations(c);
				for (Annotation annotation2 : annotation) {
					Class<? extends Annotation> annotationClass = annotation2.annotationType();
					// Loaded for every annotation before its type is checked, so a class loader
					// that cannot see strings[33] ends the whole search in the catch block with
					// false.
					Class annotationAnnotationClass = Class.forName(strings[33], true,
							clazz.getClassLoader());
					if (annotationClass.getName().equals(strings[33])) {
						Class[] classes = (Class[]) invokeNoArgMethod(annotation2, strings[32]);
						if (classes != null) {
							for (Class clazz1 : classes) {
								if (stringMatch.matchString(clazz1.getName())) {
									return true;
								}
								if (flow != 0)
									break;
							}
						}
					}
					if (annotationClass.getName().equals(strings[35])) {
						String annotatedClassName = (String) invokeNoArgMethod(annotationAnnotationClass, strings[32]);
						if (stringMatch.matchString(annotatedClassName)) {
							return true;
						}
					}
					if (flow != 0)
						break;
				}
                c = c.getSuperclass();
			if (flow != 0)
				break;
            }
        } catch (Exception e) {
            LOGGER.error(strings[34], e);
        }
        return false;
    }

    /**
     * Declared annotation type names per class, computed once and cached; callers share the array
     * and must only read it.
     */
    private static String[] getAnnotationNames(Class clazz) {
		int flow = ReflectionConstants.flowState;
        String[] names = annotationNamesCache.get(clazz);
        if (names == null) {
            Annotation[] annotations = getClassAnnotations(clazz);
            names = new String[annotations.length];
            int i = 0;
            for (Annotation annotation : annotations) {
                names[i] = annotation.annotationType().getName();
				i++;
				if (flow != 0)
					break;
			}
            annotationNamesCache.put(clazz, names);
        }
        return names;
    }

    /**
     * Returns true if the name of any annotation declared on the class matches the supplied pattern.
     */
    public static boolean annotationNameMatches(Class clazz, StringMatch pattern) {
		// Pattern form of declaresAnnotation, again over declared annotations only.
		int flow = ReflectionConstants.flowState;
        String[] names = getAnnotationNames(clazz);
		for (String name : names) {
			if (pattern.matchString(name)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return false;
    }

    public static boolean hasAnnotationOfType(Class clazz, Class toCheck) {
		int flow = ReflectionConstants.flowState;
		if (isObjectClass(clazz)) {
			return false;
		}
		Annotation[] annotations = clazz.getAnnotations();
		for (Annotation a : annotations) {
			if (a.annotationType().getName().equals(toCheck.getName())) {
				return true;
			}
			if (flow != 0)
				break;
		}
		return hasAnnotationOfType(clazz.getSuperclass(), toCheck);
    }

    private static boolean isObjectClass(Class clazz) {
        return clazz == Object.class;
    }

    /**
     * Same recursion and precondition as hasAnnotationOfType, with the annotation type given by
     * name; nothing is cached.
     */
    public static boolean hasAnnotationNamed(Class clazz, String toCheck) {
		int flow = ReflectionConstants.flowState;
        if (isObjectClass(clazz)) {
            return false;
        }
        Annotation[] annotations = clazz.getAnnotations();
		for (Annotation a : annotations) {
			if (a.annotationType().getName().equals(toCheck)) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return hasAnnotationNamed(clazz.getSuperclass(), toCheck);
    }


    public static boolean hasAnnotationMatching(Class clazz, StringMatch pattern) {
		int flow = ReflectionConstants.flowState;
        if (isObjectClass(clazz)) {
            return false;
        }
        Annotation[] annotations = clazz.getAnnotations();
		for (Annotation a : annotations) {
			if (pattern.matchString(a.annotationType().getName())) {
				return true;
			}
			if (flow != 0)
				break;
		}
        return hasAnnotationMatching(clazz.getSuperclass(), pattern);
    }

    /**
     * Looks only at annotations declared on the object's own class. The first one whose type name
     * equals toCheck and that has a member named named is invoked, and that member's value is
     * returned. Returns null when no annotation or member matches. A failing member call is
     * wrapped in AgentException, with the underlying exception as its cause.
     */
    public static Object getAnnotationValue(Object obj, String toCheck, String named) throws AgentException {
		int flow = ReflectionConstants.flowState;
        Annotation[] annotations = getClassAnnotations(obj.getClass());
		for (Annotation a : annotations) {
			Method[] methods = getAnnotationMethods(a.annotationType());
			String name = a.annotationType().getName();
			if (name.equals(toCheck)) {
				for (Method m : methods) {
					String methodName = m.getName();
					if (methodName.equals(named)) {
						try {
							// setAccessible lets the member be invoked even when the annotation
							// type is not public to this class, where invoke would otherwise throw
							// IllegalAccessException.
							m.setAccessible(true);
							return m.invoke(a);
						} catch (IllegalAccessException e) {
							throw new AgentException(strings[18] + toCheck + strings[4] + obj.getClass().getName() + "", e);
						} catch (InvocationTargetException e) {
							throw new AgentException(strings[18] + toCheck + strings[19] + "" + obj.getClass().getName() + strings[6], e.getTargetException());
						}
					}
					if (flow != 0)
						break;
				}
			}
			if (flow != 0)
				break;
		}
        return null;
    }

    /**
     * Retrieve the value of a Method Annotation from the Method Object.
     */
    public static Object getMethodAnnotationValue(Method method, String toCheck, String named) throws AgentException {
		// Method form of getAnnotationValue, reading the annotations declared on method through
		// the cached getMethodAnnotations.
		int flow = ReflectionConstants.flowState;
        Annotation[] annotations = getMethodAnnotations(method);
		for (Annotation a : annotations) {
			Method[] methods = getAnnotationMethods(a.annotationType());
			String name = a.annotationType().getName();
			if (name.equals(toCheck)) {
				for (Method m : methods) {
					String methodName = m.getName();
					if (methodName.equals(named)) {
						try {
							m.setAccessible(true);
							return m.invoke(a);
						} catch (IllegalAccessException e) {
							throw new AgentException(strings[18] + toCheck + strings[4] + method.getName() + "", e);
						} catch (InvocationTargetException e) {
							throw new AgentException(strings[18] + toCheck + strings[19] + "" + method.getClass().getName() + strings[6], e.getTargetException());
						}
					}
					if (flow != 0)
						break;
				}
			}
			if (flow != 0)
				break;
		}
        return null;
    }


    /**
     * Like getAnnotationValue, except that an annotation qualifies when its type name is in
     * toCheckSet; the first qualifying annotation, in the order getDeclaredAnnotations returns
     * them, that has the member wins.
     */
    public static Object getAnnotationValueFromSet(Object obj, Set<String> toCheckSet, String named) throws AgentException {
		int flow = ReflectionConstants.flowState;
        Annotation[] annotations = getClassAnnotations(obj.getClass());
		for (Annotation a : annotations) {
			Method[] methods = getAnnotationMethods(a.annotationType());
			if (toCheckSet.contains(a.annotationType().getName())) {
				for (Method m : methods) {
					String name = m.getName();
					if (name.equals(named)) {
						try {
							m.setAccessible(true);
							return m.invoke(a);
						} catch (IllegalAccessException e) {
							throw new AgentException(strings[135] + toCheckSet + strings[19] + "" + obj.getClass().getName() + "", e);
						} catch (InvocationTargetException e) {
							throw new AgentException(strings[134] + toCheckSet + strings[19] + "" + obj.getClass().getName() + strings[6], e.getTargetException());
						}
					}
					if (flow != 0)
						break;
				}
			}
			if (flow != 0)
				break;
		}
        return null;
    }

    /**
     * Asks clazz and then each superclass in turn and stops at the first non-null value. For
     * example, if only B, the superclass of A, carries a matching annotation, the pass over A
     * returns null and the pass over B returns its member value. Returns null when no class in the
     * chain has one.
     */
    public static Object getInheritedAnnotationValue(Class clazz, Set<String> annotations, String named) throws AgentException {
		int flow = ReflectionConstants.flowState;
		Class c = clazz;
		Object value = null;
		while (c != null && value == null) {
			value = getAnnotationValueOf(c, annotations, named);
			c = c.getSuperclass();
			if (flow != 0)
				break;
		}
		return value;
    }

	/**
	 * Class-based form of getAnnotationValueFromSet; its error messages name clazz instead of an
	 * object's class.
	 */
	private static Object getAnnotationValueOf(Class clazz,
			Set<String> toCheckSet, String named) throws AgentException {
		int flow = ReflectionConstants.flowState;
		Annotation[] annotations = getClassAnnotations(clazz);
		for (Annotation a : annotations) {
			Method[] methods = getAnnotationMethods(a.annotationType());
			if (toCheckSet.contains(a.annotationType().getName())) {
				for (Method m : methods) {
					String name = m.getName();
					if (name.equals(named)) {
						try {
							m.setAccessible(true);
							return m.invoke(a);
						} catch (IllegalAccessException e) {
							throw new AgentException(strings[135] + toCheckSet + strings[19] + "" + clazz.getName() + "", e);
						} catch (InvocationTargetException e) {
							throw new AgentException(strings[134] + toCheckSet + strings[19] + "" + clazz.getName() + strings[6], e.getTargetException());
						}
					}
			if (flow != 0)
				break;
				}
			}
		if (flow != 0)
			break;
		}
		return null;
	}

    /**
     * Get the value from a static field via reflection.
     */
    public static Object getStaticFieldValue(String clazzName, ClassLoader clazzLoader, String fieldName) throws AgentException {
        // Loads and initializes the class through the given loader, then reads the field with a
        // null target, which Field.get accepts for static fields. checkSuper is true, so a static
        // field of a superclass is found too, and the result is cached in FIELD_CACHE like any
        // readField call.
        Object value = null;
        try {
            Class clazz = Class.forName(clazzName, true, clazzLoader);
            value = readField(clazz, null, fieldName, true);
        } catch (ClassNotFoundException e) {
            throw new AgentException(strings[146] + clazzName + strings[145] + fieldName + "", e);
        }
        return value;
    }

    /**
     * Not cached: each call runs findField again. An IllegalArgumentException from Field.set, such
     * as for a value of the wrong type, is not caught here and reaches the caller as it is.
     */
    public static void setFieldValueChecked(Object obj, String fieldName, Object value, boolean checkSuper) throws AgentException {
        try {
            Field field = findField(obj.getClass(), fieldName, checkSuper);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException e) {
            throw new AgentException(strings[85] + fieldName + strings[4] + obj.getClass().getName() + strings[0], e);
        } catch (IllegalAccessException e) {
            throw new AgentException(strings[84] + fieldName + strings[4] + obj.getClass().getName() + "", e);
        }
    }


    /**
     * getField finds only public fields, including inherited ones and those of interfaces; nothing
     * is cached.
     */
    public static void setPublicFieldValue(Object obj, String fieldName, Object value) throws AgentException {
        try {
            Field field = obj.getClass().getField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException e) {
            throw new AgentException(strings[85] + fieldName + strings[4] + obj.getClass().getName() + strings[0], e);
        } catch (IllegalAccessException e) {
            throw new AgentException(strings[84] + fieldName + strings[4] + obj.getClass().getName() + "", e);
        }
    }

    /**
     * Take the supplied object and get a field value via reflection.
     */
    public static Object getFieldValue(Object obj, String fieldName) throws AgentException {
        // Reads only a field declared on the object's own class; getFieldValueChecked with
        // checkSuper set also finds inherited fields.
        return getFieldValueOf(obj.getClass(), obj, fieldName);
    }

    /**
     * Take the supplied object and get a field value via reflection.
     */
    public static Object getFieldValueChecked(Object obj, String fieldName, boolean checkSuper) throws AgentException {
        // Passes checkSuper through readField to findField, so a true value also searches
        // superclasses.
        return readField(obj.getClass(), obj, fieldName, checkSuper);
    }

    /**
     * Get the value of a field declared in the supplied class from the supplied object via reflection.
     */
    public static Object getFieldValueOf(Class clazz, Object obj, String fieldName) throws AgentException {
        return readField(clazz, obj, fieldName, false);
    }

    /**
     * Take the supplied object and get a public field value via reflection.
     */
    public static Object getPublicFieldValue(Object obj, String fieldName) throws AgentException {
        return getPublicFieldValueOf(obj.getClass(), obj, fieldName);
    }

    /**
     * Get the value of a public field of the supplied class from the supplied object via reflection.
     */
    public static Object getPublicFieldValueOf(Class clazz, Object obj, String fieldName) throws AgentException {
        // Looks the field up with getField, so public fields of superclasses and interfaces
        // qualify, and caches it per class. Any lookup or read failure stores NO_FIELD. After
        // that, each call for this class and name records an infrastructure error and throws the
        // shared fieldLookupError until clearCaches.
        ConcurrentMap<String, Field> extraFields = FIELD_CACHE.get(clazz);
        if (extraFields == null) {
            // putIfAbsent followed by a fresh get means that when two threads race, both use the
            // map that was installed first.
            FIELD_CACHE.putIfAbsent(clazz, new ConcurrentHashMap<String, Field>());
            extraFields = FIELD_CACHE.get(clazz);
        }
        Field field = extraFields.get(fieldName);
        try {
            if (field == NO_FIELD) {
				TransactionMonitorService8.getInstance().getMetricsCollector().recordInfrastructureErrors(1);
                throw fieldLookupError;
            }
            if (field == null) {
                field = clazz.getField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                extraFields.putIfAbsent(fieldName, field);
            }
            return field.get(obj);
        } catch (NoSuchFieldException nse) {
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[5] + fieldName + strings[4] + clazz.getName() + strings[0], nse);
        } catch (IllegalAccessException iae) {
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[3] + fieldName + strings[4] + clazz.getName() + "", iae);
        } catch (IllegalArgumentException iae) {
            // Field.get throws this when obj is not an instance of the declaring class; the
            // message then lists both class loaders, which shows whether the two classes come from
            // different loaders.
            String message = "";
            if (field != null && obj != null) {
                message = strings[2] + field.getDeclaringClass().getClassLoader()
                        + strings[1] + obj.getClass().getClassLoader();
            }
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[7] + fieldName + strings[4] + clazz.getName() + strings[6] + message, iae);
        }
    }

    /**
     * Cached field read behind the field getters and getStaticFieldValue, sharing the per-class
     * map with getPublicFieldValueOf. A cached NO_FIELD entry is checked before the try, so it
     * throws fieldLookupError directly. The first failure for a name (missing field, access or
     * wrong target) stores NO_FIELD, and later calls with the same class and name fail fast even
     * when checkSuper differs.
     */
    public static Object readField(Class clazz, Object obj, String fieldName, boolean checkSuper) throws AgentException {
        ConcurrentMap<String, Field> extraFields = FIELD_CACHE.get(clazz);
        if (extraFields == null) {
            FIELD_CACHE.putIfAbsent(clazz, new BoundedCache<String, Field>(16, ConcurrentReferenceHashMap.ReferenceType.STRONG, ConcurrentReferenceHashMap.ReferenceType.WEAK));
            extraFields = FIELD_CACHE.get(clazz);
        }
        Field field = extraFields.get(fieldName);
        if (field == NO_FIELD) {
			TransactionMonitorService8.getInstance().getMetricsCollector().recordInfrastructureErrors(1);
			throw fieldLookupError;
		}
        try {
            if (field == null) {
                field = findField(clazz, fieldName, checkSuper);
                // The cache key is the field name alone, so a field found with checkSuper true is
                // also returned to a later call with checkSuper false.
                extraFields.putIfAbsent(fieldName, field);
            }
            return field.get(obj);
        } catch (NoSuchFieldException nse) {
            // The two branches cache the same NO_FIELD entry and differ only in the message
            // suffix, strings[83] or strings[0].
            if (checkSuper) {
                extraFields.putIfAbsent(fieldName, NO_FIELD);
                throw new AgentException(strings[85] + fieldName + strings[4] + clazz.getName() + strings[83], nse);
            }
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[85] + fieldName + strings[4] + clazz.getName() + strings[0], nse);
        } catch (IllegalAccessException iae) {
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[84] + fieldName + strings[4] + clazz.getName() + "", iae);
        } catch (IllegalArgumentException iae) {
            String message = "";
            if (field != null && obj != null) {
                message = strings[2] + field.getDeclaringClass().getClassLoader()
                        + strings[1] + obj.getClass().getClassLoader();
            }
            extraFields.putIfAbsent(fieldName, NO_FIELD);
            throw new AgentException(strings[7] + fieldName + strings[4] + clazz.getName() + strings[6] + message, iae);
        }
    }

    /**
     * With checkSuper, tries getDeclaredField on clazz and then on each superclass and returns the
     * first hit, so a subclass field hides a same-named field of a superclass; when none is found,
     * the NoSuchFieldException has no message. Without checkSuper, only clazz is searched. Both
     * branches make the returned Field accessible.
     */
    public static Field findField(Class clazz, String fieldName, boolean checkSuper) throws NoSuchFieldException {
		int flow = ReflectionConstants.flowState;
        Field toSet = null;
        if (checkSuper) {
            Class c = clazz;
            while (c != null) {
                try {
                    toSet = c.getDeclaredField(fieldName);
                    if (toSet != null) {
                        break;
                    }
                } catch (NoSuchFieldException e) {
                    // Ignore
                }
                c = c.getSuperclass();
                if (flow != 0)
                    break;
            }
            if (toSet != null) {
                toSet.setAccessible(true);
            } else {
                throw new NoSuchFieldException();
            }
        } else {
            toSet = clazz.getDeclaredField(fieldName);
            toSet.setAccessible(true);
        }
        return toSet;
    }


    /**
     * This method invokes a method with no arguments
     */
    public static Object invokeNoArg(Object obj, String methodName) throws AgentException {
        // Goes through the cached invokeMethodOf path with the empty type and argument arrays
        // NO_TYPES and NO_ARGS.
        return invokeMethodSafe(obj, methodName, NO_TYPES, NO_ARGS);
    }

    /**
     * This method calls a series of methods in turn with no parameters on the supplied object and returns the response from the final method.
     * This is shorthand to invoke a series of methods with no arguments in sequence.
     *
     * @return The return value from the call on the innermost method.
     */
    public static Object invokeMethodChain(Object obj, List<String> methodNames) throws AgentException {
		// Invokes each name with no arguments on the previous result; an empty list returns null.
		// A null intermediate result makes the next invokeMethodSafe throw NullPointerException
		// from obj.getClass(), which the Throwable branch wraps in AgentException, while
		// AgentException itself passes through unchanged.
		int flow = ReflectionConstants.flowState;
        Object current = obj;
        Object next = null;
        try {
            for (String methodName : methodNames) {
                next = invokeMethodSafe(current, methodName, NO_TYPES, NO_ARGS);
                current = next;
				if (flow != 0)
					break;
            }
            return next;
        } catch (AgentException e) {
            throw e;
        } catch (Throwable t) {
            throw new AgentException(strings[16] + t.toString(), t);
        }
    }

    private static Object resolveMemberSilently(Object obj, String expression) {
        return resolveMember(obj, expression, (ErrorReporter) null);
    }

    /**
     * Resolves the expression to a method or field of the object's class. Results, including failures, are cached
     * per class.
     */
    private static Object resolveMember(Object obj, String expression, ErrorReporter reporter) {
        if (obj != null && expression != null) {
            Object member = null;
            BoundedCache<String, Object> classCache = valueCache.get(obj.getClass());
            if (classCache != null) {
                Object cached = classCache.get(expression);
                // A cached member returns at once. A cached NULL_MARKER reports failure and
                // returns null without another lookup, so a failed expression is not retried for
                // that class until clearCaches.
                if (cached != null && cached != NULL_MARKER) {
                    return cached;
                }
                if (cached != null && cached == NULL_MARKER) {
                    if (reporter != null) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[126]);
                    }
                    return null;
                }
            }
            // An opening parenthesis after at least one character marks a method call; an
            // expression that starts with '(' has index 0 and takes the field branch.
            int index = expression.indexOf('(');
            if (index > 0) {
                String methodName = expression.substring(0, index);
                // Parameter types come from the text inside the parentheses: for "m(a,b)"
                // parseParams yields two String types, so findMethod looks for m(String, String).
                Class[] types = getParamTypes(expression, index);
                if (types.length > 0) {
                    try {
                        member = findMethod(obj.getClass().getName(), methodName, obj, types);
                    } catch (AgentException e) {
                        if (reporter != null) {
                            reporter.setSuccessful(false);
                            reporter.setMessage(strings[126]);
                        }
                        LOGGER.error(strings[78] + methodName + strings[133] + StringUtils.describeTypes(types) + strings[81]
                                + obj.getClass().getName() + strings[131], e);
                    }
                } else {
                    try {
                        // No parsed parameters, as in "m()", means a no-argument lookup; the null
                        // types reach getMethod and getDeclaredMethod, which treat null like an
                        // empty array.
                        member = findMethod(obj.getClass().getName(), methodName, obj, null);
                    } catch (AgentException e) {
                        if (reporter != null) {
                            reporter.setSuccessful(false);
                            reporter.setMessage(strings[126]);
                        }
                        LOGGER.error(strings[78] + methodName + strings[129] + obj.getClass().getName() + strings[131], e);
                    }
                }
            } else {
                try {
                    // A name without parentheses is tried first as a field, inherited fields
                    // included, and then as a no-argument method of the same name.
                    member = findField(obj.getClass(), expression, true);
                } catch (NoSuchFieldException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(strings[127] + expression + strings[20] + obj.getClass().getName() + strings[130], e);
                    }
                    try {
                        member = findMethod(obj.getClass().getName(), expression, obj, null);
                    } catch (AgentException e1) {
                        if (reporter != null) {
                            reporter.setSuccessful(false);
                            reporter.setMessage(strings[132] + expression + strings[128] + obj.getClass().getName() + strings[131]);
                        }
                        LOGGER.error(strings[132] + expression + strings[128] + obj.getClass().getName() + strings[131], e);
                    }
                } catch (Throwable e) {
                    if (reporter != null) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[132] + expression + strings[20] + obj.getClass().getName() + strings[130]);
                    }
                    LOGGER.error(strings[132] + expression + strings[20] + obj.getClass().getName() + strings[130], e);
                }
            }
            // Failures are stored as NULL_MARKER so that they are cached as well; the marker
            // itself is never returned to the caller.
            if (member == null) {
                member = NULL_MARKER;
            }
            if (classCache == null) {
                classCache = new BoundedCache<String, Object>(ConcurrentReferenceHashMap.ReferenceType.STRONG,
                        ConcurrentReferenceHashMap.ReferenceType.WEAK);
                // putIfAbsent keeps a map that another thread installed first, so entries put by
                // that thread are not lost.
                BoundedCache<String, Object> existing = valueCache.putIfAbsent(obj.getClass(), classCache);
                if (existing != null) {
                    classCache = existing;
                }
            }
            classCache.put(expression, member);
            return member != NULL_MARKER ? member : null;
        }
        // Reached only when obj or expression is null; nothing is cached for that case.
        if (reporter != null) {
            reporter.setSuccessful(false);
            reporter.setMessage(strings[125]);
        }
        return null;
    }

    /**
     * Finds a public method, falling back to a declared method of the named class.
     */
    public static Method findMethod(String displayName, String methodName, Object obj, Class[] parmTypes) throws AgentException {
        // Tries public methods first, which include inherited ones, then methods declared on the
        // named class itself, which include private ones. Neither result is cached, and only the
        // second failure reaches the caller.
        try {
            return findPublicMethod(displayName, methodName, obj, parmTypes);
        } catch (AgentException e) {
            return findDeclaredMethod(displayName, methodName, obj, parmTypes);
        }
    }

    /**
     * parseParams fills both parameter caches at once, so after this call getParamValues for the
     * same expression is a cache hit. index is used only on the first call for an expression.
     */
    public static Class[] getParamTypes(String expression, int index) {
        Class[] types = paramTypesCache.get(expression);
        if (types == null) {
            parseParams(expression, index);
            types = paramTypesCache.get(expression);
        }
        return types;
    }

    public static Object[] getParamValues(String expression, int index) {
        Object[] values = paramValuesCache.get(expression);
        if (values == null) {
            parseParams(expression, index);
            values = paramValuesCache.get(expression);
        }
        return values;
    }

    /**
     * Parses the comma separated parameters following the opening parenthesis at the given index. A value may be
     * prefixed by a type name and '/', a backslash escapes the next character.
     */
    private static void parseParams(String expression, int index) {
        // Walks from the character after the parenthesis and cuts a value at each ',' or ')'; a
        // value without a type prefix is a String. Example: "m(a,b)" with index 1 gives types
        // {String, String} and values {"a", "b"}. An empty value ends parsing, so "m()" gives
        // empty arrays and "m(a,,b)" stops after "a". The results are stored in the caches, not
        // returned.
        int flow = ReflectionConstants.flowState;
        List<Class> types = new ArrayList<Class>();
        List<Object> values = new ArrayList<Object>();
        new ArrayList<Object>();
        Arrays.asList(new Character[]{','});
        StringBuilder builder = new StringBuilder(expression);
        int start = index + 1;
        int pos = start;
        Class type = null;
        while (pos < builder.length()) {
            step: {
                // The backslash is deleted and the step ends; the pos++ below then skips the
                // character that moved into its place, so "m(a\,b)" gives the single value "a,b".
                if (builder.charAt(pos) == '\\') {
                    builder.deleteCharAt(pos);
                    if (flow == 0) {
                        break step;
                    }
                }
                if (builder.charAt(pos) != ',' && builder.charAt(pos) != ')') {
                    // A '/' ends a type prefix that parseType maps, and start moves past the '/'.
                    // When parseType returns String, start stays where it is, so the prefix and
                    // the '/' remain part of the value.
                    if (builder.charAt(pos) == '/') {
                        type = parseType(builder.substring(start, pos).trim());
                        if (!type.equals(String.class) || flow != 0) {
                            start = pos + 1;
                        }
                    }
                } else {
                    if (start == pos && flow == 0) {
                        break;
                    }
                    if (type == null) {
                        type = String.class;
                    }
                    // convert may throw NumberFormatException when a numeric type prefix is
                    // followed by non-numeric text; it is not caught here.
                    Object value = convert(builder.substring(start, pos).trim(), type);
                    types.add(type);
                    values.add(value);
                    type = null;
                    start = pos + 1;
                }
            }
            pos++;
            if (flow != 0) {
                break;
            }
        }
        // Both arrays go into their caches under the same expression key and stay index-aligned.
        paramTypesCache.put(expression, types.toArray(new Class[types.size()]));
        paramValuesCache.put(expression, values.toArray(new Object[values.size()]));
    }

    /**
     * float, int and long values go through the matching parse method and are boxed; Boolean and
     * boolean use Boolean.parseBoolean, so any text other than "true" in any letter case gives
     * false; every other type keeps the text as it is.
     */
    private static Object convert(String value, Class type) {
        if (type == float.class) {
            return Float.parseFloat(value);
        }
        if (type != Boolean.class && type != boolean.class) {
            if (type == int.class) {
                return Integer.parseInt(value);
            }
            if (type == long.class) {
                return Long.parseLong(value);
            }
            if (type == Object.class) {
                return value;
            }
            return value;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Compares the prefix, ignoring case, with strings[27] to strings[31] in turn and returns the
     * first matching type; a prefix that matches none gives String.class, which parseParams treats
     * as no prefix.
     */
    private static Class parseType(String typeName) {
        int flow = ReflectionConstants.flowState;
        Class type;
        if (typeName.equalsIgnoreCase(strings[27])) {
            type = float.class;
            if (flow == 0) {
                return type;
            }
        }
        if (typeName.equalsIgnoreCase(strings[29])) {
            type = Boolean.class;
            if (flow == 0) {
                return type;
            }
        }
        if (typeName.equalsIgnoreCase(strings[31])) {
            type = boolean.class;
            if (flow == 0) {
                return type;
            }
        }
        if (typeName.equalsIgnoreCase(strings[28])) {
            type = int.class;
            if (flow == 0) {
                return type;
            }
        }
        if (typeName.equalsIgnoreCase(strings[26])) {
            type = long.class;
            if (flow == 0) {
                return type;
            }
        }
        if (typeName.equalsIgnoreCase(strings[30])) {
            type = Object.class;
            if (flow == 0) {
                return type;
            }
        }
        type = String.class;
        return type;
    }

    /**
     * Splits a path on dots outside of parentheses; a backslash escapes the next character.
     */
    private static String[] splitPath(String path) {
        // Splits at dots outside parentheses: "a.b(x.y).c" gives {"a", "b(x.y)", "c"}. A backslash
        // makes the next character literal but stays in the segment, so "a\.b" is the single
        // segment "a\.b". Parentheses do not nest; the first ')' ends the group. Segments are
        // trimmed.
        int flow = ReflectionConstants.flowState;
        ArrayList<String> segments = new ArrayList<String>();
        boolean escaped = false;
        boolean inParentheses = false;
        int start = 0;
        int count = 0;
        int i = 0;
        while (i < path.length()) {
            step: {
                if (escaped) {
                    escaped = false;
                    if (flow == 0) {
                        break step;
                    }
                }
                if (path.charAt(i) == '(') {
                    inParentheses = true;
                }
                if (path.charAt(i) == ')') {
                    inParentheses = false;
                    if (flow == 0) {
                        break step;
                    }
                }
                if (path.charAt(i) == '\\') {
                    escaped = true;
                    if (flow == 0) {
                        break step;
                    }
                }
                if (!inParentheses && '.' == path.charAt(i)) {
                    segments.add(path.substring(start, i).trim());
                    start = i + 1;
                    count++;
                }
            }
            i++;
            if (flow != 0) {
                break;
            }
        }
        // The text after the last separator is always added, so an expression without dots gives
        // one segment and a trailing dot gives an empty last segment.
        segments.add(path.substring(start, path.length()).trim());
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * A null expression gives null. Split results are cached per expression string in pathCache
     * and then resolved from obj by getValueByPath without a reporter.
     */
    public static Object getValuePath(Object obj, String expression) throws AgentException {
        if (expression == null) {
            return null;
        }
        String[] path = pathCache.get(expression);
        if (path == null) {
            path = splitPath(expression);
            pathCache.put(expression, path);
        }
        return getValueByPath(obj, path);
    }

    /**
     * A negative or out-of-range index gives null instead of an exception.
     */
    private static Object getElementAt(Object[] array, int index) {
        Object components = null;
        if (index >= 0 && index < array.length) {
            components = array[index];
        }
        return components;
    }

	@Deprecated
	public static Object getValueByPath(Object obj, String[] expressions)
			throws AgentException {
		return getValueByPath(obj, expressions, null);
	}

    /**
     * Resolves a series of expressions in turn, each one against the result of the previous one, and returns the
     * last result.
     *
     * @param obj         The object representing the current calling context
     * @param expressions Simple expressions included optional types (str) int long and method parameters
     */
    @Deprecated
    public static Object getValueByPath(Object obj, String[] expressions, ErrorReporter reporter) throws AgentException {
			int flow = ReflectionConstants.flowState;
        Object value = null;
        for (String expression : expressions) {
            // A null context at the start of any step ends the walk with null; since obj is
            // replaced by each step's value, this also covers a null result from the step before.
            if (obj == null) {
                if (reporter != null) {
                    reporter.setSuccessful(false);
                    reporter.setMessage(strings[142]);
                }
                return null;
            }
            //Handle built in methods
            if (expression.equals(strings[141])) {
                // The strings[141] step passes the current object through unchanged.
                value = obj;
            } else if (expression.equals(strings[139]) && obj.getClass().isArray()) {
                // Array.getLength also works for primitive arrays, so the length step applies to
                // any array type.
                int length = Array.getLength(obj);
                value = length;
            } else if (expression.startsWith("") && expression.endsWith("")) {
                // The index branch needs an Object[]; a primitive array or a non-array fails the
                // cast, and the walk ends with null.
                Object[] array;
                try {
                    array = (Object[]) obj;
                } catch (ClassCastException e) {
                    if (reporter != null) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[144]);
                    }
                    return null;
                }
                // The characters between the first and the last are split into indexes. One index
                // returns that element. Several return the elements' String.valueOf texts appended
                // with nothing between them, so {"x", "y"} with 0 and 1 gives "xy". An
                // out-of-range index contributes null. A non-numeric index throws
                // NumberFormatException to the caller.
                String[] indexes = expression.substring(1, expression.length() - 1).split("");
                if (indexes.length == 1) {
                    int index = Integer.parseInt(indexes[0].trim());
                    value = getElementAt(array, index);
                } else {
                    StringBuilder result = new StringBuilder();
                    for (String arrIndex : indexes) {
                        int index = Integer.parseInt(arrIndex.trim());
                        result.append(String.valueOf(getElementAt(array, index)));
						if (flow != 0)
							break;
                    }
                    value = result.toString();
                }
            } else {
                // Other steps resolve to a cached Field or Method; a method step with parsed
                // parameters is invoked with the values from paramValuesCache, otherwise with no
                // arguments.
                Object propResolver = resolveMember(obj, expression, reporter);
                if (propResolver == null) {
                    // resolveMember may already have set a more specific message, so only a
                    // reporter that is still marked successful gets this generic one.
                    if (reporter != null && reporter.isSuccessful()) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[138]);
                    }
                    return null;
                }
                try {
                    if (propResolver instanceof Method) {
                        int index = expression.indexOf('(');
                        if (index > 0) {
                            Object[] parameters = getParamValues(expression, index);
                            if (parameters.length > 0) {
                                value = ((Method) propResolver).invoke(obj, parameters);
								if (flow != 0)
                                value = ((Method) propResolver).invoke(obj);
                            } else {
                                value = ((Method) propResolver).invoke(obj);
                            }
							if (flow != 0)
                            value = ((Method) propResolver).invoke(obj);
                        } else {
                            value = ((Method) propResolver).invoke(obj);
                        }
                    }
                    if (propResolver instanceof Field) {
                        value = ((Field) propResolver).get(obj);
                    }
                } catch (IllegalAccessException e) {
                    if (reporter != null) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[143]);
                    }
                    return null;
                } catch (InvocationTargetException e) {
                    if (reporter != null) {
                        reporter.setSuccessful(false);
                        reporter.setMessage(strings[140]);
                    }
                    return null;
                }
            }
            // Update context for next iteration
            obj = value;
			if (flow != 0)
				break;
        }
        return value;
    }

    /**
     * Invokes a series of methods in turn, each on the result of the previous one. A method expression may carry a
     * single int argument in parentheses.
     */
    public static Object invokeChain(Object obj, String[] expressions) throws AgentException {
        // Invokes each expression on the previous result. "get(2)" calls get(int) with 2, parsed
        // through Integer's String constructor, while "size()" and "size" both call size(). The
        // text between '(' and the first ')' is the argument; a non-numeric one raises
        // NumberFormatException, which the Throwable branch wraps in AgentException.
        int flow = ReflectionConstants.flowState;
        Object value = null;
        try {
            for (String expression : expressions) {
                int index = expression.indexOf('(');
                if (index > 0) {
                    String methodName = expression.substring(0, index);
                    String argument = expression.substring(index + 1, expression.indexOf(')'));
                    if (argument.length() > 0) {
                        Integer number = new Integer(argument);
                        value = invokeMethodSafe(obj, methodName, new Class[]{int.class}, new Object[]{number});
                        if (flow != 0)
                            value = invokeMethodSafe(obj, methodName, NO_TYPES, NO_ARGS);
                    } else {
                        value = invokeMethodSafe(obj, methodName, NO_TYPES, NO_ARGS);
                    }
                    if (flow != 0)
                        value = invokeMethodSafe(obj, expression, NO_TYPES, NO_ARGS);
                } else {
                    value = invokeMethodSafe(obj, expression, NO_TYPES, NO_ARGS);
                }
                obj = value;
                if (flow != 0)
                    break;
            }
            return value;
        } catch (AgentException e) {
            throw e;
        } catch (Throwable t) {
            throw new AgentException(strings[16] + t.toString(), t);
        }
    }

    /**
     * Class.newInstance runs the no-argument constructor and rethrows any checked exception from
     * it without wrapping.
     */
    public static <T> T newInstance2(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }

    /**
     * Uses the declared constructor with exactly paramTypes without making it accessible, so a
     * constructor this class may not call gives IllegalAccessException, wrapped like the other
     * failures.
     */
    public static <T> T newInstanceWith(Class<T> clazz, Class[] paramTypes, Object... params) throws AgentException {
        try {
            Constructor<T> declaredConstructor = clazz.getDeclaredConstructor(paramTypes);
            return declaredConstructor.newInstance(params);
        } catch (InstantiationException e) {
            throw new AgentException(e);
        } catch (IllegalAccessException e) {
            throw new AgentException(e);
        } catch (InvocationTargetException e) {
            throw new AgentException(e);
        } catch (NoSuchMethodException e) {
            throw new AgentException(e);
        }
    }

    /**
     * Uncached path: every call resolves the method through findMethod, using the object's class
     * name and loader, and then invokes it. A null target returns null instead of failing. Any
     * failure of the call, including an exception inside it, is wrapped with the method and class
     * names.
     */
    public static Object invokeMethod(Object objectToInvokeOn, String methodName, Class[] parmTypes, Object[] methodArgs) throws AgentException {

        if (objectToInvokeOn != null) {
            Method toInvoke = findMethod(objectToInvokeOn.getClass().getName(), methodName, objectToInvokeOn, parmTypes);
            if (toInvoke == NO_METHOD) {
                throw methodLookupError;
            }

            try {

                return toInvoke.invoke(objectToInvokeOn, methodArgs);
            } catch (Throwable e) {
                throw new AgentException(strings[136] + methodName + strings[137] + objectToInvokeOn.getClass().getName(), e);
            }

        }
        return null;
    }

    /**
     * Invokes a method on the given object using the Reflection API.
     *
     * @param obj The object to call the method on.
     * @param method The name of the method to call.
     * @param parmTypes The Classes of the method's parameters.
     * @param methodArgs The parameters of the method.
     * @return The value returned from the method call, or null if there was no return value.
     */
    public static Object invokeMethodSafe(Object obj, String method, Class[] parmTypes, Object[] methodArgs) throws AgentException {
        // Requires a non-null obj, because its runtime class is the lookup target and cache key;
        // goes through invokeCached with public-then-declared lookup.
        return invokeMethodOf(obj.getClass(), obj, method, parmTypes, methodArgs);

    }


    public static Object invokeNoArgMethod(Object objectToInvokeOn, String methodName) throws AgentException {
        return invokeMethodSafe(objectToInvokeOn, methodName, NO_TYPES, NO_ARGS);
    }

    /**
     * Invokes a method on the given class using the Reflection API.
     *
     * @param clazz The class containing the method.
     * @param obj The object to call the method on.
     * @param method The name of the method to call.
     * @param parmTypes The Classes of the method's parameters.
     * @param methodArgs The parameters of the method.
     * @return The value returned from the method call, or null if there was no return value.
     */
    public static Object invokeMethodOf(Class clazz, Object obj, String method, Class[] parmTypes, Object[] methodArgs) throws AgentException {
        // clazz, not obj's runtime class, is the cache key and lookup target; the true flag makes
        // invokeCached try getMethod before getDeclaredMethod.
        return invokeCached(clazz, obj, method, parmTypes, methodArgs, true);
    }

    public static Object invokeMethodOfSafe(Class clazz, Object obj, String method, Class[] parmTypes, Object[] methodArgs) throws AgentException {
        // The false flag restricts lookup to methods declared on clazz itself. Entries share
        // METHOD_CACHE with invokeMethodOf, so a method or NO_METHOD already cached by either path
        // for the same class and key is used whatever the flag.
        return invokeCached(clazz, obj, method, parmTypes, methodArgs, false);
    }

    /**
     * Resolves the method once per class and MethodKey and remembers failures as NO_METHOD; a
     * cached NO_METHOD records an infrastructure error and throws the shared methodLookupError.
     * Lookup failures, and IllegalAccess or IllegalArgument failures of the call, store NO_METHOD
     * so the next call fails fast. An exception thrown inside the method does not, and it becomes
     * the cause of the AgentException.
     */
    private static Object invokeCached(Class clazz, Object obj, String method, Class[] parmTypes, Object[] methodArgs, boolean useCachedMethod) throws AgentException {
        if (obj == null) {
            throw new AgentException(strings[8]);
        }
        try {
            Object retVal = null;
            Method toInvoke = null;
            Map<MethodKey, Method> extraMethods = METHOD_CACHE.get(clazz);
            if (extraMethods == null) {
                METHOD_CACHE.putIfAbsent(clazz, new BoundedCache<MethodKey, Method>(
                        ConcurrentReferenceHashMap.ReferenceType.STRONG,
                        ConcurrentReferenceHashMap.ReferenceType.WEAK)
                );
                extraMethods = METHOD_CACHE.get(clazz);
            }
            // The key holds type names, not Class objects. parmTypes must not be null, because
            // getTypeNames reads its length; the NullPointerException that results is wrapped by
            // the outer catch.
            toInvoke = extraMethods.get(new MethodKey(method, getTypeNames(parmTypes)));
            if (toInvoke == NO_METHOD) {
				TransactionMonitorService8.getInstance().getMetricsCollector().recordInfrastructureErrors(1);
                throw methodLookupError;
            }
            if (toInvoke == null) {
                try {
                    if (useCachedMethod) {
                        try {
                            // getMethod covers public methods, inherited ones included;
                            // getDeclaredMethod then covers non-public methods declared on clazz
                            // itself.
                            toInvoke = clazz.getMethod(method, parmTypes);
                        } catch (NoSuchMethodException e) {
                            try {
                                toInvoke = clazz.getDeclaredMethod(method, parmTypes);
                            } catch (NoSuchMethodException e1) {
                                extraMethods.put(new MethodKey(method, getTypeNames(parmTypes)), NO_METHOD);
                                throw new AgentException(strings[14] + method + strings[4] + clazz.getName() + strings[11] + strings[10] + parmTypes.length + strings[12], e1);
                            }
							if (ReflectionConstants.flowState != 0) {
								toInvoke = clazz.getDeclaredMethod(method, parmTypes);
							}
                        }
                    } else {
                        toInvoke = clazz.getDeclaredMethod(method, parmTypes);
                    }
                    // Made accessible once before caching, so later calls reuse the accessible
                    // Method without repeating the setup.
                    toInvoke.setAccessible(true);
                    extraMethods.put(new MethodKey(method, getTypeNames(parmTypes)), toInvoke);
                } catch (NoSuchMethodException e) {
                    extraMethods.put(
                            new MethodKey(method, getTypeNames(parmTypes)),
                            NO_METHOD);
                    throw new AgentException(strings[14] + method + strings[4] + clazz.getName() + strings[11] + strings[10] + parmTypes.length + strings[12], e);
                } catch (Throwable e) {
                    extraMethods.put(
                            new MethodKey(method, getTypeNames(parmTypes)),
                            NO_METHOD);
                    if (e instanceof AgentException) {
                        throw (AgentException) e;
                    }
                    throw new AgentException(strings[9] + method + strings[4] + clazz.getName() + "", e);
                }
            }
            try {
                retVal = toInvoke.invoke(obj, methodArgs);
            } catch (InvocationTargetException ite) {
                throw new AgentException(strings[13] + method + strings[4] + clazz.getName() + strings[6], ite.getTargetException());
            } catch (IllegalAccessException iae) {
                extraMethods.put(
                        new MethodKey(method, getTypeNames(parmTypes)),
                        NO_METHOD);
                throw new AgentException(strings[9] + method + strings[4] + clazz.getName() + "", iae);
            } catch (IllegalArgumentException iae) {
                // An IllegalArgumentException from invoke, such as obj not being an instance of
                // the declaring class, puts both class loaders into the message.
                String message = "";
                if (toInvoke != null && obj != null) {
                    message = strings[2] + toInvoke.getDeclaringClass().getClassLoader()
                            + strings[1] + obj.getClass().getClassLoader();
                }
                extraMethods.put(
                        new MethodKey(method, getTypeNames(parmTypes)),
                        NO_METHOD);
                throw new AgentException(strings[7] + method + strings[4] + clazz.getName() + strings[6] + message, iae);
            }
            return retVal;
        } catch (Throwable e) {
            // AgentExceptions from the steps above pass through unchanged; any other Throwable is
            // wrapped once.
            if (e instanceof AgentException) {
                throw (AgentException) e;
            }
            throw new AgentException(strings[13] + method + strings[4] + clazz.getName() + strings[6], e);
        }
    }

	/**
	 * Reads METHOD_CACHE for obj's runtime class without any lookup; it returns null when nothing
	 * is cached and may return the NO_METHOD sentinel when a failure was cached.
	 */
	static Method getCachedMethod(Object obj, String expression,
			Class[] parmTypes) {
		Method m = null;
		Map<MethodKey, Method> cache = METHOD_CACHE.get(obj.getClass());
		if (cache != null) {
			m = cache.get(new MethodKey(expression, getTypeNames(parmTypes)));
		}
		return m;
	}

    /**
     * Builds the name list stored in MethodKey; an empty array maps to Collections.emptyList().
     */
    private static List<String> getTypeNames(Class[] parmTypes) {
		int flow = ReflectionConstants.flowState;
        if (parmTypes.length == 0) {
            return Collections.emptyList();
        }
        List<String> types = new ArrayList<String>(parmTypes.length);
        for (Class parmType : parmTypes) {
            types.add(parmType.getName());
			if (flow != 0)
				break;
        }
        return types;
    }


    /**
     * Unlike getArgTypes, a null value is not skipped; it throws NullPointerException.
     */
    public static Class[] getValueClasses(Object[] values) {
		int flow = ReflectionConstants.flowState;
        Class[] toReturn = new Class[values.length];
        int index = 0;
        for (Object value : values) {
            toReturn[index++] = value.getClass();
			if (flow != 0)
				break;
        }
        return toReturn;
    }

    /**
     * Searches only the interfaces clazz lists directly, and only the methods the matching
     * interface declares itself, not those of its superinterfaces; returns an empty set when
     * nothing matches.
     */
    public static Set<String> getInterfaceMethodNames(Class clazz, String interfaceName) {
		int flow = ReflectionConstants.flowState;
        Set<String> methodNames = new HashSet<String>();
        Class[] cfaces = clazz.getInterfaces();
		for (Class i : cfaces) {
			if (interfaceName.equals(i.getName())) {
				Method[] methods = i.getDeclaredMethods();
				for (Method m : methods) {
					methodNames.add(m.getName());
					if (flow != 0)
						break;
				}
			}
			if (flow != 0)
				break;
		}
        return methodNames;
    }

    /**
     * Loads and initializes the named class through obj's class loader, so obj only picks the
     * loader; the method must be declared on that class itself. The result is made accessible and
     * is not cached.
     */
    public static Method findDeclaredMethod(String displayName, String methodName, Object obj, Class... parmTypes) throws AgentException {
        if (obj == null) {
            throw new AgentException(strings[24]);
        } else {
            try {
                Method toInvoke = Class.forName(displayName, true, obj.getClass().getClassLoader()).getDeclaredMethod(methodName, parmTypes);
                toInvoke.setAccessible(true);
                return toInvoke;
            } catch (ClassNotFoundException e) {
                throw new AgentException(strings[21] + displayName + strings[82] + obj.getClass().getClassLoader() + strings[79], e);
            } catch (NoSuchMethodException e) {
                throw new AgentException(strings[78] + methodName + strings[80] + StringUtils.describeTypes(parmTypes) + strings[81] + displayName + strings[79], e);
            }
        }
    }

    /**
     * Finds the public method with the given name in the named class, loaded through the class loader of the
     * object given as a parameter.
     *
     * @param displayName  The name of the class to find the method on.
     * @param methodName The name of the method.
     * @param obj        The object whose class loader is used.
     * @param parmTypes  The types of the parameters of the method.
     * @return The method requested.
     */
    private static Method findPublicMethod(String displayName, String methodName, Object obj, Class... parmTypes) throws AgentException {
        if (obj == null) {
            throw new AgentException(strings[24]);
        } else {
            try {
                Method toInvoke = Class.forName(displayName, true, obj.getClass().getClassLoader()).getMethod(methodName, parmTypes);
                toInvoke.setAccessible(true);
                return toInvoke;
            } catch (ClassNotFoundException e) {
                throw new AgentException(strings[21] + displayName + strings[25] + obj.getClass().getClassLoader() + "", e);
            } catch (NoSuchMethodException e) {
                throw new AgentException(strings[22] + methodName + strings[20] + displayName + "", e);
            } catch (Throwable e) {
                // Any other Throwable, such as a SecurityException or a failure while initializing
                // the class, is also turned into AgentException.
                throw new AgentException(strings[23] + methodName + strings[20] + displayName + "", e);
            }
        }
    }

    /**
     * Returns the interface with the supplied name that the class directly implements, or null.
     */
    public static Class findInterface(Class clazz, String className) {
		// Checks direct interfaces only; the name must equal Class.getName exactly.
		int flow = ReflectionConstants.flowState;
        Class[] cFaces = clazz.getInterfaces();
		for (Class face : cFaces) {
			if (face.getName().equals(className)) {
				return face;
			}
			if (flow != 0)
				break;
		}
        return null;
    }

    /**
     * Describes the details of the specified Class
     */
    public static String describeClass(Class clazz) {
		// Lists clazz and its superclasses up to, but not including, the class named strings[15],
		// then the interfaces clazz lists directly. clazz must have a superclass chain that
		// reaches that name, or getSuperclass returns null and the loop throws
		// NullPointerException.
		int flow = ReflectionConstants.flowState;
        StringBuilder result = new StringBuilder();
        result.append(strings[45]).append(clazz.getName()).append("");
        result.append(strings[147]);
        Class current = clazz;
		while (!current.getName().equals(strings[15])) {
			result.append(current.getName()).append("");
			current = current.getSuperclass();
			if (flow != 0)
				break;
		}
        result.append("");
        result.append(strings[148]);
        Class[] interfaces = clazz.getInterfaces();
		for (Class i : interfaces) {
			result.append(i.getName()).append("");
			if (flow != 0)
				break;
		}
        result.append("");
        return result.toString();
    }

    public static boolean isInstanceOfName(String typeName, Object obj) throws ClassNotFoundException {
        // typeName is loaded and initialized through obj's own class loader, so the type is the
        // one obj sees; ClassNotFoundException propagates.
        Class clazz = Class.forName(typeName, true, obj.getClass().getClassLoader());
        return clazz.isAssignableFrom(obj.getClass());
    }

    public static boolean isInstance(Class clazz, Object obj) {
        return clazz.isAssignableFrom(obj.getClass());
    }

    public static boolean isAssignable(Class clazz, Class superClass) {
        // Despite the parameter names, this is true when superClass is clazz or a subtype of it:
        // isAssignable(Number.class, Integer.class) is true.
        return clazz.isAssignableFrom(superClass);
    }

    public static MemberLookupResult lookupMember(Object parent, String propName, String[] expressions) throws ClassNotFoundException {
        // propName is a class name, loaded and initialized through parent's class loader, and it
        // becomes the class the lookup starts from.
        Class parentClass = Class.forName(propName, true, parent.getClass().getClassLoader());
        return lookupMemberIn(parent, parentClass, expressions);
    }


    public static MemberLookupResult lookupMemberIn(Object parent,
            Class parentClass, String[] expressions)
            throws ClassNotFoundException {
        // Returns null when MemberLookup resolves no member; otherwise the member and its target
        // go into the result, with null as the third argument.
        MemberLookup lookup = new MemberLookup(parent, parentClass, expressions);
        lookup.resolve();
        if (lookup.member != null) {
            return new MemberLookupResult(lookup.member, lookup.target, null);
        } else {
            return null;
        }
    }

    public static Class loadClass(String toLoad) throws ClassNotFoundException {
        // Class.forName without a loader uses the loader that defined ReflectionHelper, so classes
        // visible only to other loaders are not found; loadClassWith takes the loader explicitly.
        return Class.forName(toLoad);
    }

    public static Class loadClassWith(String toLoad, boolean initialise, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(toLoad, initialise, loader);
    }


    /**
     * Declared fields come from declaredFieldsCache, filled on first use. With recursive set, each
     * superclass up to the top is included, subclass fields first. Fields whose names start with
     * strings[17] are left out, and each returned Field is made accessible, which also changes the
     * cached instance.
     */
    public static List<Field> getAllFields(Class clazz, boolean recursive) {
		int flow = ReflectionConstants.flowState;
        List<Field> toReturn = new ArrayList<Field>();
        if (recursive) {
            Class current = clazz;
            while (current != null) {
                Field[] cFields = declaredFieldsCache.get(current);
                if (cFields == null) {
                    cFields = current.getDeclaredFields();
                    declaredFieldsCache.put(current, cFields);
                }
                for (Field field : cFields) {
                    if (!field.getName().startsWith(strings[17]) || flow != 0) {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        toReturn.add(field);
                    }
                    if (flow != 0)
                        break;
                }
                current = current.getSuperclass();
				if (flow != 0)
					break;
            }
        } else {
            Field[] cFields = declaredFieldsCache.get(clazz);
            if (cFields == null) {
                cFields = clazz.getDeclaredFields();
                declaredFieldsCache.put(clazz, cFields);
            }
            for (Field field : cFields) {
                if (!field.getName().startsWith(strings[17]) || flow != 0) {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    toReturn.add(field);
                }
                if (flow != 0)
                    break;
            }
        }
        return toReturn;
    }

    /**
     * Prints to standard output the class name, the code source when present, direct interfaces,
     * public and declared methods, and public and declared fields, each section framed by marker
     * lines.
     */
    public static String dumpClass(Class clazz) {
		int flow = ReflectionConstants.flowState;
        System.out.println(strings[72] + clazz.getName());
        if (clazz.getProtectionDomain() != null && clazz.getProtectionDomain().getCodeSource() != null) {
            System.out.println(strings[59] + clazz.getProtectionDomain().getCodeSource().getLocation());
        }
        System.out.println(strings[62]);
        Class[] interfaces = clazz.getInterfaces();
        for (Class i : interfaces) {
            System.out.println(strings[60] + i.getName());
            if (flow != 0) {
                BciEngineState.dumpEnabled = !BciEngineState.dumpEnabled;
				break;
            }
        }
        System.out.println(strings[70]);
        System.out.println(strings[75]);
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            System.out.println(strings[64] + m.getName() + strings[65] + m);
			if (flow != 0)
				break;
        }
        System.out.println(strings[69]);
        System.out.println(strings[68]);
        methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            System.out.println(strings[61] + m.getName() + strings[65] + m);
			if (flow != 0)
				break;
        }
        System.out.println(strings[67]);
        System.out.println(strings[74]);
        Field[] fields = clazz.getFields();
        for (Field f : fields) {
            System.out.println(strings[73] + f.getName() + strings[65] + f);
			if (flow != 0)
				break;
        }
        System.out.println(strings[71]);
        System.out.println(strings[66]);
        fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            System.out.println(strings[77] + f.getName() + strings[65] + f);
			if (flow != 0)
				break;
        }
        System.out.println(strings[76]);
        System.out.println(strings[63] + clazz.getName());
        return "";
    }

    /**
     * Appends the same kind of report to builder, with declared methods and declared annotations.
     * It then recurses into the superclass unless that name starts with strings[43], in which case
     * only a line naming it is added; the recursion ends at a null superclass.
     */
    public static void appendClassInfo(Class clazz, StringBuilder builder) {
		int flow = ReflectionConstants.flowState;
        builder.append(strings[45]).append(clazz.getName()).append(strings[44]);
        if (clazz.getProtectionDomain() != null && clazz.getProtectionDomain().getCodeSource() != null) {
            builder.append(strings[48]).append(clazz.getProtectionDomain().getCodeSource().getLocation()).append(strings[58]);
        }
        builder.append(strings[36]).append(clazz.getSuperclass()).append(strings[58]);
        builder.append(strings[49]);
        Class[] interfaces = clazz.getInterfaces();
        for (Class i : interfaces) {
            builder.append(strings[42]).append(i.getName()).append(strings[54]);
			if (flow != 0)
				break;
        }
        builder.append(strings[52]);
        builder.append(strings[39]);
        Method[] methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            builder.append(strings[50]).append(m.getName()).append(strings[38]).append(m).append(strings[53]);
			if (flow != 0)
				break;
        }
        builder.append(strings[37]);
        builder.append(strings[51]);
        Annotation[] annotations = getClassAnnotations(clazz);
        for (Annotation a : annotations) {
            builder.append(strings[40]).append(a.annotationType().getName()).append(strings[38]).append(a).append(strings[54]);
			if (flow != 0)
				break;
        }
        builder.append(strings[46]);
        builder.append(strings[41]).append(clazz.getName()).append(strings[56]);
        Class superClass = clazz.getSuperclass();
        if (superClass == null) {
            return;
        }
        String superName = superClass.getName();
        if (superName.startsWith(strings[43])) {
            builder.append(strings[47]).append(superName).append(strings[57]);
			if (flow != 0) {
				builder.append(strings[55]).append(superName).append(strings[53]);
				appendClassInfo(superClass, builder);
			}
        } else {
            builder.append(strings[55]).append(superName).append(strings[53]);
            appendClassInfo(superClass, builder);
        }
        // When BciEngineState.dumpEnabled is set, each call adds one to the shared
        // ReflectionConstants.flowState, the value that the loops throughout this class read on
        // entry.
        if (BciEngineState.dumpEnabled) {
            flow++;
            ReflectionConstants.flowState = flow;
        }
    }

    /**
     * Declared annotations only, cached per class; callers share the cached array and must only
     * read it.
     */
    private static Annotation[] getClassAnnotations(Class clazz) {
        Annotation[] toReturn = classAnnotationsCache.get(clazz);
        if (toReturn == null) {
            // we do not care about inherited annotations
            toReturn = clazz.getDeclaredAnnotations();
            if (toReturn == null) {
                toReturn = new Annotation[0];
            }
            classAnnotationsCache.put(clazz, toReturn);
        }
        return toReturn;
    }

    /**
     * Method form of getClassAnnotations, cached per Method object.
     */
    private static Annotation[] getMethodAnnotations(Method method) {
        Annotation[] toReturn = methodAnnotationsCache.get(method);
        if (toReturn == null) {
            // we do not care about inherited annotations
            toReturn = method.getDeclaredAnnotations();
            if (toReturn == null) {
                toReturn = new Annotation[0];
            }
            methodAnnotationsCache.put(method, toReturn);
        }
        return toReturn;
    }

    /**
     * The declared methods of an annotation type are its members; they are cached per type for the
     * annotation-value lookups.
     */
    private static Method[] getAnnotationMethods(Class<? extends Annotation> clazz) {
        Method[] toReturn = annotationMethodsCache.get(clazz);
        if (toReturn == null) {
            toReturn = clazz.getDeclaredMethods();
            if (toReturn == null) {
                toReturn = new Method[0];
            }
            annotationMethodsCache.put(clazz, toReturn);
        }
        return toReturn;

    }


    /**
     * Follows the fields in order from the target and returns the last value, or null where the chain breaks.
     */
    public static Object readFieldChain(Object target, List<Field> fields) throws IllegalAccessException {
        // Applies each field to the previous result, so fields [f, g] read target.f.g, and a null
        // anywhere ends the loop and returns null. It replays the paths that searchFieldChain
        // stores. The fields must already be accessible, or Field.get throws
        // IllegalAccessException.
        Object current = target;
        for (int i = 0; i < fields.size() && current != null; i++) {
            current = fields.get(i).get(current);
        }
        return current;
    }

    /**
     * Searches the fields of the target, to the given depth, for an instance of the target class or of a class
     * the filter accepts. When found, the path of fields to it is cached under the target's class.
     */
    public static Object searchFieldChain(Object target, int maxDepth, Class<?> targetClass, ClassFilter filter,
                                          Map<Class, List<Field>> fieldCache) throws IllegalAccessException {
        // Depth-first search that collects the fields leading to a match in path; on success the
        // path is stored under target's class, so readFieldChain can replay it. A failed search
        // stores nothing. maxDepth 1 looks only at target's own fields, and 2 also looks at the
        // fields of those values.
        List<Field> path = new ArrayList<Field>();
        Object found = searchFields(target, maxDepth, targetClass, filter, path);
        if (found != null) {
            fieldCache.put(target.getClass(), path);
        }
        return found;
    }

    private static Object searchFields(Object current, int depth, Class<?> targetClass, ClassFilter filter,
                                       List<Field> path) throws IllegalAccessException {
        // depth counts the field hops left; reaching zero stops this branch, which also keeps
        // cyclic references from recursing without end.
        if (depth <= 0) {
            return null;
        }
        for (Class c = current.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and primitive fields are skipped; only instance fields that hold
                // references are followed.
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                // A field that cannot be made accessible, such as one in a module not opened to
                // this code, is skipped instead of ending the search.
                try {
                    field.setAccessible(true);
                } catch (RuntimeException e) {
                    continue;
                }
                Object value = field.get(current);
                if (value == null) {
                    continue;
                }
                // The field is added before the test, so the path includes it when this value or
                // one below it matches; it is removed again after the subtree fails, which keeps
                // path exact.
                path.add(field);
                // A value matches when it is an instance of targetClass or when its class passes
                // the filter; the first match in visiting order wins, with subclass fields before
                // superclass fields.
                if (targetClass.isInstance(value) || filter.isAccepted(value.getClass())) {
                    return value;
                }
                Object found = searchFields(value, depth - 1, targetClass, filter, path);
                if (found != null) {
                    return found;
                }
                path.remove(path.size() - 1);
            }
        }
        return null;
    }

    /**
     * Entry point for a manual run; any failure of runSelfTest is logged and printed instead of
     * escaping main.
     */
    public static void main(String[] args) {
        try {
            runSelfTest();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }


    /**
     * Sets up log4j console output, then runs invokeChain on a ReflectionHelper and a
     * DefaultFactory and repeats getValueByPath calls on a DefaultFactory. The repeated
     * expressions are served from the caches after the first pass, and the cache contents are
     * printed at the end.
     */
    private static void runSelfTest() throws Exception {
		int flow = ReflectionConstants.flowState;
        BasicConfigurator.configure();
        System.out.println(strings[118] + invokeChain(new ReflectionHelper(), new String[]{strings[92], strings[108]}));
        System.out.println(strings[111] + invokeChain(new DefaultFactory(), new String[]{strings[115], strings[89]}));

        for (Object obj : new Object[]{new DefaultFactory()}) {
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 2; i++) {
                System.out.println(strings[124] + getValueByPath(obj, new String[]{strings[90], strings[94]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[113] + getValueByPath(obj, new String[]{strings[121], strings[94]}));
                System.out.println(strings[122] + getValueByPath(obj, new String[]{strings[95], strings[112]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[91] + getValueByPath(obj, new String[]{strings[121], strings[112]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[109] + getValueByPath(obj, new String[]{strings[95], strings[108]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[88] + getValueByPath(obj, new String[]{strings[95], strings[117]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            System.out.println(strings[100]);
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[105] + getValueByPath(obj, new String[]{strings[104], strings[94]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 3; i++) {
                System.out.println(strings[97] + getValueByPath(obj, new String[]{strings[96], strings[94]}));
				if (flow != 0)
					break;
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            // This lookup may fail; its exception is printed and the run continues.
            try {
                System.out.println(strings[114] + getValueByPath(obj, new String[]{strings[99], strings[94]}));
            } catch (Exception e) {
                System.out.println(e);
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            try {
                String forName = strings[93];
                System.out.println(strings[101] + forName + strings[87] + getValueByPath(obj, new String[]{strings[107], strings[94]}));
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            try {
                String clName = strings[123];
                // Later paths extend the same first two segments, so those segments resolve from
                // the entries that earlier calls left in valueCache.
                String clazzname = (String) getValueByPath(obj, new String[]{strings[107], strings[94]});
                System.out.println(strings[119] + clazzname + "");
                Object[] array = (Object[]) getValueByPath(obj, new String[]{strings[107], strings[94], strings[106]});
                System.out.println(strings[101] + clName + strings[87] + StringUtils.describeArgs(array) + strings[98] + array.length);
                array = (Object[]) getValueByPath(obj, new String[]{strings[107], strings[94], strings[102]});
                System.out.println(strings[101] + clName + strings[87] + StringUtils.describeArgs(array) + strings[98] + array.length);
                String attrVal = (String) getValueByPath(obj, new String[]{strings[107], strings[94], strings[102], strings[110]});
                System.out.println(strings[120] + attrVal + "");
                attrVal = (String) getValueByPath(obj, new String[]{strings[107], strings[94], strings[102], strings[86]});
                System.out.println(strings[116] + attrVal + "");
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            for (int i = 0; i < 5; i++) {
                System.out.println();
				if (flow != 0)
					break;
            }
            System.out.println(strings[103]);
            // Printing the caches shows which expressions were resolved and parsed during the run.
            System.out.println(valueCache);
            System.out.println(paramTypesCache);
            System.out.println(paramValuesCache);
			if (flow != 0)
				break;
        }
    }

    /**
     * Changes only a single-character input, with an XOR on its one character; longer input comes
     * back as its unchanged char array.
     */
    private static char[] unmaskChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String unmask(char[] chars) {
        // XORs each character in place with a key chosen by its position modulo 5 and returns the
        // interned String, so equal results share one instance.
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
