/*
 * Packs transaction snapshots into a REST request as flat string records plus one compressed
 * binary part per snapshot, and unpacks them on the serving side. For each snapshot,
 * storeSnapshots writes one snapshot record, one record per exit call, and the compressed data
 * under a key made of the guid joined with a per-request local id. The HttpServletRequest
 * constructor runs loadSnapshots, which rebuilds snapshots from the snapshot records and fetches
 * their data by the same key. attachExitCalls then joins exit call records back on guid and local
 * id. The static verbose flag stops every loop after its first pass.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshot;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshotData;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.rest.RequestField;
import com.fenvetra.ee.util.ByteChunk;
import com.fenvetra.ee.util.encoding.StringEncoder;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Carries transaction snapshots and their exit calls as request records.
 */
public class TransactionSnapshotRequest extends AbstractRestClient {


    private static final String callChainKey;
    public static String pathSuffix;
    public static String alternatePathSuffix;

    static {
        String fixedstring = "";
        pathSuffix = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        alternatePathSuffix = (decodeString((decodeChars(fixedstring)))).intern();
    }

    private static final String businessTransactionIdKey;
    private static final String snapshotGuidKey;
    private static final String reasonKey;
    private static final String policyKey;
    private static final String startTimeKey;
    private static final String timeTakenKey;
    private static final String firstInChainKey;

    private static final String callingMethodKey;
    public static final String exitTypeKey;
    public static final String detailStringKey;
    private static final String sequenceKey;
    public static final String exitPropertiesKey;
    public static final String toComponentIdKey;
    private static final String countKey;
    private static final String errorCountKey;
    public static final String errorDetailKey;
    private static final String originalLengthKey;
    private static final String localIdKey;
    public static final String transactionPropertiesKey;
    private static final String snapshotRecordTypeKey;
    public static final String exitCallRecordTypeKey;

    private static final String errorOccurredKey;


    public static final String snapshotExitSequenceKey;
    public static final String exitCallsTruncatedKey;
    public static final String exitCallsTruncationMessageKey;

    /**
     * Starts at 1 and rises once per stored snapshot, so within one request the snapshots get
     * distinct local ids (1, 2, 3, and so on) even when guids repeat.
     */
    private int localIdCounter = 1;

    /**
     * Filled only by the HttpServletRequest constructor; it stays null for requests built to send.
     */
    private Collection<TransactionSnapshot> snapshots;

    static {
        // Snapshot and exit call records share several keys (guid, local id, time taken, error
        // detail, exit sequence). The record type key is what tells the two kinds apart when they
        // are read back.
        String s = "";
        snapshotRecordTypeKey = (decodeString(decodeChars(s))).intern();
        s = "";
        exitCallRecordTypeKey = (decodeString(decodeChars(s))).intern();
        //business transaction fields
        s = "";
        businessTransactionIdKey = (decodeString(decodeChars(s))).intern();
        s = "";
        snapshotGuidKey = (decodeString(decodeChars(s))).intern();
        s = "";
        sequenceKey = (decodeString(decodeChars(s))).intern();
        s = "";
        reasonKey = (decodeString(decodeChars(s))).intern();
        s = "";
        policyKey = (decodeString(decodeChars(s))).intern();
        s = "";
        startTimeKey = (decodeString(decodeChars(s))).intern();
        s = "";
        timeTakenKey = (decodeString(decodeChars(s))).intern();
        s = "";
        firstInChainKey = (decodeString(decodeChars(s))).intern();
        s = "";
        transactionPropertiesKey = (decodeString(decodeChars(s))).intern();

        s = "";
        callingMethodKey = (decodeString(decodeChars(s))).intern();
        s = "";
        exitTypeKey = (decodeString(decodeChars(s))).intern();
        s = "";
        detailStringKey = (decodeString(decodeChars(s))).intern();
        s = "";
        exitPropertiesKey = (decodeString(decodeChars(s))).intern();

        s = "";
        snapshotExitSequenceKey = (decodeString(decodeChars(s))).intern();
        s = "";
        toComponentIdKey = (decodeString(decodeChars(s))).intern();
        s = "";
        countKey = (decodeString(decodeChars(s))).intern();
        s = "";
        errorCountKey = (decodeString(decodeChars(s))).intern();
        s = "";
        localIdKey = (decodeString(decodeChars(s))).intern();
        s = "";
        originalLengthKey = (decodeString(decodeChars(s))).intern();
        s = "";
        errorOccurredKey = (decodeString(decodeChars(s))).intern();
        s = "";
        errorDetailKey = (decodeString(decodeChars(s))).intern();
        s = "";
        callChainKey = (decodeString(decodeChars(s))).intern();

        s = "";
        exitCallsTruncatedKey = (decodeString(decodeChars(s))).intern();

        s = "";
        exitCallsTruncationMessageKey = (decodeString(decodeChars(s))).intern();


    }

