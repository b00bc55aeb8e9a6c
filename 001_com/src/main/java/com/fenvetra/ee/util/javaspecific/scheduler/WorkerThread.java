/*
 * Daemon thread that runs a NanoTimeAdjuster's adjust loop. As a daemon it never keeps the JVM
 * from exiting, and run returns only when runAdjustLoop returns.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

class WorkerThread extends Thread {

    final NanoTimeAdjuster worker;

    /**
     * Shared by every instance, so all workers carry the same thread name.
     */
    private static final String threadName = decode("");

    WorkerThread(NanoTimeAdjuster worker) {
        super(threadName);
        this.worker = worker;
        setDaemon(true);
    }

    public void run() {
        worker.runAdjustLoop();
    }

    // XOR-decodes an obfuscated literal
    private static String decode(String s) {
        // Position-keyed XOR with this class's own five keys; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
