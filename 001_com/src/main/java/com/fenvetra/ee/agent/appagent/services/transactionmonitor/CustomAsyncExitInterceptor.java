/*
 * Records custom asynchronous exit calls when an instrumented method begins. onMethodBegin checks
 * for a current transaction without an async marker and builds a CUSTOM_ASYNC correlation header.
 * It registers an ExitCallEntry for the instance in the service's point caches. It then either
 * adds a SnapshotExitCall to the snapshot recorder or stores a CallNode on the transaction.
 * recordExitCall enforces the per-snapshot exit call limit. All work happens at method begin, and
 * onMethodEnd does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class CustomAsyncExitInterceptor
  extends BciEngineState
{
  private static final Logger logger;
  public static final String interceptorName;
  public static final String description;
  private static final int interceptorId;
  private static final String[] strings;
  
  public CustomAsyncExitInterceptor() {}
  
  @Override
  public Object onMethodBegin(Object instance, String clazz, String method, Object[] params, int transactionType)
  {
    // Every path returns null, so no state is passed to onMethodEnd.
    if (instance == null) {
      return null;
    }
    // The runtime class name must equal the instrumented class name exactly, so calls arriving
    // through subclasses are skipped.
    if (!(instance.getClass().getName().equals(clazz))) {
      return null;
    }
    TransactionContext txn = TransactionMonitorService8.getInstance().getCurrentTransaction();
    if (logger.isDebugEnabled()) { logger.debug(new StringBuilder().insert(0, strings[5]).append(clazz).append(method).append(strings[4]).append(txn).append(strings[3]).append(clazz).toString());
    }
    // With no transaction, or one already carrying an async marker, nothing is recorded. The
    // marker is logged only when debug logging is on, though at info level.
    if ((txn == null) || (txn.getAsyncMarker() != null)) {
      if (logger.isDebugEnabled()) { if ((txn != null) && (txn.getAsyncMarker() != null)) {
          logger.info(new StringBuilder().insert(0, strings[2]).append(txn.getAsyncMarker()).toString());
        }
      }return null;
    } 
    // The transaction is flushed before the header is built from its current sequence.
    txn.flush();
    
    String correllationHeader = CorrelationHeaders.createExitHeaderFlagged(txn, TransactionExitPointType.CUSTOM_ASYNC, TransactionMonitorService8.getComponentIdString(), txn.getSequence(), true);
    

    // The entry is bound to the async transaction when there is one, and to the main transaction
    // otherwise.
    ExitCallEntry existing = new ExitCallEntry(correllationHeader, txn.getAsyncTransaction() == null ? txn.getTransaction() : txn.getAsyncTransaction(), null);
    
    // A non-null result is treated as an earlier entry for the same instance. Its exit call and
    // name are carried over, and no new exit call is created unless
    // ForkingThreadRunInterceptor.debugMode is set.
    ExitCallEntry alreadyEntered = TransactionMonitorService8.getInstance().getPointCaches().putEntryPoint(instance, existing);
    if (alreadyEntered != null) {
      existing.setExitCall(alreadyEntered.getExitCall());
      existing.setName(alreadyEntered.getName());
      
      if (!ForkingThreadRunInterceptor.debugMode) return null;
    }
    SnapshotExitCall exitCall = null;
    // An exit call is built while a snapshot is recording, or when the transaction filter does not
    // exclude this transaction's id.
    if ((txn.isRecording()) || (!(TransactionMonitorService8.getInstance().getExitCallManager().getTransactionFilter().isExcluded(txn.getTransaction().getId())))) {
      // The name uses the scope of the first interceptor registered under transactionType. This is
      // why shouldPassParamsToOnMethodBegin returns true.
      String name = AgentContext.buildName(instance, clazz, method, params, (TransactionDetectionSettings)TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(transactionType).getInterceptors()[0].getScope(), true);
      
      // For example, prefix "2." with sequence 5 gives "2.5", and no prefix gives "5".
      String sequencePrefix = txn.getSequencePrefix() == null ? String.valueOf(txn.getSequence()) : new StringBuilder().insert(0, txn.getSequencePrefix()).append("").append(txn.getSequence()).toString();
      exitCall = recordExitCall(txn, name, sequencePrefix);
    }
    
    existing.setExitCall(exitCall);
    
    return null;
  }

  
  /**
   * Only the recording path returns a call. The CallNode path stores its result on the transaction
   * and returns null, so the entry's exit call stays null there.
   */
  private SnapshotExitCall recordExitCall(TransactionContext txn, String name, String sequencePrefix)
  {
    if (txn.isRecording()) {
      // Below SnapshotConstants.maxQueueSize the call is counted and always added to the
      // aggregator. It is added to the recorder itself only when the capture level is 0.
      if (txn.getSnapshotRecorder().getExitCallCount() < SnapshotConstants.maxQueueSize) {
        SnapshotExitCall call = newSnapshotExitCall(name, sequencePrefix);
        txn.getSnapshotRecorder().onExitCallAdded();
        if (TransactionMonitorService8.getInstance().getExitCallManager().getCaptureLevel() == 0) txn.getSnapshotRecorder().addExitCall(call, null); 
        txn.getSnapshotRecorder().getExitCallAggregator().add(call);
        return call;
      } 
      
      // At the limit, the warning is logged once per transaction, because the flag set next makes
      // later calls return null at once.
      if (txn.isExitCallLimitReached()) return null;
      logger.warn(new StringBuilder().insert(0, strings[1]).append(SnapshotConstants.maxQueueSize).append(strings[0]).toString());
      txn.setExitCallLimitReached(true);
      // Outside debug mode, a transaction that hit the limit gets no CallNode either. In debug
      // mode it falls through to the CallNode path below.
      if (!(ForkingThreadRunInterceptor.debugMode))
      {
        return null;
      }
    } 
    if (!(TransactionMonitorService8.getInstance().getExitCallManager().getTransactionFilter().isExcluded(txn.getTransaction().getId())))
      txn.setCallWithCorrelation(createExitCallInfo(sequencePrefix), null);
    return null;
  }

  
  private SnapshotExitCall newSnapshotExitCall(String name, String sequencePrefix)
  {
    SnapshotExitCall call = new SnapshotExitCall();
    // The call is stamped with the current wall-clock time and marked as custom activity aimed at
    // this agent's own component id.
    call.setBase(System.currentTimeMillis());
    call.setExitPointName(strings[7]);
    call.setDetailString(strings[6]);

    call.setToComponentId(TransactionMonitorService8.getComponentIdString());

    call.setSnapshotSequenceCounter(sequencePrefix);
    call.setCustomActivity(true);
    return call;
  }

  
  private CallNode createExitCallInfo(String sequencePrefix)
  {
    // The node has no interceptor attached and uses the same detail string as the snapshot call.
    CallNode call = new CallNode((AbstractExitCallInterceptor2) null);
    call.setDetailString(strings[6]);
    call.setToComponentId(TransactionMonitorService8.getComponentIdString());
    call.setSequenceCounter(sequencePrefix);
    call.setCustomActivity(true);

    return call;
  }

  
  @Override
  public void onMethodEnd(Object instance, Object returnValue, String clazz, String method, Object[] params, Throwable thrown, Object state, int transactionType) {}

  
  public int getInterceptorId()
  {
    return interceptorId;
  }
  @Override
  public String getName() {
    return interceptorName;
  }
  public String getDescription() {
    return description;
  }
  /**
   * The fixed priority of 5000 is the value the interceptor framework uses when ordering this
   * interceptor.
   */
  public int getPriority() {
    return 5000;
  }

  
  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
    return true;
    
  }

  // Turns an encoded literal into characters; single-character literals get an extra mask.
  private static char[] unmask(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x79;
    }
    return cs;
  }

  // Reverses the rotating XOR applied to the encoded literals.
  private static String decode(char[] cs)
  {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 33;
          break;
        default:
          key = 121;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  
  static {
    String description_o = "";
    description = decode(unmask(description_o));
    



    String interceptorName_o = "";
    interceptorName = decode(unmask(interceptorName_o));

    strings = new String[] { decode(unmask("")), 
        decode(unmask("")), decode(unmask("")), 
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), 
        decode(unmask("")) };


    
    logger = Logger.getLogger(decode(unmask("")));
    // The id comes from the ForkingThreadInstanceTrackerInterceptor ordinal in the fast
    // interceptor registry.
    interceptorId = FastInterceptorClassRegistry.Id.ForkingThreadInstanceTrackerInterceptor.ordinal();
  }
}
