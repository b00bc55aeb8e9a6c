/*
 * Forwards the hotspot entry and exit calls woven into instrumented methods to the single
 * interceptor set by bindInterceptor, passing the ids and the thread's BootHotspotData through
 * unchanged; before binding, or while isActive() is false, both calls return without effect.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;

/**
 * Static entry of woven hotspot code: hands entry and exit to the bound {@link IHotspotInterceptor}.
 */
public class HotspotInterceptorDelegator extends BaseMethodInterceptorDelegator {

    /**
     * Volatile so that a binding made on one thread is seen by woven code on every other thread.
     */
    private static volatile IHotspotInterceptor interceptor;

    public static void bindInterceptor(IHotspotInterceptor hotspotInterceptor) {
        interceptor = hotspotInterceptor;
    }

    public static void methodStart(int hotspotId, int methodIndex, BootHotspotData hspotData) {
        IHotspotInterceptor bound = interceptor;
        if (bound != null && isActive())
            bound.methodStart(hotspotId, methodIndex, hspotData);
    }

    public static void methodEnd(int hotspotId, int methodIndex, BootHotspotData hspotData) {
        IHotspotInterceptor bound = interceptor;
        if (bound != null && isActive())
            bound.methodEnd(hotspotId, methodIndex, hspotData);
    }
}
