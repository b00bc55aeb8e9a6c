/*
 * Turns custom cache configurations into bytecode interceptors on the methods an application uses
 * to read from and write to its cache. cacheObject handles each class once, tracked in
 * classFilterCache. It finds the CustomCacheConfiguration either through the memory controller's
 * object id and CacheConfigRegistry, or through the CustomCacheBinding scopes registered under the
 * given id, then resolves the configuration's get and set method definitions against the class by
 * reflection. Resolution writes a class name, or null on a miss, into each POJOMethodDefinition,
 * and registerCacheInterceptors and unregisterCacheInterceptors read only those names, so a
 * definition must be resolved before it can be instrumented. Registration hands
 * CacheGetInterceptor and CacheSetInterceptor bindings plus class-match rules to the BciEngine,
 * which retransforms the named classes; unregistration removes the same items and retransforms
 * again.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationEntry;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/*
 * Resolves custom cache methods and registers or removes the interceptors for them.
 */
public class MemoryCacheManager {

    private static final Logger logger = Logger.getLogger(xorDecodeToString(toCharArrayXored("")));

    /**
     * This field is static, so constructing another MemoryCacheManager replaces the engine used by
     * every instance.
     */
    private static BciEngine instrumentationService;

    /**
     * Fetched once at construction, whereas cacheObject asks ObjectMonitorService for the
     * controller on each call.
     */
    private ObjectMemoryMonitor objectIdMapper;
    /**
     * Keys are the classes cacheObject has already handled; the only value ever stored is the
     * placeholder.
     */
    private ConcurrentMap<Class, Object> classFilterCache = new ConcurrentHashMap<Class, Object>(1);

