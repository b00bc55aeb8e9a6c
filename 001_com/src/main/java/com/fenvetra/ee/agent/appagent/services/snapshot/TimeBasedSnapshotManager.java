/*
 * Decides time-based snapshots per business transaction id. configure builds a map from id to a
 * minute frequency for each transaction whose policy enables every-N-minutes collection. sampleAt
 * lazily gives such an id a SampleWindow whose first due time is randomised within one interval;
 * once that time arrives it grants a snapshot and moves the next due time one interval ahead. A
 * shared counter caps grants at ten until the task scheduled in the constructor clears it every 60
 * seconds.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Random;

public class TimeBasedSnapshotManager
  implements SnapshotStrategy
{
  public static final int MAX_COUNT = 10;
  /**
   * Per-id sampling state; configure leaves it alone, so a reconfigured id keeps its pending due
   * time.
   */
  private final TrackedConcurrentMap<Long, SampleWindow> states = new TrackedConcurrentMap();
  private final Random random = new Random();
  private Counter counter = new ConcurrentInteger(0);
  private TrackedConcurrentMap<Long, BatchCounter> frequencies = new TrackedConcurrentMap();
  private IConfigurationChannel configChannel;

  public TimeBasedSnapshotManager(IConfigurationChannel configChannel, SliceProvider sliceProvider)
  {
    this.configChannel = configChannel;
    // First run after 60 seconds, then every 60 seconds.
    sliceProvider.getSlice(new SamplerResetTask2(this), 60L, 60L, AgentTimeUnit.SECONDS);
  }

  public void configure(BTConfigurations configurations)
  {
    int strip = SnapshotDecision.counter;
    // Rebuilt from scratch, so an id whose policy no longer enables minute sampling has no
    // frequency and gets DISABLED inside sampleAt's synchronized block.
    this.frequencies.clear();
    for (Long id : configurations.getConfigurations().keySet())
    {
      BTConfiguration config = (BTConfiguration)configurations.getConfigurations().get(id);
      SnapshotCollectionPolicy policy = config.getPolicy();
      if (policy.isCollectSnapshotForEveryNMinutesEnabled()) {
        this.frequencies.put(id, new BatchCounter(policy.getMinuteFrequency()));
      }
      if (strip != 0) {
        break;
      }
    }
  }

  public SnapshotPolicy getPolicy2()
  {
    return SnapshotPolicy.TIME_SAMPLING;
  }

  public SnapshotDecision shouldSnapshot(TransactionContext ctx, long bt)
  {
    long effectiveBT = -1L;

    // the counter is reset periodically by SamplerResetTask2
    if (this.counter.getValue() >= 10) {
      return SnapshotDecision.DISABLED;
    }

    long now = TimeUtil.getCurrentTimeMillis();
    SnapshotDecision rst = SnapshotDecision.DISABLED;
    // Only an active decision is returned; any other outcome yields DISABLED.
    SnapshotDecision d = sampleAt(bt, now);
    if (d.isActive()) {
      effectiveBT = bt;
    }
    if (effectiveBT != -1L)
    {
      if (bt != effectiveBT)
      {
        sampleAt(bt, now);
      }
      rst = d;
    }
    return rst;
  }

  private SnapshotDecision sampleAt(long bt, long now)
  {
    SampleWindow state = this.states.get(Long.valueOf(bt));
    if (state == null) {
      BatchCounter frequency = this.frequencies.get(Long.valueOf(bt));
      int minutes = frequency == null ? -1 : frequency.getFrequency();
      if (minutes != -1)
      {
        // the first sample falls at a random point within the first interval
        state = new SampleWindow(now + this.random.nextInt(minutes * 60 * 1000));
        this.states.put(Long.valueOf(bt), state);
      }
      if (SnapshotDecision.counter == 0) {
        return SnapshotDecision.DISABLED;
      }
    }
    // Unsynchronized pre-check; the test is repeated under the window's lock so that when several
    // threads see the same due time, only the first grants a snapshot and moves nextSampleTime
    // forward.
    if (now >= state.nextSampleTime) {
      synchronized (state)
      {
        BatchCounter frequency = this.frequencies.get(Long.valueOf(bt));
        if ((frequency == null) || (now < state.nextSampleTime)) {
          return SnapshotDecision.DISABLED;
        }
        int minutes = frequency.getFrequency();
        // Example: minutes 5 and now 1000 give a next due time of 301000.
        state.nextSampleTime = (now + minutes * 60 * 1000);
        this.counter.incrementAndGet();
        // Takes the newly set next due time, not the current time, converted to server time by the
        // skew handler.
        long adjustedFrom = getSkewedTime(state);

        SnapshotDecision snapshotDecision = new SnapshotDecision(true, SnapshotTimestamps.nextTimestamp(minutes, adjustedFrom));
        return snapshotDecision;
      }
    }
    return SnapshotDecision.DISABLED;
  }

  private long getSkewedTime(SampleWindow state)
  {
    return this.configChannel.getSkewHandler().toServerTime(state.nextSampleTime);
  }

    // accessor for the reset task
    static Counter getCounter(TimeBasedSnapshotManager instance)
    {
        return instance.counter;
    }
}
