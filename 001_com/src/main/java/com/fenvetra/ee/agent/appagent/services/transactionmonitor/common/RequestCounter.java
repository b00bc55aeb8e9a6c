/*
 * Limits how many requests of each category are admitted, using one shared RequestCounter per
 * category held in static fields. Each instance has a total cap and a cap per btId, both read from
 * RequestCounterThresholds. exceedsThreshold admits a request only when both caps leave room, then
 * counts it against both. Once the total would pass its cap, the instance refuses everything until
 * reset. resetAll reloads caps but keeps counts, and flushAll clears counts but keeps caps.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

public class RequestCounter
  implements ThresholdPolicy
{
  private static Logger logger;
  /**
   * Total admissions allowed across all btIds until reset.
   */
  private int maxCount;
  /**
   * Admissions allowed for each single btId until reset.
   */
  private int maxActive;
  protected final TransactionStatsRegistry store = new TransactionStatsRegistry();
  protected final Counter counter = new ConcurrentInteger(0);
  /**
   * Set once a request would push the total past maxCount; while it is set, exceedsThreshold
   * returns false and isSaturated returns true.
   */
  private final BooleanCell disabledFlag = new ConcurrentBoolean(false);
  private String name;
  private static RequestCounter slowCounter;
  private static RequestCounter stallCounter;
  private static RequestCounter abandonedCounter;
  private static RequestCounter errorCounter;
  private static RequestCounter diagnosticCounter;
  private static RequestCounter throwableCounter;
  private static RequestCounter hotspotCounter;
  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  static {
    logger = Logger.getLogger(decodeString(toXorChars("")));
    slowCounter = new RequestCounter(RequestCounter$Type.SLOW);
    stallCounter = new RequestCounter(RequestCounter$Type.STALL);
    abandonedCounter = new RequestCounter(RequestCounter$Type.ABANDONED);
    errorCounter = new RequestCounter(RequestCounter$Type.ERROR);
    // Comes from the kernel's getCounter, so this block neither applies its caps nor schedules a
    // task for it.
    diagnosticCounter = lookupCounter(RequestCounter$Type.DIAGNOSTIC);
    throwableCounter = new RequestCounter(RequestCounter$Type.THROWABLE);
    hotspotCounter = new RequestCounter(RequestCounter$Type.HOTSPOT);

    // Both listeners are registered only after every counter field has been assigned.
    AgentManager.getInstance().addEditionListener(new EditionResetListener());
    SnapshotConfig2.addChangeObserver(new ConfigChangeObserver());
  }

  public static synchronized void resetAll()
  {
    // Thresholds are reloaded first so that each applyThresholds call reads the new values.
    RequestCounterThresholds.loadThresholds();

    slowCounter.applyThresholds(RequestCounter$Type.SLOW);
    stallCounter.applyThresholds(RequestCounter$Type.STALL);
    abandonedCounter.applyThresholds(RequestCounter$Type.ABANDONED);
    errorCounter.applyThresholds(RequestCounter$Type.ERROR);
    diagnosticCounter.applyThresholds(RequestCounter$Type.DIAGNOSTIC);
    throwableCounter.applyThresholds(RequestCounter$Type.THROWABLE);
    hotspotCounter.applyThresholds(RequestCounter$Type.HOTSPOT);
  }

  public RequestCounter(RequestCounter$Type type)
  {
    this.name = EnumUtil.nameOfOther(type, type);
    applyThresholds(type);

    // Each constructed instance gets its own repeating task: the first run is after 60 seconds,
    // then it runs every 60 seconds.
    ConfigurationRegistry.getScheduler().schedule(new ServiceRunnable(this), 60L, 60L, AgentTimeUnit.SECONDS);
  }

  protected static RequestCounter lookupCounter(RequestCounter$Type type)
  {
    return KernelLoader.getKernel().getCounter(type);
  }

  private void applyThresholds(RequestCounter$Type type)
  {
    this.maxCount = RequestCounterThresholds.getFirstThreshold(type);
    this.maxActive = RequestCounterThresholds.getSecondThreshold(type);
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(strings[5] + this.name + strings[4]);
    builder.append(strings[3]).append(this.maxActive);
    builder.append(strings[2]).append(this.maxCount);
    builder.append('}');
    return builder.toString();
  }

  protected void reset()
  {
    try
    {
      this.store.resetAll();
      this.counter.setValue(0);
      this.disabledFlag.setValue(false);
    } catch (Throwable e) {
      logger.warn(strings[0] + this); }
  }

  /**
   * Unlike resetAll this is not synchronized, so the counters are cleared one after another.
   */
  public static void flushAll()
  {
    slowCounter.reset();
    stallCounter.reset();
    abandonedCounter.reset();
    errorCounter.reset();
    diagnosticCounter.reset();
    throwableCounter.reset();
    hotspotCounter.reset();
  }

  public static RequestCounter getSlowCounter() {
    return slowCounter; }

  public static RequestCounter getErrorCounter() {
    return errorCounter; }

  public static RequestCounter getStallCounter() {
    return stallCounter; }

  public static RequestCounter getAbandonedCounter() {
    return abandonedCounter; }

  public static RequestCounter getDiagnosticCounter() {
    return diagnosticCounter; }

  public static RequestCounter getThrowableCounter() {
    return throwableCounter; }

  public static RequestCounter getHotspotCounter() {
    return hotspotCounter; }

  /**
   * Returns true when the request is admitted. The check is repeated under the lock because
   * another thread may have disabled the counter in the meantime. Example with maxCount 10 and
   * maxActive 3: a total of 9 with this id at 2 admits the request and moves them to 10 and 3. The
   * next call for any id finds 11 > 10 and disables the counter. With a total of 5 and this id at
   * 3, 4 > 3 refuses only this id.
   */
  public boolean exceedsThreshold(long btId) {
    boolean bool = false;
    if (!(this.disabledFlag.getValue())) {
      synchronized (this) {
        if (!(this.disabledFlag.getValue())) {
          if (this.counter.getValue() + 1 > this.maxCount) {
            this.disabledFlag.setValue(true);
          } else {
            Counter btCounter = this.store.getOrCreate(btId);
            if (btCounter.getValue() + 1 <= this.maxActive) {
              btCounter.incrementAndGet();
              this.counter.incrementAndGet();
              bool = true;
            }
          }
        }
      }
    }
    if (logger.isDebugEnabled()) logger.debug(strings[1] + bool + describeState(btId));
    return bool;
  }

  public String describeState(long btId) {
    // getOrCreate adds an entry for an unseen id as a side effect of building this text.
    return this.name + strings[6] + this.counter.getValue() + "" + this.maxCount + "" + strings[8] + this.store.getOrCreate(btId).getValue() + strings[9] + btId + strings[7] + this.maxActive + "";
  }

  public boolean isLimitReached() {
    // True as soon as the total equals maxCount, although disabledFlag is only set by the next
    // exceedsThreshold call.
    return this.counter.getValue() >= this.maxCount;
  }

  public boolean isSaturated(long btId) {
    // Read without the lock, so the result may lag behind a concurrent exceedsThreshold.
    if (!(this.disabledFlag.getValue())) {
      return isLimitReached() || isAboveLimit(btId);
    }
    return true;
  }

  private boolean isAboveLimit(long btId) {
    return this.store.getOrCreate(btId).getValue() >= this.maxActive;
  }

  private static char[] toXorChars(String paramString) {
    // A one-character string is XORed with '$' before decodeString; longer strings pass through
    // unchanged.
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ '$');
    return arrayOfChar;
  }

  // XOR-decodes an obfuscated string with a five-character repeating key
  private static String decodeString(char[] paramArrayOfChar) {
    // The array is changed in place and the result is interned.
    for (int i = 0; i < paramArrayOfChar.length; ++i) {
      int j;
      switch (i % 5) { case 0:
        j = 88; break;
      case 1:
        j = 7; break;
      case 2:
        j = 38; break;
      case 3:
        j = 126; break;
      default:
        j = 36; break; }
      paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ j);
    }
    return new String(paramArrayOfChar).intern();
  }
}
