/*
 * Tracks a deadline for a RequestTransaction and, when purge is called, purges it if it is still
 * pending. The transaction and its TransactionMonitorHandle are held only weakly, so the entry
 * does not keep them alive. Entries order by expiry time, earliest first, and carry a string key
 * taken from the transaction at construction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.util.TimeUtil;

import java.lang.ref.WeakReference;

class ExpirableRequestEntry implements Comparable<ExpirableRequestEntry> {
    private final WeakReference<RequestTransaction> ownerRef;

    private final WeakReference<TransactionMonitorHandle> handlerRef;

    private final long expiryTime;

    private final String key;

    ExpirableRequestEntry(RequestTransaction transaction, TransactionMonitorHandle handler, long timeout) {

        this.ownerRef = new WeakReference<RequestTransaction>(transaction);

        this.handlerRef = new WeakReference<TransactionMonitorHandle>(handler);

        // Captured now because the weak reference may be cleared later, after which the
        // transaction can no longer supply the key.
        this.key = transaction.toString();

        this.expiryTime = TimeUtil.getCurrentTimeMillis() + timeout;
    }

    boolean isExpired() {
        // Expiry is inclusive: an entry made with timeout 0 and checked in the same millisecond is
        // already expired.
        return (TimeUtil.getCurrentTimeMillis() >= expiryTime);
    }

    void purge() {
        TransactionMonitorHandle transactionMonitorHandle = handlerRef.get();
        RequestTransaction transaction = ownerRef.get();
        // Nothing happens if either object was collected, if the handle has moved on to another
        // child, or if the transaction still has a call context; the handle's state is cleared
        // before the transaction is purged with the timeout reason.
        if ((transactionMonitorHandle != null) && transaction != null) {

            if (transactionMonitorHandle.getChildHandler() == transaction &&
                    transaction.getCallContext() == null) {
                transactionMonitorHandle.clearState();

                transaction.purge(CurrentRequestContext.PurgeReason.timeout, this);

            }
        }

    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * When ConstantsHolder.mode is 0, the same entry or an equal expiry gives 0, a later expiry
     * gives 1 and an earlier one gives -1; expiries of 1000 and 1500 compare as -1.
     */
    public int compareTo(ExpirableRequestEntry expirableRequestEntry) {
        int work = ConstantsHolder.mode;
        int result = -1;
        if (this == expirableRequestEntry) {
            result = 0;
            if (work == 0) {
                return result;
            }
        }

        if (this.expiryTime == expirableRequestEntry.expiryTime) {
            result = 0;
            if (work == 0) {
                return result;
            }
        }

        if (this.expiryTime > expirableRequestEntry.expiryTime) {
            result = 1;
        }
        return result;
    }

    public String getKey() {
        return key;
    }
}
