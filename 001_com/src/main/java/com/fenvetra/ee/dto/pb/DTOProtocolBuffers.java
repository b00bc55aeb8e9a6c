/*
 * Decodes a snapshot byte array into a tree of mutable message objects.
 * DotnetTransactionSnapshotDataWrapper.parseFrom is the entry point: it opens a CodedInputStream
 * and runs Message.mergeFrom, which reads tags until none remain and passes each one to the
 * subclass readField. A nested message is read by readMessage, which limits the stream to the
 * message's length prefix and runs the child's own mergeFrom, so CallElement trees nest through
 * their children. Parsed values stay in the objects' fields and are read back through getters, and
 * nothing is written back to bytes.
 */
package com.fenvetra.ee.dto.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The snapshot messages that SnapshotDataConverter reads, parsed from the protobuf wire format.
 * The .proto is not in the tree: the fields of each message are numbered 1..n in the order in which
 * the converter first reads them, and typed by what the converter does with each value.
 * Parse switches are on the tag (field number << 3 | wire type) as in generated code; unknown fields
 * are skipped, and a missing message field gives an empty message.
 */
public final class DTOProtocolBuffers {

    /**
     * Private, so the class serves only as a holder of the message types.
     */
    private DTOProtocolBuffers() {
    }

    /**
     * Base of each message type: mergeFrom drives the tag loop, and readField, supplied by each
     * subclass, decodes the fields that subclass knows.
     */
    abstract static class Message {

        /** Reads the field of the given tag; false if this message does not know it. */
        abstract boolean readField(int tag, CodedInputStream in) throws IOException;

        /**
         * Merges into the current field values instead of resetting them, which is what lets
         * readMessage fill a preallocated instance.
         */
        void mergeFrom(CodedInputStream in) throws IOException {
            int tag;
            // readTag returns 0 at the end of input or at the current pushed limit, so inside
            // readMessage the loop stops at the end of the nested message.
            while ((tag = in.readTag()) != 0) {
                // A field that readField does not know is skipped; skipField returns false for an
                // end-group tag, and the loop then stops, leaving checkLastTagWas to reject it.
                if (!readField(tag, in) && !in.skipField(tag)) {
                    return;
                }
            }
        }

        /**
         * Reads a length-delimited nested message into the given instance and returns it. The
         * caller has already consumed the tag; the varint read here is the byte length, for
         * example 3, which becomes a limit three bytes past the current position.
         */
        static <T extends Message> T readMessage(CodedInputStream in, T message) throws IOException {
            int oldLimit = in.pushLimit(in.readRawVarint32());
            message.mergeFrom(in);
            // Throws InvalidProtocolBufferException if the nested loop ended on an end-group tag
            // rather than at the limit.
            in.checkLastTagWas(0);
            // Restores the outer limit; without it, the parent would keep reading under the
            // child's limit and stop early.
            in.popLimit(oldLimit);
            return message;
        }
    }

    /**
     * Only this type has parseFrom; the other messages are reached only through its fields.
     */
    public static final class DotnetTransactionSnapshotDataWrapper extends Message {
        private final DotnetCallGraphWrapper cgWrapper = new DotnetCallGraphWrapper();  // 1
        private final CallerStack callerStack = new CallerStack();                      // 2

