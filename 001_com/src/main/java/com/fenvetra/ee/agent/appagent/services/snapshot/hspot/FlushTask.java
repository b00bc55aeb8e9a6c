/*
 * Runs one probe tree inside a transaction. run() opens transaction 1 with a fixed name and the
 * current time, then executes the probe. Afterwards it prints a fixed line to standard output if
 * the hotspot interceptor reports itself disabled. Both strings are built once, at class load, by
 * decode.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * Starts a transaction and runs a probe tree, printing a message when the interceptor is not enabled.
 */
class FlushTask implements Runnable {
    final HotspotRuntime runtime;

    /** Root probe of the tree to run. */
    final HotspotProbe probe;

    private static final String[] encodedStrings = {
        decode(""),
        decode("")
    };

    FlushTask(HotspotRuntime runtime, HotspotProbe probe) {
        this.runtime = runtime;
        this.probe = probe;
    }

    public void run() {
        // The start time is read here, before the probe begins its spin, so it comes before all of
        // the probe's begin and end calls.
        HotspotInterceptor.startTransaction(1L, encodedStrings[0], System.currentTimeMillis());
        probe.execute();

        // Checked only after the whole probe tree has returned.
        if (!HotspotInterceptor.getInstance().isEnabled()) {
            System.out.println(encodedStrings[1]);
        }
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, so indexes 0 and 5 share a key
     * and index 7 uses the case 2 key. The result is interned, so equal decoded strings share one
     * instance.
     */
    private static String decode(String code) {
        char[] chars = code.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 25;
                    break;
                case 1:
                    xorKey = 79;
                    break;
                case 2:
                    xorKey = 11;
                    break;
                case 3:
                    xorKey = 58;
                    break;
                default:
                    xorKey = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
