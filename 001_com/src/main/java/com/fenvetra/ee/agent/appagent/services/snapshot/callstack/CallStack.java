package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.SampleCallback;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public final class CallStack implements SampleCallback {
    /**
     * Sentinel value indicating that the extra value has not been set.
     */
    public static final long DEFAULT_DURATION = MutableLong.minValue;
    private final long timestamp;
    private final StackTraceElement[] elements;
    private final CallStackView<StackTraceElement> view;
    /**
     * The time this callstack's thread had spent blocked when it was sampled
     */
    private long blockTime;
    /**
     * The time this callstack's thread had spent waiting when it was sampled
     */
    private long waitTime;
    /**
     * The exitcall that this callstack belongs to
     */
    private SnapshotExitCall exitCall;
    /**
     * Counts keyed by class and method name
     */
    private Map<String, Integer> counts;
    /**
     * The CPU time recorded for this callstack
     */
    private long cpuTime;
    /**
     * An extra value that agent code may attach to this stack,
     * or {@link #DEFAULT_DURATION} when none is attached.
     */
    private long extraValue = DEFAULT_DURATION;

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decryptedStrings = new String[3];
        char[] chars = "".toCharArray();
        int i, n = chars.length;
        for (i = 0; i < n; i++) {
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
        }
        String string0 = new String(chars).intern();
        decryptedStrings[0] = string0;

        chars = "".toCharArray();
        n = chars.length;
        for (i = 0; i < n; i++) {
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
        }
        String string1 = new String(chars).intern();
        decryptedStrings[1] = string1;

        chars = "".toCharArray();
        n = chars.length;
        for (i = 0; i < n; i++) {
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
        }
        String string2 = new String(chars).intern();
        decryptedStrings[2] = string2;

        strings = decryptedStrings;
    }

    /**
     * Creates a call stack that has no <code>SnapshotExitCall</code> yet.
     *
     * @param timestamp the time the stack was sampled
     * @param elements the stack elements
     */
    public CallStack(long timestamp, StackTraceElement[] elements) {
        this(timestamp, elements, null);
    }

    public CallStack(long timestamp, StackTraceElement[] elements, SnapshotExitCall exitCall) {
        this.timestamp = timestamp;
        this.elements = elements;
        this.exitCall = exitCall;
        this.view = new CallStackView<StackTraceElement>(elements);
    }

    public CallStack(long timestamp, StackTraceElement[] elements, SnapshotExitCall exitCall, long extraValue) {
        this.timestamp = timestamp;
        this.elements = elements;
        this.exitCall = exitCall;
        this.view = new CallStackView<StackTraceElement>(elements);
        this.extraValue = extraValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SnapshotExitCall getExitCall() {
        return exitCall;
    }

    public void setExitCall(SnapshotExitCall exitCall) {
        this.exitCall = exitCall;
    }

    public CallStackView<StackTraceElement> getFrames() {
        return view;
    }

    /**
     * Adds to the count stored for the given class/method key
     *
     * @param className  The class portion of the key
     * @param methodName The method portion of the key
     * @param count      The number to add to the existing count
     */
    public void record(String className, String methodName, int count) {
        Integer existingCountRef = null;
        String key = className + "" + methodName;
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            if (AbstractCallStackManager.suppressionFlag != 0) {
                existingCountRef = counts.get(key);
            }
        } else {
            existingCountRef = counts.get(key);
        }
        int existingCount = existingCountRef == null ? 0 : existingCountRef;
        counts.put(key, new Integer(existingCount + count));
    }

    /**
     * Removes the count stored for the given class/method key
     *
     * @param className  The class portion of the key
     * @param methodName The method portion of the key
     * @return the removed count, or 0 if there was none
     */
    public int getLoopCount(String className, String methodName) {
        if (counts == null) {
            return 0;
        } else {
            String key = className + "" + methodName;
            Integer existingCount = counts.remove(key);
            if (existingCount == null) {
                return 0;
            }
            return existingCount;
        }
    }

    /**
     * Return true if this callstack has a count for the specified class/method combo
     *
     * @param className  The class portion of the key
     * @param methodName The method portion of the key
     */
    public boolean hasLoopCount(String className, String methodName) {
        if (counts == null) {
            return false;
        } else {
            String key = className + "" + methodName;
            return counts.containsKey(key);
        }
    }

    /**
     * Sets the count stored for the given class/method key
     */
    public void setLoopCount(String className, String methodName, int count) {
        setCount(className + "" + methodName, count);
    }

    private void setCount(String key, int count) {
        if (counts == null) {
            counts = new HashMap<String, Integer>();
        }
        counts.put(key, count);
    }

    /**
     * Return true if the class/method is one of this callstack's frames, so a count for it belongs here
     */
    public boolean canRecord(String className, String methodName) {
        for (StackTraceElement element : elements) {
            if (element.getClassName().equals(className) && element.getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public long getCpuTime() {
        return cpuTime;
    }

    public void onSample(long blockedTime, long waitedTime, long cpuTime) {
        setTimes(blockedTime, waitedTime, cpuTime);
    }

    public void setTimes(long blockTime, long waitTime, long cpuTime) {
        this.blockTime = blockTime;
        this.waitTime = waitTime;
        this.cpuTime = cpuTime;
    }

    /**
     * Returns true if both stacks have equal stack elements
     *
     * @param other the other CallStack instance
     * @return true if both stacks have equal stack elements
     */
    public boolean mergeIfSame(CallStack other) {
        if (!CollectionUtils2.arraysEqual(elements, other.elements)) {
            return false;
        }
        if (other.counts != null) {
            for (Map.Entry<String, Integer> entry : other.counts.entrySet()) {
                Integer count = counts == null ? null : counts.get(entry.getKey());
                setCount(entry.getKey(), entry.getValue() + (count == null ? 0 : count));
            }
        }
        return true;
    }

    public void write(PrintWriter out) {
        int suppressionFlag = AbstractCallStackManager.suppressionFlag;
        out.println(strings[0] + blockTime + strings[1] + waitTime
                + "");
        int j = 0;
        while (j < elements.length) {
            final StackTraceElement element = elements[j];
            out.println(strings[2] + j + ""
                    + (elements.length - j - 1) + "" + element.getClassName()
                    + "" + element.getMethodName() + "" + element.getLineNumber());
            j++;
            if (suppressionFlag != 0)
                break;
        }
    }

    public boolean isDiscarded() {
        return elements.length == 0;
    }

    /**
     * Returns the extra value attached to this object,
     * or {@link #DEFAULT_DURATION} if the value has not been set yet.
     *
     * @return the extra value associated with this object
     */
    public long getServiceEndPointId() {
        return extraValue;
    }

    /**
     * Returns true if there is an extra value associated with this stack.
     */
    public boolean hasServiceEndPointId() {
        return extraValue != DEFAULT_DURATION;
    }

    private static int xorKey(int position) {
        switch (position) {
            case 0:
                return 30;
            case 1:
                return 92;
            case 2:
                return 58;
            case 3:
                return 85;
            default:
                return 81;
        }
    }
}
