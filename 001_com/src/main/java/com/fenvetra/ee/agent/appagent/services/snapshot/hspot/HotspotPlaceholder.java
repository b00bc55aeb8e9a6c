package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * Marker type used to reach HotspotObserver's private constructor.
 */
class HotspotPlaceholder {
}
