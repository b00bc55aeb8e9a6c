/*
 * Holds shared snapshot settings as public static fields, plus nine string constants decoded once
 * at class initialisation by a private XOR routine. The tunable values are volatile, so a write
 * from one thread is seen by readers on other threads without locking.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotConstants {

    /**
     * Each constant is decoded from its own fresh array, so the in-place rewrite in unscramble
     * touches no shared data.
     */
    public static final String encodedKey1 = unscramble("".toCharArray());
    public static final String encodedKey2 = unscramble("".toCharArray());
    public static final String encodedKey3 = unscramble("".toCharArray());
    public static final String encodedKey4 = unscramble("".toCharArray());
    public static final String encodedKey5 = unscramble("".toCharArray());
    public static final String encodedKey6 = unscramble("".toCharArray());
    public static final String encodedKey7 = unscramble("".toCharArray());
    public static final String encodedKey8 = unscramble("".toCharArray());
    public static final String encodedKey9 = unscramble("".toCharArray());

    /**
     * Unlike the fields below, this one is not volatile.
     */
    public static boolean debugMode = false;
 
    public static volatile int maxSnapshots = 2000;

    public static volatile int minFlushCount = 10;

    public static volatile int slowLimit = 50;

    public static volatile int maxQueueSize = 200;

    public static volatile int initialCount = 0;

    public static volatile boolean enabled = true;

    public static volatile int pollIntervalSeconds = 1;

    public static volatile int retryCount = 10;

    public static volatile int maxPayloadSize = 100;

    // XOR-decodes an embedded string with a rotating five-value key
    private static String unscramble(char[] data) {
        final int size = data.length;
        for (int i = 0; i < size; i++) {
            // Picks the key value by index modulo five, so the key sequence repeats every five
            // characters; XORing twice restores the input.
            data[i] = (char) (data[i] ^ (char)(i%5==0?83:i%5==1?4:i%5==2?27:i%5==3?7:66));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(data).intern();
    }
}
