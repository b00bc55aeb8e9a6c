package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base cache with optional size-based eviction and time-based expiry of entries.
 * <p>
 *
 * When a maximum size is set and exceeded, entries are removed in the order of their {@link TimedEntry} sorting until the
 * cache is down to the target fill. An optional {@link EvictionFilter} may veto single removals; if the cache is still
 * above the target afterwards, a second pass removes entries without consulting the filter.
 * <p>
 *
 * Caches created with a positive expiry are registered with a shared periodic task that removes entries older than the
 * expiry.
 *
 * @param <K> key type
 * @param <V> value type
 */
public abstract class AbstractCache<K, V> {
    public static boolean flowFlag;

    /**
     * Logger.
     */
    protected static Logger log = Logger.getLogger(decode(toChars("")));

    /**
     * Main container for tracked objects, keyed by the wrapped cache key.
     */
    protected final ConcurrentMap<KeyWrapper, TimedEntry> entries = createMap();

    /**
     * Only the thread that acquires this lock runs an eviction or expiry pass; others skip it.
     */
    private Lock lock = new ReentrantLock();

    static final long DEFAULT_TTL = 300L;

    /**
     * @see #getGlobalTtl()
     */
    static long globalTtl = 300L;

    /**
     * Maximum number of entries before eviction starts; eviction is off if not positive.
     */
    private int maxSize;

    /**
     * Percentage of {@link #maxSize} to evict when {@link #maxSize} is exceeded.
     */
    private int targetPercent;

    /**
     * Cache's name, only used in {@link #toString()}.
     */
    private String name;

    /**
     * Total number of objects put.
     */
    private volatile int puts;

    /**
     * Total number of remove calls.
     */
    private volatile int removes;

    /**
     * Total number of requests made for a cached object.
     */
    private volatile int gets;

    /**
     * Total number of cache hits.
     */
    private volatile int hits;

    /**
     * Total number of entries evicted (includes entries purged during expiry).
     */
    private volatile int evictions;

    /**
     * Set when this cache has been registered for periodic expiry.
     */
    protected boolean expiryEnabled;

    /**
     * Age in millis after which entries are removed on expiry.
     */
    private long expireAfter;

    /**
     * Predicate used to further refine which elements can be evicted
     */
    private EvictionFilter<K, V> evictionFilter;

    /**
     * Caches registered for periodic expiry.
     */
    static List<WeakReference<? extends AbstractCache>> instances;

    /**
     * Shared task that drives the expiry of all registered caches.
     */
    private static PeriodicTask sweeper;

    private final Accumulator clock;

    public static boolean toggle;

    /**
     * @param maxSize maximum capacity at which eviction will occur.
     * @param targetPercent percentage of the maximum capacity to evict when eviction executes.
     * @param name an identifying name for this cache, only used for logging purposes.
     */
    protected AbstractCache(int maxSize, int targetPercent, String name, long expireAfter, SliceProvider provider) {
        this(maxSize, targetPercent, name, expireAfter, null, provider, null);

    }

    /**
     * @param maxSize maximum capacity at which eviction will occur
     * @param targetPercent percentage of the maximum capacity to evict when eviction executes
     * @param name an identifying name for this cache, only used for logging purposes
     */
    protected AbstractCache(int maxSize, int targetPercent, String name, long expireAfter) {
        this(maxSize, targetPercent, name, expireAfter, (EvictionFilter<K, V>) null);
    }

    protected AbstractCache(int maxSize, int targetPercent, String name, long expireAfter, EvictionFilter<K, V> en) {
        this(maxSize, targetPercent, name, expireAfter, en, ConfigurationRegistry.getRegistry(), null);
    }