        /**
         * Parses the whole array as one message. Malformed bytes raise
         * InvalidProtocolBufferException, which passes through unchanged, and any other
         * IOException is rethrown unchecked as IllegalStateException, since the method declares
         * only the protobuf exception.
         */
        public static DotnetTransactionSnapshotDataWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                DotnetTransactionSnapshotDataWrapper wrapper = new DotnetTransactionSnapshotDataWrapper();
                wrapper.mergeFrom(in);
                // Rejects input whose loop ended on an end-group tag instead of at the end of the
                // array.
                in.checkLastTagWas(0);
                return wrapper;
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), and tag 18 is field 2 with the
                // same type. A repeated occurrence merges into the same object rather than
                // replacing it.
                case 10: readMessage(in, cgWrapper); return true;
                case 18: readMessage(in, callerStack); return true;
                default: return false;
            }
        }

        public DotnetCallGraphWrapper getCgWrapper() { return cgWrapper; }
        public CallerStack getCallerStack() { return callerStack; }
    }

    /**
     * Ordered caller stack; each occurrence of field 1 appends one CallElement, keeping wire
     * order.
     */
    public static final class CallerStack extends Message {
        private final List<CallElement> callElements = new ArrayList<CallElement>();  // 1

        boolean readField(int tag, CodedInputStream in) throws IOException {
            // Any other tag, field 1 with a non-length wire type included, is left for mergeFrom
            // to skip.
            if (tag != 10) {
                return false;
            }
            callElements.add(readMessage(in, new CallElement()));
            return true;
        }

        /**
         * Returns the live list, not a copy, so changes made by the caller change this message.
         */
        public List<CallElement> getCallElementsList() { return callElements; }
    }

    /**
     * One call node; scalar fields keep the last value seen, while names, properties, exitCalls
     * and children append each occurrence.
     */
    public static final class CallElement extends Message {
        private String name = "";                                                          // 1
        private final List<String> names = new ArrayList<String>();                        // 2
        private String className = "";                                                     // 3
        private String methodName = "";                                                    // 4
        private final List<NameValuePair> properties = new ArrayList<NameValuePair>();     // 5
        private int lineNumber;                                                            // 6
        private int timeSpentInMilliSec;                                                   // 7
        private boolean loop;                                                              // 8
        private int loopCount;                                                             // 9
        private String type = "";                                                          // 10
        private final List<SnapshotExitCall> exitCalls = new ArrayList<SnapshotExitCall>(); // 11
        private final List<CallElement> children = new ArrayList<CallElement>();           // 12

        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                case 10: name = in.readString(); return true;
                // Field 2 is repeated, so each tag 18 adds one string.
                case 18: names.add(in.readString()); return true;
                case 26: className = in.readString(); return true;
                case 34: methodName = in.readString(); return true;
                // Tag 42 = 5 << 3 | 2; each occurrence appends one nested NameValuePair.
                case 42: properties.add(readMessage(in, new NameValuePair())); return true;
                // Tag 48 = 6 << 3 | 0, a varint read as an int.
                case 48: lineNumber = in.readInt32(); return true;
                case 56: timeSpentInMilliSec = in.readInt32(); return true;
                // Tag 64 = 8 << 3 | 0; readBool treats any nonzero varint as true.
                case 64: loop = in.readBool(); return true;
                case 72: loopCount = in.readInt32(); return true;
                case 82: type = in.readString(); return true;
                case 90: exitCalls.add(readMessage(in, new SnapshotExitCall())); return true;
                // Tag 98 = 12 << 3 | 2; each child is parsed recursively through readMessage, so
                // the nesting depth follows the input.
                case 98: children.add(readMessage(in, new CallElement())); return true;
                default: return false;
            }
        }

        public String getName() { return name; }
        public List<String> getNamesList() { return names; }
        public String getClassName() { return className; }
        public String getMethodName() { return methodName; }
        public List<NameValuePair> getPropertiesList() { return properties; }
        public int getLineNumber() { return lineNumber; }
        public int getTimeSpentInMilliSec() { return timeSpentInMilliSec; }
        public boolean getLoop() { return loop; }
        public int getLoopCount() { return loopCount; }
        public String getType() { return type; }
        public List<SnapshotExitCall> getExitCallsList() { return exitCalls; }
        public List<CallElement> getChildrenList() { return children; }
    }

    /**
     * Flat list of call element wrappers in wire order, each built from one occurrence of field 1.
     */
    public static final class DotnetCallGraphWrapper extends Message {
        private final List<DotnetCallElementWrapper> callElementWrappers = new ArrayList<DotnetCallElementWrapper>(); // 1

        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 10) {
                return false;
            }
            callElementWrappers.add(readMessage(in, new DotnetCallElementWrapper()));
            return true;
        }

        public List<DotnetCallElementWrapper> getCallElementWrappersList() { return callElementWrappers; }
    }

    /**
     * Pairs one CallElement with an int child count; the two are stored as read and are not
     * checked against each other or against the element's own children list.
     */
    public static final class DotnetCallElementWrapper extends Message {
        private final CallElement callElement = new CallElement();  // 1
        private int numOfChildren;                                   // 2

        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                // Merges into the single CallElement held here, so two occurrences of field 1
                // combine: scalars take the later value and lists append.
                case 10: readMessage(in, callElement); return true;
                // Tag 16 = 2 << 3 | 0, a varint.
                case 16: numOfChildren = in.readInt32(); return true;
                default: return false;
            }
        }

        public CallElement getCallElement() { return callElement; }
        public int getNumOfChildren() { return numOfChildren; }
    }

    /**
     * Name and value pair of this wire format, distinct from the controller DTO NameValuePair of
     * the same simple name; both fields read as empty strings when absent.
     */
    public static final class NameValuePair extends Message {
        private String name = "";   // 1
        private String value = "";  // 2

        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                case 10: name = in.readString(); return true;
                case 18: value = in.readString(); return true;
                default: return false;
            }
        }

        public String getName() { return name; }
        public String getValue() { return value; }
    }

    /**
     * One exit call; the tags follow the field numbers on each declaration. For example, timestamp
     * is field 11, a varint, so its tag is 11 << 3 | 0 = 88.
     */
    public static final class SnapshotExitCall extends Message {
        private String callingMethod = "";                                             // 1
        private int count;                                                             // 2
        private long customExitPointId;                                                // 3
        private String detailString = "";                                              // 4
        private int errorCount;                                                        // 5
        private String errorDetails = "";                                              // 6
        private final List<NameValuePair> properties = new ArrayList<NameValuePair>(); // 7
        private String snapshotSequenceCounter = "";                                   // 8
        private int timeTakenInMillis;                                                 // 9
        private String toComponentId = "";                                             // 10
        private long timestamp;                                                        // 11
        private String type = "";                                                      // 12
        private String exitPointName = "";                                             // 13

        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                case 10: callingMethod = in.readString(); return true;
                case 16: count = in.readInt32(); return true;
                // readInt64 for the 64-bit fields 3 and 11; the int fields use readInt32.
                case 24: customExitPointId = in.readInt64(); return true;
                case 34: detailString = in.readString(); return true;
                case 40: errorCount = in.readInt32(); return true;
                case 50: errorDetails = in.readString(); return true;
                // Tag 58 = 7 << 3 | 2; each occurrence appends one pair.
                case 58: properties.add(readMessage(in, new NameValuePair())); return true;
                case 66: snapshotSequenceCounter = in.readString(); return true;
                case 72: timeTakenInMillis = in.readInt32(); return true;
                case 82: toComponentId = in.readString(); return true;
                case 88: timestamp = in.readInt64(); return true;
                case 98: type = in.readString(); return true;
                // Tag 106 = 13 << 3 | 2, the highest field of this message; any higher tag falls
                // to default and is skipped.
                case 106: exitPointName = in.readString(); return true;
                default: return false;
            }
        }

        public String getCallingMethod() { return callingMethod; }
        public int getCount() { return count; }
        public long getCustomExitPointId() { return customExitPointId; }
        public String getDetailString() { return detailString; }
        public int getErrorCount() { return errorCount; }
        public String getErrorDetails() { return errorDetails; }
        /**
         * Returns the live list, as the other list getters do.
         */
        public List<NameValuePair> getPropertiesList() { return properties; }
        public String getSnapshotSequenceCounter() { return snapshotSequenceCounter; }
        public int getTimeTakenInMillis() { return timeTakenInMillis; }
        public String getToComponentId() { return toComponentId; }
        public long getTimestamp() { return timestamp; }
        public String getType() { return type; }
        public String getExitPointName() { return exitPointName; }
    }
}
