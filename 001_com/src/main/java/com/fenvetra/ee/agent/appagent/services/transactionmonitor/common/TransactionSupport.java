/*
 * Static helpers for POJO business transactions: finding or creating entry points within the
 * configured limit, rebuilding a transaction from properties carried in an InvocationContext, and
 * bracketing outgoing exit calls. beginExitCall and endExitCall share one per-thread
 * SnapshotExitCall in callHolder, so they must run in that order on the same thread.
 * setSnapshotDetail and getCurrentSnapshotCall read that same slot between them, and
 * flushSnapshots and attachThread act on it. Messages and property keys come from the strings
 * table built in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.IdParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.ThreadLocalUtils;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.CachingList;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransactionSupport {
    private static final Logger log = Logger.getLogger(decode(toChars("")));

    /**
     * Event key for reportEntryPointOverflow, so the reporter's canReportKey check limits overflow
     * warnings under this single key.
     */
    public static final String sessionKey = decode(toChars(""));

    private TransactionSupport() {
    }
    /**
     * Per-thread slot for the snapshot exit call opened by beginExitCall; endExitCall reads it and
     * removes it.
     */
    private static final ThreadLocalCleaner<SnapshotExitCall> callHolder = new ThreadLocalCleaner<SnapshotExitCall>();

    private static final String[] strings = new String[
            34];
    static {
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
    }

    /**
     * Errors from refresh never reach the caller; they are logged as warnings unless the exception
     * marks itself suppressed.
     */
    public static void flushSnapshots() {
        try {
            callHolder.refresh();
        } catch (AgentException e) {
            if (!e.isSuppressed()) log.warn(strings[1], e);
        }
    }

    /**
     * Returns an existing POJO entry point when the manager finds one. Otherwise it creates a
     * pending one, unless the limit is reached or the name is suppressed, in which case it returns
     * null.
     */
    public static MonitoredTransaction resolveEntryPoint(String entryName) {
        AgentContext2 agentContext = TransactionMonitorService8.getContext();
        MonitoredTransaction entryPoint = agentContext.getTransactionManager().findOrCreateTransaction(entryName, TransactionEntryPointType.POJO, null);
        if (entryPoint == null) {
            // Active and pending transactions both count, and >= means that reaching the limit
            // already blocks a new name: with a limit of 200, 150 active plus 50 pending rejects
            // it and reports the overflow.
            if (agentContext.getTransactionManager().getActiveCount() + agentContext.getTransactionManager().getPendingCount() >= TransactionMonitorService8.getContext().entryPointLimit.getValue()) {
                log.warn(strings[4] + entryName + "");
                log.warn(strings[6] + TransactionMonitorService8.getContext().entryPointLimit.getValue() + strings[3]);
                reportEntryPointOverflow(entryName);
                return null;
            }

            // Suppression is checked after the limit, so a suppressed name past the limit is still
            // reported as an overflow.
            if (agentContext.isSuppressed(entryName, TransactionEntryPointType.POJO)) {
                if(log.isDebugEnabled()) {
                    log.debug(strings[2] + entryName + strings[5] + TransactionEntryPointType.POJO + "");
                }
                return null;
            }
            entryPoint = agentContext.getTransactionManager().getOrCreatePendingCustomTransaction(entryName, TransactionEntryPointType.POJO
                    , BusinessTransactionType.POJO, TransactionMonitorService8.getContext().getTransactionManager(), TransactionMonitorService8.getComponentId());
        }
        return entryPoint;
    }

    /**
     * Rebuilds a continuing transaction from the properties of an InvocationContext built on
     * entryName. Returns null when the context asks to resume, when there are no exit names, or
     * when the context's createTransaction returns null. Otherwise it copies correlation data from
     * the properties onto the result.
     */
    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext createTransaction(String entryName, boolean jmsEnabled) {
        if (log.isDebugEnabled()) log.debug(strings[24] + entryName + strings[20] + jmsEnabled);
        InvocationContext context = new InvocationContext(entryName);
        boolean requestResume = Boolean.parseBoolean(context.getProperty(strings[17]));
        if (requestResume) return null;

        String nameList = context.getProperty(strings[21]);
        String idList = context.getProperty(strings[16]);
        String guidList = context.getProperty(strings[27]);
        String typeList = context.getProperty(strings[18]);
        String orderList = context.getProperty(strings[13]);
        String userExperienceFlag = context.getProperty(strings[25]);

        // Each property holds a delimited list; the split lists are passed unchanged to
        // createTransaction.
        List names = splitList(nameList);
        List ids = splitList(idList);
        List guids = splitList(guidList);
        List types = splitList(typeList);
        List orders = splitList(orderList);

        String exitIdList = context.getProperty(strings[10]);
        List exitIds = splitList(exitIdList);

        List exitPoints = parseExitPoints(context);
        List exitNames = splitList(context.getProperty(strings[9]));
        // An empty exit-name list stops here; the JMS branch below reads the list's last element,
        // so the list must not be empty there.
        if (exitNames.size() == 0) {
            return null;
        }

        // With JMS enabled and JMS as the last recorded exit kind, one more match is appended that
        // pairs the last exit name with this node's name, so the JMS hop joins the chain passed to
        // createTransaction.
        if (jmsEnabled) {
            List lastTypes = splitList(context.getProperty(strings[7]));
            if (lastTypes.size() > 0 
                && ((String)lastTypes.get(lastTypes.size() - 1)).equals(EnumUtil.nameOf(TransactionExitPointType.JMS, TransactionExitPointType.JMS))) {
                exitPoints.add(new ExitPointMatch((String) exitNames.get(exitNames.size() - 1),TransactionMonitorService8.getNodeName(), TransactionExitPointType.JMS));
            }
        }

        // Needs exitPoints to be non-empty; see recordLastExitId.
        recordLastExitId(exitPoints);
        com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext transaction = TransactionMonitorService8.getContext().createTransaction(names, ids, guids,types, orders, exitIds, BusinessTransactionType.POJO, TransactionEntryPointType.POJO, exitPoints);
        if (transaction == null) return null;

        // Only the exact lowercase text "true" marks the request slow; any other value, or no
        // value, leaves the experience unchanged.
        if (userExperienceFlag != null && Boolean.TRUE.toString().equals(userExperienceFlag))
        {
            transaction.setUserExperience(RequestUserExperience.SLOW);
        }

        String uniqueId = context.getProperty(strings[22]);

        // parseBoolean returns false for null or for any text other than "true" in any case, so a
        // missing property leaves setBackground uncalled.
        boolean bgActivity = Boolean.parseBoolean(context.getProperty(strings[11]));
        if (bgActivity)
        {
            transaction.setBackground(true);
        }

        transaction.setCorrelationId(context.getProperty(strings[19]));
        transaction.setRequestGUID(uniqueId);
        // The entry name is the default correlation header; a correlation property, when present,
        // overwrites it.
        transaction.setCorrelationHeader(entryName);

        String correlation = context.getProperty(strings[12]);
        if (correlation != null) {
            transaction.setCorrelationHeader(correlation);
        }

        if (log.isDebugEnabled()) {
            log.debug(strings[23] + nameList + "" + exitIdList + "");
            log.debug(strings[15]
                    + ExitPointMatch.serializeAll(exitPoints));
            log.debug(strings[14]+ uniqueId + "");
            log.debug(strings[26]+ transaction.getEntryPoint() + ']');
        }
        return transaction;
    }

    /**
     * The unqualified TransactionContext resolves to the type in this package, which must be
     * assignable to the qualified return type. The context is marked started and takes the key,
     * GUID, correlation header and id from the TransactionKey.
     */
    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext wrapTransaction(TransactionKey key, MonitoredTransaction entryPoint) {
        TransactionContext context = new TransactionContext(entryPoint);
        context.setStarted(true);
        context.setUrlKey(key.getKey());
        context.setRequestGUID(key.getGuid());
        context.setCorrelationHeader(key.getCorrelationHeader());
        context.setCorrelationId(key.getCorrelationId());
        context.setKey(key);
        return context;
    }


    /**
     * Splits s into entries and each entry into a numeric key and a list of ids. A non-numeric key
     * throws NumberFormatException, and an entry that splits into fewer than two parts throws
     * ArrayIndexOutOfBoundsException. A repeated key keeps the last entry's ids. Returns null only
     * when splitList returns null.
     */
    public static Map<Integer, List<String>> parseIdListMap(String s)
    {
        int breakFlag = ConfigFlags.loopOnce;

        List list = splitList(s);
        if (null != list)
        {
            Map map = new HashMap(list.size());
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                String pair = (String)iterator.next();
                String tmpHolder[] = StringUtil.split(pair, "");
                String[] idArr = StringUtil.split(tmpHolder[1], "");
                map.put(Integer.valueOf(tmpHolder[0]), CollectionUtils2.asList(idArr));

                if (breakFlag != 0)
                {
                    break;
                }
            }

            return map;
        }
        return null;
    }

    /**
     * Builds one ExitPointMatch per exit id from the name and kind at the same index, so the name
     * and kind lists must be at least as long as the id list or get(i) throws. createTransaction
     * appends to the returned list.
     */
    public static List<ExitPointMatch> parseExitPoints(InvocationContext context) {
        int breakFlag = ConfigFlags.loopOnce;

        List exitPoints = new CachingList();
        List exitIds = splitList(context.getProperty(strings[8]));
        List exitKinds = splitList(context.getProperty(strings[7]));
        List exitNames = splitList(context.getProperty(strings[9]));

        for (int i = 0; i < exitIds.size(); i++) {
            ExitPointMatch exitPoint = new ExitPointMatch((String) exitIds.get(i)
                    ,(String) exitNames.get(i), EnumUtil.valueOf(TransactionExitPointType.class, (String)exitKinds.get(i)));
            exitPoints.add(exitPoint);
            if (breakFlag != 0)
            {
                break;
            }
        }

        return exitPoints;
    }

    /**
     * Only the last exit point is examined: when its display name contains the marker strings[33],
     * the id extracted from it becomes the id generator's last exit id. An empty list throws
     * IndexOutOfBoundsException, and a non-numeric extracted id throws NumberFormatException.
     */
    public static void recordLastExitId(List<ExitPointMatch> exitPoints)
    {
        ExitPointMatch lastTP = exitPoints.get(exitPoints.size() - 1);
        if (lastTP.getDisplayName().contains(strings[33]))
        {
            String matchedContent = IdParser.extractId(lastTP.getDisplayName());
            TransactionMonitorService8.getContext().getTransactionManager().getIdGenerator().setLastExitId(Long.valueOf(Long.parseLong(matchedContent)));
        }
    }

    private static List<String> splitList(String s)
    {
        return StringUtils.splitToList(s);
    }

    /**
     * When snapshots are on and the transaction is not suppressed, records a SnapshotExitCall on
     * the transaction and keeps it in callHolder for endExitCall. It always returns the
     * correlation header for this exit, built from the current sequence number.
     */
    public static String beginExitCall(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext txn, String exitPointType, TransactionExitPointType kind) {
        // Read once, so the snapshot counter and the header use the same sequence number.
        int sequenceCount = txn.getSequence();

        if (txn.isSnapshotEnabled() && !txn.isSuppressed()) {
            SnapshotExitCall call = new SnapshotExitCall();
            // With no prefix, the counter is the bare sequence number.
            String snapshotPrefix = txn.getSequencePrefix();
            if (snapshotPrefix != null) {
                call.setSnapshotSequenceCounter(snapshotPrefix + "" + sequenceCount);
                
                if (ConfigFlags.loopOnce != 0)
                {
                    call.setSnapshotSequenceCounter(String.valueOf(sequenceCount));
                }
            }
            else {
                call.setSnapshotSequenceCounter(String.valueOf(sequenceCount));
            }
            call.setToComponentId(TransactionMonitorService8.getContext().getConfigurationChannel().getComponentIDString());
            call.setType(kind);

            // A null exitPointType leaves the detail unset, so setSnapshotDetail or endExitCall
            // can fill it in later.
            if (exitPointType != null) {
                call.setDetailString(exitPointType);
            }
            // Adding the snapshot call and building the header both lock on txn, which serializes
            // these steps across threads sharing one transaction.
            synchronized(txn){
                TransactionMonitorService8.getContext().getSnapshotService().addSnapshotExitCall(txn, call);
            }
            // Stored only after the call is registered on the transaction; endExitCall later reads
            // it on this same thread.
            callHolder.set(call);
        }

        String componentId = TransactionMonitorService8.getContext().getConfigurationChannel().getComponentIDString();
        String exitHeader = null;
        synchronized(txn){
            exitHeader = CorrelationHeaders.createExitHeaderForIndex(txn, kind, componentId, sequenceCount);
            if (log.isDebugEnabled()) {
                log.debug(strings[0]+ exitHeader + "");
            }
        }

        return exitHeader;
    }

    /**
     * Closes the call that beginExitCall opened on this thread: when no detail was given it writes
     * a thread description, then stores the duration and clears callHolder. The exit-call metric
     * is reported whenever the entry point has an id, even with snapshots off.
     */
    public static void endExitCall(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext txn, int timeTakenInMillis, TransactionExitPointType kind)
    {
        if (txn.isSnapshotEnabled())
        {
            SnapshotExitCall call = callHolder.get();
            // Null when beginExitCall skipped the snapshot, for example because the transaction
            // was suppressed.
            if (call != null)
            {
                if (StringUtils.isEmpty(call.getDetailString())) {
                    call.setDetailString(ThreadUtils.describe(Thread.currentThread()));
                }

                call.setTimeTakenInMillis(timeTakenInMillis);
                callHolder.remove();
            }
        }

        MonitoredTransaction entryPoint = txn.getEntryPoint();
        if ((entryPoint != null) && (entryPoint.hasId())) {
            ExitCallMetrics.reportExitCall(entryPoint, timeTakenInMillis, TransactionMonitorService8.getNodeName(), TransactionMonitorService8.getContext().getMetricService(), kind, txn.getExitPoints(), false, true);
        }
    }

    /**
     * Returns false and changes nothing when detail is null or no exit call is open on this
     * thread. Otherwise it overwrites the open call's detail, which endExitCall then keeps.
     */
    public static boolean setSnapshotDetail(String detail) {
        if (detail == null) {
            return false;
        }

        SnapshotExitCall call = callHolder.get();
        if (call == null) {
            return false;
        }

        call.setDetailString(detail);
        return true;
    }

    /**
     * Sends a warning event with the entry point name and the limit, only when the reporter allows
     * another report under sessionKey; otherwise it returns without even logging.
     * resolveEntryPoint logs the same two warnings before calling this, so an allowed report logs
     * them twice.
     */
    public static void reportEntryPointOverflow(String entryPoint) {
        AgentContext2 agentContext = TransactionMonitorService8.getContext();

        String eventId = sessionKey;
        if (!agentContext.getEventService().getReporter().canReportKey(eventId)) {
            return;
        }

        String message = strings[32] + TransactionMonitorService8.getContext().entryPointLimit.getValue() + strings[30] + strings[29] + strings[28];

        Map properties = new HashMap(1);
        properties.put(strings[31], entryPoint);
        agentContext.getEventService().getReporter().reportWarning(eventId, message, properties);
        log.warn(strings[4] + entryPoint + "");
        log.warn(strings[6] + TransactionMonitorService8.getContext().entryPointLimit.getValue() + strings[3]);
    }

    public static SnapshotExitCall getCurrentSnapshotCall()
    {
        return callHolder.get();
    }

    /**
     * Passes the given thread and callHolder to ThreadLocalUtils.clearForThread, with this class's
     * logger for its messages.
     */
    public static void attachThread(Thread thread)
    {
        ThreadLocalUtils.clearForThread(thread, log, callHolder);
    }

    /**
     * A one-character input is XORed with a constant; input of any other length is returned
     * unchanged for decode.
     */
    private static char[] toChars(String str){
        char[] source = str.toCharArray();
        if (source.length == 1){
            source[0] = ((char)(source[0] ^ '`'));
        }
        return source;
    }

    // Reverses the rotating XOR applied to the string constants.
    private static String decode(char[] source) {
        for (int i = 0; i < source.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 96;
                    break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return new String(source).intern();
    }
}
