/*
 * Periodic sweep over the hotspot store. Each method entry that maybeMarkTrivial flags at
 * MAX_DEPTH has its class name collected and gives back one unit of the manager's entry counter,
 * which enforceLimit raises. The collected class names go to the tracker as pending classes. The
 * manager's dirty flag is then read and cleared under the manager's monitor, and the tracker
 * applies its pending changes only if the flag was set.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.MethodEntry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class CollectTask implements RunnableTask {

    final HotspotSnapshotManager owner;

    CollectTask(HotspotSnapshotManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Iterator<MethodEntry> iterator = HotspotSnapshotManager.getStore(owner).iterateEntries();

        Set<String> trivial = new HashSet<String>();
        while (iterator.hasNext()) {
            MethodEntry entry = iterator.next();

            if (entry.maybeMarkTrivial(HotspotSnapshotManager.MAX_DEPTH)) {
                trivial.add(entry.className);

                // A decrement that lands below zero, for example 0 to -1, is reset to 0 and logged
                // at debug level.
                if (HotspotSnapshotManager.getCounter(owner).decrementAndGet() < 0) {
                    HotspotSnapshotManager.getCounter(owner).setValue(0);

                    if (HotspotSnapshotManager.getLogger().isDebugEnabled()) {
                        HotspotSnapshotManager.getLogger().debug(debugMessage);
                    }
                }
            }
        }

        // Hand the trivial classes to the tracker
        HotspotSnapshotManager.trackerOf(owner).addPendingClasses(trivial);

        // The flag is read and cleared inside one block on the same monitor that markDirty
        // synchronizes on, so a markDirty that comes after this block stays set for the next run.
        boolean dirty;
        synchronized (owner) {
            dirty = owner.dirty;
            owner.dirty = false;
        }

        if (dirty) {
            HotspotSnapshotManager.trackerOf(owner).applyPending(true);
        }
    }

    private static final String debugMessage;

    static {
        // The message is built by XORing each character with one of five keys chosen by its index
        // mod 5 and interning the result. For example, index 7 gives 7 % 5 = 2, so key 53.
        String[] strings = {
            "",
        };
        char[] chars = strings[0].toCharArray();
        for (int i = 0, l = chars.length; i < l; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 73;
                    break;
                case 1:
                    c ^= 22;
                    break;
                case 2:
                    c ^= 53;
                    break;
                case 3:
                    c ^= 58;
                    break;
                default:
                    c ^= 40;
                    break;
            }
            chars[i] = c;
        }
        debugMessage = new String(chars).intern();
    }
}
