/*
 * Snapshot strategy for the HOTSPOT policy that accepts every transaction. shouldSnapshot ignores
 * the context and the duration and always returns a positive decision that carries a fixed label.
 * configure ignores its settings, so the strategy never changes after class load.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotDecision;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotStrategy;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

public class HotspotSnapshotStrategy implements SnapshotStrategy
{

    public SnapshotPolicy getPolicy2()
    {
        return SnapshotPolicy.HOTSPOT;
    }

    public void configure(BTConfigurations configs)
    {

    }

    public SnapshotDecision shouldSnapshot(TransactionContext context2, long duration)
    {
        return new SnapshotDecision(true, label);
    }

    /**
     * Built once at class load and shared by every decision the strategy returns.
     */
    private static final String label;

    static
    {

        // Each character is XOR-ed with a key chosen by its position modulo 5. The result is
        // interned.
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 124;
                    break;
                case 1:
                    k = 104;
                    break;
                case 2:
                    k = 5;
                    break;
                case 3:
                    k = 12;
                    break;
                default:
                    k = 101;
            }
            chars[i] ^= k;
        }

        label = new String(chars).intern();

    }

}
