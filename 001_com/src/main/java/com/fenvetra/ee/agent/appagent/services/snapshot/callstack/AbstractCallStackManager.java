/*
 * Base for call stack controllers. It turns TransactionContext entry, exit and capture checks into
 * boolean flags for subclass hooks, keeps a shared active counter, and owns a SampleCollector that
 * feeds a Reporter. start schedules the reset task every minute and the reporter every
 * cleanupIntervalMinutes, and schedule records each handle so stop can cancel them. reset clears
 * collected samples and calls onReset; resetCounters releases samples and calls onResetTargets.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCallStackManager
  implements CallStackController
{
  private static Logger logger = Logger.getLogger(decode(toXorChars("")));
  /**
   * 15 minutes gives the reporter a 900-second period in start.
   */
  private static int cleanupIntervalMinutes = 15;
  private final Counter activeCounter = new ConcurrentInteger(0);
  protected final SliceProvider scheduler;
  protected final EventService eventService;
  private final SampleCollector sampleCollector;
  private final ResetTask resetTask;
  private final Reporter reporter;
  /**
   * Handles of every task passed to schedule; stop cancels them and then forgets them.
   */
  private final List<PendingResult> scheduledTasks = new ArrayList();
  public static int suppressionFlag;
  private static final String[] messages = { decode(toXorChars("")), decode(toXorChars("")) };

  public AbstractCallStackManager(SliceProvider scheduler, EventService eventService)
  {
    // Built before the reporter, which takes the collector in its constructor.
    this.sampleCollector = new SampleCollector(eventService, this);
    this.resetTask = new ResetTask(this);
    this.reporter = new Reporter(this.sampleCollector);
    this.scheduler = scheduler;
    this.eventService = eventService;
  }

  public synchronized void start()
  {
    // schedule passes the interval as both the initial delay and the period, so the first run also
    // comes after 60 seconds.
    schedule(this.resetTask, 60L, AgentTimeUnit.SECONDS);
    schedule(this.reporter, cleanupIntervalMinutes * 60, AgentTimeUnit.SECONDS);
  }

  public synchronized void stop() {
    int strip = suppressionFlag;
    // Cancels each recorded task; the list is cleared afterwards, so a later start adds only its
    // own new handles.
    for (PendingResult task : this.scheduledTasks) {
      task.cancel(true);
      if (strip != 0) {
        break;
      }
    }
    this.scheduledTasks.clear();
    if (logger.isDebugEnabled())
      logger.debug(messages[1] + TypeNames.simpleName(getClass()));
  }

  public final void onEntry(TransactionContext ctx)
  {
    // A context that is not skipped counts as sampled, and its tracked flag is passed as the count
    // flag.
    recordEntry(!ctx.isSkipped(), ctx.isTracked());
  }

  public final void onExit(TransactionContext ctx) {
    recordExit(!ctx.isSkipped());
  }

  public abstract void recordEntry(boolean sample, boolean count);

  public abstract void recordExit(boolean sample);

  public boolean isBelowLimit() {
    // True while the active count is below SnapshotConfig2.minExitCallDurationMs.
    return this.activeCounter.getValue() < SnapshotConfig2.minExitCallDurationMs;
  }

  public void clampCount(int count) {
    // Floors at zero: an active count of 3 minus 5 gives -2, which is replaced by 0.
    if (this.activeCounter.subtractAndGet(count) < 0)
      this.activeCounter.setValue(0);
  }

  public final boolean tryCapture(TransactionContext ctx)
  {
    // The tracked flag goes second; a refusal also drops the collector's pending samples before
    // returning false.
    boolean canSnapshot = shouldCapture(!ctx.isSkipped(), ctx.isTracked(), ctx);
    if (!canSnapshot) {
      this.sampleCollector.discardPending();
      if (logger.isDebugEnabled())
        logger.debug(messages[0] + this);
    }
    return canSnapshot;
  }

  public abstract boolean shouldCapture(boolean sample, boolean tracked, TransactionContext ctx);

  public abstract boolean isSamplingEnabled();

  public final void reset()
  {
    // Runs in order: collector samples first, then the shared counter, then the subclass hook.
    this.sampleCollector.resetSamples();
    this.activeCounter.setValue(0);
    onReset();
  }

  public abstract CallStackController createController();

  abstract void onReset();

  final void resetCounters()
  {
    this.activeCounter.setValue(0);
    this.sampleCollector.releaseSamples();
    onResetTargets();
  }

  abstract void onResetTargets();

  public int getActiveCount()
  {
    return this.activeCounter.getValue();
  }

  /**
   * Initial delay and period both equal interval, and the handle is kept so stop can cancel it.
   */
  public PendingResult schedule(RunnableTask task, long interval, AgentTimeUnit timeUnit) {
    PendingResult result = this.scheduler.getSlice(task, interval, interval, timeUnit);
    this.scheduledTasks.add(result);
    return result;
  }

  @Override
  public abstract String toString();

  /**
   * Gives classes in this package the reporter interval and the shared logger.
   */
  static int getIntervalMinutes()
  {
    return cleanupIntervalMinutes;
  }

  static Logger getLogger()
  {
    return logger;
  }

  /**
   * A one-char input has that char XORed with a fixed value; input of any other length is returned
   * unchanged.
   */
  private static char[] toXorChars(String str)
  {
    char[] chArr = str.toCharArray();
    int limit = chArr.length;
    if (limit == 1) {
      chArr[0] = ((char)(chArr[0] ^ 0x5F));
    }
    return chArr;
  }

  // decodes an obfuscated string constant
  private static String decode(char[] arr)
  {
    // Rewrites the array in place, XORing each char with one of five fixed values picked by its
    // index modulo 5, and returns the interned result.
    char[] ins = arr;
    int lim = ins.length;
    for (int i = 0; lim > i; i++) {
      int idx = i;
      char inc = ins[idx];
      switch (i % 5) {
      case 0:
        inc = (char)(inc ^ 113);
        break;
      case 1:
        inc = (char)(inc ^ 'S');
        break;
      case 2:
        inc = (char)(inc ^ '8');
        break;
      case 3:
        inc = (char)(inc ^ 5);
        break;
      default:
        inc = (char)(inc ^ 95);
      }
      ins[idx] = inc;
    }
    return new String(ins).intern();
  }
}
