/*
 * Fixed-capacity bucket that keeps the highest-scoring recorders offered to it. offer fills free
 * positions in order and, once full, replaces the lowest-scored recorder unless the new score is
 * below it; poll removes and returns the highest-scored one; clear empties the bucket. The filled
 * positions are kept as the first count ones, and ApiExposed makes its calls on these objects
 * while holding its own monitor.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

class SnapshotContext {
    final SnapshotRecorder[] recorders;
    final ApiExposed owner;
    int count;
    /**
     * Lowest score stored since the last clear; it is never raised, so every score held is at
     * least this.
     */
    int minValue;

    public SnapshotContext(ApiExposed owner, int size) {
        this.count = 0;
        this.minValue = Integer.MAX_VALUE;
        this.owner = owner;
        this.recorders = new SnapshotRecorder[size];
    }

    /**
     * 将快照放入槽，返回是否成功
     */
    public boolean offer(SnapshotRecorder snapshot) {
        int flow = FlowState.counter;
        int index = -1;
        final int newValue = snapshot.getScore();
        try {
            // The accept or refuse answer is decided in the returns, but the write happens in the
            // finally block, using the index chosen on the way out.
            if (count > 0) {
                // 优先判断minValue
                if (minValue > newValue && count == recorders.length) {
                    index = -1;
                    if (flow == 0) {
                        return index != -1;
                    }
                }
                // A one-place bucket replaces its recorder only on a strictly higher score; a tie
                // is refused, whereas in the full scan below a tie replaces.
                if (recorders.length == 1) {
                    if (recorders[0].getScore() < newValue) {
                        index = 0;
                        if (flow == 0) {
                            return index != -1;
                        }
                    }
                    index = -1;
                    if (flow == 0) {
                        return index != -1;
                    }
                }
                if (count == recorders.length) {
                    // 正式遍历找最小的
                    long slotMinValue = recorders[0].getScore();
                    index = 0;
                    // Linear scan for the lowest score; scores [5, 8, 3] with a new 4 pick index 2
                    // and become [5, 8, 4].
                    for (int i = 1; i < recorders.length; i++) {
                        if (slotMinValue > recorders[i].getScore()) {
                            slotMinValue = recorders[i].getScore();
                            index = i;
                        }
                        if (flow != 0) break;
                    }
                    // minValue only falls, so the lowest kept snapshot may still score above the new one
                    if (slotMinValue > newValue) {
                        index = -1;
                    }
                    if (flow == 0) {
                        return index != -1;
                    }
                }
                index = count;
                if (flow != 0) {
                    index = 0;
                }
            } else {
                // 一整个Slot都没有的情况
                index = 0;
            }
            return index != -1;
        } finally {
            if (index != -1) {
                recorders[index] = snapshot;
                if (count != recorders.length) {
                    count++;
                }
                if (minValue > newValue) {
                    minValue = newValue;
                }
            }
        }
    }

    /**
     * 从该槽中取出最高值
     *
     * @return 最高值，取不到则返回null
     */
    public SnapshotRecorder poll() {
        int flow = FlowState.counter;
        int top = -1;
        scan:
        {
            // 遍历比较，找出最高值所在位置
            if (count >= 1) {
                // Starting from -1 with a strict comparison, the first of several equal top scores
                // wins.
                int maxValue = -1;
                for (int i = 0; i < recorders.length; i++) {
                    if (recorders[i] != null && maxValue < recorders[i].getScore()) {
                        maxValue = recorders[i].getScore();
                        top = i;
                    }
                    if (flow != 0) break;
                }
                if (flow == 0) {
                    break scan;
                }
            }
            // 只有一个，可以直接处理
            if (count == 1 && recorders[0] != null) {
                top = 0;
            }
        }

        if (top != -1) {
            SnapshotRecorder ret = recorders[top];
            // the last filled slot moves into the emptied one, so the filled slots stay the first count ones
            count--;
            recorders[top] = recorders[count];
            recorders[count] = null;
            return ret;
        }
        return null;
    }

    /**
     * 清理当前管理器内容
     */
    public void clear() {
        int flow = FlowState.counter;
        for (int i = 0; i < recorders.length; i++) {
            recorders[i] = null;
            if (flow != 0) break;
        }
        count = 0;
        // Resetting minValue lets the quick refusal in offer start over.
        minValue = Integer.MAX_VALUE;
    }
}
