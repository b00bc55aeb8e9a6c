/*
 * Orders TransactionFlowEntry objects ascending by the float value in their metrics summary.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Comparator;

class ValueComparator implements Comparator<TransactionFlowEntry> {

    @Override
    public int compare(TransactionFlowEntry t0, TransactionFlowEntry t1)
    {
        float v1 = t0.getMetrics().getSummary().getValue();
        float v2 = t1.getMetrics().getSummary().getValue();
        // NaN is neither greater nor less than any value, so it compares as equal to everything.
        if (v1 > v2)
        {
            return 1;
        }
        if (v1 < v2)
        {
            return -1;
        }
        return 0;
    }
}
