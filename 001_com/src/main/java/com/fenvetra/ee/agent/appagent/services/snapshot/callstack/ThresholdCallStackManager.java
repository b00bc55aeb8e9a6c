/*
 * Call stack controller that allows capture while several counters stay within SnapshotConfig2
 * limits. Each entry raises sampleCounter and pendingCounter, and raises entryCounter when the
 * context is not skipped. Each exit lowers sampleCounter and, for non-skipped contexts,
 * entryCounter. pendingCounter never falls on exit, so it counts entries since the last reset.
 * shouldCapture combines these counts with the gate's size check, and createController hands over
 * to a DefaultCallStackManager.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotScheduler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

public class ThresholdCallStackManager extends AbstractCallStackManager
{
  private static final Logger logger3 = Logger.getLogger(decode(toXorChars("")));
  private final SnapshotScheduler gate;
  /**
   * Calls currently inside, whether sampled or not.
   */
  private final Counter sampleCounter = new ConcurrentInteger(0);
  /**
   * Non-skipped calls currently inside.
   */
  private final Counter entryCounter = new ConcurrentInteger(0);
  /**
   * Entries since the last reset; only onReset and onResetTargets clear it.
   */
  private final Counter pendingCounter = new ConcurrentInteger(0);
  private static final String[] messages = {
          decode(toXorChars("")),
          decode(toXorChars("")),
          decode(toXorChars("")),
          decode(toXorChars("")),
          decode(toXorChars("")),
          decode(toXorChars("")),
          decode(toXorChars(""))
  };

  public ThresholdCallStackManager(SliceProvider scheduler, SnapshotScheduler gate, EventService eventService)
  {
    super(scheduler, eventService);
    this.gate = gate;
  }

  @Override
  public void recordEntry(boolean sample, boolean count)
  {
    this.sampleCounter.incrementAndGet();
    if (sample) this.entryCounter.incrementAndGet();
    this.pendingCounter.incrementAndGet();
    if (logger3.isDebugEnabled())
      logger3.debug(messages[0] + this);
  }

  @Override
  public void recordExit(boolean sample)
  {
    this.sampleCounter.decrementAndGet();
    if (sample) this.entryCounter.decrementAndGet();
    if (logger3.isDebugEnabled())
      logger3.debug(messages[1] + this);
  }

  @Override
  public boolean isSamplingEnabled()
  {
    return true;
  }

  @Override
  public boolean shouldCapture(boolean threshold, boolean sample, TransactionContext gate) {
    // A bypassed transaction monitor lets every capture through regardless of the limits.
    if (TransactionMonitorService8.getInstance().isBypassed()) {
      return true;
    }
    // Strict less-than for pendingCounter, less-or-equal for the others: with defaultLimit 10,
    // nine pending entries allow capture and ten refuse it; with maxCallStackDepth 5, an
    // entryCounter of 5 still allows it. this.gate is the field; the parameter of the same name is
    // not read.
    return (this.pendingCounter.getValue() < SnapshotConfig2.defaultLimit.getValue()) && (this.entryCounter.getValue() <= SnapshotConfig2.maxCallStackDepth) && (this.sampleCounter.getValue() <= SnapshotConfig2.snapshotThreadLimit) && (!this.gate.isSizeOverLimit());
  }

  @Override
  void onReset() {
    // Clears all three counters.
    this.sampleCounter.setValue(0);
    this.entryCounter.setValue(0);
    this.pendingCounter.setValue(0);
  }

  @Override
  void onResetTargets()
  {
    // Clears only the pending count, so calls still in flight keep their counts.
    this.pendingCounter.setValue(0);
  }

  @Override
  public CallStackController createController()
  {
    // Cancels this manager's scheduled tasks first, then passes the same scheduler, gate and event
    // service to the replacement.
    stop();
    return new DefaultCallStackManager(this.scheduler, this.gate, this.eventService);
  }

  @Override
  public String toString()
  {
    // Status text that shows each counter next to its limit, followed by the gate's size flag.
    StringBuilder msg = new StringBuilder(TypeNames.simpleName(getClass()));
    msg.append(messages[5]).append(this.pendingCounter.getValue()).append("").append(SnapshotConfig2.defaultLimit.getValue());
    msg.append(messages[3]).append(this.sampleCounter.getValue()).append(messages[4]).append(SnapshotConfig2.snapshotThreadLimit);
    msg.append(messages[6]).append(this.entryCounter.getValue()).append(messages[4]).append(SnapshotConfig2.maxCallStackDepth);
    msg.append(messages[2]).append(this.gate.isSizeOverLimit());
    return msg.toString();
  }

  private static char[] toXorChars(String source)
  {
    // A one-char input has that char XORed with a fixed value; input of any other length is
    // returned unchanged.
    char[] buf = source.toCharArray();
    int length = buf.length;
    if (length == 1)
    {
      buf[0] = ((char)(buf[0] ^ 0x34));
    }
    return buf;
  }

  // decodes an obfuscated string constant
  private static String decode(char[] inCharArray)
  {
    // Rewrites the array in place, XORing each char with one of five fixed values picked by its
    // index modulo 5, and returns the interned result.
    char[] array = inCharArray;
    int eoLoc = array.length;

    for (int i = 0; eoLoc > i; i++)
    {
      int j = i;
      int c = array[j];
      switch (i % 5) {
      case 0:
        c ^= 16;
        break;
      case 1:
        c ^= 40;
        break;
      case 2:
        c ^= 120;
        break;
      case 3:
        c ^= 40;
        break;
      default:
        c ^= 52;
      }

      array[j] = ((char)c);
    }
    return new String(array).intern();
  }
}
