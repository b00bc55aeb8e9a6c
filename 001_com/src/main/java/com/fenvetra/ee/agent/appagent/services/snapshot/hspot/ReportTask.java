/*
 * Runs one hotspot node tree inside a transaction, using the same steps as the probe runner but
 * driving a HotspotNode. It starts transaction 1 stamped with the current time, executes the node
 * from depth zero, then prints a fixed line if the hotspot interceptor is disabled.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * Starts a transaction and runs a node tree, printing a message when the interceptor is not enabled.
 */
class ReportTask implements Runnable {
    final HotspotRuntime runtime;

    /** Root node of the tree to run. */
    final HotspotNode node;

    private static final String[] encodedStrings = {
        decode(""),
        decode("")
    };

    ReportTask(HotspotRuntime runtime, HotspotNode node) {
        this.runtime = runtime;
        this.node = node;
    }

    public void run() {
        // Index 1 names the transaction and index 0 is the printed message, the reverse of the
        // probe runner's order.
        HotspotInterceptor.startTransaction(1L, encodedStrings[1], System.currentTimeMillis());
        node.execute();

        if (!HotspotInterceptor.getInstance().isEnabled()) {
            System.out.println(encodedStrings[0]);
        }
    }

    /**
     * Same scheme as the probe runner's decoder but with its own five keys. The array from
     * toCharArray is changed in place before being interned.
     */
    private static String decode(String code) {
        char[] chars = code.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 126;
                    break;
                case 1:
                    xorKey = 99;
                    break;
                case 2:
                    xorKey = 69;
                    break;
                case 3:
                    xorKey = 45;
                    break;
                default:
                    xorKey = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
