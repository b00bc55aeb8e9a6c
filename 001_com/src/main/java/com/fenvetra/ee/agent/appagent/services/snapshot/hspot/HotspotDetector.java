package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackView;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.HotspotStore;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;

/**
 * Keeps a ring buffer of recent call scores for one key and decides from it
 * whether the key is to be treated as a hotspot.
 */
public class HotspotDetector {
    /** Length of a session, after which the time is up (20 minutes). */
    public static final int SESSION_TIMEOUT_MS = 20 * 60 * 1000;

    /** Minimum time between evaluations while active (five minutes). */
    public static final int RECHECK_INTERVAL_MS = 5 * 60 * 1000;

    private static final Logger logger = Logger
            .getLogger(unscramble(scramble("")));

    private final HotspotCollector analyzer = new HotspotCollector();
    private final Long key;

    // Ring buffer of recent scores; -1 marks an empty slot, 0 counts as fast.
    private final int[] recentResults = new int[10];
    private int resultIndex;

    // Lifecycle state. This object is not protected by any locks.
    private long deadline;
    private int callCount;
    private boolean locked;
    private boolean flagged;
    private boolean active;

    // Time of the last evaluation.
    private long lastCheckTime = -1;
    // Score of the last collected call.
    private int lastScore;

    private final HotspotStore store;

    public HotspotDetector(Long key, HotspotStore store) {
        resultIndex = 0;
        callCount = 0;
        locked = false;
        flagged = false;
        active = false;
        lastCheckTime = -1;
        lastScore = 0;
        this.key = key;
        this.store = store;
        deadline = TimeUtil.getCurrentTimeMillis() + SESSION_TIMEOUT_MS;
        Arrays.fill(recentResults, -1);
    }

    public int getScore() {
        return lastScore;
    }

    /**
     * Scores the call and records the result.
     *
     * @return the result of {@link #recordResult(int)}, or {@code false} if the
     *         detector is not due for evaluation.
     */
    public boolean evaluate(CallElement call) {
        if (!isStale()) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[2] + key + "");
            }
            return false;
        }

        lastScore = analyzer.collect(call, this, store);
        boolean keepGoing = recordResult(lastScore);

        boolean wasActive = active;
        active = hasEnoughFastSamples(0.9f);
        if ((!wasActive) && active) {
            logger.info(messages[1] + key + messages[3]);
        }
        if (wasActive && (!active)) {
            logger.info(messages[1] + key + messages[4]);
        }

        lastCheckTime = TimeUtil.getCurrentTimeMillis();
        return keepGoing;
    }

    /**
     * Whether the detector is due for evaluation. Always {@code true} while
     * not active.
     */
    public boolean isStale() {
        return !active || TimeUtil.getCurrentTimeMillis() > lastCheckTime + RECHECK_INTERVAL_MS;
    }

    /**
     * Push a fresh score into the ring buffer and evaluate the recorded results.
     */
    public boolean recordResult(int hint) {
        recentResults[resultIndex++] = hint;
        if (resultIndex == recentResults.length) {
            resultIndex = 0;
        }
        ++callCount;

        // Locked: flagged and either at least 50 calls seen or the time is up.
        // Otherwise: enough fast samples, or at least 30 calls and the time is up.
        if (isLocked()) {
            return flagged && (hasCallsAtLeast(50) || isTimeUp());
        }
        return hasEnoughFastSamples(0.8f) || (hasCallsAtLeast(30) && isTimeUp());
    }

    public boolean hasEnoughFastSamples(float threshold) {
        int guard = HotspotController.loopGuard;
        boolean fast = true;
        int zeroes = 0;
        for (int i = 0; fast & i < recentResults.length; i++) {
            if (recentResults[i] < 0) {
                fast = false;
            }
            if (recentResults[i] > 5) {
                fast = false;
            }
            if (recentResults[i] == 0) {
                zeroes++;
            }
            if (guard != 0) {
                break;
            }
        }
        if (fast) {
            fast = zeroes >= threshold * recentResults.length;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(messages[13] + (fast ? "" : messages[7]) + messages[8]
                    + key + messages[9] + messages[11] + Arrays.toString(recentResults)
                    + messages[12] + resultIndex + messages[10] + threshold);
        }
        return fast;
    }

    public boolean isTimeUp() {
        return TimeUtil.getCurrentTimeMillis() >= deadline;
    }

    public boolean hasCallsAtLeast(int floor) {
        return callCount >= floor;
    }

    public boolean isLocked() {
        return locked;
    }

    public void flag() {
        flagged = true;
    }

    public Long getKey() {
        return key;
    }

    public void lock() {
        locked = true;
    }

    public void reset() {
        callCount = 0;
        deadline = TimeUtil.getCurrentTimeMillis() + SESSION_TIMEOUT_MS;
        flagged = false;
    }

    public void recordStack(StackTraceElement[] stack, CallStackSettings settings) {
        int guard = HotspotController.loopGuard;
        StackTraceElement leaf = null;
        int stored = 0;
        CallStackView<StackTraceElement> view = new CallStackView<StackTraceElement>(stack);
        for (int i = view.size() - 1; stored < HotspotCollector.sizeLimit && i >= 0; i--) {
            StackTraceElement frame = view.get(i);
            if (!isSkippedFrame(frame, settings, view, i)) {
                if (leaf == null) {
                    store.discover(frame.getClassName(), frame.getMethodName(), true);
                    leaf = frame;
                    if (guard != 0) {
                        store.discover(frame.getClassName(), frame.getMethodName(), false);
                    }
                } else {
                    store.discover(frame.getClassName(), frame.getMethodName(), false);
                }
                ++stored;
            }
            if (guard != 0) {
                break;
            }
        }
        if (logger.isDebugEnabled() && leaf != null) {
            logger.debug(messages[5] + stored + messages[6] + leaf.getClassName() + "" + leaf.getMethodName());
        }
    }

    /**
     * @return {@code true} if this frame should be excluded from a hotspot
     *         stack trace.
     */
    private boolean isSkippedFrame(StackTraceElement frame, CallStackSettings settings,
                                   CallStackView<StackTraceElement> view, int offset) {
        String className = frame.getClassName();
        if (settings.shouldIncludeStack(className, view, offset)) {
            return true;
        }
        return (!settings.isIncludedFrame(className))
                && (!settings.matchesEntry(className, frame.getMethodName()))
                && settings.isExcludedFrame(className);
    }

    @Override
    public String toString() {
        return messages[0] + key + '}';
    }

    // Encoded message strings.
    private static final String[] messages = {
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
    };

    private static char[] scramble(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 0x4C;
        }
        return buffer;
    }

    private static String unscramble(char[] buffer) {
        for (int i = 0, ct = buffer.length; i < ct; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0 -> 0x18;
                case 1 -> 0x4B;
                case 2 -> 0x3F;
                case 3 -> 0x24;
                default -> 0x4C;
            };
        }
        return new String(buffer).intern();
    }
}
