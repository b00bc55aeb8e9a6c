/*
 * Bounded cache from a class to its ALoggerInterceptorHelper.State that accepts at most ten
 * entries. Once ten are held, every put is refused with a null return, including a put for a key
 * already present. The first refusal in each map instance logs an error naming the class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.util.collections.BoundedCache;

class BoundedStateMap extends BoundedCache<Class, ALoggerInterceptorHelper.State>
{
    boolean warned = false;
    private static final String LABEL;

    static
    {
        String[] labels = {""};
        char[] ca = labels[0].toCharArray();
        for (int i = 0, caLength = ca.length; i < caLength; i++) {
            ca[i] = (char) (ca[i] ^ (i % 5 == 0 ? 25 : i % 5 == 1 ? 54 : i % 5 == 2 ? 69 : i % 5 == 3 ? 84 : 88));
        }
        labels[0] = (new String(ca).intern());
        LABEL = labels[0];

    }

    @Override
    public ALoggerInterceptorHelper.State put(Class aClass,
                                       ALoggerInterceptorHelper.State state)
    {
        if (size() < 10)
        {
            return super.put(aClass, state);
        }
        if (!warned)
        {
            ReflectiveStringReader.getLogger().error(LABEL
                    + aClass.getName());
            warned = true;
        }
        return null;
    }

}
