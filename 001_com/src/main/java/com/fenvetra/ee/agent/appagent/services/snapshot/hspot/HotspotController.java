/*
 * Decides whether hotspot collection is on and pushes that state to BootHotspotData and to the
 * snapshot service's hotspot recorder. applyConfig is the entry point. It returns early unless the
 * agent is initialized and enabled, checks the controller version, and then enables or disables
 * through setEnabled from three sources: SnapshotConfig2.hotspotsEnabled, the forced flag set by
 * setForced, and alwaysOn. After each real change it notifies TransactionMonitorService8. On its
 * first run that passes the version check, it installs ThreadCpuGetter, logs the configuration and
 * registers HotspotObserver2, so later config changes re-log through logConfiguration. The tuning
 * constants are read from AgentConfig once, at class initialization.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.AgentConfig;
import com.fenvetra.ee.util.version.VersionInfo;
import org.apache.log4j.Logger;

public class HotspotController {
    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    private static final String enabledMessage;
    private static final String disabledMessage;
    private static final String cpuEnabledMessage;
    private static final String cpuDisabledMessage;
    
    /**
     * Log texts indexed by applyConfig, checkVersion, setEnabled and logConfiguration; changing
     * the order changes which text each call logs.
     */
    private static final String[] messages = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };
    /**
     * Current state, copied into BootHotspotData whenever setEnabled changes it or checkVersion
     * rejects the controller.
     */
    public static boolean hotspotEnabled = false;

    public static final int bufferSize = 4096;
    public static final int sampleIntervalSeconds = AgentConfig.getInt(fromXorChars(toXorChars("")), 10);
    public static final int minSampleCount = AgentConfig.getInt(fromXorChars(toXorChars("")), 1);

    public static final int maxDepthLimit = AgentConfig.getInt(fromXorChars(toXorChars("")), 10);
    public static final int threadLimit = AgentConfig.getInt(fromXorChars(toXorChars("")), 10);

    /**
     * The config value is in minutes and becomes milliseconds in int arithmetic, so the default 5
     * gives 5*60*1000 = 300000; 35792 or more minutes overflows int.
     */
    public static final int intervalMillis = AgentConfig.getInt(fromXorChars(toXorChars("")), 5) * 60 * 1000;
    public static final int maxMemberCount = AgentConfig.getInt(fromXorChars(toXorChars("")), 64);
    public static final int minStackDepth = 2;

    public static final String statusSuffix = fromXorChars(toXorChars(""));

    /**
     * The controller must report at least 3.3.4 unless skipVersionCheck is set; for example 3.3.3
     * makes checkVersion throw.
     */
    private static VersionInfo requiredControllerVersion = new VersionInfo(3, 3, 4);
    private static final boolean skipVersionCheck = AgentConfig.isEnabled(fromXorChars(toXorChars("")));
    public static final int maxSnapshotCount = 100000;
    public static final int timeoutMillis = 5000;
    public static final int retryCount = 10;
    public static final int queueCapacity = 20;

    /**
     * Set through setForced; when true, applyConfig enables hotspots even if SnapshotConfig2 has
     * them off.
     */
    private static boolean forced = false;

    /**
     * Serves as the default for the five flags below, so turning it on turns them all on unless
     * one is configured separately.
     */
    public static final boolean featureFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), false);
    public static final boolean sampleFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), featureFlag);
    public static final boolean traceFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), featureFlag);
    public static final boolean alwaysOn = AgentConfig.getBoolean(fromXorChars(toXorChars("")), featureFlag);
    public static final boolean stackFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), featureFlag);
    public static final boolean cpuFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), featureFlag);

    /**
     * These two default to false on their own and do not follow featureFlag.
     */
    public static final boolean deepTraceFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), false);
    public static final boolean verboseFlag = AgentConfig.getBoolean(fromXorChars(toXorChars("")), false);

    /**
     * Each step computes (r << 19) - r, that is r * 524287, then adds a hash with int wraparound;
     * starting from 17 the first step gives 8912879 + a.hashCode(). A null argument throws
     * NullPointerException.
     */
    public static int combinedHash(String a, String b) {
        int result = 17;
        result = (result << 19) - result + a.hashCode();
        result = (result << 19) - result + b.hashCode();
        return result;
    }

    /**
     * Checks identity first, then hash codes and lengths, then characters from the last one back;
     * two empty strings are equal. A null a throws unless b is the same reference. When loopGuard
     * is nonzero, only the final character is compared.
     */
    public static boolean stringsEqual(String a, String b) {
        int temp = loopGuard;

        if (a == b) {
            return true;
        }

        if (a.hashCode() != b.hashCode()) {
            return false;
        }

        if (a.length() != b.length()) {
            return false;
        }

        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }

            if (temp != 0) {
                break;
            }
        }

        return true;
    }

    /**
     * Each failure path leaves collection off: a ConfigurationException from checkVersion is
     * logged at debug level and skips the one-time setup, so that setup is retried on the next
     * call.
     */
    public static void applyConfig() {
        int temp = loopGuard;

        if (!(TransactionMonitorService8.getInstance().getAgentConfig().isInitializedAndAgentEnabled())) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[5]);
            }

            return;
        }

        try {
            checkVersion();

            // If any source asks for collection and it is already on, the block ends without a
            // call; otherwise it enables and notifies. When no source asks and collection is on,
            // it disables, notifies and logs. With loopGuard at zero, enabling ends the block.
            updateState:
            {
                if (SnapshotConfig2.hotspotsEnabled || forced || alwaysOn) {
                    if (hotspotEnabled) {
                        break updateState;
                    }
                    setEnabled(true);
                    TransactionMonitorService8.getInstance().onHotspotStateChanged();
                    if (temp == 0) {
                        break updateState;
                    }
                }

                if (hotspotEnabled) {
                    setEnabled(false);
                    TransactionMonitorService8.getInstance().onHotspotStateChanged();
                    logger.info(messages[4]);
                }
            }

            // Runs once, only after a version check has passed; initialized prevents a second
            // observer registration and a second getter installation.
            if (!initialized) {
                BootHotspotData.setThreadCPUGetter(new ThreadCpuGetter());
                logConfiguration();
                SnapshotConfig2.addChangeObserver(new HotspotObserver2());

                initialized = true;
            }
        } catch (ConfigurationException e) {
            logger.debug(messages[3]);

            if (temp != 0 && logger.isDebugEnabled()) {
                logger.debug(messages[5]);
            }
        }
    }

    /**
     * Throws after clearing the enabled flag both here and in BootHotspotData, so a rejected
     * controller never leaves the boot side collecting.
     */
    private static void checkVersion() throws ConfigurationException {
        VersionInfo version = TransactionMonitorService8.getInstance().getAgentConfig().getControllerVersion();

        if (skipVersionCheck || version.isAtLeast(requiredControllerVersion)) {
            return;
        }

        hotspotEnabled = false;
        BootHotspotData.setHotspotEnabled(hotspotEnabled);
        throw new ConfigurationException(messages[7]
                + requiredControllerVersion + messages[8] + version + "");
    }

    /**
     * alwaysOn overrides a false argument. The flag and the log line change only on a real
     * transition; the enable message includes SnapshotConfig2.minExitCallDurationMs.
     */
    public static void setEnabled(boolean isEnabled) throws ConfigurationException {
        int temp = loopGuard;
        isEnabled = (isEnabled || alwaysOn);

        try {
            if (hotspotEnabled != isEnabled) {
                hotspotEnabled = isEnabled;
                BootHotspotData.setHotspotEnabled(hotspotEnabled);

                logger.info(messages[1]
                        + (hotspotEnabled ? messages[0]
                        + SnapshotConfig2.minExitCallDurationMs + ""
                                              : messages[2]));
            }
        } finally {
            // Runs on every call, even without a transition or when BootHotspotData throws. When
            // enabled, the recorder gets shutdown, plus pause if loopGuard is nonzero; when
            // disabled, it gets pause.
            HotspotSnapshotManager snapshot = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();

            if (hotspotEnabled) {
                snapshot.shutdown();
                if (temp != 0) {
                    snapshot.pause();
                }
            } else {
                snapshot.pause();
            }
        }
    }

    /**
     * Repeating the current value does nothing, except under alwaysOn, where every call re-runs
     * applyConfig.
     */
    public static void setForced(boolean value) {
        if (value == forced && !alwaysOn) {
            return;
        }

        forced = value;
        applyConfig();
    }

    public static boolean isEnabled() {
        return hotspotEnabled;
    }

    /** With hotspots always on, every transaction is collected. */
    public static boolean isCollectAll() {
        return alwaysOn;
    }

    public static boolean isBootSnapshot() {
        return SnapshotConfig2.isBootSnapshotEnabled();
    }

    public static boolean isSnapshotActive() {
        return SnapshotConfig2.isSnapshotsOn();
    }

    /**
     * True if either SnapshotConfig2 or the local deepTraceFlag turns deep tracing on.
     */
    public static boolean isDeepTracing() {
        return SnapshotConfig2.isDeepTracingEnabled() || deepTraceFlag;
    }

    /**
     * Several methods in this package copy this into a local on entry, so a change affects only
     * later calls. A nonzero value makes their loops stop after the first item.
     */
    public static int loopGuard;

    /**
     * Called on the first successful applyConfig and from HotspotObserver2 on each config change.
     * It copies max depth and the CPU-collection flag into BootHotspotData before logging them.
     */
    static void logConfiguration() {
        int maxDepth = SnapshotConfig2.getMaxDepth();
        BootHotspotData.setMaxDepth(SnapshotConfig2.getMaxDepth());
        BootHotspotData.setGlobalCollectCPU(SnapshotConfig2.isCollectCpuEnabled());

        logger.info(messages[6] + Integer.toString(maxDepth));
        logger.info(isDeepTracing() ? enabledMessage : disabledMessage);
        logger.info(SnapshotConfig2.isCollectCpuEnabled() ? cpuEnabledMessage : cpuDisabledMessage);
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * A one-character input has that character XORed with 33; empty or longer inputs pass through
     * unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();

        if (result.length == 1) {
            result[0] ^= 33;
        }

        return result;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5 (0:123, 1:26, 2:109, 3:101,
     * 4:33), then returns the interned string.
     */
    private static String fromXorChars(char[] input) {
        int len = input.length;

        for (int i = 0; i < len; i++) {
            char val = input[i];

            switch (i % 5) {
                case 0:
                    val ^= 123;
                    break;

                default:
                    val ^= 33;
                    break;

                case 2:
                    val ^= 109;
                    break;

                case 3:
                    val ^= 101;
                    break;

                case 1:
                    val ^= 26;
                    break;

            }

            input[i] = val;
        }

        String retval = new String(input);
        retval = retval.intern();
        return retval;
    }

    /**
     * Becomes true once applyConfig finishes its first run that passes the version check.
     */
    private static boolean initialized;

    static {
        // Static initializers run in textual order, so these four fields are assigned after every
        // field above, including messages.
        enabledMessage = fromXorChars(toXorChars(""));
        disabledMessage = fromXorChars(toXorChars(""));
        cpuEnabledMessage = fromXorChars(toXorChars(""));
        cpuDisabledMessage = fromXorChars(toXorChars(""));
    }
}
