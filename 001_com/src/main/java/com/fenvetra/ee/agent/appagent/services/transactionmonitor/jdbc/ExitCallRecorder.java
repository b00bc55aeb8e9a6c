/*
 * Tracks in-flight JDBC exit calls per target object, keyed by identity, and reports each one when
 * it ends. beginCall or beginSnapshotCall takes a pooled ExitCallRecord and maps it to the target.
 * endCall removes that record, reports its elapsed time to the current transaction's exit-call
 * metrics and copies count and time into any attached snapshot exit call, then returns the record
 * to the pool. At most maxTrackedCalls targets are tracked at once. Calls begun beyond that limit
 * are not recorded, and their endCall does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallMetrics;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

public class ExitCallRecorder
{
    private static final Logger LOG;

    /**
     * Records are acquired from here on begin and handed back in endCall once reporting is done.
     */
    private ObjectPool pool = new ObjectPool();

    /**
     * Cap shared by every instance and also used as the initial size of each new identity map. It
     * is public and mutable, so a change affects later begin calls and maps created afterwards.
     */
    public static int maxTrackedCalls;

    /**
     * Identity keys mean two distinct statement objects that are equal() are still tracked
     * separately. The targets' own equals and hashCode are not used.
     */
    private Map<Object, ExitCallRecord> activeCalls = IdentityMapFactory.newIdentityMap();

    /**
     * Message fragments picked by index in appendCallProperties and logActiveCalls.
     */
    private static final String[] strings = { 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")) };

    static {
        LOG = Logger.getLogger(xorDecode(xorChars("")));
        maxTrackedCalls = 10;
    }

    public void beginCall(Object targetObject, String callName, String signature)
    {
        // The check uses the current size, so with the default of 10 the eleventh concurrent
        // target is skipped. Beginning again on a target that is already tracked replaces its
        // mapped record.
        if (this.activeCalls.size() < maxTrackedCalls) {
            ExitCallRecord exitCallRecord = this.pool.acquire();
            exitCallRecord.setName(callName);
            exitCallRecord.setSignature(signature);
            this.activeCalls.put(targetObject, exitCallRecord);
        }
    }

    public void beginSnapshotCall(Object targetObject, SnapshotExitCall snapExitCall) {
        if (this.activeCalls.size() < maxTrackedCalls) {
            ExitCallRecord exitCallRecord = this.pool.acquire();
            exitCallRecord.setExitCall(snapExitCall);
            this.activeCalls.put(targetObject, exitCallRecord);
        }
    }

    /**
     * Returns null for a target that was never begun, was skipped because of the cap, or has
     * already ended.
     */
    public ExitCallRecord getActiveCall(Object targetObject) {
        return this.activeCalls.get(targetObject);
    }

    public void endCall(Object targetObject, boolean isError) {
        // Removing first means a second endCall for the same target finds null and does nothing.
        ExitCallRecord exitCallRecord = this.activeCalls.remove(targetObject);
        if (exitCallRecord != null) {
            reportTransaction(exitCallRecord, isError);

            // getSnapshotExitCall and getExitCall are checked separately, so either one, both or
            // neither may be updated.
            SnapshotExitCall snapExitCall = exitCallRecord.getSnapshotExitCall();
            if (null != snapExitCall) {
                appendCallProperties(exitCallRecord, snapExitCall);
            }

            snapExitCall = exitCallRecord.getExitCall();
            if (null != snapExitCall) {
                snapExitCall.setCount(exitCallRecord.getCount());
                snapExitCall.setTimeTakenInMillis((int)exitCallRecord.getElapsedTime());
            }
            // Released only after every read from the record above, since the pool may hand the
            // same object out again.
            this.pool.release(exitCallRecord);
        }
    }

    private void reportTransaction(ExitCallRecord exitCallRecord, boolean isError) {
        // Outside a transaction the call is not reported to metrics, but endCall still updates the
        // snapshot and releases the record.
        TransactionContext tx = AgentRuntime.getInstance().getCurrentTransaction();
        if (tx != null)
            ExitCallMetrics.reportExitCall(tx.getTransaction(), (int)exitCallRecord.getElapsedTime(), exitCallRecord.getCallKey(), AgentRuntime.getMonitor().getMetricService(), TransactionExitPointType.JDBC, tx.getExitPoints(), isError, true);
    }

    private void appendCallProperties(ExitCallRecord exitCallRecord, SnapshotExitCall snapExitCall)
    {
        // Builds one text value from the count and elapsed time and stores it under the key
        // strings[6]. The snapshot's other properties are kept, and an existing entry under that
        // key is overwritten by Map.put.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[5]).append(exitCallRecord.getCount()).append(" ");

        sb.append(strings[7]).append(exitCallRecord.getElapsedTime()).append(strings[4]);

        Map properties = NameValuePair.convertNameValuePairsToMap(snapExitCall.getProperties());

        properties.put(strings[6], sb.toString());

        snapExitCall.setProperties(NameValuePair.convertMap(properties));
    }

    public void logActiveCalls() {
        int isCTU = JdbcHelper.mode;
        // Logs one info line naming the current transaction and describing the active calls.
        // Nothing is logged when no call is active or there is no current transaction.
        if (this.activeCalls.size() > 0) {
            StringBuilder sqlCalls = new StringBuilder();
            TransactionContext tx = AgentRuntime.getInstance().getCurrentTransaction();
            if (tx != null) {
                sqlCalls.append(strings[2]).append(tx.getTransaction().getName()).append(strings[1]);
                for (ExitCallRecord call : this.activeCalls.values()) {
                    sqlCalls.append(strings[3]).append(call.describe()).append(strings[0]);
                    if (isCTU != 0) {
                        break;
                    }
                }
                LOG.info(sqlCalls.toString());
            }
        }
    }

    private static char[] xorChars(String s)
    {
        // Returns the input's characters. A one-character input first has that character xor-ed
        // with '2'.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ '2'));
        }
        return chars;
    }

    // Decodes a constant by xor-ing each char with a key cycling over five values.
    private static String xorDecode(char[] chars) {
        // Index i selects its key by i % 5, so index 3 is xor-ed with 30 and index 5 wraps back to
        // 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
