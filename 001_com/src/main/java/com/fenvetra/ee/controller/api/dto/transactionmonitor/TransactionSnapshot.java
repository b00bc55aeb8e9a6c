/*
 * Holds one transaction snapshot as a persistent, serializable record: node, component and
 * business transaction identifiers, timing, error state, call chain text, exit calls, properties
 * and a TransactionSnapshotData payload. validate rejects negative durations, offsets and
 * per-exit-call timing or error counts by throwing, and builds each error message from an entry of
 * the static messages table plus this object's toString text. toString lists the main fields with
 * messages entries between them, then each exit call on its own line. Transaction properties can
 * be read and written either as a NameValuePair array or as one delimited string. The messages
 * table is filled by a static initializer that runs when the class is initialized, before any
 * instance method can read it.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends APersistentObject, which supplies the getId that toString prints first. The fields below
 * are plain state with no checks on assignment, so validate is the only place where their ranges
 * are enforced.
 */
public class TransactionSnapshot extends APersistentObject implements SingularitySerializable {

    /**
     * Declared explicitly so the serialization identity does not depend on the computed default,
     * which would change with any edit to the class.
     */
    private static final long serialVersionUID = 1L;

    private String snapshotGuid;
    private String sessionGuid;
    private long applicationNodeId;
    private long applicationComponentId;
    private long businessTransactionId;
    private long startTime;
    /**
     * Must be zero or more for validate to pass; as an int it cannot hold more than
     * Integer.MAX_VALUE milliseconds, about 24.8 days.
     */
    private int timeTakenInMilliSecs;
    private boolean firstInChain;
    private String callChain;
    private boolean errorOccured;
    private String errorDetail;
    /**
     * Kept as an array; getTransactionPropertiesAsString and setTransactionPropertiesFromString
     * convert it to and from a single delimited string.
     */
    private NameValuePair[] transactionProperties;
    private String snapshotExitSequence;
    /**
     * validate checks each element for a non-negative time and error count; toString prints each
     * one on its own line and skips the whole list when it is null.
     */
    private SnapshotExitCall[] snapshotExitCalls;
    private TransactionSnapshotData data;
    private String reason;
    private String policy;
    private int localID;
    /**
     * Paired with exitCallsDataTruncationMessage, but the two are set independently and nothing
     * here keeps them in step.
     */
    private boolean exitCallsDataTruncated;
    private String exitCallsDataTruncationMessage;
    private boolean delayedSnapshot;
    /**
     * Must be zero or more for validate to pass.
     */
    private int offsetFromStart;


