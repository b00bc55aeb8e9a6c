/*
 * Keeps a key-to-transaction map and an identity-based transaction-to-key map in step under one
 * lock, so each transaction holds at most one key and unregister needs none.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The transactions started by key through the transaction API, found again by the key their caller gave them.
 */
public class KeyedTransactionRegistry<T>
{
    private final Map<String, T> transactions = new HashMap<String, T>();
    private final Map<T, String> keys = new IdentityHashMap<T, String>();

    public synchronized T find(String key)
    {
        return transactions.get(key);
    }

    public synchronized void register(T transaction, String key)
    {
        // A new key replaces the old one, and the old entry is removed only if it still maps to
        // this transaction, since another may have taken that key.
        String previous = keys.put(transaction, key);
        if (previous != null && transactions.get(previous) == transaction) {
            transactions.remove(previous);
        }
        transactions.put(key, transaction);
    }

    public synchronized void unregister(T transaction)
    {
        String key = keys.remove(transaction);
        if (key != null && transactions.get(key) == transaction) {
            transactions.remove(key);
        }
    }
}
