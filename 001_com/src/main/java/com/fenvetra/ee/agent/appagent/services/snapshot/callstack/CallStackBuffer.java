/*
 * Fixed-size buffer of call stack entries belonging to a DefaultCallStackManager. add uses one
 * slot per call but stores a CallStackEntry only when the call has children or can be inlined.
 * When every slot has been used, the stored entries are drained into a map keyed by slot index,
 * sent as an internal diagnostics event, and the buffer starts over. clear empties it without
 * reporting.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.CollectionSizing;
import com.fenvetra.ee.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

class CallStackBuffer
{
  final DefaultCallStackManager owner;
  /**
   * Capacity comes from a CollectionSizing property and defaults to 15.
   */
  private CallStackEntry[] entries;
  /**
   * Next free slot; it stays below entries.length between calls because add drains as soon as it
   * reaches the length.
   */
  private int entryCount;
  private final EventService eventService;
  private static final String[] messages = { decode("".toCharArray()), decode("".toCharArray()), decode("".toCharArray()) };

  public CallStackBuffer(DefaultCallStackManager callStackManager, EventService eventService)
  {
    this.owner = callStackManager;
    this.entries = new CallStackEntry[CollectionSizing.getIntProperty(messages[2], 15)];
    this.entryCount = 0;
    this.eventService = eventService;
  }

  public void add(int threadId, int methodId, int sequenceNo, int elapsedTime, int cpuTime, boolean hasChildren, boolean canInline)
  {
    // entries that are not kept still take a slot, left empty
    stored:
    {
      if (hasChildren || canInline)
      {
        this.entries[(this.entryCount++)] = new CallStackEntry(this, threadId, methodId, sequenceNo, elapsedTime, cpuTime);
        if (AbstractCallStackManager.suppressionFlag == 0) {
          break stored;
        }
      }
      if (DefaultCallStackManager.getDebugLogger().isDebugEnabled()) {
        DefaultCallStackManager.getDebugLogger().debug(messages[0]);
      }
      this.entries[(this.entryCount++)] = null;
    }

    // once the buffer is full, report its contents as a diagnostics event
    if (this.entryCount >= this.entries.length)
    {
      Map diagnostics = drainToMap();
      if (diagnostics.size() > 0)
      {
        // Built with INFO severity even though it goes through addWarningEvent.
        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.APPDYNAMICS_INTERNAL_DIAGNOSTICS, diagnostics, messages[1]);

        this.eventService.addWarningEvent(event);
      }
    }
  }

  /**
   * Copies each stored entry's toString into the map, nulls its slot, then resets entryCount, so
   * the buffer is empty afterwards.
   */
  private Map<String, String> drainToMap()
  {
    int flag = AbstractCallStackManager.suppressionFlag;
    Map diagnostics = new HashMap();
    for (int i = 0; i < this.entries.length; i += 1)
    {
      CallStackEntry entry = this.entries[i];
      if (entry != null)
      {
        this.entries[i] = null;
        diagnostics.put(i + "", entry.toString());
      }
      if (flag != 0)
        break;
    }
    this.entryCount = 0;
    return diagnostics;
  }

  /**
   * Drops every slot and resets the count without producing an event.
   */
  public void clear()
  {
    int flag = AbstractCallStackManager.suppressionFlag;
    for (int i = 0; i < this.entries.length; i += 1)
    {
      this.entries[i] = null;
      if (flag != 0)
        break;
    }
    this.entryCount = 0;
  }

  // decodes an obfuscated string constant
  private static String decode(char[] chArr)
  {
    // Rewrites the array in place, XORing each char with one of five fixed values picked by its
    // index modulo 5, and returns the interned result.
    char[] chars = chArr;
    int size = chars.length;
    for (int i = 0; size > i; i += 1) {
      int idx = i;
      char ch = chars[idx];
      switch (i % 5) {
      case 0:
        ch = (char)(ch ^ 13);
        break;
      case 1:
        ch = (char)(ch ^ 20);
        break;
      case 2:
        ch = (char)(ch ^ 65);
        break;
      case 3:
        ch = (char)(ch ^ 34);
        break;
      default:
        ch = (char)(ch ^ 46);
      }

      chars[idx] = ch;
    }
    return new String(chars).intern();
  }
}
