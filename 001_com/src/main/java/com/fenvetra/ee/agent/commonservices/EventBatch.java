package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;

import java.util.Date;
import java.util.List;

public class EventBatch {
   private Date timestamp;
   private List<AgentEventData> agentEvents;
   private List<BTEventData> btEvents;
   private List<MachineEventData> machineEvents;
   private static final String strings;

   static {
      char[] temp = "".toCharArray();
      int temp_length = temp.length;
      for (int i = 0; i < temp_length; ++i) {
         char c = temp[i];
         switch (i % 5) {
            case 0: {
               c ^= 64;
               break;
            }
            case 1: {
               c ^= '!';
               break;
            }
            case 2: {
               c ^= 63;
               break;
            }
            case 3: {
               c ^= '\u0005';
               break;
            }
            default: {
               c ^= 103;
            }
         }
         temp[i] = c;
      }
      strings = new String(temp).intern();
   }

   public EventBatch(Date timestamp) {
      this.timestamp = timestamp;
      this.agentEvents = EmptyCollections.getEmptyList();
      this.btEvents = EmptyCollections.getEmptyList();
      this.machineEvents = EmptyCollections.getEmptyList();
   }

   public Date getTimestamp() {
      return this.timestamp;
   }

   public List<AgentEventData> getAgentEvents() {
      return this.agentEvents;
   }

   public void setAgentEvents(List<AgentEventData> agentEvents) {
      this.agentEvents = agentEvents;
   }

   public List<BTEventData> getBtEvents() {
      return this.btEvents;
   }

   public void setBtEvents(List<BTEventData> btEvents) {
      this.btEvents = btEvents;
   }

   public List<MachineEventData> getMachineEvents() {
      return this.machineEvents;
   }

   public void setMachineEvents(List<MachineEventData> machineEvents) {
      this.machineEvents = machineEvents;
   }

   public boolean hasEvents() {
      return this.agentEvents.size() > 0 || this.btEvents.size() > 0 || this.machineEvents.size() > 0;
   }

   @Override
   public String toString() {
      boolean bl = EventReporter.reentrant;
      StringBuilder s = new StringBuilder();
      s.append(strings + this.timestamp + "").append("\n");
      for (AgentEventData event : this.agentEvents) {
          s.append(event.toString());
          if (bl) {
              BciEngineState.toggle = !BciEngineState.toggle;
              break;
          }
      }
      for (BTEventData event : this.btEvents) {
          s.append(event.toString());
          if (bl) {
              break;
          }
      }
      for (MachineEventData event : this.machineEvents) {
          s.append(event.toString());
          if (bl) {
              break;
          }
      }
      return s.toString();
   }
}
