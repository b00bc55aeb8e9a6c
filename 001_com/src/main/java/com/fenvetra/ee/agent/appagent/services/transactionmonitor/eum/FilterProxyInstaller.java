/*
 * Registers EUMInjectedFilter with an application context entirely through reflection, using names
 * restored into strings at class load. installHook gets a class loader from the context and builds
 * a filter definition object of a class loaded from it. It sets the filter's class name and
 * further values on that object, adds it to the context, and then defines the filter classes in
 * the same loader through EumInjector.loadFilterClasses. As an InvocationHandler, it answers every
 * proxied call with null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import org.apache.log4j.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * registers the EUM filter with an application context reflectively
 */
public class FilterProxyInstaller implements InvocationHandler
{
    public static boolean debugMode;
    private static final String[] strings;
    static
    {
        strings = new String[]{
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),
            xorDecode(toXorImplChars("")),};
    }

    private static final Logger logger =
        Logger.getLogger(xorDecode(toXorImplChars("")));

    public static boolean active;

    public static void installHook(final Object appContext,
                                   final Object proxy)
    {
        try
        {
            // This loader serves every class lookup below, so the definition and parameter types
            // are the ones the context itself sees.
            final ClassLoader cl =
                (ClassLoader)new ReflectiveInvoker(appContext)
                                                              .invoke(strings[2],
                                                                      null);

            final ReflectiveClass filterDefClass =
                new ReflectiveClass(strings[4], cl);

            ReflectiveInvoker filterDef;

            try
            {
                // First tries building the definition with only the name strings[5]. A
                // NoSuchMethodException from that attempt selects the fallback, which also passes
                // the proxy, typed as the class named by strings[9].
                filterDef = filterDefClass.instantiate(null, strings[5]);

            }
            catch (final NoSuchMethodException nsme)
            {
                // fall back to the two-argument constructor
                logger.warn(strings[12]);

                // Because initialize is true, forName runs that class's static initializers in cl
                // if they have not run yet.
                final Class<?> filterClass =
                    Class.forName(strings[9], true, cl);

                filterDef =
                    filterDefClass.instantiate(new Class<?>[]
                                               { String.class, filterClass },
                                               strings[5],
                                               proxy);

                logger.info(strings[8]);
            }
            // Only the class name is set here. The loadFilterClasses call at the end is what makes
            // that name loadable from cl.
            filterDef.invoke(strings[3],
                             (Class<?>[])null,
                             EUMInjectedFilter.class.getName());

            // The int[] {0} is wrapped in an Object[] so it reaches the target as one argument.
            filterDef.invoke(strings[7],
                             (Class<?>[])null,
                             new Object[]
                                 { new int[]
                                     { 0 } });
            // This sets strings[5] again, the same name already given to the constructor.
            filterDef.invoke(strings[11],
                             (Class<?>[])null,
                             strings[5]);

            // Adds the definition to the context under strings[0]. It passes the object unwrapped
            // from the ReflectiveInvoker, typed as the class named by strings[10].
            new ReflectiveInvoker(appContext)
                .invoke(strings[1],
                        new Class<?>[]
                            { String.class,
                             Class.forName(strings[10], true, cl) },
                        strings[0],
                        ReflectiveInvoker.unwrap(filterDef));

            // pre-load the EUM filter classes
            EumInjector.loadFilterClasses(cl);
        }
        catch (final Exception e)
        {
            // Any Exception is logged and not rethrown. If loadFilterClasses fails, the definition
            // has already been added to the context.
            logger.error(strings[6], e);
        }
    }

    /**
     * Ignores the method and its arguments and returns null for every call.
     */
    public Object invoke(final Object proxyInstance,
                         final Method method,
                         final Object[] args) throws Throwable
    {
        // we do nothing here
        return null;
    }
    
    /**
     * A one-character input has a net key of 1 ^ 116 = 117 at index 0.
     */
    private static char[] toXorImplChars(final String input)
    {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 1;
        }
        return charArray;
    }
    
    /**
     * Rewrites the array in place, cycling the keys 116, 112, 112, 52 and 1 by index modulo 5, and
     * returns the interned string.
     */
    private static String xorDecode(final char[] charArray)
    {
        for (int i = 0, length = charArray.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 116);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ 112);
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ 112);
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 52);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ 1);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