    /**
     * Throws IllegalArgumentException on the first broken rule instead of returning false, so true
     * is the only value it returns. Checks run in order: total time, offset, then for each exit
     * call its time and then its error count. Example: timeTakenInMilliSecs of -1 throws with
     * messages[10] before the offset is looked at. Each message appends this, so toString runs and
     * the whole snapshot, exit calls included, ends up in the exception text.
     */
    public boolean validate() {
        if(timeTakenInMilliSecs < 0) {
            throw new IllegalArgumentException(messages[10] + this);
        }

        if(offsetFromStart < 0) {
            throw new IllegalArgumentException(messages[11] + this);
        }

        // The loop ends at the first exit call that fails, so later calls are not checked.
        for(SnapshotExitCall call : snapshotExitCalls) {
            if(call.getTimeTakenInMillis() < 0) {
                throw new IllegalArgumentException(messages[9] + this);
            }

            if(call.getErrorCount() < 0) {
                throw new IllegalArgumentException(messages[12] + this);
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // The capacity of 100 is only a starting size; the builder grows as fields and exit calls
        // are appended.
        final StringBuilder builder = new StringBuilder(100);
        
        // Each value is preceded by a messages entry taken in the index order 1, 8, 0, 3, 4, 6, 5,
        // 7, 2, so reordering these lines changes which entry stands before which value.
        builder.append(messages[1]);
        builder.append(getId());
        builder.append(messages[8]);
        builder.append(snapshotGuid);
        builder.append(messages[0]);
        builder.append(businessTransactionId);
        builder.append(messages[3]);
        builder.append(applicationComponentId);
        builder.append(messages[4]);
        builder.append(applicationNodeId);
        builder.append(messages[6]);
        builder.append(timeTakenInMilliSecs);
        builder.append(messages[5]);
        builder.append(callChain);
        builder.append(messages[7]);
        builder.append(snapshotExitSequence);
        // The concatenation runs before append, so a null data prints as the text null and a
        // non-null one uses TransactionSnapshotData.toString, which shows its compressed byte
        // count.
        builder.append(messages[2] + data);
        
        // A null exit call array is tolerated here; each present call is appended after a newline
        // using its own toString.
        if (snapshotExitCalls != null) {
            for(final SnapshotExitCall c : snapshotExitCalls) {
                builder.append("\n");
                builder.append(c);
            }
        }
        
        return builder.toString();
    }
    
    public String getReason() {
        return reason;
    }

    public boolean isExitCallsDataTruncated() {
        return exitCallsDataTruncated;
    }

    public void setExitCallsDataTruncated(boolean exitCallsDataTruncated) {
        this.exitCallsDataTruncated = exitCallsDataTruncated;
    }

    public String getExitCallsDataTruncationMessage() {
        return exitCallsDataTruncationMessage;
    }

    public void setExitCallsDataTruncationMessage(String exitCallsDataTruncationMessage) {
        this.exitCallsDataTruncationMessage = exitCallsDataTruncationMessage;
    }

    public void setReason(String r) {
        this.reason = r;
    }
    
    public boolean isFirstInChain() {
        return firstInChain;
    }

    public void setFirstInChain(boolean firstInChain) {
        this.firstInChain = firstInChain;
    }

    public String getSnapshotGuid() {
        return snapshotGuid;
    }

    public void setSnapshotGuid(String snapshotGuid) {
        this.snapshotGuid = snapshotGuid;
    }

    public String getSessionGuid() {
        return sessionGuid;
    }

    public void setSessionGuid(String sessionGuid) {
        this.sessionGuid = sessionGuid;
    }

    public long getApplicationNodeId() {
        return applicationNodeId;
    }

    public void setApplicationNodeId(long applicationNodeId) {
        this.applicationNodeId = applicationNodeId;
    }

    public long getBusinessTransactionId() {
        return businessTransactionId;
    }

    public void setBusinessTransactionId(long businessTransactionId) {
        this.businessTransactionId = businessTransactionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTimeTakenInMilliSecs() {
        return timeTakenInMilliSecs;
    }

    /**
     * No range check on assignment; a negative value is only caught when validate runs.
     */
    public void setTimeTakenInMilliSecs(int timeTakenInMilliSecs) {
        this.timeTakenInMilliSecs = timeTakenInMilliSecs;
    }

    public TransactionSnapshotData getData() {
        return data;
    }

    public void setData(TransactionSnapshotData data) {
        this.data = data;
    }

    public String getCallChain() {
        return callChain;
    }

    public void setCallChain(String callChain) {
        this.callChain = callChain;
    }

    public String getSnapshotExitSequence() {
        return snapshotExitSequence;
    }

    public void setSnapshotExitSequence(String snapshotExitSequence) {
        this.snapshotExitSequence = snapshotExitSequence;
    }

    public boolean isErrorOccured() {
        return errorOccured;
    }

    public void setErrorOccured(boolean errorOccured) {
        this.errorOccured = errorOccured;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public SnapshotExitCall[] getSnapshotExitCalls() {
        return snapshotExitCalls;
    }

    /**
     * Stores the given array reference as is, so later changes to the caller's array show through
     * in this snapshot.
     */
    public void setSnapshotExitCalls(SnapshotExitCall[] snapshotExitCalls) {
        this.snapshotExitCalls = snapshotExitCalls;
    }

    public long getApplicationComponentId() {
        return applicationComponentId;
    }

    public void setApplicationComponentId(long applicationComponentId) {
        this.applicationComponentId = applicationComponentId;
    }

    /**
     * Builds the result by repeated string concatenation, appending for each property its name, a
     * separator literal, its value and a second literal. Null properties leave the result at its
     * starting empty value, and a null name or value is written as the text null.
     */
    public String getTransactionPropertiesAsString() {
        String result = "";
        if(getTransactionProperties() != null) {
            for(NameValuePair property : getTransactionProperties()) {
                result += property.getName() + "" +
                    property.getValue() + "";
            }
        }

        return result;
    }

    /**
     * Null or whitespace-only input stores a zero-length array, never null. Otherwise the text is
     * split into entries and each entry split again; the first part becomes the name, the second,
     * when present, the value, and any further parts are ignored.
     */
    public void setTransactionPropertiesFromString(String properties) {
        if(properties == null || properties.trim().length() == 0) {
            setTransactionProperties(new NameValuePair[0]);
            return;
        }

        List<NameValuePair> propsList = new ArrayList<NameValuePair>();
        String[] allProps = StringUtil.split(properties, "");
        for(String prop : allProps) {
            String[] buf = StringUtil.split(prop, "");
            NameValuePair nvp = new NameValuePair();
            nvp.setName(buf[0]);
            // A single part means no value followed the name; the value is set to the literal
            // rather than left null, so getTransactionPropertiesAsString does not later print the
            // text null for it.
            if(buf.length == 1) {
                nvp.setValue("");
            } else {
                nvp.setValue(buf[1]);
            }

            propsList.add(nvp);
        }

        // The presized array has exactly as many slots as parsed entries.
        setTransactionProperties(CollectionUtils2.toTypedArray(propsList, new NameValuePair[propsList.size()]));
    }

    public NameValuePair[] getTransactionProperties() {
        return transactionProperties;
    }

    public void setTransactionProperties(NameValuePair[] transactionProperties) {
        this.transactionProperties = transactionProperties;
    }

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean isDelayedSnapshot() {
        return delayedSnapshot;
    }

    public void setDelayedSnapshot(boolean delayedSnapshot) {
        this.delayedSnapshot = delayedSnapshot;
    }

    public int getOffsetFromStart() {
        return offsetFromStart;
    }

    public void setOffsetFromStart(int offsetFromStart) {
        this.offsetFromStart = offsetFromStart;
    }

    /**
     * Thirteen entries, indices 0 to 12, filled once by the static block below; validate uses
     * indices 9 to 12 and toString uses 0 to 8.
     */
    private static final String[]	messages;
    
    static {
        // Each of the thirteen blocks below runs the same routine on its own literal and stores
        // the result in the next slot, 0 through 12.
        String[] decoded = new String[13];
        {
            char[] chars = "".toCharArray();
            int length;
            // Walks every character; length is reassigned on each pass but only used in the
            // comparison.
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                // The key cycles through five values by position modulo 5: position 7 gives 7 % 5
                // = 2 and key 17, position 10 gives 0 and key 27.
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                // array aliases chars, so the XOR changes chars in place before they are turned
                // into a String.
                array[position] ^= key;
            }
            // intern returns the canonical pooled instance of the resulting text.
            decoded[0] = new String(chars).intern();
        }
        {
            // Same routine as the block above, with the result going to slot 1.
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[5] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[6] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[7] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[8] = new String(chars).intern();
        }
        {
            // Slot 9 is the entry validate uses for a negative exit call time.
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[9] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[10] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            decoded[11] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 27; break;
                    case 1: key = 87; break;
                    case 2: key = 17; break;
                    case 3: key = 9; break;
                    default: key = 18; break;
                }
                array[position] ^= key;
            }
            // The last slot, 12, is the entry validate uses for a negative exit call error count.
            decoded[12] = new String(chars).intern();
        }
        // Assigned once after every slot is filled, so instance methods never see a partly built
        // table, and the final field cannot be set anywhere else.
        messages = decoded;
    }
}
