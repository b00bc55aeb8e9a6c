/*
 * Checks four pieces of the snapshot service one at a time. OccurrenceSamplingStrategy picks every
 * nth transaction of a configured business transaction, up to a cap that SamplerResetTask reopens.
 * ClassCallTracker registers an interceptor binding whose rule records a class's call type on a
 * match, and SampleStatistics judges a window of samples against CallStackThresholds.
 * SnapshotContext keeps a bounded set of recorders and polls them highest first, ranked by end
 * minus start time as scored() sets them.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringCallable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The policies the snapshot service asks at a transaction's start, and what the service keeps of the calls it sees. */
public class SnapshotStrategyTest {

    /**
     * Builds a configuration holding one business transaction. An n above 0 turns occurrence
     * sampling on for every nth transaction; 0 leaves it off, which is how the test later stops
     * the picking.
     */
    private static BTConfigurations everyNth(long btId, int n) {
        SnapshotCollectionPolicy policy = new SnapshotCollectionPolicy();
        policy.setOccuranceSnapshotCollectionEnabled(n > 0);
        policy.setNthOccurance(n);
        Map<Long, BTConfiguration> configs = new HashMap<Long, BTConfiguration>();
        configs.put(btId, new BTConfiguration(null, policy, new long[0]));
        return new BTConfigurations(0L, configs);
    }

    @Test
    public void everyNthTransactionIsPickedUpToTheLimitOfAMinute() {
        // the policy reads only the business transaction's id; no transaction context can be built here (its
        // tracker asks the transaction monitor service, whose EUM rules stop at a hidden type name)
        TransactionContext ctx = null;
        long bt = 7L;
        OccurrenceSamplingStrategy strategy = new OccurrenceSamplingStrategy(ConfigurationRegistry.getSliceProvider());
        assertFalse("not configured", strategy.shouldSnapshot(ctx, bt).isActive());

        strategy.configure(everyNth(bt, 3));
        int picked = 0;
        // Runs MAX_SAMPLES + 2 rounds of three. Transactions 3, 6, 9 and so on are candidates, and
        // the two extra rounds show that candidates past the cap are refused.
        for (int i = 1; i <= 3 * (OccurrenceSamplingStrategy.MAX_SAMPLES + 2); i++) {
            SnapshotDecision decision = strategy.shouldSnapshot(ctx, bt);
            // The expectation reads picked before this transaction's pick is counted, so the
            // candidate that reaches the cap still counts as active.
            assertEquals("transaction " + i, i % 3 == 0 && picked < OccurrenceSamplingStrategy.MAX_SAMPLES, decision.isActive());
            if (decision.isActive()) {
                picked++;
                // Each pick carries the description for an interval of 3, matching the configured
                // n.
                assertEquals(SnapshotTimestamps.forInterval(3), decision.getDescription());
            }
        }
        assertEquals(OccurrenceSamplingStrategy.MAX_SAMPLES, picked);

        // the minute task opens the limit again; the count goes on (36 so far: the 39th is picked)
        new SamplerResetTask(strategy).run();
        assertFalse(strategy.shouldSnapshot(ctx, bt).isActive());
        assertFalse(strategy.shouldSnapshot(ctx, bt).isActive());
        assertTrue(strategy.shouldSnapshot(ctx, bt).isActive());

        // a configuration without the policy stops the picking
        strategy.configure(everyNth(bt, 0));
        for (int i = 0; i < 3; i++) {
            assertFalse(strategy.shouldSnapshot(ctx, bt).isActive());
        }
    }

    @Test
    public void exitCallClassIsRecordedWithTheCallTypeOfItsBinding() {
        final List<InterceptorBinding> added = new ArrayList<InterceptorBinding>();
        // The registry proxy keeps each binding passed to addBinding and answers null to every
        // call, so the binding that registerCall creates can be taken from the list.
        InterceptorRegistry registry = (InterceptorRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterceptorRegistry.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addBinding")) {
                        added.add((InterceptorBinding) args[0]);
                    }
                    return null;
                });
        ClassCallTracker tracker = new ClassCallTracker(registry, null);
        tracker.registerCall(new StringCallable("a.b.Dao"), CallType.POJO);
        InterceptorBinding binding = added.get(0);

        // The match reports the class by its slash-separated name, yet the lookup below by dotted
        // name finds it with the registered call type.
        binding.getRules().get(0).onMatch(new ClassRef(null, "a/b/Dao"), binding);
        assertEquals(CallType.POJO, tracker.getCallTypeInfo("a.b.Dao").getCallType());
        assertEquals("a.b.Dao", tracker.getCallTypeInfo("a.b.Dao").getGraphName());
    }

    @Test
    public void sampleWindowWithoutSamplesDoesNotExceedItsThresholds() {
        SampleStatistics stats = new SampleStatistics(0L);
        CallStackThresholds thresholds = new CallStackThresholds(100, 1);
        // An empty window is not over the thresholds. After samples of 150 and 250, both above
        // 100, it is.
        assertFalse(stats.isThresholdExceeded(thresholds));
        stats.record(150, false);
        stats.record(250, false);
        assertTrue(stats.isThresholdExceeded(thresholds));
        // the window starts over after the check
        assertFalse(stats.isThresholdExceeded(thresholds));
    }

    private static SnapshotRecorder scored(int score) {
        SnapshotRecorder recorder = new SnapshotRecorder(null, "policy", null, null, null, null);
        recorder.setStartTime(1000L);
        recorder.setEndTime(1000L + score);
        return recorder;
    }

    @Test
    public void contextOfferedAfterAPollKeepsEverySnapshot() {
        // There is room for three recorders, so all three offers fit whatever their order.
        SnapshotContext context = new SnapshotContext(null, 3);
        SnapshotRecorder low = scored(10);
        SnapshotRecorder high = scored(30);
        SnapshotRecorder middle = scored(20);
        assertTrue(context.offer(low));
        assertTrue(context.offer(high));
        assertTrue(context.offer(middle));

        // the highest leaves from the middle slot; the next offer takes the free slot
        assertSame(high, context.poll());
        SnapshotRecorder next = scored(5);
        // A slot freed by poll takes the next offer even though its score of 5 is below every kept
        // one. Polling then returns 20, 10, 5.
        assertTrue(context.offer(next));
        assertSame(middle, context.poll());
        assertSame(low, context.poll());
        assertSame(next, context.poll());
        assertNull(context.poll());
    }

    @Test
    public void fullContextKeepsItsHighestSnapshots() {
        SnapshotContext context = new SnapshotContext(null, 2);
        SnapshotRecorder five = scored(5);
        SnapshotRecorder six = scored(6);
        SnapshotRecorder eight = scored(8);
        context.offer(five);
        context.offer(six);
        // Offering 8 to a full context holding 5 and 6 pushes out 5, the lowest kept.
        assertTrue(context.offer(eight));
        // 5 was the lowest ever offered, but the lowest kept is now 6
        assertFalse(context.offer(scored(5)));
        assertSame(eight, context.poll());
        assertSame(six, context.poll());
        assertNull(context.poll());

        SnapshotContext single = new SnapshotContext(null, 1);
        single.offer(five);
        single.offer(eight);
        // With room for one, 8 replaced 5, and 6 is refused because it is below the 8 kept.
        assertFalse(single.offer(six));
        assertSame(eight, single.poll());
    }
}
