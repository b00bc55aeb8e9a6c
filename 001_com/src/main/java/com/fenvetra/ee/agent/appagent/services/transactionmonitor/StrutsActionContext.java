/*
 * Holds the naming data for one Struts-style action invocation and exposes it through
 * TransactionNameProvider on top of a reusable message object. Three routes fill it.
 * resolveNameInContext reads a context holder through a reflectively loaded class. resolveName and
 * the three-argument constructor instead call a name accessor on the action. Reflected Methods sit
 * in small static bounded caches keyed by class. Each route has its own static AtomicBoolean; once
 * a reflective step fails, later calls on that route fall back to the class simple name. reset
 * prepares an instance for reuse, and clearCaches empties the shared caches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.collections.BoundedCache;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StrutsActionContext extends AbstractMessage implements TransactionNameProvider
{

    private static final Logger log;

    /**
     * Fallback name used whenever no real name was resolved, including by getDisplayName when
     * resolvedName is null.
     */
    public static final String unknownName;
    public static final String nameMethod;
    public static final String spareKey;
    public static final String nameAccessor;
    public static final String contextAccessor;
    public static final String contextNameMethod;
    public static final String resolverClassName;

    /**
     * Each cache holds up to 4 class-to-Method entries and is static, so all instances share it.
     */
    private static BoundedCache<Class, Method> methodCache;
    private static BoundedCache<Class, Method> nameMethodCache;
    private static BoundedCache<Class, Method> resolverMethodCache;
    private static BoundedCache<Class, Method> nameLookupCache;
    private static BoundedCache<Class, Method> mapLookupCache;

    /**
     * One sticky flag per naming route. Nothing in this class sets them back to false, so a single
     * failure disables that route's reflection for the life of the class.
     */
    private static AtomicBoolean reflectionFailed;
    private static AtomicBoolean nameFailed;
    private static AtomicBoolean constructorFailed;

    private Class targetClass;
    private String resolvedName;
    private String displayName;
    /**
     * Starts as the shared empty map and is replaced only by resolveNameInContext.
     */
    private Map<String, String[]> properties = EmptyCollections.getEmptyMap();
    private Object context;

    static
    {
        spareKey = decryptString(xorChars(""));
        contextAccessor = decryptString(xorChars(""));
        contextNameMethod = decryptString(xorChars(""));
        nameAccessor = decryptString(xorChars(""));
        nameMethod = decryptString(xorChars(""));
        resolverClassName = decryptString(xorChars(""));
        unknownName = decryptString(xorChars(""));

        log = Logger.getLogger(StrutsActionContext.decryptString(StrutsActionContext.xorChars("")));

        methodCache = new BoundedCache<Class, Method>(4);
        nameMethodCache = new BoundedCache<Class, Method>(4);
        resolverMethodCache = new BoundedCache<Class, Method>(4);
        nameLookupCache = new BoundedCache<Class, Method>(4);
        mapLookupCache = new BoundedCache<Class, Method>(4);
        reflectionFailed = new AtomicBoolean(false);
        nameFailed = new AtomicBoolean(false);
        constructorFailed = new AtomicBoolean(false);
    }

    public StrutsActionContext()
    {
    }

    /**
     * Empties only the Method caches; the failure flags keep their values, so a disabled route
     * stays disabled.
     */
    public static void clearCaches()
    {
        nameMethodCache.clear();
        methodCache.clear();
        resolverMethodCache.clear();
        nameLookupCache.clear();
        mapLookupCache.clear();
    }

    /**
     * Returns every instance field to its initial state for reuse. Because targetClass becomes
     * null, getExitPointName and getEntryPointName throw until a resolve call or constructor sets
     * it again.
     */
    @Override
    public void reset()
    {
        targetClass = null;
        resolvedName = null;
        displayName = null;
        properties = EmptyCollections.getEmptyMap();
        context = null;
    }

    public StrutsActionContext resolveNameInContext(Class clazz, Object _this, Object req)
    {
        // Read once so both early-return checks below see the same StrutsActionInterceptor2.count
        // value.
        final int magicNumber = StrutsActionInterceptor2.count;
        targetClass = clazz;
        context = req;

        // After any earlier failure on this route, skip all reflection and report the unknown name
        // with the class simple name.
        if (reflectionFailed.get())
        {
            resolvedName = unknownName;
            displayName = clazz.getSimpleName();
            return this;
        }

        try
        {
            // The resolver class is loaded through the action class's own loader. Its three
            // Methods are cached per resolver class. The first is invoked with a null target as a
            // static call to get the context holder, and the name and properties map are then read
            // from that holder.
            Class resolverClass =
                    clazz.getClassLoader().loadClass(resolverClassName);
            Method resolverMethod = resolverMethodCache.get(resolverClass);
            if (resolverMethod == null)
            {
                resolverMethod = resolverClass.getMethod(messages[12]);
                resolverMethodCache.put(resolverClass, resolverMethod);
            }
            Method nameLookupMethod = nameLookupCache.get(resolverClass);
            if (nameLookupMethod == null)
            {
                nameLookupMethod = resolverClass.getMethod(messages[14]);
                nameLookupCache.put(resolverClass, nameLookupMethod);
            }
            Method mapLookupMethod = mapLookupCache.get(resolverClass);
            if (mapLookupMethod == null)
            {
                mapLookupMethod = resolverClass.getMethod(messages[17]);
                mapLookupCache.put(resolverClass, mapLookupMethod);
            }
            Object contextHolder = resolverMethod.invoke(null);
            String lookupName = (String) nameLookupMethod.invoke(contextHolder, ReflectionConstants.EMPTY_ARGS);
            properties = (Map<String, String[]>) mapLookupMethod.invoke(contextHolder, ReflectionConstants.EMPTY_ARGS);
            displayName = lookupName;
        }
        catch (NoSuchMethodException e)
        {
            // Every failure path here uses the class simple name and sets reflectionFailed, so
            // later calls take the shortcut above.
            log.warn(messages[16] + e);
            displayName = clazz.getSimpleName();
            reflectionFailed.set(true);
        }
        catch (ClassNotFoundException cnfe)
        {
            log.warn(messages[19] + cnfe);
            displayName = clazz.getSimpleName();
            reflectionFailed.set(true);
        }
        catch (Exception e)
        {
            log.warn(messages[18], e);
            displayName = clazz.getSimpleName();
            reflectionFailed.set(true);
        }

        // With no action instance, the name is unknown. When count is 0 the method stops here;
        // otherwise it falls through to the lookup below with a null target.
        if (_this == null)
        {
            resolvedName = unknownName;
            if (magicNumber == 0) return this;
        }

        try
        {
            // Tries nameMethod on the action first; if that gives null, it calls contextAccessor
            // on the request and then contextNameMethod on the result. Example: with a null first
            // name, a non-null context object and count 0, the nested name is kept. With a
            // non-zero count that nested name is overwritten by unknownName.
            resolvedName = (String) ReflectionHelper.invokeNoArg(_this, nameMethod);
            if (resolvedName == null)
            {
                Object contextObj = ReflectionHelper.invokeNoArg(context, contextAccessor);
                if (contextObj != null)
                {
                    resolvedName = (String) ReflectionHelper.invokeNoArg(contextObj, contextNameMethod);
                    if (magicNumber == 0) return this;
                }
                resolvedName = unknownName;
            }
        }
        catch (AgentException ae)
        {
            // A suppressed AgentException skips the warning, but the route is still disabled.
            if (!ae.isSuppressed())
                log.warn(messages[13] + ae);
            resolvedName = unknownName;
            reflectionFailed.set(true);
        }
        catch (Exception e)
        {
            log.warn(messages[15], e);
            resolvedName = unknownName;
            reflectionFailed.set(true);
        }


        return this;
    }

    /**
     * Sets only displayName from the action's nameAccessor method. resolvedName always ends as
     * unknownName, whether the lookup succeeds, fails or is skipped.
     */
    public StrutsActionContext resolveName(Class clazz, Object action)
    {
        boolean debugEnabled = log.isDebugEnabled();
        targetClass = clazz;

        if (nameFailed.get())
        {
            resolvedName = unknownName;
            displayName = clazz.getSimpleName();
            return this;
        }

        try
        {
            if (debugEnabled)
            {
                log.debug(messages[10] + clazz);
                log.debug(messages[4] + action);
            }
            // Keyed by the action's runtime class, since the accessor is looked up on the action
            // itself. A null action throws here, is caught by the generic handler and disables
            // this route.
            Method m = methodCache.get(action.getClass());
            if (m == null)
            {
                m = action.getClass().getMethod(nameAccessor, ReflectionConstants.EMPTY_TYPES);
                m.setAccessible(true);
                methodCache.put(action.getClass(), m);
            }


            String t = (String) m.invoke(action, ReflectionConstants.EMPTY_ARGS);
            if (debugEnabled)
            {
                log.debug(messages[6] + t);
                log.debug(messages[8] + clazz.getSimpleName());
            }
            // Strips a leading slash, so '/login' becomes 'login'. The slash is restored only when
            // debug logging is on and count is non-zero. An empty string makes charAt throw, which
            // ends in the generic catch.
            if (t.charAt(0) == '/')
            {
                displayName = t.substring(1);
                if(debugEnabled)
                {
                    log.debug(messages[7] + displayName);
                    if (StrutsActionInterceptor2.count != 0)
                        displayName = t;
                }
            }
            else
                displayName = t;
        }
        catch (NoSuchMethodException e)
        {
            log.warn(messages[5] + e);
            displayName = clazz.getSimpleName();
            if (log.isDebugEnabled())
                log.debug(messages[11] + displayName);
            nameFailed.set(true);
        }
        catch (Exception e)
        {
            log.warn(messages[9], e);
            displayName = clazz.getSimpleName();
            if (log.isDebugEnabled())
                log.debug(messages[11] + displayName);
            nameFailed.set(true);
        }

        resolvedName = unknownName;
        return this;
    }

    /**
     * Uses the same accessor-based naming as resolveName but keeps its own cache and failure flag
     * (nameMethodCache, constructorFailed), so a failure on one route leaves the other working.
     */
    public StrutsActionContext(Class clazz, Object action, final boolean marker)
    {
        targetClass = clazz;

        if (constructorFailed.get())
        {
            resolvedName = unknownName;
            displayName = clazz.getSimpleName();
            return;
        }

        try
        {
            Method m = nameMethodCache.get(action.getClass());
            if (m == null)
            {
                m = action.getClass().getMethod(nameAccessor, ReflectionConstants.EMPTY_TYPES);
                m.setAccessible(true);
                nameMethodCache.put(action.getClass(), m);

            }
            String t = (String) m.invoke(action, ReflectionConstants.EMPTY_ARGS);
            if (log.isDebugEnabled())
                log.debug(messages[21] + t);

            // Here the slash is restored whenever count is non-zero, whatever the log level. For
            // example, '/home' stays '/home' with a non-zero count and becomes 'home' at zero.
            if (t.charAt(0) == '/')
            {
                displayName = t.substring(1);
                if (StrutsActionInterceptor2.count != 0)
                    displayName = t;
            }
            else
                displayName = t;
        }
        catch (NoSuchMethodException e)
        {
            constructorFailed.set(true);
            log.warn(messages[20] + e);
            displayName = clazz.getSimpleName();
        }
        catch (Exception e)
        {
            constructorFailed.set(true);
            log.warn(messages[22], e);
            displayName = clazz.getSimpleName();
        }

        resolvedName = unknownName;
    }

    /**
     * Returns the full class name, while getEntryPointName gives the simple name; both need
     * targetClass to have been set.
     */
    public String getExitPointName()
    {
        return targetClass.getName();
    }

    public String getEntryPointName()
    {
        return targetClass.getSimpleName();
    }

    public String getDisplayName()
    {
        // Falls back to unknownName when resolvedName is null, as after reset.
        if (resolvedName == null) return unknownName;

        return resolvedName;
    }

    public String getTypeName()
    {
        return displayName;
    }

    /**
     * Returns the map without copying: either the shared empty map or the map read from the
     * context holder.
     */
    public Map<String, String[]> getProperties()
    {
        return properties;
    }

    @Override
    public String toString()
    {
        // Builds a bracketed summary from message fragments 2, 0, 3 and 1, placed around the entry
        // point, display and type names; the last two are quoted.
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[2]);
        sb.append(messages[0]).append(getEntryPointName());
        sb.append(messages[3]).append(getDisplayName()).append('\'');
        sb.append(messages[1]).append(getTypeName()).append('\'');
        sb.append(']');
        return sb.toString();
    }

    /**
     * Holds decoded log fragments and reflective method names. Indices 12, 14 and 17 are the
     * resolver's static accessor and the holder's name and map getters.
     */
    private static final String[] messages;

    static
    {
        messages = new String[23];
        messages[0] = decryptString(xorChars(""));
        messages[1] = decryptString(xorChars(""));
        messages[2] = decryptString(xorChars(""));
        messages[3] = decryptString(xorChars(""));
        messages[4] = decryptString(xorChars(""));
        messages[5] = decryptString(xorChars(""));
        messages[6] = decryptString(xorChars(""));
        messages[7] = decryptString(xorChars(""));
        messages[8] = decryptString(xorChars(""));
        messages[9] = decryptString(xorChars(""));
        messages[10] = decryptString(xorChars(""));
        messages[11] = decryptString(xorChars(""));
        messages[12] = decryptString(xorChars(""));
        messages[13] = decryptString(xorChars(""));
        messages[14] = decryptString(xorChars(""));
        messages[15] = decryptString(xorChars(""));
        messages[16] = decryptString(xorChars(""));
        messages[17] = decryptString(xorChars(""));
        messages[18] = decryptString(xorChars(""));
        messages[19] = decryptString(xorChars(""));
        messages[20] = decryptString(xorChars(""));
        messages[21] = decryptString(xorChars(""));
        messages[22] = decryptString(xorChars(""));
    }

    // first step of decoding the obfuscated string constants
    private static char[] xorChars(final String input)
    {final char[] data = input.toCharArray();
        // A one-character input is first XORed with 41; any other length is returned as its char
        // array.
        if (data.length == 1)
        {
            data[0] = (char) (data[0] ^ 41);
        } return data;
    }

    // second step: position-dependent XOR over all characters
    private static String decryptString(final char[] input)
    {final char[] data = input;
        // Key cycle by index modulo 5 is 36, 27, 44, 73, 41, so index 9 uses 41. The array is
        // changed in place and the result is interned.
        for (int i = 0, l = data.length; i < l; i++)
        {
            data[i] = (char) (data[i] ^ ((i % 5 == 0) ? 36 : (i % 5 == 1) ? 27 : (i % 5 == 2) ? 44 : (i % 5 == 3) ? 73 : 41));
        }return new String(data).intern();
    }

}
