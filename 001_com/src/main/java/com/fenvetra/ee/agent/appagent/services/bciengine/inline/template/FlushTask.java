/*
 * Hands a batch of collected class names to the BCI engine for instrumentation, on a scheduler
 * thread. InterceptorRegistry.flushPending builds it from a snapshot of its pending set and
 * schedules it with zero delay. run writes a header line and the names to the registry's agent
 * logger, then passes the whole array to the engine component's instrumentClassesByName. A
 * ReportingException from that call is logged and reported, not rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class FlushTask
implements RunnableTask {
    /**
     * Snapshot owned by this task: the registry cleared its own set right after copying, so later
     * recordClass calls do not change this array.
     */
    final String[] classNames;
    final InterceptorRegistry registry;
    private static final String[] stringTable;

    FlushTask(InterceptorRegistry interceptorRegistry, String[] stringArray) {
        this.registry = interceptorRegistry;
        this.classNames = stringArray;
    }

    @Override
    public void run() {
        // Read once. While TemplateAdvice.guard is zero the loop below visits every name;
        // otherwise it ends after the first pass.
        boolean bl = TemplateAdvice.guard != 0;
        this.registry.agentLogger.info(stringTable[2]);
        String[] stringArray = this.classNames;
        int n = this.classNames.length;
        int n2 = 0;
        do {
            // The bound is checked at the top, so an empty array logs only the header before the
            // instrumentation call.
            if (n2 >= n) break;
            String string = stringArray[n2];
            this.registry.agentLogger.info(stringTable[0] + string);
            ++n2;
        } while (!bl);
        try {
            // The array goes through in the order the registry's HashSet gave it.
            this.registry.component.instrumentClassesByName(this.classNames);
        }
        catch (ReportingException reportingException) {
            // The failure goes to the registry's static log4j logger with a fixed message. Nothing
            // is retried, and the names are not put back in the registry's pending set.
            reportingException.logAndReport(InterceptorRegistry.getLogger(), stringTable[1]);
        }
    }

    static {
        // decode the string table
        String[] stringArray = new String[3];
        // Each entry XORs every character with a key chosen by position modulo 5, then interns it;
        // the three loops differ only in their target slot.
        char[] cArray = "".toCharArray();
        for (int n = 0; n < cArray.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 58;
                    break;
                }
                case 1: {
                    n2 = 126;
                    break;
                }
                case 2: {
                    n2 = 111;
                    break;
                }
                case 3: {
                    n2 = 25;
                    break;
                }
                default: {
                    n2 = 77;
                }
            }
            cArray[n] = (char)(cArray[n] ^ n2);
        }
        stringArray[0] = new String(cArray).intern();
        char[] cArray2 = "".toCharArray();
        for (int n = 0; n < cArray2.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 58;
                    break;
                }
                case 1: {
                    n2 = 126;
                    break;
                }
                case 2: {
                    n2 = 111;
                    break;
                }
                case 3: {
                    n2 = 25;
                    break;
                }
                default: {
                    n2 = 77;
                }
            }
            cArray2[n] = (char)(cArray2[n] ^ n2);
        }
        stringArray[1] = new String(cArray2).intern();
        char[] cArray3 = "".toCharArray();
        for (int n = 0; n < cArray3.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 58;
                    break;
                }
                case 1: {
                    n2 = 126;
                    break;
                }
                case 2: {
                    n2 = 111;
                    break;
                }
                case 3: {
                    n2 = 25;
                    break;
                }
                default: {
                    n2 = 77;
                }
            }
            cArray3[n] = (char)(cArray3[n] ^ n2);
        }
        stringArray[2] = new String(cArray3).intern();
        stringTable = stringArray;
    }
}
