/*
 * Registers snapshot work as periodic jobs on a SliceProvider and offers callers a small API over
 * them. The constructor registers the SnapshotQueueRunner, the SnapshotProcessor, the processor's
 * createTask job, and the CallGraphTask unless AgentManager reports a .NET app agent. Call graphs
 * go to the queue runner; request segments and process snapshots go to the processor, with any
 * Throwable logged instead of thrown. As a configuration listener it logs each change and switches
 * the processor on or off when the matching key arrives.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

public class SnapshotScheduler implements ConfigChangeListener {
    private static final Logger LOG = Logger.getLogger(fromXorChars(toXorChars("")));
        
    /**
     * 10 seconds in milliseconds; the second timing value for the queue-runner and memory jobs.
     */
    public static final long SNAPSHOT_PERIOD = 10L * 1000L;
    /**
     * 60 seconds in milliseconds, used for both timing values of the createTask job.
     */
    private static final long TIMEOUT_PERIOD = 60L * 1000L;
    private final SnapshotQueueRunner requestTask;
    private final SnapshotProcessor processor;
  /**
   * Handles for the registered jobs; memoryFuture stays null on a .NET app agent.
   */
  private PendingResult requestFuture;
    private PendingResult processFuture;
    private PendingResult cleanupFuture;
    private PendingResult memoryFuture;
    /**
     * Log and key fragments built once at class load through the XOR helpers below.
     */
    private static final String[] messages = {
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars(""))
    };

  
  
    public SnapshotScheduler(SliceProvider rollupRequester, SnapshotProcessor processor2, SnapshotQueueRunner requestTask2, CallGraphTask memoryTask) {
        this.processor = processor2;
        this.requestTask = requestTask2;
        requestFuture = rollupRequester.getRollup(requestTask2, 20000L, SNAPSHOT_PERIOD, AgentTimeUnit.MILLISECONDS);
        // Both timing values for the processor come from
        // SnapshotConfig2.maxExitCallsPerTransaction, read once here, so later changes to that
        // field do not alter this registration.
        processFuture = rollupRequester.getRollup(processor2, SnapshotConfig2.maxExitCallsPerTransaction, SnapshotConfig2.maxExitCallsPerTransaction, AgentTimeUnit.MILLISECONDS);
        cleanupFuture = rollupRequester.getRollup(processor2.createTask(), TIMEOUT_PERIOD, TIMEOUT_PERIOD, AgentTimeUnit.MILLISECONDS);
        if(!AgentManager.getInstance().isDotNetAppAgent()){
           memoryFuture = rollupRequester.getRollup(memoryTask, 20000L, SNAPSHOT_PERIOD, AgentTimeUnit.MILLISECONDS);
        }
        // The logged value is the same field used for the processor's timings above.
        LOG.info(messages[4] + SnapshotConfig2.maxExitCallsPerTransaction + "");

    }

   
   
   
   
    /**
     * Only calls start on the queue runner; no processor work happens here.
     */
    public void flush() {
        requestTask.start();
    }

    public void shutdown() {
        // The queue runner is stopped before the processor queues are cleared.
        requestTask.stop();
        processor.clearQueues();
    }
    
    public void submitCallGraph(SnapshotRecorder cgd) {
        requestTask.enqueue(cgd);
    }
    
  public void addRequestSegment(RequestSegmentData rsd){
      // Catches Throwable, Errors included, so a failing queue call never reaches the caller; the
      // failure is only logged.
      try {
          processor.queueSegment(rsd);
      } catch (Throwable ex) {
          LOG.error(messages[3], ex);
      }
  }
  
  public void addProcessSnapshot(ProcessSnapshotData psd){
      // Same guard as addRequestSegment, with its own log message.
      try {
          processor.queueProcessSnapshot(psd);
      } catch (Throwable ex) {
          LOG.error(messages[5], ex);
      }
 }

  
  public int getSnapshotCount(){
      // Delegates to the processor's getSegmentSizeCount.
      return processor.getSegmentSizeCount();
  }
  
  public boolean isSizeOverLimit(){
      return processor.isSizeOverLimit();
  }
  
    /**
     * Every change is logged; only a key equal to messages[0] has an effect, with true passed to
     * StringUtils.toBoolean as the fallback.
     */
    public void onConfigChanged(String root, String key, String value) {
        LOG.info(messages[2] + key + messages[1] + value);
        if (key.equals(messages[0])) {
            processor.setEnabled(StringUtils.toBoolean(value, true));
        }
    }
    
 /**
  * A one-character input is first XORed with the value the default branch of fromXorChars uses;
  * longer inputs pass through unchanged.
  */
 private static char[] toXorChars ( String s ) {
        
        char[] cs = s.toCharArray() ;
        if(cs.length == 1 ) {
            cs[ 0 ] ^= 58 ;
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
                    _tmp ^= 65 ;
                    break ;
                case 1 :
                    _tmp ^= 31 ;
                    break ;
                case 2 :
                    _tmp ^= 79 ;
                    break ;
                case 3 :
                    _tmp ^= 12 ;
                    break ;
                default:
                    _tmp ^= 58 ;
            }
            cs[ i ] = _tmp ;
        }
        return new String( cs ).intern() ;
        
    }
}
