/*
 * Records when asynchronous session results arrive and queues them. Each callback stamps the
 * session type's last-activity time in the owning processor, then adds any returned event data to
 * the processor's shared data queue, beside synchronous results.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

class SessionEventCallback implements EventCallback {
    private final TransientEventProcessor owner;
    private LinkedBlockingQueue<TransientEventData> eventQueue;

    SessionEventCallback(TransientEventProcessor owner, LinkedBlockingQueue<TransientEventData> eventQueue) {
        this.owner = owner;
        this.eventQueue = eventQueue;
    }

    public void onSessionEvents(SESSION_TYPE sessionType, Set<TransientEventData> eventData) {
        // The time is stamped even for an empty set, so a callback with no data still refreshes
        // the last-activity time.
        owner.lastActivity.put(sessionType, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
        if (eventData.size() > 0) {
            CollectionUtils2.addAllIfNonNull(eventQueue, eventData);
        }
    }
}
