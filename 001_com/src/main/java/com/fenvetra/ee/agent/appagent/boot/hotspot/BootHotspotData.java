package com.fenvetra.ee.agent.appagent.boot.hotspot;

/**
 * One thread's hotspot recording, read and written by woven code from any class loader (boot class path,
 * java.* only). Each hotspot takes three ints of {@link #runData}: method index, start time, end time;
 * {@link #stack} holds the run data offset of each active hotspot, its high bit marking an exit call below it.
 */
public class BootHotspotData {
    public static volatile long currentTime;
    public static volatile INonBootThreadCPUGetter threadCPUGetter;
    public static volatile int maxDepth;
    public static volatile BootHotspotData[] hotspots = new BootHotspotData[0];
    public static volatile ThreadLocal hotspotThreadLocal = new ThreadLocal();
    private static volatile boolean hotspotEnabled;
    private static volatile boolean globalCollectCPU;

    public final int HOTSPOT_TRIM_THRESHOLD_MS;
    public final int[] runData;
    public final short[] stack;
    public final int[] startTime;
    public final boolean[] isExitPoint;
    public short dataPtr;
    public int stackPtr;
    public int callCount;
    public boolean corrupted;
    public boolean collectCPU;
    public long txnStartTime;
    public long mostRecentTime;

    private final INonBootHotspotData nonBootData;
    private String txnName;
    private long btId;

    public BootHotspotData(INonBootHotspotData nonBootData, int capacity) {
        this.nonBootData = nonBootData;
        this.HOTSPOT_TRIM_THRESHOLD_MS = nonBootData.getTrimThreshold();
        this.runData = new int[capacity];
        int depth = capacity / 3;
        this.stack = new short[depth];
        this.startTime = new int[depth];
        this.isExitPoint = new boolean[depth];
    }

    /** Reports an error of woven hotspot code to the current thread's recorder. */
    public static void gotException(Throwable e, String where) {
        BootHotspotData data = current();
        if (data != null) {
            data.corrupted = true;
            data.nonBootData.info(where);
            data.nonBootData.logError(e);
        }
    }

    private static BootHotspotData current() {
        long id = Thread.currentThread().getId();
        BootHotspotData[] all = hotspots;
        return id < all.length ? all[(int) id] : (BootHotspotData) hotspotThreadLocal.get();
    }

    public static void setThreadCPUGetter(INonBootThreadCPUGetter getter) {
        threadCPUGetter = getter;
    }

    public static void setHotspotEnabled(boolean enabled) {
        hotspotEnabled = enabled;
    }

    public static void setMaxDepth(int depth) {
        maxDepth = depth;
    }

    public static boolean isGlobalCollectCPU() {
        return globalCollectCPU;
    }

    public static void setGlobalCollectCPU(boolean collect) {
        globalCollectCPU = collect;
    }

    public static void setCurrentTime(long time) {
        currentTime = time;
    }

    public static void setHotspotArray(BootHotspotData[] array) {
        hotspots = array;
    }

    public static void setHotspotThreadLocal(ThreadLocal threadLocal) {
        hotspotThreadLocal = threadLocal;
    }

    public INonBootHotspotData getNonBootHotspotData() {
        return nonBootData;
    }

    /** Empties the recording for the next transaction. */
    public void resetData() {
        dataPtr = 0;
        stackPtr = 0;
        callCount = 0;
        corrupted = false;
        collectCPU = false;
        txnStartTime = 0;
        mostRecentTime = 0;
        txnName = null;
        btId = 0;
    }

    /** True once a transaction start time was set. */
    public boolean isInitialized() {
        return txnStartTime > 0;
    }

    /** Marks the innermost active hotspot as having an exit call. */
    public void markStackPointerAsExit() {
        if (stackPtr > 0 && stackPtr <= stack.length) {
            stack[stackPtr - 1] |= (short) 0x8000;
        }
    }

    public boolean isLastHotspotAnExitPoint() {
        return stackPtr > 0 && stackPtr <= isExitPoint.length && isExitPoint[stackPtr - 1];
    }

    /** The number of run data ints used. */
    public int size() {
        return dataPtr;
    }

    public void setCollectCPU(boolean collectCPU) {
        this.collectCPU = collectCPU;
    }

    public boolean isCorrupted() {
        return corrupted;
    }

    public long getTxnStartTime() {
        return txnStartTime;
    }

    public int[] getRunData() {
        return runData;
    }

    public short getDataPtr() {
        return dataPtr;
    }

    public int getStackPtr() {
        return stackPtr;
    }

    public int getCallCount() {
        return callCount;
    }

    public String getTxnName() {
        return txnName;
    }

    public void setTxnName(String txnName) {
        this.txnName = txnName;
    }

    public long getBtId() {
        return btId;
    }

    public void setBTid(long btId) {
        this.btId = btId;
    }

    @Override
    public String toString() {
        return txnName + ' ' + btId + ' ' + dataPtr / 3 + ' ' + stackPtr + ' ' + callCount;
    }
}
