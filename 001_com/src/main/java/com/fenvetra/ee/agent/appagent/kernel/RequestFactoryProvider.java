/*
 * Chooses one process-wide RequestFactory when the class loads. It uses the class named by a
 * system property if that class can be instantiated, and otherwise a RestRequestFactory.
 * getProvider returns that choice and never re-reads the property.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.RequestFactory;

public final class RequestFactoryProvider
{
    private static RequestFactory provider;

    private RequestFactoryProvider()
    {
    }

    public static RequestFactory getProvider()
    {
        return provider;
    }

    static
    {
        // Decodes the name of the system property that selects the factory class.
        char[] chars = "".toCharArray();
        // The characters are XORed in place with a key that repeats every five positions.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String propertyName = new String(chars).intern();
        // The property is read only once, so changing it after class load has no effect.
        String factoryClassName_ = System.getProperty(propertyName);
        if (factoryClassName_ != null)
            try
            {
                // The named class must be loadable, have a public no-argument constructor and
                // implement RequestFactory. Any Throwable, including a failed cast, is printed to
                // standard error and leaves provider null.
                provider = ((RequestFactory)Class.forName(factoryClassName_).newInstance());
            }
            catch (Throwable e)
            {
                e.printStackTrace(System.err);
            }
        // This ensures getProvider never returns null once the class has loaded.
        if (provider == null)
            provider = new RestRequestFactory();
    }
}