    //dummy object used for writing to the classFilterCache as a marker value - just for marking keys
    private static Object placeholder = new Object();
    private static final String[] stringTable = {
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored(""))
    };

    public MemoryCacheManager(BciEngine instrumentation)
    {
        instrumentationService = instrumentation;
        objectIdMapper = ObjectMonitorService.getMemoryController();

        // Registers one instance of each interceptor class that the bindings built in
        // registerCacheInterceptors refer to.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CacheGetInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CacheSetInterceptor());
    }

    /**
     * The class is marked before any configuration is looked up. A class therefore stays marked
     * even when nothing is found, and it is looked at again only after clearSeenClasses.
     */
    public void cacheObject(Object cacheObject, int transactionId)
    {
        //skip classes that were already processed
        if (markClassSeen(cacheObject.getClass())) { return; }

        //resolve methods using the config registered for this object
        Long objectId = ObjectMonitorService.getMemoryController().getIdFor(cacheObject);
        // An object with a known id returns from this branch even when no aggregated id or
        // registry entry exists. The bindings registered under transactionId are consulted only
        // for objects the memory controller has no id for.
        if (objectId != null)
        {
            Long configId = ObjectMonitorService.getMemoryController().getAggregatedId(objectId);
            if (null != configId)
            {
                // The aggregated id is the key into the configuration registry, whose entry
                // carries the configuration resolved against the object's class.
                ConfigurationEntry configurationEntry = CacheConfigRegistry.getById(configId.longValue());
                if (null != configurationEntry)
                {
                    applyCacheConfiguration(configurationEntry.getCustomConfiguration(), cacheObject.getClass());
                }
            }
            return;
        }

        //otherwise use the configs bound to the interceptors for this id
        InterceptorBinding2[] objectIdBindings = instrumentationService.getRegistry().getInterceptorById(transactionId).getInterceptors();
        // Every binding whose scope is a CustomCacheBinding contributes its configuration and
        // other scopes are ignored. Several matching bindings resolve several configurations
        // against the same class, and a later one overwrites class names only in the definitions
        // it shares with an earlier one.
        for (InterceptorBinding2 idBinding: objectIdBindings)
        {
            ContextHolder scope = idBinding.getScope();
            if (scope instanceof CustomCacheBinding)
            {
                applyCacheConfiguration(((CustomCacheBinding) scope).getConfiguration(), cacheObject.getClass());
            }
        }
    }

    /**
     * Get methods are resolved before set methods. Both arrays are iterated directly, so a null
     * array throws NullPointerException.
     */
    public void applyCacheConfiguration(CustomCacheConfiguration configuration, Class targetClass)
    {
        POJOMethodDefinition[] getFromCacheMethods = configuration.getGetFromCacheMethods();
        POJOMethodDefinition[] setToCacheMethods = configuration.getSetToCacheMethods();

        resolveMethodDefinitions(targetClass, getFromCacheMethods);
        resolveMethodDefinitions(targetClass, setToCacheMethods);
    }


    //find method for input POJO definitions, which includes parameter types
    private void resolveMethodDefinitions(Class interceptedClazz, POJOMethodDefinition[] pojoMethodDefinitions)
    {
        // For each definition this builds the parameter Class array, then looks for a public
        // method with that name and signature. The definitions are changed in place, and the
        // register and unregister passes depend on those changes.
        for (POJOMethodDefinition definition : pojoMethodDefinitions)
        {
            //resolve the method parameter types from their names
            String[] parameterTypeNames = definition.getMethodParameterTypes();
            // A null type list leaves this empty, so the lookup is for a method with no
            // parameters.
            Class[] methodParameterTypes = new Class[0];
            if (parameterTypeNames != null)
            {
                methodParameterTypes = new Class[parameterTypeNames.length];
                int i = 0;
                for (String parameterTypeName : parameterTypeNames)
                {
                    try{
                        //primitives
                        if (parameterTypeName.equals(stringTable[13])) { methodParameterTypes[i++] = (int.class); continue; }
                        if (parameterTypeName.equals(stringTable[12])) { methodParameterTypes[i++] = (double.class); continue; }

                        if (parameterTypeName.equals(stringTable[5])) { methodParameterTypes[i++] = (float.class); continue; }
                        if (parameterTypeName.equals(stringTable[7])) { methodParameterTypes[i++] = (boolean.class); continue; }
                        if (parameterTypeName.equals(stringTable[8])) { methodParameterTypes[i++] = (short.class); continue; }
                        if (parameterTypeName.equals(stringTable[4])) { methodParameterTypes[i++] = (long.class); continue; }
                        if (parameterTypeName.equals(stringTable[11])) { methodParameterTypes[i++] = (char.class); continue; }
                        if (parameterTypeName.equals(stringTable[10])) { methodParameterTypes[i++] = (byte.class); continue; }

                        //non-primitive
                        ClassLoader classLoader = interceptedClazz.getClassLoader();
                        // Types are loaded through the target class's loader so that classes
                        // visible to the application are found. A null loader means the target
                        // came from the bootstrap loader, so Class.forName, which uses this
                        // class's own loader, is used instead.
                        if (classLoader != null)
                        {
                            methodParameterTypes[i++] = classLoader.loadClass(parameterTypeName);
                        } else {
                            methodParameterTypes[i++] = Class.forName(parameterTypeName);
                        }
                    } catch (ClassNotFoundException cfe) {
                        // The index has already advanced when loading fails. That slot therefore
                        // stays null while later types keep their positions, and the lookup below
                        // runs with the null entry.
                        logger.warn(stringTable[9] + cfe);
                    }
                }
            }

            Method cacheMethod = null;

            //search through each successive superclass checking for a hit
            Class searchClass = interceptedClazz;
            // Class.getMethod finds public methods only, inherited ones included. The loop moves
            // to the superclass only after a miss and ends when getSuperclass returns null. The
            // recorded name is the class on which the lookup succeeded, which may be a subclass of
            // the class that declares the method.
            while (searchClass != null)
            {
                try {
                    cacheMethod = searchClass.getMethod(definition.getMethodName(), methodParameterTypes);
                    definition.setClassName(searchClass.getName());
                    break;
                }
                catch (NoSuchMethodException nsme)
                {
                    searchClass = searchClass.getSuperclass();
                }
            }

            // An unresolved definition gets a null class name, which also clears a name left by an
            // earlier resolution. Both the register and unregister passes then skip that
            // definition.
            if (cacheMethod == null)
            {
                logger.warn(stringTable[6] + definition.getMethodName());
                definition.setClassName(null);
            }

        }
    }


    //returns true if this class has already been marked
    private boolean markClassSeen(Class objectClass)
    {
        //return true if the key had already been marked
        if (null == classFilterCache.get(objectClass))
            return (classFilterCache.putIfAbsent(objectClass, placeholder) != null);
        // Reached when get already found the class. For a new class, putIfAbsent decides
        // atomically and only the caller whose insert wins gets false, so of two threads racing on
        // the same class one gets false and the other true.
        return true;
    }

    /**
     * Forgets every marked class, so the next cacheObject call for each class resolves its
     * configuration again.
     */
    public void clearSeenClasses() { classFilterCache.clear(); }

    /**
     * Object ids without an aggregated id or a registry entry are skipped without logging. Every
     * other id adds one binding per resolved get or set method and one class-name rule per such
     * method.
     */
    public void registerCacheInterceptors(Set<Long> objectIdsToProcess)
    {
        // A list rather than a set, so a class named by two definitions, for example one get and
        // one set method, appears twice.
        List<String> classesToTransform = new ArrayList<String>();
        Set<InterceptorBinding2> interceptorBindings2 = new HashSet<InterceptorBinding2>();
        Set<MatchPatternWrapper> matchPatterns = new HashSet<MatchPatternWrapper>();

        for (Long objectId : objectIdsToProcess)
        {
            Long configHash = objectIdMapper.getAggregatedId(objectId);
            if (null != configHash)
            {
                ConfigurationEntry configurationEntry = CacheConfigRegistry.getById(configHash);
                if (null != configurationEntry)
                {
                    CustomCacheConfiguration config = configurationEntry.getCustomConfiguration();

                    for (POJOMethodDefinition getCacheMethod : config.getGetFromCacheMethods())
                    {
                        String className = getCacheMethod.getClassName();
                        if (null != className)
                        {
                            classesToTransform.add(className);
                            ClassPatternMatcher cacheMatcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, getCacheMethod.getMethodName()));
                            InterceptorBinding2 cacheInterceptor = new InterceptorBinding2(cacheMatcher, CacheGetInterceptor.class);
                            cacheInterceptor.markFlagged();
                            interceptorBindings2.add(cacheInterceptor);
                            matchPatterns.add(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                        }
                    }

                    for (POJOMethodDefinition setMethod : config.getSetToCacheMethods())
                    {
                        String className = setMethod.getClassName();
                        if (null != className)
                        {
                            classesToTransform.add(className);
                            ClassPatternMatcher cacheMatcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, setMethod.getMethodName()));
                            InterceptorBinding2 cacheInterceptor = new InterceptorBinding2(cacheMatcher, CacheSetInterceptor.class);
                            cacheInterceptor.markFlagged();
                            interceptorBindings2.add(cacheInterceptor);
                            matchPatterns.add(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                        }
                    }

                }
            }
        }

        try {
            // Bindings are added before the classes are retransformed and the rules are added
            // afterwards. Any exception from these steps is logged with the class list and not
            // rethrown, and steps that already completed are not undone.
            instrumentationService.getRegistry().addInterceptors(interceptorBindings2);
            instrumentationService.instrumentClassesByName(classesToTransform.toArray(new String[classesToTransform.size()]));
            instrumentationService.getRegistry().addRules(matchPatterns);
            if (logger.isDebugEnabled())
            {
                logger.debug(stringTable[3]);
                logger.debug(stringTable[1] + classesToTransform + "");
            }
        }
        catch (Exception ex)
        {
            logger.warn(stringTable[0] + classesToTransform + "", ex);
        }
    }

    /**
     * Rebuilds the bindings and rules from the definitions as they stand now, so a definition
     * whose class name has since been cleared produces nothing to remove.
     */
    public void unregisterCacheInterceptors(Set<Long> objectIdsToProcess)
    {
        List<String> classesToTransform = new ArrayList<String>();
        Set<InterceptorBinding2> interceptorBindings2 = new HashSet<InterceptorBinding2>();
        Set<MatchPatternWrapper> matchPatterns = new HashSet<MatchPatternWrapper>();

        for (Long objectId : objectIdsToProcess)
        {
            Long configHash = objectIdMapper.getAggregatedId(objectId);
            if (null != configHash)
            {
                ConfigurationEntry configurationEntry = CacheConfigRegistry.getById(configHash);
                if (null != configurationEntry)
                {
                    CustomCacheConfiguration config = configurationEntry.getCustomConfiguration();

                    for (POJOMethodDefinition getCacheMethod : config.getGetFromCacheMethods())
                    {
                        String className = getCacheMethod.getClassName();
                        if (null != className)
                        {
                            classesToTransform.add(className);
                            ClassPatternMatcher cacheMatcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, getCacheMethod.getMethodName()));
                            InterceptorBinding2 cacheInterceptor = new InterceptorBinding2(cacheMatcher, CacheGetInterceptor.class);
                            cacheInterceptor.markFlagged();
                            interceptorBindings2.add(cacheInterceptor);
                            matchPatterns.add(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                        }
                    }

                    for (POJOMethodDefinition setMethod : config.getSetToCacheMethods())
                    {
                        String className = setMethod.getClassName();
                        if (null != className)
                        {
                            classesToTransform.add(className);
                            ClassPatternMatcher cacheMatcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, setMethod.getMethodName()));
                            InterceptorBinding2 cacheInterceptor = new InterceptorBinding2(cacheMatcher, CacheSetInterceptor.class);
                            cacheInterceptor.markFlagged();
                            interceptorBindings2.add(cacheInterceptor);
                            matchPatterns.add(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                        }
                    }

                }
            }
        }

        try {
            // Rules and bindings are removed before the classes are retransformed, so the new
            // transformation runs after these interceptors have left the registry. As in
            // registration, any exception is logged and not rethrown.
            instrumentationService.getRegistry().removeRules(matchPatterns);
            instrumentationService.getRegistry().removeInterceptors(interceptorBindings2);
            instrumentationService.instrumentClassesByName(classesToTransform.toArray(new String[classesToTransform.size()]));
            if (logger.isDebugEnabled())
            {
                logger.debug(stringTable[2]);
                logger.debug(stringTable[1] + classesToTransform + "");
            }
        }
        catch (Exception ex)
        {
            logger.warn(stringTable[0] + classesToTransform + "", ex);
        }
    }

    //first step of decoding the obfuscated string constants
    private static char[] toCharArrayXored(String text)
    {
        char[] chars = text.toCharArray();
        // Only a one-character input is changed, its character XORed with 0x33; any other length
        // is returned as is.
        if (chars.length == 1)
        {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    //second step of decoding the obfuscated string constants
    private static String xorDecodeToString(char[] chars)
    {
        // Each character is XORed in place with one of five keys picked by i % 5, for example
        // index 6 uses the key of index 1, and the result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean controlFlag;
}