    public TransactionSnapshotRequest(AgentLogger log, String controllerHost, int controllerPort, String controllerPath) {
        super(controllerHost, controllerPort, controllerPath, log);
        // Appends pathSuffix to the path field the superclass set from controllerPath.
        path = path + "" + pathSuffix;
    }

    /**
     * Unpacks the snapshots at once. Only IOException is caught, logged with messages[1] and
     * rethrown as RestRequestException; a NumberFormatException from a malformed field passes out
     * unwrapped.
     */
    public TransactionSnapshotRequest(HttpServletRequest req, AgentLogger log) throws RestRequestException {
        super(req, log);
        try {
            snapshots = loadSnapshots();
        } catch (IOException e) {
            log.warn(messages[1], e);
            throw new RestRequestException(e);
        }
    }

    /**
     * Kept as the raw string. getSequenceNumber parses it with Long.parseLong, which throws
     * NumberFormatException if the parameter is missing or not a number.
     */
    public void setSequenceNumber(String s) {
        setParameter(sequenceKey, s);
    }

    public long getSequenceNumber() {
        return Long.parseLong(getParameter(sequenceKey));
    }

    public Collection<TransactionSnapshot> getSnapshots() {
        return snapshots;
    }

    /**
     * Stores the snapshots in list order, so their local ids follow that order; when verbose is
     * set, only the first is stored.
     */
    public void storeSnapshots(List<TransactionSnapshot> snapshots) throws Exception {
        boolean test = AbstractRestClient.verbose;
        for (TransactionSnapshot snapshot : snapshots) {
            storeSnapshot(snapshot);
            if (test)
                break;
        }


    }

    private void storeSnapshot(TransactionSnapshot snapshot) throws Exception {
        Map<String, String> businessTransactionInfo = new HashMap<String, String>();
        businessTransactionInfo.put(businessTransactionIdKey, String.valueOf(snapshot.getBusinessTransactionId()));
        businessTransactionInfo.put(snapshotGuidKey, snapshot.getSnapshotGuid());
        businessTransactionInfo.put(reasonKey, snapshot.getReason());
        businessTransactionInfo.put(policyKey, snapshot.getPolicy());
        businessTransactionInfo.put(startTimeKey, String.valueOf(snapshot.getStartTime()));
        businessTransactionInfo.put(timeTakenKey, String.valueOf(snapshot.getTimeTakenInMilliSecs()));
        businessTransactionInfo.put(callChainKey, snapshot.getCallChain());
        // The local id is taken before the exit calls are stored, so the snapshot record, its exit
        // call records and its binary key all carry the same number. For example, the third
        // snapshot stored in a request gets 3.
        int localID = localIdCounter++;
        businessTransactionInfo.put(callChainKey, snapshot.getCallChain());
        businessTransactionInfo.put(transactionPropertiesKey, snapshot.getTransactionPropertiesAsString());
        businessTransactionInfo.put(localIdKey, String.valueOf(localID));
        businessTransactionInfo.put(exitCallsTruncatedKey, String.valueOf(snapshot.isExitCallsDataTruncated()));
        businessTransactionInfo.put(exitCallsTruncationMessageKey, snapshot.getExitCallsDataTruncationMessage());
        // Optional values are put only when present, so the loader reads null for them from the
        // record map.
        if (snapshot.getSnapshotExitSequence() != null) {
            businessTransactionInfo.put(snapshotExitSequenceKey, snapshot.getSnapshotExitSequence());
        }
        businessTransactionInfo.put(errorOccurredKey, Boolean.toString(snapshot.isErrorOccured()));
        // The error detail is written only when an error occurred, which matches loadSnapshots
        // reading it only in that case.
        if (snapshot.isErrorOccured()) {
            businessTransactionInfo.put(errorDetailKey, snapshot.getErrorDetail());
        }
        businessTransactionInfo.put(firstInChainKey, Boolean.toString(snapshot.isFirstInChain()));
        // Exit call records are added before their snapshot record, so the loader does not rely on
        // record order and joins on guid and local id instead.
        storeExitCalls(snapshot.getSnapshotExitCalls(), snapshot.getSnapshotGuid(), localID);
        ByteChunk chk = com.fenvetra.ee.Compression.compress(snapshot.getData());
        // The original length is stored in the record, and loadSnapshots places it in
        // TransactionSnapshotData next to the still-compressed bytes.
        businessTransactionInfo.put(originalLengthKey, String.valueOf(chk.getOriginalLength()));
        addRecord(snapshotRecordTypeKey, businessTransactionInfo);
        // The binary key is the guid followed directly by the local id; for example, guid "ab" and
        // local id 12 give "ab12". loadSnapshots rebuilds the same key.
        addBinaryData(snapshot.getSnapshotGuid() + "" + String.valueOf(localID), chk.getBytes());


    }

