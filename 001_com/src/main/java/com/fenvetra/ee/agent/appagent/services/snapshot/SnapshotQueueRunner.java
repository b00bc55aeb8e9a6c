/*
 * Drains a bounded queue of recorded snapshots each time run is called, but only while running and
 * while the configuration channel reports the agent initialized and enabled. Forward-only
 * snapshots go to the forwarder; others go to the hotspot manager and then to the processor. stop
 * clears pending work, and enqueue then drops new snapshots until start is called again.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SnapshotQueueRunner implements RunnableTask
{
  private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
  private final IConfigurationChannel channel;
  private final SnapshotProcessor recorder;
  private final ApiExposed handler;
  private final HotspotSnapshotManager hotspotRecorder;
  /**
   * Holds at most 500 entries; what happens on overflow is decided by BoundedQueue.
   */
  private final ConcurrentLinkedQueue<SnapshotRecorder> pending = new BoundedQueue<>(500, labels[2], labels[3]);
  /**
   * Volatile, so enqueue and run on other threads see the changes made by start and stop.
   */
  private volatile boolean running = true;

  public SnapshotQueueRunner(IConfigurationChannel tierInfo, SnapshotProcessor perf, ApiExposed forwarder, HotspotSnapshotManager hotspot)
  {
    channel = tierInfo;
    recorder = perf;
    handler = forwarder;
    hotspotRecorder = hotspot;
  }

  public void start()
  {
    running = true;
  }

  public void stop() {
    running = false;
    pending.clear();
  }

  public void enqueue(SnapshotRecorder snapshot)
  {
    if (running)
      pending.add(snapshot);
  }

  /**
   * With SnapshotProcessor.debugFlag at 0 the loop polls until the queue is empty; otherwise each
   * call handles at most one snapshot.
   */
  public void run()
  {
    int flag = SnapshotProcessor.debugFlag;
    boolean ready = (running) && (channel.isInitializedAndAgentEnabled());
    if (!ready) {
      return;
    }
    try
    {
      SnapshotRecorder snapshot;
      do
      {
        if ((snapshot = (SnapshotRecorder)pending.poll()) == null) {
          return;
        }
        process(snapshot);
      }
      while (flag == 0);
    } catch (Throwable ex) {
      logger.warn(labels[1], ex);
    }
  }

  /**
   * With debugFlag at 0, a forward-only snapshot is only offered to the forwarder and skips the
   * hotspot and processor steps.
   */
  private void process(SnapshotRecorder snapshot) {
    if (snapshot.isForwardOnly()) {
      handler.offer(snapshot);
      if (!logger.isDebugEnabled()) {
        return;
      }
      logger.debug(snapshot.getId() + labels[0]);
      if (SnapshotProcessor.debugFlag == 0) {
        return;
      }
    }
    hotspotRecorder.onTransaction(snapshot);

    recorder.offerTransaction(snapshot);
  }

  private static final String[] labels = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

  /**
   * A one-character input has that character XORed with 0x2c; longer input passes through
   * unchanged.
   */
  private static char[] decodeChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2c;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string literal.
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 62;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
