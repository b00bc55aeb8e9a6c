/*
 * Drains the owning EventBuffer into one EventBatch per run and hands pending batches to the
 * buffer's listener. run first shifts the current time by the reported clock skew to stamp the
 * batch. It then takes the agent, BT and machine queues in turn, and for each one that is not
 * empty it copies the events into a list bounded at 500, shifts their times when the skew calls
 * for it, stores the list on the batch and clears the source queue. The batch joins a pending
 * queue capped at five, and pending batches are offered oldest first until the listener refuses
 * one, which stays queued for a later run. The task's working state lives in the EventBuffer and
 * is reached through its static accessors.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedList;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class EventFlushTask implements RunnableTask {
    /**
     * Buffer whose queues, logger, skew context and listener this task reads and changes; it is
     * set once in the constructor.
     */
    private final EventBuffer owner;
    /**
     * Eleven log message fragments, filled once at class load by __loadStrings; run refers to them
     * by index.
     */
    private static final String[] strings = EventFlushTask.__loadStrings();

    EventFlushTask(EventBuffer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int n = EventBuffer.loadCount;
        try {
            // The skew is read once, so the batch stamp and the event shifts in applyClockOffset
            // use the same SkewResult.
            SkewResult skew = EventBuffer.getContext(this.owner).getSkew();
            long currentTime = TimeUtil.getCurrentTimeMillis();
            // shift the local time by the known clock skew
            if (skew.ahead) {
                currentTime += skew.offset;
                if (n != 0) {
                    currentTime -= skew.offset;
                }
            } else {
                currentTime -= skew.offset;
            }
            // estNow comes from the shifted time even when skew.adjust is false, because only
            // applyClockOffset checks that flag. With a local time of 1,000,000 ms and an offset
            // of 250, the shifted value is 1,000,250 when ahead and 999,750 otherwise.
            Date estNow = Clock.floorToMinuteDate(currentTime);
            if (EventBuffer.getLogger(this.owner).isTraceEnabled()) {
                // Trace output reports the buffer's queued size before anything is drained.
                EventBuffer.getLogger(this.owner).trace(this.strings[1] + EventBuffer.getQueuedSize(this.owner) + this.strings[3]);
            }
            EventBatch eventBatch = new EventBatch(estNow);
            if (!EventBuffer.getAgentEvents(this.owner).isEmpty()) {
                // BoundedList is assignable to ArrayList, the parameter type EventCopier.addAll
                // takes; the bound of 500 applies to each of the three lists separately.
                ArrayList list = new BoundedList<AgentEventData>(500);
                EventCopier.addAll(list, EventBuffer.getAgentEvents(this.owner));
                if (EventBuffer.getLogger(this.owner).isDebugEnabled()) {
                    EventBuffer.getLogger(this.owner).debug(this.strings[1] + list.size() + this.strings[2]);
                }
                // The list holds the same event objects as the queue, so the shift changes those
                // events' own timestamps.
                this.applyClockOffset(list, skew);
                eventBatch.setAgentEvents(list);
                // The queue is cleared only after its events are on the batch, so a throwable
                // raised earlier in this block leaves them queued for the next run.
                EventBuffer.getAgentEvents(this.owner).clear();
            }
            if (!EventBuffer.getBtEvents(this.owner).isEmpty()) {
                ArrayList list = new BoundedList<BTEventData>(500);
                EventCopier.addAll(list, EventBuffer.getBtEvents(this.owner));
                if (EventBuffer.getLogger(this.owner).isDebugEnabled()) {
                    EventBuffer.getLogger(this.owner).debug(this.strings[1] + list.size() + this.strings[7]);
                }
                this.applyClockOffset(list, skew);
                eventBatch.setBtEvents(list);
                EventBuffer.getBtEvents(this.owner).clear();
                // Per-session counters are reset only in runs that flushed BT events.
                EventBuffer.getCountersBySession(this.owner).clear();
            }
            if (!EventBuffer.getMachineEvents(this.owner).isEmpty()) {
                ArrayList list = new BoundedList<MachineEventData>(500);
                EventCopier.addAll(list, EventBuffer.getMachineEvents(this.owner));
                if (EventBuffer.getLogger(this.owner).isDebugEnabled()) {
                    EventBuffer.getLogger(this.owner).debug(this.strings[1] + list.size() + this.strings[6]);
                }
                this.applyClockOffset(list, skew);
                eventBatch.setMachineEvents(list);
                EventBuffer.getMachineEvents(this.owner).clear();
            }
            // at most five batches wait for delivery; the oldest one is dropped
            if (EventBuffer.getSessionEvents(this.owner).size() >= 5) {
                // With five batches pending, the head is polled before the offer, so five remain
                // afterwards. The warning gives the timestamps of the dropped batch and the new
                // batch.
                EventBatch head = (EventBatch) EventBuffer.getSessionEvents(this.owner).poll();
                EventBuffer.getLogger(this.owner).warn(this.strings[8] + head.getTimestamp() + this.strings[4] + eventBatch.getTimestamp() + "");
            }
            EventBuffer.getSessionEvents(this.owner).offer(eventBatch);
            while (!EventBuffer.getSessionEvents(this.owner).isEmpty()) {
                EventBatch head = (EventBatch) EventBuffer.getSessionEvents(this.owner).peek();
                // A batch leaves the pending queue only when the listener accepts it.
                if (EventBuffer.getListener(this.owner).accept(head)) {
                    EventBuffer.getSessionEvents(this.owner).poll();
                    if (n == 0) continue;
                }
                // A refused batch stays at the head, so the next run offers it again before any
                // newer batch; the loop stops here rather than skipping past it.
                EventBuffer.getLogger(this.owner).warn(this.strings[9] + head.getTimestamp() + this.strings[10] + this.strings[5]);
                break;
            }
        }
        catch (Throwable t) {
            // Catching Throwable keeps any failure, Errors included, from leaving run; the failure
            // is only logged with strings[0].
            EventBuffer.getLogger(this.owner).warn(this.strings[0], t);
        }
    }

    /**
     * Shifts event start times, and end times that are set, in the same direction as the batch
     * stamp. Nothing changes when res.adjust is false.
     */
    private void applyClockOffset(List<? extends AgentEventData> list, SkewResult res) {
        int n = EventBuffer.loadCount;
        if (!res.adjust) return;
        Iterator<? extends AgentEventData> iterator = list.iterator();
        do {
            if (!iterator.hasNext()) return;
            AgentEventData event = iterator.next();
            long timestamp = event.getTimestamp();
            if (res.ahead) {
                timestamp += res.offset;
                if (n != 0) {
                    timestamp -= res.offset;
                }
            } else {
                timestamp -= res.offset;
            }
            event.setTimestamp(timestamp);
            // An end time of zero or less is left as it is. For example, an endTime of 0 stays 0
            // instead of becoming 250 or -250 with an offset of 250.
            if (event.getEndTime() > 0) {
                long endTime = event.getEndTime();
                if (res.ahead) {
                    endTime += res.offset;
                    if (n != 0) {
                        endTime -= res.offset;
                    }
                } else {
                    endTime -= res.offset;
                }
                event.setEndTime(endTime);
            }
        } while (n == 0);
    }

    /**
     * Fills the eleven slots in index order, each through the same per-character transform keyed
     * on position modulo 5, and interns each result.
     */
    private static String[] __loadStrings() {
        String[] arrstring = new String[11];
        char[] arrc = "".toCharArray();
        int n = arrc.length;
        for (int i = 0; i < n; ++i) {
            char c = arrc[i];
            switch (i % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i] = c;
        }
        arrstring[0] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i = arrc.length;
        for (int i2 = 0; i2 < i; ++i2) {
            char c = arrc[i2];
            switch (i2 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i2] = c;
        }
        arrstring[1] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i3 = arrc.length;
        for (int i4 = 0; i4 < i3; ++i4) {
            char c = arrc[i4];
            switch (i4 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i4] = c;
        }
        arrstring[2] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i5 = arrc.length;
        for (int i6 = 0; i6 < i5; ++i6) {
            char c = arrc[i6];
            switch (i6 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i6] = c;
        }
        arrstring[3] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i7 = arrc.length;
        for (int i8 = 0; i8 < i7; ++i8) {
            char c = arrc[i8];
            switch (i8 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i8] = c;
        }
        arrstring[4] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i9 = arrc.length;
        for (int i10 = 0; i10 < i9; ++i10) {
            char c = arrc[i10];
            switch (i10 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i10] = c;
        }
        arrstring[5] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i11 = arrc.length;
        for (int i12 = 0; i12 < i11; ++i12) {
            char c = arrc[i12];
            switch (i12 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i12] = c;
        }
        arrstring[6] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i13 = arrc.length;
        for (int i14 = 0; i14 < i13; ++i14) {
            char c = arrc[i14];
            switch (i14 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i14] = c;
        }
        arrstring[7] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i15 = arrc.length;
        for (int i16 = 0; i16 < i15; ++i16) {
            char c = arrc[i16];
            switch (i16 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i16] = c;
        }
        arrstring[8] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i17 = arrc.length;
        for (int i18 = 0; i18 < i17; ++i18) {
            char c = arrc[i18];
            switch (i18 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i18] = c;
        }
        arrstring[9] = new String(arrc).intern();
        arrc = "".toCharArray();
        int i19 = arrc.length;
        for (int i20 = 0; i20 < i19; ++i20) {
            char c = arrc[i20];
            switch (i20 % 5) {
                case 0: {
                    c = (char)('t' ^ c);
                    break;
                }
                case 1: {
                    c = (char)('m' ^ c);
                    break;
                }
                case 2: {
                    c = (char)('O' ^ c);
                    break;
                }
                case 3: {
                    c = (char)(23 ^ c);
                    break;
                }
                default: {
                    c = (char)(81 ^ c);
                }
            }
            arrc[i20] = c;
        }
        arrstring[10] = new String(arrc).intern();
        return arrstring;
    }
}
