package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * WeakHashMap for caching classes by name according to their classloaders,
 * with a ThreadLocal cell,
 *
 */
class ClassLoaderCacheThreadLocal extends ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>>{
    @Override
    protected Map<ClassLoader, Map<String, WeakReference<Class<?>>>> initialValue() {
        return new WeakHashMap<ClassLoader, Map<String, WeakReference<Class<?>>>>();
    }
}
