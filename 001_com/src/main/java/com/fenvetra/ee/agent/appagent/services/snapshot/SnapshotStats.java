/*
 * Keeps running totals of times in two buckets, one for recording samples and one for the rest,
 * and reports each bucket's average; the fields have no synchronization.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

class SnapshotStats {
    private long count;
    private long total;
    private long timedTotal;
    private long timedCount;
    
    SnapshotStats() {
    }
    
    /**
     * With SnapshotProcessor.debugFlag at 0 a recording sample goes only into the timed bucket;
     * otherwise it is counted in both. Example: record(10, true) and then record(30, false) give a
     * timed average of 10.0 and a plain average of 30.0.
     */
    public void record(long time, boolean recording) {
        if (recording) {
            timedTotal += time;
            timedCount++;
            if (SnapshotProcessor.debugFlag == 0) {
                return;
            }
        }
        ++this.count;
        total += time;
    }
    
    @Override
    public String toString() {
        // Division is done in double, so an empty bucket prints NaN instead of throwing.
        return SnapshotStats.labels[1] + total * 1.0 / count + SnapshotStats.labels[0]
               + (timedTotal * 1.0 / timedCount);
    }
    
    private static final String[] labels = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
    };

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
