/*
 * Admits a transaction for call-stack capture only while the inherited isBelowLimit check passes
 * and the gate's isSizeOverLimit is false. It keeps an entry counter that rises on counted
 * entries, falls on every exit, is floored at zero and is cleared by onReset. Switching modes
 * stops this manager and returns a threshold-based manager built on the same scheduler, gate and
 * event service.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotScheduler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

/*
 * The capture mode without the threshold checks: a transaction is captured while the number under
 * capture stays below the limit and the snapshot gate is open.
 */
public class DefaultCallStackManager extends AbstractCallStackManager
{
  private final SnapshotScheduler gate;
  private final Counter entryCounter = new ConcurrentInteger(0);

  public DefaultCallStackManager(SliceProvider scheduler, SnapshotScheduler gate, EventService eventService)
  {
    super(scheduler, eventService);
    this.gate = gate;
  }

  @Override
  public void recordEntry(boolean sample, boolean count)
  {
    // Only counted entries raise the counter; the sample flag plays no part here.
    if (count) this.entryCounter.incrementAndGet();
  }

  @Override
  public void recordExit(boolean sample)
  {
    // Every exit decrements, even one whose entry was not counted, so the value is clamped back
    // instead of going negative: at 0, an exit gives -1, which is reset to 0.
    if (this.entryCounter.decrementAndGet() < 0) this.entryCounter.setValue(0);
  }

  @Override
  public boolean isSamplingEnabled()
  {
    return isBelowLimit();
  }

  @Override
  public boolean shouldCapture(boolean sample, boolean tracked, TransactionContext ctx)
  {
    return isBelowLimit() && !this.gate.isSizeOverLimit();
  }

  @Override
  public CallStackController createController()
  {
    stop();
    return new ThresholdCallStackManager(this.scheduler, this.gate, this.eventService);
  }

  @Override
  void onReset()
  {
    this.entryCounter.setValue(0);
  }

  @Override
  void onResetTargets()
  {
  }

  static Logger getDebugLogger()
  {
    return getLogger();
  }

  @Override
  public String toString()
  {
    return TypeNames.simpleName(getClass()) + ' ' + this.entryCounter.getValue() + ' ' + this.gate.isSizeOverLimit();
  }
}