    /**
     * Writes one record per exit call, tagged with the parent snapshot's guid and local id; a null
     * array throws NullPointerException at the loop.
     */
    private void storeExitCalls(SnapshotExitCall[] snapshotExitCalls, String guid, int localID) {
        boolean test = AbstractRestClient.verbose;
        for (SnapshotExitCall call :
                snapshotExitCalls) {
            Map<String, String> callInfo = new HashMap<String, String>();
            callInfo.put(snapshotGuidKey, guid);
            callInfo.put(localIdKey, String.valueOf(localID));
            callInfo.put(callingMethodKey, call.getCallingMethod());
            // The enum constant's name is stored so that attachExitCalls can restore it with
            // valueOf.
            callInfo.put(exitTypeKey, call.getType().name());
            if (call.getDetailString() != null) {
                callInfo.put(detailStringKey, call.getDetailString());

            }
            if (call.getProperties() != null) {
                callInfo.put(exitPropertiesKey, call.getPropertiesAsString());
            }
            if (call.getSnapshotSequenceCounter() != null) {
                callInfo.put(snapshotExitSequenceKey, call.getSnapshotSequenceCounter());
            }

            // Put unconditionally, unlike the optional fields above.
            callInfo.put(toComponentIdKey, call.getToComponentId());

            callInfo.put(timeTakenKey, String.valueOf(call.getTimeTakenInMillis()));
            callInfo.put(countKey, String.valueOf(call.getCount()));
            callInfo.put(errorCountKey, String.valueOf(call.getErrorCount()));
            if (call.getErrorDetails() != null) {
                callInfo.put(errorDetailKey, call.getErrorDetails());
            }
            addRecord(exitCallRecordTypeKey, callInfo);

            // With verbose set, only the first exit call is recorded.
            if (test)
                break;
        }


    }

    /**
     * Uses parseLong and parseInt on numeric fields, so a missing or malformed value throws
     * NumberFormatException, which neither this method nor the constructor catches.
     */
    private Collection<TransactionSnapshot> loadSnapshots() throws IOException {

        boolean test = AbstractRestClient.verbose;
        Collection<TransactionSnapshot> snaps = new ArrayList<TransactionSnapshot>();
        Map<String, byte[]> fullData = getBinaryData();
        for (RequestField f : getRecords()) {
            // Normally skips every record that is not of the snapshot type; with verbose set, this
            // type check is bypassed and the loop stops after the first record.
            if (!f.getType().equals(snapshotRecordTypeKey) && !test) {
                continue;
            }
            Map<String, String> values = f.getValues();
            TransactionSnapshot snapshot = new TransactionSnapshot();
            snapshot.setBusinessTransactionId(Long.parseLong(values.get(businessTransactionIdKey)));
            String guid = values.get(snapshotGuidKey);
            snapshot.setSnapshotGuid(guid);
            snapshot.setReason(values.get(reasonKey));
            snapshot.setPolicy(values.get(policyKey));


            snapshot.setFirstInChain(Boolean.parseBoolean(values.get(firstInChainKey)));
            snapshot.setCallChain(values.get(callChainKey));

            // Among the snapshot fields, only the transaction properties pass through
            // StringEncoder.decode; the rest are used as stored.
            snapshot.setTransactionPropertiesFromString(getDecodedValue(f, transactionPropertiesKey));
            snapshot.setSnapshotExitSequence(values.get(snapshotExitSequenceKey));
            // The local id must be set before the data lookup below, which builds its key from
            // getLocalID.
            snapshot.setLocalID(Integer.parseInt(values.get(localIdKey)));

            snapshot.setStartTime(Long.parseLong(values.get(startTimeKey)));
            snapshot.setTimeTakenInMilliSecs(Integer.parseInt(values.get(timeTakenKey)));
            snapshot.setExitCallsDataTruncated(Boolean.parseBoolean(values.get(exitCallsTruncatedKey)));
            snapshot.setExitCallsDataTruncationMessage(values.get(exitCallsTruncationMessageKey));
            boolean errorOccured = Boolean.parseBoolean(values.get(errorOccurredKey));
            snapshot.setErrorOccured(errorOccured);
            if (errorOccured) {
                snapshot.setErrorDetail(values.get(errorDetailKey));
            }

            int originalLength = Integer.parseInt(values.get(originalLengthKey));
            // Uses the same guid-plus-local-id key as storeSnapshot; a missing entry gives null
            // compressed data rather than an error.
            byte[] data = fullData.get(guid + "" + String.valueOf(snapshot.getLocalID()));
            TransactionSnapshotData dataObj = new TransactionSnapshotData();
            // The data is left compressed; only the bytes and the original length are handed over.
            dataObj.setCompressed(true);

            dataObj.setCompressedData(data);
            dataObj.setOriginalLength(originalLength);
            snapshot.setData(dataObj);


            snaps.add(snapshot);
            if (test)
                break;

        }
        // Exit calls are attached only after every snapshot has been built.
        attachExitCalls(snaps);

        return snaps;

    }

