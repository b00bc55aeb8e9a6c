/*
 * Exercises the hotspot recording from two sides. BoundHotspotInterceptor writes call starts and
 * ends into a NonBootHotspotRecorder's BootHotspotData, with the test setting the clock before
 * each event, and the test reads back sizes, run data and validity. HotspotCollector walks
 * CallElement chains built by chain() into a HotspotStore. The test then checks which calls were
 * stored against depthLimit, sizeLimit and countLimit.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.HotspotStore;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.junit.Test;

/** The hotspot call graph: what the woven recording keeps, and which calls of a sampled tree are marked. */
public class HotspotCallGraphTest {

    private final BoundHotspotInterceptor interceptor = new BoundHotspotInterceptor();
    /**
     * Set when each test instance is built: register() adds a.B.run to HotspotDirectory, and the
     * index it returns is passed to every start and end.
     */
    private final int method = register();

    private static int register() {
        HotspotDirectory.registerHotspotMethod("a.B", "run", false, null);
        return HotspotDirectory.getHotspotMethodIndex("a.B", "run");
    }

    /**
     * Setting the clock before each event fixes every call's start and end time, so the test
     * chooses each duration.
     */
    private void start(int id, long at, BootHotspotData data) {
        BootHotspotData.setCurrentTime(at);
        interceptor.methodStart(id, method, data);
    }

    private void end(int id, long at, BootHotspotData data) {
        BootHotspotData.setCurrentTime(at);
        interceptor.methodEnd(id, method, data);
    }

    @Test
    public void shortCallsAreTrimmedUnlessTheyMadeAnExitCall() {
        NonBootHotspotRecorder recorder = new NonBootHotspotRecorder(30);
        BootHotspotData data = recorder.getBootHotspotData();
        int trim = recorder.getTrimThreshold();
        assertTrue(trim > 0);

        start(1, 0, data);
        start(2, 0, data);
        end(2, 0, data);
        // Records take three ints each. Call 1's record gives 3, and call 2, which ran 0 ms, adds
        // none.
        assertEquals("a call shorter than the threshold leaves no record", 3, recorder.size());

        start(3, 0, data);
        SnapshotExitCall exit = new SnapshotExitCall();
        recorder.addSelfExitCall(exit);
        // Index 3 is where call 3's record begins, right after call 1's.
        assertEquals("the exit call points at the record of its call", 3, exit.getHotspotIndices()[0]);
        end(3, 0, data);
        assertEquals("a short call with an exit call is kept", 6, recorder.size());

        start(4, 0, data);
        // Call 4 runs from 0 to trim, which is not shorter than the threshold, so it is kept, as
        // is call 1 ending at trim.
        end(4, trim, data);
        end(1, trim, data);
        assertEquals("three records kept of four calls", 9, recorder.size());
        assertEquals(4, recorder.getCallCount());
        assertTrue(recorder.isValid());
        // Offsets 0, 3 and 6 hold the ids 1, 3 and 4 of the kept calls. Offsets 2 and 8 hold trim
        // for calls 1 and 4, which both started at 0.
        int[] run = data.getRunData();
        assertEquals(1, run[0]);
        assertEquals(3, run[3]);
        assertEquals(4, run[6]);
        assertEquals(trim, run[8]);
        assertEquals(trim, run[2]);

        // a call left open, or a clock that runs backwards, makes the recording unusable
        NonBootHotspotRecorder open = new NonBootHotspotRecorder(30);
        start(1, 0, open.getBootHotspotData());
        assertFalse(open.isValid());
        NonBootHotspotRecorder backwards = new NonBootHotspotRecorder(30);
        start(1, 5, backwards.getBootHotspotData());
        end(1, 3, backwards.getBootHotspotData());
        assertTrue(backwards.isCorrupted());
        assertFalse(backwards.isValid());

        try {
            new NonBootHotspotRecorder(32767);
            fail("the recording is indexed by short offsets");
        } catch (IllegalArgumentException expected) {
        }
    }

