/*
 * Holds request entries in a bounded sorted set and purges them as they expire, driven by timed
 * callbacks from a SliceProvider. schedule adds an entry and arms a callback. run, invoked by the
 * provider, removes expired entries from the head under the lock, re-arms for the new head, and
 * calls purge on the removed entries after releasing the lock. The scheduled flag, guarded by this
 * object's monitor, allows only one pending callback at a time.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedTreeSet;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

class ExpiringEntryScheduler implements RunnableTask {
    
    /**
     * Capacity is 500. The labels array is already filled when this instance field is set, because
     * static initialization finishes before any instance is built.
     */
    private final SortedSet<ExpirableRequestEntry> entries = new BoundedTreeSet<ExpirableRequestEntry>(500, BoundedCollectionDefaults.REQUEST_EXPIRY, entrySetLabels[0], entrySetLabels[1]);
    /**
     * True while a callback is pending; run clears it before re-arming.
     */
    private boolean scheduled;
    /**
     * Filled lazily by getSliceProvider. While it stays null, nothing is scheduled.
     */
    static SliceProvider sliceProvider;
    private static final String entrySetLabels[];

    /**
     * A new entry that expires before the current head still waits for the already pending
     * callback, because scheduleNext does nothing while scheduled is true.
     */
    synchronized void schedule(final RequestTransaction transaction, final TransactionMonitorHandle handle, final long expirationTime) {
        entries.add(new ExpirableRequestEntry(transaction, handle, expirationTime));
        scheduleNext();
    }

    public void run(){
        
    	// With mode zero, every expired head entry is removed and purged; any other value stops
    	// both loops after one entry.
    	int i = ConstantsHolder.mode;
        
        final List<ExpirableRequestEntry> expired = new ArrayList<ExpirableRequestEntry>();
        synchronized (this) {
            final Iterator<ExpirableRequestEntry> iterator = entries.iterator();
            // Stops at the first unexpired entry, relying on the set's order to put the earliest
            // expiry first.
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                final ExpirableRequestEntry entry = iterator.next();
                if (!entry.isExpired()) {
                    break;
                }
                iterator.remove();
                expired.add(entry);
            } while (i == 0);
            // The flag must be cleared first, or scheduleNext would skip re-arming and the
            // remaining entries would never be purged.
            scheduled = false;
            scheduleNext();
        }
        // purge runs outside the lock, so it does not hold up callers of schedule.
        for (final ExpirableRequestEntry entry : expired) {
            entry.purge();
            if (i != 0)
                break;
        }
    }

    private synchronized void scheduleNext() {
        if (!scheduled && entries.size() > 0) {
            // The return value is ignored; the call fills the static field read on the next line.
            getSliceProvider();
            if (sliceProvider != null) {
                final long now = TimeUtil.getCurrentTimeMillis();
                // Example: a head expiry of 1500 ms with now at 1200 ms gives a 300 ms delay; an
                // overdue head is clamped to 0 and fires at once.
                long delay = entries.first().getExpiryTime() - now;
                if (delay < 0L)
                    delay = 0L;
                sliceProvider.getSliceSince(this, delay, AgentTimeUnit.MILLISECONDS);
                scheduled = true;
            }
        }
    }

    private static SliceProvider getSliceProvider(){
        if (sliceProvider == null)
            sliceProvider = ConfigurationRegistry.getSliceProvider();
        return sliceProvider;
    }

    // Undoes the XOR masking of both labels with a five-value key.
    static 
    {
        String labels[] = new String[2];
    	char obfuscatedChars[] = "".toCharArray();

        for (int i = 0; i < obfuscatedChars.length; i++)
        {
            int key;
        	switch (i % 5)
            {
	            case 0:
	                key = 0x20;
	            	break;
	            case 1:
	                key = 0x44;
	            	break;
	            case 2:
	                key = 0x74;
	            	break;
	            case 3:
	                key = 0x57;
	            	break;
                default:
                	key = 0x79;
	                break;
            }
            obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ key);
        }
        
        labels[0] = new String(obfuscatedChars).intern();

    	obfuscatedChars = "".toCharArray();

        for (int i = 0; i < obfuscatedChars.length; i++)
        {
            int key;
        	switch (i % 5)
            {
	            case 0:
	                key = 0x20;
	            	break;
	            case 1:
	                key = 0x44;
	            	break;
	            case 2:
	                key = 0x74;
	            	break;
	            case 3:
	                key = 0x57;
	            	break;
                default:
                	key = 0x79;
	                break;
            }
            obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ key);
        }
        
        labels[1] = new String(obfuscatedChars).intern();
        entrySetLabels = labels;
    }
}
