package com.fenvetra.ee.agent.appagent.services.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** The policies the snapshot service asks at a transaction's start: which transactions they pick. */
public class SnapshotStrategyTest {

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
        for (int i = 1; i <= 3 * (OccurrenceSamplingStrategy.MAX_SAMPLES + 2); i++) {
            SnapshotDecision decision = strategy.shouldSnapshot(ctx, bt);
            assertEquals("transaction " + i, i % 3 == 0 && picked < OccurrenceSamplingStrategy.MAX_SAMPLES, decision.isActive());
            if (decision.isActive()) {
                picked++;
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
}
