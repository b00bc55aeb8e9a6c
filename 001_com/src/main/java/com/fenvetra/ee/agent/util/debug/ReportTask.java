/*
 * Scheduled task that runs MethodTimer.report and logs any Throwable from it to MethodTimer's
 * logger.
 */
package com.fenvetra.ee.agent.util.debug;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ReportTask implements RunnableTask {

    private static final String LOG_MESSAGE = decode("");

    public void run() {
        try {
            MethodTimer.report();
        } catch (Throwable t) {
            MethodTimer.getLogger().error(LOG_MESSAGE, t);
        }
    }

    /**
     * XORs each character with one of five constants chosen by index mod 5 and returns the
     * interned string.
     */
    private static String decode(String store) {
        char[] chars = store.toCharArray();
        int c = chars.length;
        for (int i=0; i<c; i++) {
            switch(i%5) {
            case 0: chars[i] = (char) (chars[i]^45); break;
            case 1: chars[i] = (char) (chars[i]^71); break;
            case 2: chars[i] = (char) (chars[i]^81); break;
            case 3: chars[i] = (char) (chars[i]^59); break;
            default:  chars[i] = (char) (chars[i]^120);
            }
        }

        return new String(chars).intern();
    }
}
