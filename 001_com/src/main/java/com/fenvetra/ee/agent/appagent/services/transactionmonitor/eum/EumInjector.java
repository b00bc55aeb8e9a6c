/*
 * Makes the EUM filter classes loadable inside an application class loader and hands two freshly
 * created helper objects to an instrumented object. injectFilter first calls loadFilterClasses.
 * For each filter class, that asks the target loader for the class; if it is absent, it reads the
 * class file bytes from the agent's own loader through readClassBytes and defines them in the
 * target loader. The definition goes through a method looked up by name with the signature
 * (String, byte[], int, int). injectFilter then loads two classes by name through the instrumented
 * object's loader, instantiates them, and evaluates paths on them. Finally it passes each one to a
 * setter on the instrumented object. Every reflective name comes from strings restored in the
 * static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMHtmlParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMHtmlParserHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.HtmlSniffer;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.fileupload.util.Streams;

/**
 * class loads filter components into the given class loader
 */
public class EumInjector
{
    private static final Logger logger;
    private static final String[] strings;
    
    public static final String injectorClassName;
    
    public static boolean toggled;
    
    /**
     * These are the binary names of the two classes that injectFilter loads through the
     * instrumented object's class loader, not through filterClassLoader.
     */
    static final String agentClassName;
    static final String loaderClassName;
    
    /**
     * The logger is assigned last in this block, so nothing that runs earlier in it can log.
     */
    static
    {
        agentClassName = xorDecode(toXorChars(""));
        loaderClassName =
            xorDecode(toXorChars(""));
        injectorClassName = xorDecode(toXorChars(""));
        // initialize string array
        strings = new String[]
        {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
        };

        // initialize logger
        logger =
            Logger.getLogger(xorDecode(toXorChars("")));
    }

    public static void injectFilter(final Object o,
                                    final ClassLoader filterClassLoader)
    {
        try
        {
            // This runs first so the filter classes already exist in filterClassLoader before the
            // two named classes below are loaded and created.
            loadFilterClasses(filterClassLoader);

            // instantiate the first class from the instrumented object's classloader
            final Class<?> eumClass =
                o.getClass().getClassLoader().loadClass(loaderClassName);
            // newInstance needs an accessible no-argument constructor. A missing class or
            // constructor ends the whole sequence in the outer catch, where it is only logged.
            final Object eumConfig =
                eumClass.newInstance();

            ReflectionHelper.getValueByPath(eumConfig, new String[] { strings[4] });
            // The results of these path evaluations are discarded, so only their side effects
            // matter. The second path is strings[7] joined with the filter's binary name.
            ReflectionHelper.getValueByPath(eumConfig, new String[] { strings[7]
                + EUMInjectedFilter.class.getName()
               + ""});

            // instantiate the second class from the instrumented object's classloader
            final Class<?> eumAgentClass =
                o.getClass().getClassLoader().loadClass(agentClassName);
            final Object agentInstance = eumAgentClass.newInstance();

            ReflectionHelper.getValueByPath(agentInstance, new String[]
                                            { strings[4] });
            // Two alternative setup paths. If strings[3] fails with an AgentException, strings[6]
            // is tried instead; a failure of that second attempt propagates to the outer catch.
            try
            {
                ReflectionHelper.getValueByPath(agentInstance,
                                                new String[]
                                                    { strings[3] });
            }
            catch (final AgentException e)
            {
                ReflectionHelper.getValueByPath(agentInstance,
                                                new String[]
                                                    { strings[6] });
            }

            // getMethod is given the loaded class as the exact parameter type, so the instrumented
            // class must have a public method whose parameter is exactly that type.
            o.getClass()
                .getMethod(strings[5],
                           eumClass)
                .invoke(o, eumConfig);

            o.getClass()
                .getMethod(strings[8],
                           eumAgentClass)
                .invoke(o, agentInstance);
        }
        catch (final Exception e)
        {
            // Any Exception from the steps above is logged and swallowed. Steps that already
            // completed, such as classes defined in the loader, stay in place.
            logger.error(e, e);
        }
    }

