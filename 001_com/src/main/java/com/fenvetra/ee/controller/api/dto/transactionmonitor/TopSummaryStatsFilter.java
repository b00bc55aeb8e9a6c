/*
 * Holds only a nested cache control enum whose single constant is ALL.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class TopSummaryStatsFilter
{
    public enum TssCacheControl
    {
        ALL;
    }
}
