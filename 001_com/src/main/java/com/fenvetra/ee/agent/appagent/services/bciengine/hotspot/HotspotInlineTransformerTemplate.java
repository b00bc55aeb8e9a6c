package com.fenvetra.ee.agent.appagent.services.bciengine.hotspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootThreadCPUGetter;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IInlineInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;

import java.util.Stack;

public class HotspotInlineTransformerTemplate implements IInlineInterceptor, DoNotObfuscate {
    private static final String[] strings;

    static {
        String[] decoded = new String[2];

        char[] chars = "".toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        decoded[1] = new String(chars).intern();

        strings = decoded;
    }

    public static ThreadLocal<HotspotStackState> refToCurrentTopOfStack;
    public static ThreadLocal<Stack<HotspotStackState>> refToStack;

    public HotspotInlineTransformerTemplate() {
        refToCurrentTopOfStack = new ThreadLocal<HotspotStackState>();
        refToStack = new ThreadLocal<Stack<HotspotStackState>>();
    }

    private static void setBootHotspotData(final BootHotspotData data) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.bootData = data;
    }

    private static void setStackPtr(final int stackPtr) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.stackPtr = stackPtr;
    }

    private static void setStack(final short[] stack) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.stack = stack;
    }

    private static void setRunData(final int[] runData) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.runData = runData;
    }

    private static BootHotspotData getBootHotspotData() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.bootData : null;
    }

    private static void setStartTime(final int startTime) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.startTime = startTime;
    }

    private static void setTxnStartTime(final long txnStartTime) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.txnStartTime = txnStartTime;
    }

    private static void setCpuGetter(final INonBootThreadCPUGetter cpuGetter) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.cpuGetter = cpuGetter;
    }

    private static void setCollectCPU(final boolean collectCPU) {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        if (stackState != null) stackState.collectCPU = collectCPU;
    }

    private static int getStackPtr() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.stackPtr : 0;
    }

    private static short[] getStack() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.stack : null;
    }

    private static int[] getRunData() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.runData : null;
    }

    private static int getStartTime() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.startTime : 0;
    }

    private static long getTxnStartTime() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.txnStartTime : 0;
    }

    private static INonBootThreadCPUGetter getCpuGetter() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.cpuGetter : null;
    }

    private static boolean getCollectCPU() {
        final HotspotStackState stackState = refToCurrentTopOfStack.get();
        return stackState != null ? stackState.collectCPU : false;
    }

    /** MethodTemplate for method entry. */
    @TemplateMethodAnnotation(methodTypes = {TemplateMethodAnnotation.MethodType.methodEntry})
    private static void methodEntryTemplate(int hotspotId, int methodIndex) {

        setCpuGetter(BootHotspotData.threadCPUGetter);
        if (getCpuGetter() == null) {
            //NO CPU TIMER AVAILABLE
            return;
        }

        BootHotspotData data;
        BootHotspotData[] hotspots = BootHotspotData.hotspots;

        try {
            // get a reference to the boot classes thread data for this thread.
            // The reference comes from an array indexed by thread id when the id fits,
            // otherwise from a thread local.

            long id = Thread.currentThread().getId();
            if (id < hotspots.length) {
                data = hotspots[(int) id];
            } else {
                data = (BootHotspotData) BootHotspotData.hotspotThreadLocal.get();
            }

            if (data == null || data.stackPtr >= BootHotspotData.maxDepth) {
                // data has not been initialized or exceeds maximum invocation depth, will skip.
                return;
            }

            // get the time when the txn started
            setTxnStartTime(data.txnStartTime);
            if (getTxnStartTime() <= 0 || data.corrupted) {
                return;  // Hotspot not initialized at transaction entry point or is corrupted.
            }

            setCollectCPU(data.collectCPU);
            setStackPtr(data.stackPtr);

            // dataPtr is the offset into the run data array; each hotspot records a triplet
            // {method index, start time, end time}.
            final short dataPtr = data.dataPtr;
            setRunData(data.runData);
            setStack(data.stack);
            boolean shouldCollectData = HotspotDirectory.isExitArray[hotspotId];

            try {
                // NOTE: mostRecentTime is updated here and not in exit.
                if (getCollectCPU()) {
                    data.mostRecentTime = getCpuGetter().getCPUTimeForCurrentThread();
                } else {
                    data.mostRecentTime = BootHotspotData.currentTime;
                }

                //Collect start time
                setStartTime((int) (data.mostRecentTime - getTxnStartTime()));
                //Record time when hotspot started at a particular dataPtr.
                getRunData()[dataPtr + 1] = getStartTime();
                //Record during which hotspot method this started
                getRunData()[dataPtr] = methodIndex;
                //Record dataPtr of this hotspot in stack
                getStack()[getStackPtr()] = dataPtr;
                // Record whether this is part of the exit group
                data.isExitPoint[getStackPtr()] = shouldCollectData;
                //Record dataPtr for next hotspot
                data.dataPtr = (short) (dataPtr + 3); //So that next time data is recorded after these 3 units.
            } catch (ArrayIndexOutOfBoundsException e) {
                //hotspot exceeds size of data arrays or maximum tracing depth exceeded.
                if (getStackPtr() < 0) {
                    data.corrupted = true;
                } else if (getStackPtr() < getStack().length){
                    // mark this stack entry as not tracked
                    getStack()[getStackPtr()] = 32767;
                    data.isExitPoint[getStackPtr()] = shouldCollectData;
                }
            }
            // increment the stack and add it to the thread local data
            setStackPtr(getStackPtr() + 1);

            data.stackPtr = getStackPtr();
            data.callCount++;


            // store back the data to the thread local
            setBootHotspotData(data);


        } catch (Throwable e) {
            // should not be possible, report the error.
            BootHotspotData.gotException(e, strings[1]);

        }
    }

    /**
     * MethodTemplate for method exit - normal or exceptional.
     */
    @TemplateMethodAnnotation(methodTypes = {TemplateMethodAnnotation.MethodType.exceptionMethodExit,
            TemplateMethodAnnotation.MethodType.normalMethodExit})
    private static Object methodExitTemplate(int hotspotDebug) {
        if (getBootHotspotData() == null) {
            return null; // hotspot is not initialized.
        }
        try {
            // lower the stack level.
            setStackPtr(getStackPtr() - 1);
            getBootHotspotData().stackPtr = getStackPtr();
            // a negative stack entry carries the exception flag
            boolean wasException = getStack()[getStackPtr()] < 0;
            try {
                // If exception, set the bit flag for exception on the entry for the parent of this hotspot
                if (wasException && getStackPtr() > 0) {
                    getStack()[getStackPtr() - 1] |= 0xffff8000;
                }
                // compute the index to the runData array - this is the starting offset in the array.
                short dataPtr = (short) (getStack()[getStackPtr()] & 0x7fff);

                if (getCollectCPU()) {
                    getBootHotspotData().mostRecentTime = getCpuGetter().getCPUTimeForCurrentThread();
                } else {
                    getBootHotspotData().mostRecentTime = BootHotspotData.currentTime;
                }

                // compute the end time and the time for which the hotspot ran
                int endTime = (int) (getBootHotspotData().mostRecentTime - getTxnStartTime());
                int runTime = endTime - getStartTime();

                if (runTime < 0) {
                    // should not be possible, mark this instance of data as unusable
                    getBootHotspotData().corrupted = true;
                    return null; // run duration for hotspot is negative.

                }
                // discard hotspots that ran shorter than the trim threshold
                if (!wasException && runTime < getBootHotspotData().HOTSPOT_TRIM_THRESHOLD_MS) {
                    //Discard by updating pointer to earlier position.
                    getBootHotspotData().dataPtr -= 3;
                    return null;
                }
                getRunData()[dataPtr + 2] = endTime;
                return null;
            } catch (ArrayIndexOutOfBoundsException e) {
                // if the stack is negative we are dealing with corruption
                if (getStackPtr() < 0) {
                    // mark this instance of data as unusable
                    getBootHotspotData().corrupted = true;
                }
            }
            return null;
        } catch (Throwable t) {
            // We should not really be here.
            BootHotspotData.gotException(t, strings[0]);
            return null;
        }
    }

    @Override
    public void methodStart(Object self, String methodName, String methodSignature, Object[] parms, int classId,
                            Object methodIdx) {
        final HotspotStackState stackState = new HotspotStackState(this);
        Stack<HotspotStackState> stack = refToStack.get();
        if (stack == null) {
            stack = new Stack<HotspotStackState>();
            refToStack.set(stack);
        }
        stack.push(stackState);
        refToCurrentTopOfStack.set(stackState);

        int mid = -1;
        if (methodIdx instanceof Number) {
            mid = ((Number) methodIdx).intValue();
        }
        methodEntryTemplate(mid, classId);
    }

    @Override
    public void methodEnd(Object self, String methodName, String methodSignature,
                          Object[] params, Throwable exception, Object methodIdx,
                          int classId, Object retval) {
        final Stack<HotspotStackState> stack = refToStack.get();
        if (stack != null && stack.size() > 0) {
            try {
                methodExitTemplate(classId);
            } finally {
                stack.pop();
                refToCurrentTopOfStack.set(stack.size() > 0 ? stack.peek() : null);
            }
        }
    }
}