    /**
     * in order to execute the filter successfully, its constituent classes need
     * to be loaded into the application classloader
     */
    public static void loadFilterClasses(final ClassLoader filterClassLoader)
                                                                           throws Exception
    {
        final boolean c = toggled;
        // Locking on the loader stops two threads from both missing a class and then defining it
        // twice in the same loader.
        synchronized (filterClassLoader)
        {
            // Each nested class is a separate class file, so each needs its own check and
            // definition alongside its outer class.
            Class<?> clazz = EUMHtmlParserHelper.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = HtmlSniffer.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMHtmlParser.MyCharBuffer.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.OutputDelegate.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.MyHttpServletResponse.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.MyPrintWriter.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.MyServletOutputStream.class;
            defineClassIfMissing(filterClassLoader, clazz);

            clazz = EUMInjectedFilter.MyServletResponseWrapper.class;
            defineClassIfMissing(filterClassLoader, clazz);

            logger.info(strings[9] + filterClassLoader.getClass().getName()+""+ filterClassLoader.hashCode());
        }
        if (c)
        {
			BciEngineState.flag = !BciEngineState.flag;
        }
    }

    private static void defineClassIfMissing(final ClassLoader filterClassLoader,
                                             final Class<?> clazz)
                                                                 throws Exception
    {
        // If loadClass succeeds, the class is already visible through this loader or its parents,
        // and nothing is defined.
        try
        {
            // define class if we can't load it
            filterClassLoader.loadClass(clazz.getName());
        }
        catch (final ClassNotFoundException notFound)
        {
            // The bytes come from the loader that loaded clazz on the agent side, not from
            // filterClassLoader.
            final byte[] bytes = readClassBytes(clazz);

            // define class reflectively from its bytes
            final Method define =
                Class.forName(strings[2])
                    .getDeclaredMethod(strings[1],
                                       new Class[]
                                           {String.class,
                                            byte[].class,
                                            int.class,
                                            int.class});
            // The method is made accessible only for this call. The finally block resets it even
            // when the definition throws.
            define.setAccessible(true);
            try
            {
                // Offset 0 and the full array length pass the complete class file in one piece.
                final Object[] args =
                    new Object[] { clazz.getName(),
                                  bytes,
                                  new Integer(0),
                                  new Integer(bytes.length) };
                try
                {
                    define.invoke(filterClassLoader, args);
                }
                catch (final InvocationTargetException ite)
                {
                    // The only case ignored is a LinkageError whose message contains strings[0].
                    // Every other cause, or a missing cause, is rethrown as the original
                    // InvocationTargetException.
                    if (ite.getCause() != null
                        && ite.getCause() instanceof LinkageError
                        && ite.getCause().getMessage().contains(strings[0]))
                    {
                        // ignore the matching linkage error
                    }
                    else
                    {
                        throw ite;
                    }
                }
            }
            finally
            {
                define.setAccessible(false);
            }
        }
    }

    /**
     * Builds the resource path from the binary name and reads the whole file into memory. For
     * example, a.b.C becomes a/b/C plus the suffix in strings[10]. A nested class keeps its $
     * because only dots are replaced, so a.b.Outer$Inner becomes a/b/Outer$Inner.
     */
    public static byte[] readClassBytes(final Class<?> clazz) throws IOException
    {
		final boolean c = toggled;
        final String classPath =
            clazz.getName().replace('.', '/') + strings[10];
        final InputStream classStream =
            clazz.getClassLoader().getResourceAsStream(classPath);

        final byte[] bytes;
        try
        {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The false flag concerns the output stream. A ByteArrayOutputStream needs no closing,
            // and toByteArray still works after the copy.
            Streams.copy(classStream, bos, false);
            bytes = bos.toByteArray();
        }
        finally
        {
            classStream.close();
        }
        if(BciEngineState.flag)
        {
			toggled = !c;
        }
        return bytes;
    }

    /**
     * A one-character input gets an extra XOR with 49 before xorDecode applies 51 at index 0, so
     * its net key is 49 ^ 51 = 2. Longer inputs pass through unchanged.
     */
    private static char[] toXorChars(final String input)
    {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 49;
        }
        return charArray;
    }
    
    /**
     * Rewrites the passed array in place, cycling the keys 51, 34, 3, 43 and 49 by index modulo 5.
     * Interning lets equal names share one instance.
     */
    private static String xorDecode(final char[] charArray)
    {
        for (int i = 0, length = charArray.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 51);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ 34);
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ 3);
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 43);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ 49);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