    // a single path of n calls, each spending 1 ms in itself, the last one leafTime
    private static CallElement[] chain(int n, int leafTime) {
        CallElement[] nodes = new CallElement[n];
        // Built from the leaf up, so each node's child exists when it is added. A node's time is
        // its own 1 ms plus all below it: n = 3 with leafTime 1 gives 3, 2, 1.
        for (int i = n - 1; i >= 0; i--) {
            nodes[i] = new CallElement();
            nodes[i].setClassName("c.N" + i);
            nodes[i].setMethodName("m");
            nodes[i].setTimeSpentInMilliSec(leafTime + n - 1 - i);
            if (i < n - 1) {
                nodes[i].addChild(nodes[i + 1]);
            }
            nodes[i].flatten();
        }
        return nodes;
    }

    private static HotspotStore collect(CallElement root, int expectedCount) {
        HotspotStore store = new HotspotStore(null);
        assertEquals(expectedCount, new HotspotCollector().collect(root, new HotspotDetector(1L, store), store));
        return store;
    }

    private static boolean seen(HotspotStore store, int i) {
        return store.findEntry("c.N" + i, "m") != null;
    }

    @Test
    public void recordsTheTopOfTheTreeAndShortPathsUpFromExitCallsAndHeavyLeaves() {
        int depth = HotspotCollector.depthLimit;
        // The chain exceeds the depth limit plus the larger of the other two limits, with 3 to
        // spare. The paths up from the leaf therefore never reach the calls kept for their depth.
        int n = depth + Math.max(HotspotCollector.sizeLimit, HotspotCollector.countLimit) + 3;

        // light calls: only the root and the calls above the depth limit
        CallElement[] light = chain(n, 1);
        HotspotStore store = collect(light[0], depth);
        for (int i = 0; i < n; i++) {
            assertEquals("call " + i, i < depth, seen(store, i));
        }

        // a deep call with an exit call, and sizeLimit of its callers
        CallElement[] exits = chain(n, 1);
        exits[n - 1].setExitCalls(new SnapshotExitCall[] {new SnapshotExitCall()});
        // The expected count is the top depth calls, the leaf with the exit call, and sizeLimit
        // callers above it. N(n-1-sizeLimit) is the farthest caller kept, and the one above it is
        // not.
        store = collect(exits[0], depth + 1 + HotspotCollector.sizeLimit);
        assertNotNull(store.findEntry("c.N" + (n - 1 - HotspotCollector.sizeLimit), "m"));
        assertNull(store.findEntry("c.N" + (n - 2 - HotspotCollector.sizeLimit), "m"));
        assertNull(store.findEntry("c.N" + depth, "m"));

        // a deep call heavy in itself, and countLimit of its callers
        CallElement[] heavy = chain(n, HotspotController.maxDepthLimit);
        // With maxDepthLimit ms in the leaf, the expected count is the top depth calls, the leaf,
        // and countLimit callers above it.
        store = collect(heavy[0], depth + 1 + HotspotCollector.countLimit);
        assertNotNull(store.findEntry("c.N" + (n - 1 - HotspotCollector.countLimit), "m"));
        assertNull(store.findEntry("c.N" + (n - 2 - HotspotCollector.countLimit), "m"));
    }

    @Test
    public void aCallWithMoreChildrenThanTheTraversalStackHoldsIsCollectedAsFarAsTheStackGoes() {
        HotspotCollector collector = new HotspotCollector();
        int capacity = collector.nodeStack.length;
        CallElement[] children = new CallElement[capacity + 1];
        for (int i = 0; i < children.length; i++) {
            children[i] = chain(1, 1)[0];
            children[i].setClassName("c.W" + i);
        }
        CallElement root = chain(1, 1)[0];
        root.setChildren(children);
        HotspotStore store = new HotspotStore(null);
        // There is one child more than nodeStack holds. The count stops at the root plus capacity,
        // and the last child is still found, so the one left out is not the last.
        assertEquals("the root and the children the stack holds", 1 + capacity,
                collector.collect(root, new HotspotDetector(1L, store), store));
        assertNotNull(store.findEntry("c.W" + capacity, "m"));
    }

    @Test
    public void aLeafSpinTaskWithoutChildrenRuns() {
        new SpinTreeTask(1, 0, null).run();
    }
}
