/*
 * Contract for collecting agent, BT and machine events and flushing them in batches. Callers add
 * events, set batch size and flush interval, enable or disable collection, add batch filters,
 * check expiry and force a flush.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;

public interface EventService {
   void addBatchFilter(EventBatchPredicate filter);

   void disable();

   void enable();

   void setBatchSize(int batchSize);

   void setFlushInterval(int interval);

   boolean isEnabled();

   boolean isExpired(long time);

   EventReporter getReporter();

   void addEvent(AgentEventData event);

   void addWarningEvent(AgentEventData event);

   void addBtEvent(long id, BTEventData event);

   void addBtWarningEvent(long id, BTEventData event);

   void addMachineEvent(MachineEventData event);

   void flush();
}
