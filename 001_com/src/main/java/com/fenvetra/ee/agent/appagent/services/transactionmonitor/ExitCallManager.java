package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The settings the exit interceptors consult for the calls they record: which business transactions keep no exit
 * call details outside snapshots, and how much of an exit call the snapshot's call graph takes (0: the call itself).
 */
public class ExitCallManager
{
    private final TransactionFilter transactionFilter = new TransactionFilter();

    public TransactionFilter getTransactionFilter()
    {
        return transactionFilter;
    }

    /**
     * @return the capture level of exit calls in call graphs; at 0 (unset) a snapshot's exit calls are added to it
     */
    public int getCaptureLevel()
    {
        return TransactionMonitorSettings.getInstance().getInt( "", 0 );
    }

    /**
     * The business transactions, by id, whose exit calls are not recorded outside snapshots: a comma separated
     * setting, none while unset.
     */
    public static class TransactionFilter
    {
        private String source;
        private Set<Long> excludedIds = new HashSet<Long>();

        public boolean isExcluded( final long btId )
        {
            return getExcludedIds().contains( btId );
        }

        private synchronized Set<Long> getExcludedIds()
        {
            final String value = TransactionMonitorSettings.getInstance().get( "" );
            if( value == null ? source != null : !value.equals( source ) )
            {
                final Set<Long> ids = new HashSet<Long>();
                for( final String id : StringUtils.splitToList( value, "," ) )
                    ids.add( Long.valueOf( StringUtils.toLongOrMinusOne( id ) ) );
                excludedIds = ids;
                source = value;
            }
            return excludedIds;
        }
    }
}
