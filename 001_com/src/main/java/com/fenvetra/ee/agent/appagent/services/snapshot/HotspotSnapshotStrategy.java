/*
 * Snapshot strategy that requests a hotspot-learning snapshot for a business transaction only
 * while HotspotController.hotspotEnabled is set, the hotspot RequestCounter is not saturated for
 * that btId, and the hotspot recorder has not yet included it. In every other case it returns a
 * shared default decision. Both decisions are built ahead of time and reused, so shouldSnapshot
 * allocates nothing. The constructor ignores its arguments and takes its counter from
 * RequestCounter.getHotspotCounter(), and configure does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

public class HotspotSnapshotStrategy implements SnapshotStrategy {
    private static final Logger LOG = Logger.getLogger(fromXorChars(toXorChars("")));

    private static final String prefix = fromXorChars(toXorChars(""));

    private final RequestCounter transactionConfig;

    /**
     * Shared by all instances; built with the no-argument constructor and returned whenever any
     * hotspot condition fails.
     */
    private static final SnapshotDecision defaultDecision = new SnapshotDecision();
    /**
     * Built once per strategy with flag true, one SnapshotTimestamps created here, the
     * HOTSPOT_LEARN policy and the reject-all filter; the same object goes to every qualifying
     * caller.
     */
    private final SnapshotDecision hotspotDecision = new SnapshotDecision(true, SnapshotTimestamps.create(), SnapshotPolicy.HOTSPOT_LEARN, RejectAllFilter.INSTANCE, null);


    public HotspotSnapshotStrategy(IConfigurationChannel ConfigurationChannel, SliceProvider provider) {
        transactionConfig = RequestCounter.getHotspotCounter();
    }

    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.HOTSPOT_LEARN;
    }

    public void configure(BTConfigurations config) {

    }

    public SnapshotDecision shouldSnapshot(TransactionContext context2, long btId) {
        // The hotspot recorder is looked up through the singleton service on every call rather
        // than held in a field.
        TransactionMonitorService8 tmService = TransactionMonitorService8.getInstance();
        HotspotSnapshotManager hsManager = tmService.getSnapshotService().getHotspotRecorder();

        // All three conditions must hold; && evaluates them left to right and stops at the first
        // that fails.
        if (HotspotController.hotspotEnabled &&
                !transactionConfig.isSaturated(btId) && !hsManager.isIncluded(btId)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(prefix + btId + "");
            }
            return hotspotDecision;
        }

        return defaultDecision;
    }

    /**
     * A one-character input is first XORed with the value the default branch of fromXorChars uses;
     * longer inputs pass through unchanged.
     */
    private static char[] toXorChars ( String s ) {
        
        char[] cs = s.toCharArray() ;
        if(cs.length == 1 ) {
            cs[ 0 ] ^= 96 ;
        }
        return cs ; 
    }
    
    /**
     * XORs each character in place with one of five values chosen by index modulo 5, then returns
     * the interned string.
     */
    private static String fromXorChars ( char[] cs ) {
        
        for ( int i = 0 , l = cs.length ; l > i ; i++ ) {
            char _tmp = cs[ i ] ;
            switch ( i % 5 ) {
                case 0 :
                    _tmp ^= 123 ;
                    break ;
                case 1 :
                    _tmp ^= 46 ;
                    break ;
                case 2 :
                    _tmp ^= 78 ;
                    break ;
                case 3 :
                    _tmp ^= 85 ;
                    break ;
                default:
                    _tmp ^= 96 ;
            }
            cs[ i ] = _tmp ;
        }
        return new String( cs ).intern() ;
        
    }

}
