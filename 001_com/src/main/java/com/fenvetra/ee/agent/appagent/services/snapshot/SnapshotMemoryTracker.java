/*
 * Measures the memory size of request segments and keeps per-business-transaction statistics of
 * those sizes. track skips delayed deep-dive segments with a positive offset and measures the rest
 * with a fresh MemoryLimiter backed by the Instrumentation given to the constructor. The size is
 * recorded into the transaction's SnapshotStats only when timed is true, while every measured
 * segment is logged with its size and the running stats.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.memory.MemoryLimiter;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;

public class SnapshotMemoryTracker {
    /**
     * Logger name comes from the XOR helpers at the bottom of the class.
     */
    private static final Logger LOG = Logger.getLogger(fromXorChars(toXorChars("")));

    private final TrackedConcurrentMap<Long, SnapshotStats> statsByTransaction = new TrackedConcurrentMap<Long, SnapshotStats>();
    /**
     * Handed to each MemoryLimiter; the size measurement relies on it.
     */
    private final Instrumentation instrumentation;

    public SnapshotMemoryTracker(Instrumentation instrumentation) {
        
        this.instrumentation = instrumentation;
    }

    public void track(RequestSegmentData data, boolean timed) {
       
        // Delayed deep-dive segments with an offset above zero are neither measured nor logged;
        // those with offset zero are.
        if ( data.isDelayedDeepDive() && data.getDelayedDeepDiveOffSet()>0 ) {
            return;
        }

        // A new limiter per call, enabled explicitly before measuring, so no limiter state carries
        // from one call to the next.
        MemoryLimiter ml = new MemoryLimiter(instrumentation, new LoggerAdapter(LOG));
        ml.setEnabled(true);
        long memory = ml.measure(data);
        SnapshotStats stats = statsByTransaction.get(data.getBusinessTransactionId());
        // The first segment seen for a transaction creates its stats entry even when timed is
        // false, so an entry can exist with nothing recorded.
        if (null == stats) {
            stats = new SnapshotStats();
            statsByTransaction.put(data.getBusinessTransactionId(), stats);
        }
        if (timed) {
            stats.record(memory, data.isDelayedDeepDive());
        }
        // The log line picks messages[4] or messages[2] by timed and messages[5] or messages[3] by
        // the deep-dive flag, then appends the size and the stats.
        LOG.info(data.getBusinessTransactionId() + " " + (timed ? messages[4] : messages[2]) + messages[1]
                + (data.isDelayedDeepDive() ? messages[5] : messages[3]) + " " + memory + messages[0] + stats.toString());
    }
    /**
     * Log fragments built once at class load through the XOR helpers below.
     */
    private static final String[] messages = {
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars(""))
    };

    /**
     * A one-character input is first XORed with the value the default branch of fromXorChars uses;
     * longer inputs pass through unchanged.
     */
    private static char[] toXorChars ( String s ) {
        
        char[] cs = s.toCharArray() ;
        if(cs.length == 1 ) {
            cs[ 0 ] ^= 80 ;
        }
        return cs ; 
    }
    
    /**
     * XORs each character in place with one of five values chosen by index modulo 5 and returns
     * the interned string.
     */
    private static String fromXorChars ( char[] cs ) {
        
        for ( int i = 0 , l = cs.length ; l > i ; i++ ) {
            char _tmp = cs[ i ] ;
            switch ( i % 5 ) {
                case 0 :
                    _tmp ^= 124 ;
                    break ;
                case 1 :
                    _tmp ^= 96 ;
                    break ;
                case 2 :
                    _tmp ^= 75 ;
                    break ;
                case 3 :
                    _tmp ^= 114 ;
                    break ;
                default:
                    _tmp ^= 80 ;
            }
            cs[ i ] = _tmp ;
        }
        return new String( cs ).intern() ;
        
    }
}