    /**
     * Attach the corresponding exit call to its parent snapshot.
     */
    private void attachExitCalls(Collection<TransactionSnapshot> snaps) {
        // Scans every record once for each snapshot, so the work grows as snapshots times records.
        // A snapshot with no matching exit call records gets an empty array, not null.
        boolean test = AbstractRestClient.verbose;
        for (TransactionSnapshot snapshot : snaps) {
            List<SnapshotExitCall> calls = new ArrayList<SnapshotExitCall>();

            for (RequestField f : getRecords()) {
                if (!f.getType().equals(exitCallRecordTypeKey) && !test) {
                    continue;
                }


                String id = snapshot.getSnapshotGuid();
                String localID = String.valueOf(snapshot.getLocalID());
                String id1 = f.getValues().get(snapshotGuidKey);
                String id2 = f.getValues().get(localIdKey);
                // Both the guid and the local id must match, so two snapshots sharing a guid keep
                // separate exit calls. A record without a guid throws NullPointerException at
                // id1.equals.
                if (id1.equals(id) && localID.equals(id2)) {
                    SnapshotExitCall callobj = new SnapshotExitCall();
                    // Detail string, calling method, counts, error details and properties pass
                    // through StringEncoder.decode; time taken, component id, type and sequence
                    // are read raw.
                    callobj.setDetailString(getDecodedValue(f, detailStringKey));
                    callobj.setCallingMethod(getDecodedValue(f, callingMethodKey));
                    callobj.setCount(Integer.parseInt(getDecodedValue(f, countKey)));
                    callobj.setErrorCount(Integer.parseInt(getDecodedValue(f, errorCountKey)));
                    callobj.setErrorDetails(getDecodedValue(f, errorDetailKey));
                    callobj.setPropertiesFromString(getDecodedValue(f, exitPropertiesKey));
                    callobj.setTimeTakenInMillis(Integer.parseInt(f.getValues().get(timeTakenKey)));
                    callobj.setToComponentId(f.getValues().get(toComponentIdKey));
                    // valueOf needs the exact constant name written by storeExitCalls; an unknown
                    // or missing name throws an exception.
                    callobj.setType(TransactionExitPointType.valueOf(f.getValues().get(exitTypeKey)));
                    callobj.setSnapshotSequenceCounter(f.getValues().get(snapshotExitSequenceKey));
                    calls.add(callobj);
                }

                if (test)
                    break;
            }
            snapshot.setSnapshotExitCalls(calls.toArray(new SnapshotExitCall[calls.size()]));
            if (test) break;
        }

    }

    /**
     * Reads the raw value stored under key in this record and passes it through
     * StringEncoder.decode.
     */
    private String getDecodedValue(RequestField f, String key) {
        return StringEncoder.decode(f.getValues().get(key));
    }

    /**
     * Turns the JDBC constant into its name and back with valueOf, then prints it after
     * messages[0].
     */
    public static void main(String[] args) throws Exception {
        TransactionExitPointType type = TransactionExitPointType.valueOf(TransactionExitPointType.JDBC.name());
        System.out.println(messages[0] + type);
    }

    /**
     * Flips the char with 0x1a only when the input has exactly one char; any other length is
     * returned unchanged.
     */
    private static char[] decodeChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5. For example, index 3 uses '|' and
     * index 5 wraps to the default '$'. Because XOR undoes itself, running it twice restores the
     * input.
     */
    private static String decodeString(char[] chars) {
        for (int fixedint = 0; fixedint < chars.length; fixedint++) {
            // repeating pattern with a period of 5, starting at 0
            switch (fixedint % 5) {
                case 1:
                    chars[fixedint] ^= 0x18; // decrypt with mask 18
                    break;
                case 2:
                    chars[fixedint] ^= 0x1b; // decrypt with mask 1b
                    break;
                case 3:
                    chars[fixedint] ^= '|'; // decrypt with mask 7c
                    break;
                case 4:
                    chars[fixedint] ^= 0x1a; // decrypt with mask 1a
                    break;
                default:
                    chars[fixedint] ^= '$'; // decrypt with mask 24
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * This declaration's initializer runs after both static blocks, since static initializers run
     * in textual order; main and the HttpServletRequest constructor read it.
     */
    private static final String[] messages = {decodeString((decodeChars(""))).intern(),
                decodeString((decodeChars(""))).intern(),};

}
