/*
 * Gives each thread its own map from class loader to class-name cache, weakly keyed so that a
 * loader's entry can be dropped.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

class ClassLoaderCacheThreadLocal2 extends ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>> {
    @Override
    protected Map<ClassLoader, Map<String, WeakReference<Class<?>>>> initialValue() {
        return new WeakHashMap<ClassLoader, Map<String, WeakReference<Class<?>>>>();
    }
}
