/*
 * Lets a forked thread carry on a transaction that was recorded for the object whose run method is
 * intercepted. onMethodBegin looks up the cached entry-point record for that object and stops if
 * there is none. If the current thread already has a TransactionContext, it invalidates the
 * pending exit call and detaches the snapshot, and without debugMode it stops there. Otherwise it
 * begins a continuing transaction under the entry's name and records the fork and a CUSTOM_ASYNC
 * exit on the parent. Whatever onMethodBegin returns becomes the state for onMethodEnd, which ends
 * the continuing transaction when that state is non-null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

public class ForkingThreadRunInterceptor extends BciEngineState {

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    public static final String NAME = decodeString(decodeChars("")), DESCRIPTION = decodeString(decodeChars(""));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.ForkingThreadRunTrackerInterceptor.ordinal();

    /**
     * When true, a thread that already has a context still begins a continuing transaction, and a
     * Boolean end state also runs the full continuing-transaction end.
     */
    public static boolean debugMode = false;

    @Override
    public Object onMethodBegin(Object object, String methodName, String methodDescriptor, Object[] parameters, int snapshotDetectionAction) {
        // Without a cached record for this object the thread is not tracked, and returning null
        // makes onMethodEnd skip its body.
        ExitCallEntry entry = TransactionMonitorService8.getInstance().getPointCaches().removeEntryPoint(object);
        if (entry == null)
            return null;
        
        String context = null;
        TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentContext();
        if (logger.isDebugEnabled())
            logger.debug(strings[3] + methodName + "" + methodDescriptor + strings[6] + ctx + strings[5] + entry.getName());
        // An active context on this thread means the work already runs inside a transaction. The
        // pending exit call is marked invalid and the snapshot is detached, instead of a second
        // transaction being started.
        if (ctx != null){
            if (logger.isDebugEnabled())
                logger.debug(strings[7] + object.getClass().getName());
            
            if (entry.getExitCall() != null)
                entry.getExitCall().setValid(false);

            detachSnapshot(ctx);

            // Unless the flag is set, stop here without starting a continuing transaction.
            if (!debugMode) {
                // context is still null at this point, so onMethodEnd does nothing for this call.
                return context;
            }
        }

        if (logger.isDebugEnabled())
            logger.debug(strings[4] + entry);

        // Continue the transaction on this thread.
        context = AgentDelegate.getTransactionDemarcator().beginContinuingTransactionAndAddCurrentThread(entry.getName(), null);

        // A null result means no continuing transaction was begun; null is then returned and
        // nothing is ended later.
        if (context != null) {
            final TransactionContext context2 = TransactionMonitorService8.getInstance().getCurrentContext();
            if (context2 != null) {
                // add as forking point.
                context2.addForkingPoint(entry.getTransaction());
                // The last element of the exit-point list gives the async exit name. An empty list
                // would make get(size - 1) throw, so the list must hold at least one entry here.
                List list = context2.getExitPoints();
                String exitName = ((ExitPointMatch) list.get(list.size() - 1)).getName();
                // The same exit name is recorded twice. It goes once into the service's exit-call
                // aggregator, and once as a named CUSTOM_ASYNC exit call on the metrics of the
                // parent transaction taken from the entry.
                TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitPointMetric(exitName, list, TransactionExitPointType.CUSTOM_ASYNC);
                entry.getTransaction().getMetrics().recordNamedExitCall(exitName, TransactionExitPointType.CUSTOM_ASYNC, entry.getTransaction().getDataGatherers(), true, 0, false, false, null);
            }
        }
        return context;
    }

    /**
     * Works only when a call node is current. It clears that node and, if snapshots are enabled,
     * turns off the recorder. With no current node, the recorder is left as it is.
     */
    private void detachSnapshot(TransactionContext context) {
        // Detach snapshot
        if (context.getCurrentCall() != null) {
            context.setCurrentCall((CallNode) null);
            if (context.isSnapshotEnabled()) {
                SnapshotRecorder snapshotSmartTrigger = context.getSnapshotRecorder();
                if (snapshotSmartTrigger != null)
                    snapshotSmartTrigger.setActive(false);
            }
        }
    }

    @Override
    public void onMethodEnd(Object state, Object object, String methodName, String methodDescriptor, Object[] parameters, Throwable exception, Object thisObject,
            int snapshotDetectionAction) {

        // state is what onMethodBegin returned. Null means nothing was begun, so there is nothing
        // to end.
        if (state != null){
            // A Boolean state removes the current thread from the transaction named by the state's
            // text. Without debugMode that is all; with it, the continuing transaction is also
            // ended below.
            if (state instanceof Boolean) {
                if(logger.isDebugEnabled()){
                    logger.debug(strings[2] + state);
                }

                String context = state.toString();
                AgentDelegate.getTransactionDemarcator().removeCurrentThreadFromTransaction(context, exception);
                logger.debug(strings[1]);

                if(!debugMode)
                    return;
            }

            // Any other non-null state, such as the context string from onMethodBegin, ends the
            // continuing transaction begun there and removes the thread from it.
            AgentDelegate.getTransactionDemarcator().endContinuingTransactionAndRemoveCurrentThread();
            logger.debug(strings[0]);
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getPriority() {
        return 9700;
    }

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    // First step of restoring an obfuscated string literal.
    private static char[] decodeChars(String src) {
        // The input is copied, and a one-character input has its character altered before
        // decodeString runs.
        char[] t = src.toCharArray();
        if (t.length == 1) {
            t[0] ^= 6;
        }
        return t;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String decodeString(char[] src) {
        char t[] = src;
        for (int k = t.length, j = 0; j < k; ++j) {
            char q;
            switch (j % 5) {
                case 0:
                    q = 44;
                    break;
                case 1:
                    q = 51;
                    break;
                case 2:
                    q = 40;
                    break;
                case 3:
                    q = 46;
                    break;
                default:
                    q = 6;
                    break;
            }
            t[j] ^= q;
        }
        // Interning returns the shared canonical instance for equal text.
        return new String(t).intern();
    }
}
