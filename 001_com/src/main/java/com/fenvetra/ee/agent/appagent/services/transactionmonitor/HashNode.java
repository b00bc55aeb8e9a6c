package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Entry of an {@link EntryTable}: the call statistics between a caller and a callee. The node is chained in its
 * hash bucket and keeps its position in the table's {@link BinaryHeap}, which evicts the least busy node first.
 */
public class HashNode {

    public static boolean debugChecks;
    public static boolean loopBreakFlag;
    public static boolean flowFlag;

    /**
     * Orders the nodes of a table's heap, least busy first.
     */
    static final Comparator<HashNode> initialCapacity = new OrderComparator2();

    HashNode next;
    final int hash;
    final String key;
    final String value;
    int index;
    String type;
    private String threadName;
    private int count;
    private long totalTime;
    private int minTime = Integer.MAX_VALUE;
    private int maxTime;
    private int errorCount;
    private final List<String> snapshotIds = new ArrayList<String>();

    HashNode(HashNode next, int hash, String key, String value, int numCalls, int avgRT, int maxRT, int errorCount,
            String threadName, String type, int index) {
        this.next = next;
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.index = index;
        record(threadName, type, numCalls, avgRT, maxRT, errorCount);
    }

    boolean matches(String key, String value) {
        return this.key.equals(key) && this.value.equals(value);
    }

    void update(String key, String value, String threadName, String type, int numCalls, int avgRT, int maxRT,
            int errorCount, BinaryHeap heap) {
        record(threadName, type, numCalls, avgRT, maxRT, errorCount);
        heap.refreshAt(index);
    }

    private void record(String threadName, String type, int numCalls, int avgRT, int maxRT, int errorCount) {
        this.threadName = threadName;
        this.type = type;
        this.count += numCalls;
        this.totalTime += (long) avgRT * numCalls;
        this.minTime = Math.min(this.minTime, avgRT);
        this.maxTime = Math.max(this.maxTime, maxRT);
        this.errorCount += errorCount;
    }

    /**
     * @return the time spent in the calls, the measure by which the busiest nodes are reported
     */
    public int getPriority() {
        return (int) Math.min(totalTime, Integer.MAX_VALUE);
    }

    public int getOrder() {
        return getPriority();
    }

    public int getHash() {
        return hash;
    }

    public String getKey() {
        return key;
    }

    public String getDetail() {
        return value;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getCount() {
        return count;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getMinTime() {
        return count == 0 ? 0 : minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public List<String> getSnapshotIds() {
        return snapshotIds;
    }
}
