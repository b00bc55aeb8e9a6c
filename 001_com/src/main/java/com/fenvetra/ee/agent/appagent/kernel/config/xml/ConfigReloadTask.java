/*
 * Periodic task that, while enabled, reattaches the owner channel's configuration listener to the
 * kernel context and then reports changed watched files through ConfigPublisher. As a
 * NotificationSink, it is switched on or off by a notification whose name equals its key. Every
 * Throwable in a run is caught and logged as a warning, so run itself never throws.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.commonservices.NotificationSink;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ConfigReloadTask
implements RunnableTask, NotificationSink {
    private final XmlConfigManager owner;
    private final KernelContext context;
    final String key;
    /**
     * Starts true; only log changes it.
     */
    private volatile boolean enabled = true;
    /**
     * Four messages, by use: the key, the failure warning, the disabled notice and the trace line.
     */
    private static final String[] strings;

    static {
        // Builds each entry from a char array transformed in place position by position, then
        // interns it; the four blocks differ only in their source array and the slot they fill.
        String[] arrstring = new String[4];
        char[] arrc = "".toCharArray();
        int n = arrc.length;
        char[] arrc2 = arrc;
        int n2 = 0;
        while ((n = n) > n2) {
            char[] cArray = arrc2;
            int n3 = n2;
            char c = cArray[n3];
            int n4 = n2 % 5;
            int n5 = 0 == n4 ? 126 : 1 == n4 ? 109 : 2 == n4 ? 62 : 3 == n4 ? 39 : 40;
            cArray[n3] = (char)(c ^ n5);
            ++n2;
        }
        String string = new String(arrc2).intern();
        int n6 = n;
        arrstring[0] = string;
        char[] arrc3 = "".toCharArray();
        int n7 = arrc3.length;
        char[] arrc4 = arrc3;
        int n8 = 0;
        while ((n7 = n7) > n8) {
            char[] cArray = arrc4;
            int n9 = n8;
            char c = cArray[n9];
            int n10 = n8 % 5;
            int n11 = 0 == n10 ? 126 : 1 == n10 ? 109 : 2 == n10 ? 62 : 3 == n10 ? 39 : 40;
            cArray[n9] = (char)(c ^ n11);
            ++n8;
        }
        String string2 = new String(arrc4).intern();
        int n12 = n7;
        arrstring[1] = string2;
        char[] arrc5 = "".toCharArray();
        int n13 = arrc5.length;
        char[] arrc6 = arrc5;
        int n14 = 0;
        while ((n13 = n13) > n14) {
            char[] cArray = arrc6;
            int n15 = n14;
            char c = cArray[n15];
            int n16 = n14 % 5;
            int n17 = 0 == n16 ? 126 : 1 == n16 ? 109 : 2 == n16 ? 62 : 3 == n16 ? 39 : 40;
            cArray[n15] = (char)(c ^ n17);
            ++n14;
        }
        String string3 = new String(arrc6).intern();
        int n18 = n13;
        arrstring[2] = string3;
        char[] arrc7 = "".toCharArray();
        int n19 = arrc7.length;
        char[] arrc8 = arrc7;
        int n20 = 0;
        while ((n19 = n19) > n20) {
            char[] cArray = arrc8;
            int n21 = n20;
            char c = cArray[n21];
            int n22 = n20 % 5;
            int n23 = 0 == n22 ? 126 : 1 == n22 ? 109 : 2 == n22 ? 62 : 3 == n22 ? 39 : 40;
            cArray[n21] = (char)(c ^ n23);
            ++n20;
        }
        String string4 = new String(arrc8).intern();
        int n24 = n19;
        arrstring[3] = string4;
        strings = arrstring;
    }

    public ConfigReloadTask(XmlConfigManager xmlConfigManager, KernelContext kernelContext) {
        // The key is fixed at construction from the first message entry.
        this.key = strings[0];
        this.owner = xmlConfigManager;
        this.context = kernelContext;
    }

    @Override
    public void run() {
        block5 : {
            try {
                if (XmlConfigManager.log.isTraceEnabled()) {
                    XmlConfigManager.log.trace(strings[3]);
                }
                if (!this.enabled) {
                    // A disabled task skips both steps and only logs at debug level.
                    if (!XmlConfigManager.log.isDebugEnabled()) break block5;
                    XmlConfigManager.log.debug(strings[2]);
                    break block5;
                }
                // Listener attachment runs before the file check, so if it throws, the files are
                // not checked in that pass.
                this.owner.configChannel.attachConfigurationListener(this.context);
                ConfigPublisher.publish(XmlConfigManager.getFileChangeListeners(this.owner), XmlConfigManager.getFileTimestamps(this.owner));
            }
            catch (Throwable throwable) {
                XmlConfigManager.log.warn(strings[1], throwable);
            }
        }
    }

    @Override
    public void log(String string, String string2) {
        // Only the notification named by key matters; all others are ignored. The value is parsed
        // by StringUtils.toBoolean with true passed as its default.
        if (string.equals(strings[0])) {
            this.enabled = StringUtils.toBoolean(string2, true);
        }
    }
}
