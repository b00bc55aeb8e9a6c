/*
 * Keeps the highest-scoring snapshot recorders per graph id in a bank of SnapshotContext slots and
 * hands them out in batches. offer maps each new graph id to the next slot index, up to
 * currentRegion.right distinct ids, and lets that slot decide whether to keep the recorder;
 * refusals are counted and reported through recordStats. collect polls the best recorder from each
 * of the first slots, round by round, and then drainSlots empties those slots, forgets the graph
 * mapping and re-offers what remains further along. With autoResize on, each collect records how
 * many graph ids were mapped, and after twelve nonzero samples adjustRegion may swap in a new
 * Region and rebuild the slots. offer and collect do their work while holding this object's
 * monitor.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.util.NamedCounterMap;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ApiExposed {
    private static final Logger logger;
    public static final int DEFAULT_LEFT = 30;
    public static final int DEFAULT_RIGHT = 170;
    public static final int DEFAULT_TOP = 3;
    public static final int DEFAULT_WEIGHT = 1;
    public static final boolean DEFAULT_AUTO_RESIZE = true;

    /**
     * Ring buffer of the last twelve nonzero graph-id counts seen by collect; adjustRegion refills
     * it with -1 when it resets.
     */
    private final int[] sizeHistory;
    /**
     * Region fixed at construction; adjustRegion reads its weight, top and left and falls back to
     * copies of it.
     */
    private final Region baseRegion;
    /**
     * Region that sizes contexts now; whenever adjustRegion replaces it, rebuildSlots allocates a
     * fresh contexts array to match.
     */
    Region currentRegion;
    SnapshotContext[] contexts;

    /**
     * Current allocation strategy
     */
    private boolean autoResize = false;

    /**
     * Number of times this slot manager has been asked for a slot but had to reject.
     */
    private int rejectedCount = 0;
    /**
     * Number of times this slot manager has been asked for a slot and was able to offer.
     */
    private int acceptedCount = 0;
    /**
     * We remember the graph to slot mapping in this map
     */
    Map<Long, Integer> indexByKey = new NamedCounterMap<Long, Integer>(500, strings[8], strings[9]);

    /**
     * We increase this every time we add to the map. After we reach the limit for the slot group, we reject new snapshots
     */
    private int nextIndex = 0;

    /**
     * Next write position in sizeHistory, wrapping to 0 after index 11.
     */
    private int historyPos;
    /**
     * Samples stored since the last reset, capped at 12.
     */
    private int historyCount;

    public ApiExposed() {
        this(DEFAULT_LEFT, DEFAULT_TOP, DEFAULT_RIGHT, DEFAULT_WEIGHT, DEFAULT_AUTO_RESIZE);
    }

    /**
     * 构造函数
     *
     * @param left        左边界
     * @param top         顶部
     * @param right       右边界
     * @param weight      权重
     * @param autoResize  是否自动调整 region
     */
    public ApiExposed(int left, int top, int right, int weight,
                      boolean autoResize) {
        int flow = FlowState.counter;

        sizeHistory = new int[12];
        historyPos = 0;
        historyCount = 0;

        // Two separate Region objects are built from the same arguments, so replacing
        // currentRegion later leaves the base untouched.
        baseRegion = new Region(this, left, top, right, weight);
        currentRegion = new Region(this, left, top, right, weight);
        this.autoResize = autoResize;
        // contexts must exist before offer or collect can run, so the slots are built here from
        // the starting region.
        rebuildSlots();
        if (BciEngineState.debugEnabled) {
            flow++;
            FlowState.counter = flow;
        }
    }

    /**
     * Fourteen texts built once in the static initializer and used as log messages and as the name
     * arguments of indexByKey; static initialization finishes before any instance field reads
     * them.
     */
    private static final String[] strings;
    /**
     * Counts only when HotspotController.sampleFlag is set. A refusal adds one to the
     * transaction's hotspot drop count; an acceptance adds one to the sent count and, while
     * FlowState.counter is zero, stops there. Any exception from the metrics chain is logged and
     * swallowed, so offer still returns its result.
     */
    public void recordStats(SnapshotRecorder snapshotRecorder, boolean isAccepted) {
        if (HotspotController.sampleFlag) {
            try {
                if (isAccepted) {
                    snapshotRecorder.getTransaction().getMetrics().getHotspotSnapSentCount().record(1L);
                    if (FlowState.counter == 0) {
                        return;
                    }
                }
                snapshotRecorder.getTransaction().getMetrics().getHotspotSnapDropCount().record(1L);
            } catch (Exception e) {
                logger.error(strings[0], e);
            }

        }
    }

    private void rebuildSlots() {
        // The loops here run to the end only while FlowState.counter reads zero; a nonzero value
        // stops them after one pass, and the same holds for the loops in collect, drainSlots and
        // maxSample.
        int flow = FlowState.counter;
        logger.info(strings[11] + currentRegion);
        // Slots 0 to left-1 get capacity top and slots left to left+width-1 get capacity height,
        // so the index offer assigns decides which capacity a graph id gets.
        contexts = new SnapshotContext[currentRegion.left + currentRegion.width];
        for (int i = 0; i < currentRegion.left; i++) {
            contexts[i] = new SnapshotContext(this, currentRegion.top);
            if (flow != 0) break;
        }
        for (int i = currentRegion.left; i < currentRegion.left + currentRegion.width; i++) {
            contexts[i] = new SnapshotContext(this, currentRegion.height);
            if (flow != 0) break;
        }
    }

    SnapshotContext[] getSlots() {
        return contexts;
    }

    /**
     * 尝试把 recorder 放入某个插槽，返回是否被插槽管理器接受
     */
    public boolean offer(SnapshotRecorder recorder) {
        int flow = FlowState.counter;
        boolean searched = true;
        boolean result;
        synchronized (this) {
            long graphId = recorder.getGraphId();
            // 查找该 graphId 是否已有槽
            Integer idx = indexByKey.get(graphId);
            // First sight of a graph id in this cycle: it takes nextIndex if fewer than
            // currentRegion.right ids are mapped, otherwise the recorder is refused without
            // touching any slot; with right 170, the 171st distinct id is refused until drainSlots
            // clears the map.
            if (idx == null) {
                if (nextIndex < currentRegion.right) {
                    idx = nextIndex;
                    indexByKey.put(graphId, idx);
                    nextIndex++;
                    if (flow != 0) {
                        searched = false;
                    }
                } else {
                    searched = false;
                }
            }
            // The && stops before contexts[idx] when searched is false, so a null idx from a
            // refused graph id is never unboxed.
            result = searched && contexts[idx].offer(recorder);
            if (result) {
                acceptedCount++;
                if (flow != 0) {
                    rejectedCount++;
                    recordStats(recorder, false);
                }
            } else {
                // Refusals by the map limit and by a full slot both land here and count as drops.
                rejectedCount++;
                recordStats(recorder, false);
            }
            // 记录日志
            if (logger.isDebugEnabled()) {
                logger.debug(strings[6] + result + strings[7] + graphId + strings[5] + recorder.getScore() + "");
            }
            return result;
        }
    }

    /**
     * 收集请求得到的快照
     *
     * @param size 请求大小
     * @return 返回收集的 SnapshotRecorder 列表
     */
    public ArrayList<SnapshotRecorder> collect(int size) {
        int flow = FlowState.counter;
        ArrayList<SnapshotRecorder> out = new ArrayList<>(size);
        int localCount = 0;
        synchronized (this) {
            SnapshotRecorder slotSnapshot = null;
            // 从各个槽轮流取出快照放入输出
            for (int j = 0; j < currentRegion.top && out.size() < size; j++) {
                for (int i = 0; i < (size > contexts.length ? contexts.length : size); i++) {
                    slotSnapshot = contexts[i].poll();
                    if (slotSnapshot != null) {
                        out.add(slotSnapshot);
                    }
                    if (flow != 0) break;
                }
                if (flow != 0) break;
            }

            // Number of graph ids mapped since the last drain; this is the sample used to size the
            // region.
            int realSize = indexByKey.size();
            // Region and slot array are captured before adjustRegion may replace them, so
            // drainSlots still empties the slots just polled, while its re-offers go into the
            // current contexts.
            Region regionSnapshot = currentRegion;
            SnapshotContext[] contextsSnapshot = contexts;

            // 自适应调整
            if (autoResize && recordSample(realSize)) {
                logger.info(strings[4] + StringUtils.join(sizeHistory));
                adjustRegion(maxSample());
            }

            // drainSlots runs on every collect, so the graph mapping and the counters last one
            // collect cycle.
            localCount = drainSlots(size, regionSnapshot, contextsSnapshot);
        }

        if (localCount > 0 && logger.isDebugEnabled()) {
            logger.debug(strings[2] + out.size() + strings[3] + localCount + strings[1]);
        }

        return out;
    }

    /**
     * 清理 slot，把剩余快照收集起来重新放回插槽
     *
     * @param size                收集请求大小
     * @param regionSnapshot      当前 region（来自 currentRegion 的字段快照）
     * @param contextsSnapshot    当前 contexts 的快照数组（同 currentRegion 对应）
     */
    int drainSlots(int size, final Region regionSnapshot, SnapshotContext[] contextsSnapshot) {
        int flow = FlowState.counter;
        int localCount = 0;
        // Reset first, so the re-offers below get fresh slot indexes from 0 in the order of the
        // slots they come from.
        indexByKey.clear();
        nextIndex = 0;
        acceptedCount = 0;
        rejectedCount = 0;

        // These are the slots collect polled; whatever they still hold is dropped.
        for (int i = 0; i < (size > contextsSnapshot.length ? contextsSnapshot.length : size); i++) {
            contextsSnapshot[i].clear();
            if (flow != 0) break;
        }

        // From slot size up to region.right, each slot's best remaining recorder is carried over
        // by offer, which re-enters the monitor collect already holds, and the rest of that slot
        // is cleared; with FlowState.counter at zero the walk stops at the first empty slot. With
        // size 20, recorders in slots 20 to 22 and slot 23 empty, three are re-offered and 3 is
        // returned.
        int next = size;
        while (next < regionSnapshot.right) {
            SnapshotRecorder s = contextsSnapshot[next].poll();
            if (s == null && flow == 0) break;
            contextsSnapshot[next].clear();
            offer(s);
            localCount++;
            next++;
            if (flow != 0) break;
        }

        // Clearing resumes one past the slot where the walk stopped and runs up to region.left.
        for (int i = next + 1; i < regionSnapshot.left; i++) {
            contextsSnapshot[i].clear();
            if (flow != 0) break;
        }
        return localCount;
    }

    /**
     * 根据真实采样数量调整区域
     *
     * @param realSize 真实采样数量
     */
    void adjustRegion(int realSize) {
        Region newRegion = null;
        // History is reset on every call, even when realSize is zero and nothing changes, so
        // twelve more samples are needed before the next adjustment.
        Arrays.fill(sizeHistory, -1);
        historyPos = 0;
        historyCount = 0;

        if (realSize == 0) {
            return;
        } else if (realSize < 10) {
            // Counts below 10 are raised to 10, which also keeps the division below off zero.
            realSize = 10;
        }
        // With baseRegion.weight 1010 and realSize 50, top is 1000 and left is 20, and the
        // proposed Region is built from (50, 20, 1010 - 50*20 = 10, 1).
        int top = baseRegion.weight - 10;

        int left = top / realSize;
        select:
        {
            // If the quotient is below baseRegion.top, or realSize exceeds baseRegion.left, a copy
            // of the base region is used instead of the proposal.
            if (left < baseRegion.top) {
                newRegion = baseRegion.copy();
                if (FlowState.counter == 0) {
                    break select;
                }
            }
            newRegion = new Region(this,
                    realSize, //left
                    left,//top
                    baseRegion.weight - realSize * left,//right
                    1); //weight
            //样本数大于默认Slot的数量时使用默认区域
            if (realSize > baseRegion.left) {
                newRegion = baseRegion.copy();
            }
        }

        // Slots are rebuilt only when the chosen region differs by Region.equals; the old array,
        // and every recorder in it, is then dropped unless a caller still holds it, as collect
        // does.
        if (newRegion != null && !newRegion.equals(currentRegion)) {
            logger.info(strings[12] + currentRegion + strings[13] + newRegion);
            currentRegion = newRegion;
            rebuildSlots();
        }
    }

    /**
     * 记录一次采样点
     *
     * @param realSize 真实采样数量
     * @return 是否触发了调整
     */
    private boolean recordSample(int realSize) {
        // Zero counts are ignored, so idle cycles neither fill the buffer nor trigger an
        // adjustment.
        if (realSize == 0) {
            return false;
        }
        sizeHistory[historyPos++] = realSize;
        if (historyPos >= sizeHistory.length) {
            historyPos = 0;
        }
        if (historyCount < sizeHistory.length) {
            historyCount++;
        }
        logger.debug(strings[10] +
                historyCount);
        return (historyCount >= sizeHistory.length);
    }

    /**
     * 获取采样点数组中的最大值
     */
    private int maxSample() {
        int flow = FlowState.counter;
        // Only called once all twelve entries hold samples, so no -1 filler can be the result.
        int max = sizeHistory[0];
        for (int i = 1; i < sizeHistory.length; i++) {
            if (max < sizeHistory[i]) {
                max = sizeHistory[i];
            }
            if (flow != 0) break;
        }
        return max;
    }

    /**
     * Flips the character with 0xB only when value has length 1; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xB;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by position mod 5 and returns the
     * interned string.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x7F;
                    break;
                case 1:
                    key = 0x41;
                    break;
                case 2:
                    key = 0x18;
                    break;
                case 3:
                    key = 0x3D;
                    break;
                case 4:
                    key = 0x0B;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Each entry passes through both helpers, and logger is created last the same way.
        char[] a0 = toXorChars("");
        char[] a1 = toXorChars("");
        char[] a2 = toXorChars("");
        char[] a3 = toXorChars("");
        char[] a4 = toXorChars("");
        char[] a5 = toXorChars("");
        char[] a6 = toXorChars("");
        char[] a7 = toXorChars("");
        char[] a8 = toXorChars("");
        char[] a9 = toXorChars("");
        char[] a10 = toXorChars("");
        char[] a11 = toXorChars("");
        char[] a12 = toXorChars("");
        char[] a13 = toXorChars("");

        strings = new String[]{
                fromXorChars(a0),
                fromXorChars(a1),
                fromXorChars(a2),
                fromXorChars(a3),
                fromXorChars(a4),
                fromXorChars(a5),
                fromXorChars(a6),
                fromXorChars(a7),
                fromXorChars(a8),
                fromXorChars(a9),
                fromXorChars(a10),
                fromXorChars(a11),
                fromXorChars(a12),
                fromXorChars(a13)
        };
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }
}