    /**
     * @param maxSize            maximum capacity at which eviction will occur.
     * @param targetPercent      percentage of the maximum capacity to evict when eviction executes.
     * @param name               an identifying name for this cache, only used for logging purposes.
     * @param expireAfter        age in millis after which entries expire (no expiry if <code>expireAfter &lt;= 0</code>).
     * @param evictionFilter     decides whether a single entry may be evicted.
     * @param provider           a SliceProvider
     * @param callback           A TaskCallback
     */
    protected AbstractCache(int maxSize, int targetPercent, String name, long expireAfter, EvictionFilter<K, V> evictionFilter, SliceProvider provider, TaskCallback callback) {
        this.maxSize = maxSize;
        this.targetPercent = targetPercent;
        this.name = name;
        this.expireAfter = expireAfter;
        this.evictionFilter = evictionFilter;
        clock = new ConcurrentLong();

        if (expireAfter > 0) {
            register(this, provider, callback);
            expiryEnabled = true;
        }
    }

    long currentTime() {
        return clock.incrementAndGet();
    }

    protected TimedEntry createEntry(K key, V value) {
        return new TimedEntry(this, value, toKey(key));
    }

    protected abstract KeyWrapper toKey(K key);

    protected ConcurrentHashMap<KeyWrapper, TimedEntry> createMap() {
        return new ConcurrentHashMap<KeyWrapper, TimedEntry>();
    }

    public void put(K key, V value) {
        TimedEntry e = createEntry(key, value);
        entries.put(e.getValue(), e);
        puts++;
        evict();
    }

    public V putIfAbsent(K key, V value) {
        boolean flag = toggle;
        Object candidate = null;
        TimedEntry e = createEntry(key, value);

        TimedEntry prev = entries.putIfAbsent(e.getValue(), e);
        if (prev != null) {
            candidate = prev.getKey();
        } else {
            puts++;
            evict();
        }

        Object out = candidate;
        if (BciEngineState.active) {
            toggle = !flag;
        }
        return (V) out;
    }

    public void remove(K key) {
        entries.remove(toKey(key));
        removes++;
    }

    public V get(K key) {
        KeyWrapper i = toKey(key);
        TimedEntry e = entries.get(i);
        gets++;
        if (e != null) {
            e.createdMillis = System.currentTimeMillis();
            e.ticks = currentTime();
            hits++;
            return (V) e.getKey();
        }
        return null;
    }

