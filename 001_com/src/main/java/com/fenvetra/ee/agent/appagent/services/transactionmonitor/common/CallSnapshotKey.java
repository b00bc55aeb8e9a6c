/*
 * Composite hash key pairing a long id with a list of ExitPointMatch items. Equality needs the
 * same class, the same id and collections judged equal by ObjectEquality; a null list matches only
 * another null list.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;

public class CallSnapshotKey {
    long id;
    List<ExitPointMatch> items;

    public CallSnapshotKey(long id, List<ExitPointMatch> items) {
        this.id = id;
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallSnapshotKey that = (CallSnapshotKey) o;

        if (id != that.id) return false;
        if (items != null ? !ObjectEquality.areCollectionEqual(items, that.items) : that.items != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Folds the 64-bit id into an int by XOR of its upper and lower halves, then mixes in the
        // list hash with the usual factor 31.
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (items != null ? CollectionUtils2.hashCodeOf(items) : 0);
        return result;
    }
}
