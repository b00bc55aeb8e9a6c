/*
 * Keeps a bounded cache from entry keys to controller-assigned ids, and batches the entries that
 * still need an id for a scheduled flush. Callers ask lookupTimestamp for an id. On a miss, the
 * entry is queued in overflowEntries while the combined size of both maps stays below the limit
 * and RuntimeFlags.mode is 0; otherwise the collector is marked overflowed, so later misses return
 * at once. The PropertyMap task turns queued entries into subclass-built diagnostic records,
 * publishes them through the ConfigurationPublisher and moves each returned id into the cache. A
 * WarnEventTask is scheduled alongside it; both tasks reach private state only through the static
 * accessors, while suspend, reset and setLimit steer the cycle.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

public abstract class DiagnosticCollector
{
  private ConfigurationPublisher delegate;
  private EventService services;
  private AgentLogger eventLogger;
  private Logger logger;

  /**
   * Set from the constructor's maxMapSize argument, not from its maxSize argument.
   */
  protected int maxSize;

  /**
   * Cap on the combined entry count of valueCache and overflowEntries; it starts at the
   * constructor's maxSize and changes through setLimit.
   */
  private volatile int limit;
  private volatile boolean suspended = false;
  /**
   * Once set, every cache miss returns null without queueing, until setLimit or reset clears it.
   */
  private volatile boolean overflowed = false;

  /**
   * Scratch collections for the flush task: they are filled and emptied within each
   * PropertyMap.run, and they are plain, unsynchronized collections.
   */
  private Set<TransactionInfo3> activeSet = new HashSet<TransactionInfo3>();
  private List<ApplicationDiagnosticData> diagnostics = new ArrayList<ApplicationDiagnosticData>();

  /**
   * Maps entry key to id, holds Long values, and is filled only by the flush task.
   */
  private final TrackedConcurrentMap<String, Object> valueCache = new TrackedConcurrentMap<String,Object>();
  /**
   * Entries waiting for an id; an entry leaves only when a flush receives its id, or on reset.
   */
  private final TrackedConcurrentMap<String, TransactionInfo3> overflowEntries = new TrackedConcurrentMap<String,TransactionInfo3>();

  private PendingResult flushTask;
  private PendingResult expiryTask;

  private volatile int counter = 0;
  private final Object lock = new Object();

  private static final String[] MESSAGES = {
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray())
  };

  protected DiagnosticCollector(SliceProvider p,ConfigurationPublisher cp, EventService es,
                                AgentLogger l, Logger cl, int maxSize, 
                                int initialDelay, int timerInterval, 
                                int expiryInitialDelay, int expiryInterval, 
                                int maxMapSize)
  {
    this.delegate = cp;
    this.services = es;
    this.eventLogger = l;
    this.logger = cl;
    this.maxSize = maxMapSize;
    this.limit = maxSize;
    // Both tasks get this collector as owner and source, and their delays and intervals are in
    // seconds.
    this.flushTask = ConfigurationRegistry.getInstance().schedule(
        new PropertyMap(this, this), initialDelay, timerInterval, AgentTimeUnit.SECONDS);
    this.expiryTask = ConfigurationRegistry.getInstance().schedule(
        new WarnEventTask(this, this), expiryInitialDelay, 
          expiryInterval, AgentTimeUnit.SECONDS);

    l.info(MESSAGES[2] + timerInterval + MESSAGES[1]);
  }

  /**
   * A hit returns the cached id; a miss always returns null, since ids arrive only through a later
   * flush. Example with limit 100: 60 cached plus 39 queued gives 99, so a new key is queued and,
   * in mode 0, null comes back. The next new key then sees 100, which is not below the limit, and
   * sets overflowed.
   */
  public Long lookupTimestamp(TransactionInfo3 key) {
    Object value = valueCache.get(key.getKey());
    if (null != value) return (Long) value;
    // We overflowed so just return we teh cache is full
    if (overflowed) {
      if (eventLogger.isDebugEnabled()) {
        eventLogger.debug(MESSAGES[4] + limit + MESSAGES[3]);
      }
      return null; 
    }
    // Now we need to overflow
    if ((overflowEntries.trackedSize() + valueCache.trackedSize()) < limit) {
      // putIfAbsent keeps the first entry queued under a key, so repeated misses for the same key
      // do not grow the queue.
      overflowEntries.putIfAbsent(key.getKey(), key);
      if (RuntimeFlags.mode == 0) {
        return null;
      }
    }
    overflowed = true;
    if (eventLogger.isDebugEnabled()) {
      eventLogger.debug(MESSAGES[4] + limit + MESSAGES[3]);
    }
    return null; 
  }
  public void reset() {
    // Suspending first makes any flush that starts during the clearing return early; the collector
    // stays suspended until resume is called.
    suspend();
    delegate.reset();
    valueCache.clear();
    overflowEntries.clear();
    overflowed = false;
  }
  public void resume() {
    unsuspend();
  }
  public void suspend() { this.suspended = true; }
  public void unsuspend() { this.suspended = false; }
  public void setLimit(int limit) { 
    this.limit = limit;
    // Clearing overflowed lets misses queue again under the new limit; entries already cached are
    // kept even if they exceed it.
    this.overflowed = false;
    eventLogger.info(MESSAGES[0] + limit);
  }
  public boolean isOverflowed() { return overflowed; }
  protected abstract EventType getEventType();
  protected abstract ApplicationDiagnosticData buildDiagnosticData(ConfigurationPublisher delegate, String message, String statkey, String key, Map<String,String> values);

  /**
   * Static accessors through which the nested tasks read and write the collector's private state.
   */
  static int getCounter(DiagnosticCollector collector) { return collector.counter; }
  static int setCounter(DiagnosticCollector collector, int counter) {
    collector.counter = counter;
    return counter;
  }
  static int getLimit(DiagnosticCollector collector) { return collector.limit; }
  static EventService getServices(DiagnosticCollector collector) { return collector.services; }
  static AgentLogger getEventLogger(DiagnosticCollector collector) { return collector.eventLogger; }
  static boolean isSuspended(DiagnosticCollector collector) { return collector.suspended; }
  static boolean hasOverflowed(DiagnosticCollector collector) { return collector.overflowed; }
  static TrackedConcurrentMap getOverflowEntries(DiagnosticCollector collector) { return collector.overflowEntries; }
  static Set getActiveSet(DiagnosticCollector collector) { return collector.activeSet; }
  static ConfigurationPublisher getDelegate(DiagnosticCollector collector) { return collector.delegate; }
  static List getDiagnostics(DiagnosticCollector collector) { return collector.diagnostics; }
  static Logger getLogger(DiagnosticCollector collector) { return collector.logger; }
  static TrackedConcurrentMap getValueCache(DiagnosticCollector collector) { return collector.valueCache; }

 /**
  * XORs each character in place with one of five constants picked by its index modulo 5, then
  * returns the interned string.
  */
 private static String decode(char[] chars) {
  int length = chars.length;
  for (int x = 0; x< length; x++) {
     switch (x % 5) {
        case 0 : chars[x] = (char) (chars[x] ^ 0x15); break;
        case 1 : chars[x] = (char) (chars[x] ^ 0x5b); break;
        case 2 : chars[x] = (char) (chars[x] ^ 0x44); break;
        case 3 : chars[x] = (char) (chars[x] ^ 0x0f); break;
        default : chars[x] = (char) (chars[x] ^ 0x35); break;
     }
  }
  return (new String(chars)).intern();
 } 

    /**
     * The collector's flush task: registers the entries waiting for an id with the controller and caches the ids it
     * gets back, so that lookups of those entries find them.
     */
    static class PropertyMap implements RunnableTask {
    	final DiagnosticCollector owner;
    	private final DiagnosticCollector source;

    	public PropertyMap(DiagnosticCollector owner, DiagnosticCollector source) {
    		this.owner = owner;
    		this.source = source;
    	}

    	@Override
    	public void run() {
    		TrackedConcurrentMap<String, TransactionInfo3> pending = DiagnosticCollector.getOverflowEntries(source);
    		// Nothing is published while the collector is suspended or while no entry waits.
    		if (DiagnosticCollector.isSuspended(source) || pending.isEmpty2()) {
    			return;
    		}
    		Set<TransactionInfo3> active = DiagnosticCollector.getActiveSet(source);
    		List<ApplicationDiagnosticData> diagnostics = DiagnosticCollector.getDiagnostics(source);
    		ConfigurationPublisher delegate = DiagnosticCollector.getDelegate(source);
    		for (TransactionInfo3 info : pending.values2()) {
    			// Because add returns false for an entry already gathered in this run, each
    			// distinct entry yields one diagnostic record.
    			if (active.add(info)) {
    				diagnostics.add(source.buildDiagnosticData(delegate, info.getKey(), info.getValue(), info.getLabel(), info.getAttributes()));
    			}
    		}
    		// The returned map goes from entry key to id; a null map leaves every entry queued for
    		// the next run.
    		Map<String, Long> ids = delegate.publish(diagnostics, DiagnosticCollector.getLogger(source));
    		if (ids != null) {
    			for (TransactionInfo3 info : active) {
    				Long id = ids.get(info.getKey());
    				if (id != null) {
    					DiagnosticCollector.getValueCache(source).put(info.getKey(), id);
    					// Moving an entry from the queue to the cache leaves their combined size
    					// unchanged, so the limit check sees no change; entries without an id stay
    					// queued and are sent again next run.
    					pending.remove(info.getKey());
    				}
    			}
    		}
    		// Clearing here means each run builds its batch from the queue alone.
    		active.clear();
    		diagnostics.clear();
    	}
    }
}