    protected void evict() {
        boolean flag = toggle;
        if (maxSize > 0 && entries.size() > maxSize && lock.tryLock()) {
            try {
                if (maxSize > 0 && entries.size() > maxSize) {
                    Set<TimedEntry> tail = sortedEntries();
                    final int newSize = (100 - targetPercent) * maxSize / 100;
                    int remaining = entries.size();
                    Iterator<TimedEntry> evictedPrefix = tail.iterator();
                    boolean skipped = false;

                    while (evictedPrefix.hasNext()) {
                        final TimedEntry e = evictedPrefix.next();
                        boolean evictable = true;
                        if (evictionFilter != null) {
                            evictable = evictionFilter.accept((K) e.getValue().getKey(), (V) e.getKey());
                        }

                        if (evictable) {
                            evictedPrefix.remove();
                            if (entries.remove(e.getValue()) != null) {
                                evictions++;
                                if (--remaining <= newSize) {
                                    if (!flag) {
                                        break;
                                    }
                                    skipped = true;
                                }
                            }
                        } else {
                            skipped = true;
                        }

                        if (flag) {
                            break;
                        }
                    }

                    // the filter kept too many entries: evict the rest regardless of the filter
                    if (remaining > newSize && skipped) {
                        Iterator<TimedEntry> evictMore = tail.iterator();
                        do {
                            if (!evictMore.hasNext()) {
                                break;
                            }
                            final TimedEntry e = evictMore.next();
                            if (entries.remove(e.getValue()) != null) {
                                evictions++;
                                if (--remaining <= newSize && !flag) {
                                    break;
                                }
                            }
                        } while (!flag);
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        if (log.isTraceEnabled()) {
            log.debug(toString());
        }
    }

    private Set<TimedEntry> sortedEntries() {
        return new TreeSet<TimedEntry>(entries.values());
    }

    void expire() {
        boolean flag = toggle;
        beforeExpire();
        if (expireAfter != 0 && entries.size() > 0 && lock.tryLock()) {
            try {
                Set<TimedEntry> sorted = sortedEntries();

                long now = System.currentTimeMillis();

                for (TimedEntry e : sorted) {
                    // entries are sorted, so the first one that has not expired ends the pass
                    if (now - e.createdMillis <= expireAfter) {
                        break;
                    }
                    final KeyWrapper i = e.getValue();
                    if (evictionFilter != null && !evictionFilter.accept((K) i.getKey(), (V) e.getKey()) && !flag) {
                        continue;
                    }
                    if (entries.remove(i) != null) {
                        evictions++;
                    }
                    if (flag) {
                        break;
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        if (log.isTraceEnabled()) {
            log.debug(toString());
        }
    }

    protected void beforeExpire() {

    }

    public int size() {
        return entries.size();
    }

    private static synchronized void register(final AbstractCache cache, SliceProvider s, TaskCallback callback) {
        if (instances == null) {
            instances = new ArrayList<WeakReference<? extends AbstractCache>>();
            sweeper = new PeriodicTask(s, callback);
            sweeper.schedule();
        }

        instances.add(new WeakReference<AbstractCache>(cache));
    }

    static synchronized void expireAll() {
        boolean flag = toggle;
        if (instances != null) {
            Iterator<WeakReference<? extends AbstractCache>> it = instances.iterator();
            do {
                if (!it.hasNext()) {
                    return;
                }
                AbstractCache cache = it.next().get();

                if (cache == null) {
                    // the cache has been garbage collected
                    it.remove();
                    if (!flag) {
                        continue;
                    }
                }
                cache.expire();
            } while (!flag);
        }
    }

    /**
     * Counts the registered caches that have not been garbage collected, dropping the collected ones.
     *
     * @return number of live cache instances.
     */
    public static synchronized int liveCount() {
        boolean flag = toggle;
        int out = 0;

        if (instances != null) {
            Iterator<WeakReference<? extends AbstractCache>> it = instances.iterator();
            do {
                if (!it.hasNext()) {
                    return out;
                }
                if (it.next().get() == null) {
                    it.remove();
                    if (!flag) {
                        continue;
                    }
                }
                out++;
            } while (!flag);
        }

        return out;
    }

    public static long getGlobalTtl() {
        return globalTtl;
    }

    public static void setGlobalTtl(long globalTtl) {
        if (AbstractCache.globalTtl != globalTtl) {
            AbstractCache.globalTtl = globalTtl;
            if (sweeper != null) {
                sweeper.cancel();
            }
        }
    }

    @Override
    public String toString() {
        boolean flag = toggle;
        final StringBuilder sb = new StringBuilder(super.toString());
        if (name != null) sb.append(labels[2]).append(name);
        sb.append(labels[1]).append(Integer.toString(entries.size()));
        sb.append(labels[6]).append(Integer.toString(puts));
        sb.append(labels[3]).append(Integer.toString(removes));
        sb.append(labels[5]).append(Integer.toString(gets));
        sb.append(labels[7]).append(Integer.toString(hits));
        sb.append(labels[4]).append(Integer.toString(evictions));

        int i = gets != 0 ? 100 * hits / gets : 0;
        sb.append(labels[0]).append(Integer.toString(i)).append("");
        final String out = sb.toString();

        if (flag) BciEngineState.active = !BciEngineState.active;
        return out;
    }

    private static final String[] labels = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String str) {
        final char[] e = str.toCharArray();
        if (e.length == 1) {
            e[0] ^= 0x2c;
        }
        return e;
    }

    private static String decode(char[] e) {
        for (int i = 0; i < e.length; i++) {
            e[i] ^= "!\u0012d\u001a,".charAt(i % 5);
        }
        return new String(e).intern();
    }
}
