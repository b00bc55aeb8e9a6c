package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;

/**
 * Records hotspot method entry and exit into a thread's {@link BootHotspotData}; called through
 * {@link HotspotInterceptorDelegator}.
 */
public interface IHotspotInterceptor {

    void methodStart(int hotspotId, int methodIndex, BootHotspotData hspotData);

    void methodEnd(int hotspotId, int methodIndex, BootHotspotData hspotData);
}
