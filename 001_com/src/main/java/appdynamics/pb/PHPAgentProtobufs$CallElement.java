/*
 * Holds one protobuf call-tree node: child count, time taken, class, method, file name, line
 * number, a type enum and a list of exit-call submessages. Wire data enters through the stream
 * constructor, which reads tags until end of input, records each optional field it sees as a bit
 * in bitField0_, and freezes the exit-call list. Those presence bits then drive both
 * getSerializedSize and writeTo, which emit set fields in field-number order and append unknown
 * fields last. String fields are stored as either String or ByteString and converted lazily on
 * access. Size and initialization results are memoized, so an instance is treated as fixed once
 * built.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$CallElement extends
        GeneratedMessage implements
        PHPAgentProtobufs$CallElementOrBuilder {
    /**
     * Only unknown fields are taken from the builder here; field values and presence bits are not
     * copied by this constructor.
     */
    private PHPAgentProtobufs$CallElement(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves every field at its Java default (null strings and list). The static block calls
     * initFields on the one instance made this way.
     */
    private PHPAgentProtobufs$CallElement(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final PHPAgentProtobufs$CallElement defaultInstance;

    public static PHPAgentProtobufs$CallElement getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public PHPAgentProtobufs$CallElement getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Keeps fields with unrecognized tags, plus unrecognized type numbers, so writeTo emits them
     * again unchanged.
     */
    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private PHPAgentProtobufs$CallElement(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs first so that fields absent from the input hold proto defaults ("" and the empty
        // list) rather than null.
        initFields();
        // Tracks only whether exitCalls_ has been replaced by a fresh mutable list during this
        // parse. Repeated fields have no presence bit in bitField0_.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, so 26 is field 3 with length-delimited
                // type 2. A tag of 0 means end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField returns false on an end-group tag, which also ends
                        // this message.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Field 1 as a varint (1 << 3 | 0). Each case sets its presence bit before
                    // storing the value.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        numChildren_ = input.readInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        timeTaken_ = input.readInt32();
                        break;
                    }
                    case 26: {
                        bitField0_ |= 0x00000004;
                        // Raw bytes are stored as they are; UTF-8 decoding waits until getKlass is
                        // called.
                        klass_ = input.readBytes();
                        break;
                    }
                    case 34: {
                        bitField0_ |= 0x00000008;
                        method_ = input.readBytes();
                        break;
                    }
                    case 42: {
                        bitField0_ |= 0x00000010;
                        fileName_ = input.readBytes();
                        break;
                    }
                    case 48: {
                        bitField0_ |= 0x00000020;
                        lineNumber_ = input.readInt32();
                        break;
                    }
                    case 56: {
                        int rawValue = input.readEnum();
                        PHPAgentProtobufs$CallElement$Type value = PHPAgentProtobufs$CallElement$Type.valueOf(rawValue);
                        // An enum number with no matching constant is kept as unknown field 7. The
                        // presence bit stays clear, so hasType is false and type_ keeps HTTP.
                        if (value == null) {
                            unknownFields.mergeVarintField(7, rawValue);
                        } else {
                            bitField0_ |= 0x00000040;
                            type_ = value;
                        }
                        break;
                    }
                    case 66: {
                        // The first exitCalls entry swaps the shared empty list for an ArrayList;
                        // later entries append to it. Example: three entries produce a single list
                        // of size 3.
                        if ((mutable_bitField0_ & 0x00000080) != 0x00000080) {
                            exitCalls_ = new ArrayList<PHPAgentProtobufs$SnapshotExitCall>();
                            mutable_bitField0_ |= 0x00000080;
                        }
                        exitCalls_.add(input.readMessage(
                                PHPAgentProtobufs$SnapshotExitCall.PARSER,
                                extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers can inspect what was read before the
            // error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O error is rethrown as a protobuf parse error carrying the partial
            // message.
            throw new InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Sits in finally so the list is made read-only even when parsing fails partway.
            if ((mutable_bitField0_ & 0x00000080) == 0x00000080) {
                exitCalls_ = Collections.unmodifiableList(exitCalls_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$62500();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$62600()
                .ensureFieldAccessorsInitialized(PHPAgentProtobufs$CallElement.class, PHPAgentProtobufs$CallElement$Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom below goes through this shared parser.
     */
    public static Parser<PHPAgentProtobufs$CallElement> PARSER = new PHPAgentProtobufs$CallElement$1();

    public Parser<PHPAgentProtobufs$CallElement> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x01 numChildren, 0x02 timeTaken, 0x04 klass, 0x08 method, 0x10 fileName,
     * 0x20 lineNumber, 0x40 type. For example, 0x05 means numChildren and klass were set.
     */
    private int bitField0_;
    // optional int32 numChildren = 1;
    public static final int NUMCHILDREN_FIELD_NUMBER = 1;
    private int numChildren_;

    public boolean hasNumChildren() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Returns 0 when the field is absent; use hasNumChildren to tell an absent field from an
     * explicit 0.
     */
    public int getNumChildren() {
        return numChildren_;
    }

    // optional int32 timeTaken = 2;
    public static final int TIMETAKEN_FIELD_NUMBER = 2;
    private int timeTaken_;

    public boolean hasTimeTaken() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getTimeTaken() {
        return timeTaken_;
    }

    // optional string klass = 3;
    public static final int KLASS_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString, whichever form was last produced by the two getters
     * below.
     */
    private java.lang.Object klass_;

    public boolean hasKlass() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Decodes bytes to a String and caches it only if the bytes are valid UTF-8. Invalid bytes
     * stay cached as bytes, so each call decodes them again and writeTo keeps the original bytes.
     */
    public String getKlass() {
        java.lang.Object ref = klass_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                klass_ = s;
            }
            return s;
        }
    }

    /**
     * Encodes a cached String to UTF-8 and caches the bytes in its place, so a later getKlass
     * decodes them again.
     */
    public ByteString getKlassBytes() {
        java.lang.Object ref = klass_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            klass_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional string method = 4;
    public static final int METHOD_FIELD_NUMBER = 4;
    private java.lang.Object method_;

    public boolean hasMethod() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * Same lazy String/ByteString conversion as getKlass, applied to method_. getMethodBytes and
     * the fileName getters follow it too.
     */
    public String getMethod() {
        java.lang.Object ref = method_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                method_ = s;
            }
            return s;
        }
    }

    public ByteString getMethodBytes() {
        java.lang.Object ref = method_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            method_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional string fileName = 5;
    public static final int FILENAME_FIELD_NUMBER = 5;
    private java.lang.Object fileName_;

    public boolean hasFileName() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public String getFileName() {
        java.lang.Object ref = fileName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                fileName_ = s;
            }
            return s;
        }
    }

    public ByteString getFileNameBytes() {
        java.lang.Object ref = fileName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            fileName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional int32 lineNumber = 6;
    public static final int LINENUMBER_FIELD_NUMBER = 6;
    private int lineNumber_;

    public boolean hasLineNumber() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public int getLineNumber() {
        return lineNumber_;
    }

    // optional Type type = 7;
    public static final int TYPE_FIELD_NUMBER = 7;
    /**
     * Defaults to HTTP when absent, including when the input carried an unrecognized number.
     */
    private PHPAgentProtobufs$CallElement$Type type_;

    public boolean hasType() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public PHPAgentProtobufs$CallElement$Type getType() {
        return type_;
    }

    // repeated SnapshotExitCall exitCalls = 8;
    public static final int EXITCALLS_FIELD_NUMBER = 8;
    private List<PHPAgentProtobufs$SnapshotExitCall> exitCalls_;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PHPAgentProtobufs$SnapshotExitCall> getExitCallsList() {
        return exitCalls_;
    }

    /**
     * The same list is viewed through the OrBuilder element type.
     */
    public List<? extends PHPAgentProtobufs$SnapshotExitCallOrBuilder>
    getExitCallsOrBuilderList() {
        return exitCalls_;
    }

    public int getExitCallsCount() {
        return exitCalls_.size();
    }

    public PHPAgentProtobufs$SnapshotExitCall getExitCalls(int index) {
        return exitCalls_.get(index);
    }

    public PHPAgentProtobufs$SnapshotExitCallOrBuilder getExitCallsOrBuilder(
            int index) {
        return exitCalls_.get(index);
    }

    /**
     * Sets the proto defaults. It is called by the parsing constructor and by the static block on
     * the default instance.
     */
    private void initFields() {
        numChildren_ = 0;
        timeTaken_ = 0;
        klass_ = "";
        method_ = "";
        fileName_ = "";
        lineNumber_ = 0;
        type_ = PHPAgentProtobufs$CallElement$Type.HTTP;
        exitCalls_ = Collections.emptyList();
    }

    /**
     * Cache of the initialization result: -1 means not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // Only nested exit calls are checked, because this message's own fields are all optional.
        for (int i = 0; i < getExitCallsCount(); i++) {
            if (!getExitCalls(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and memoizes sizes first, including those of the nested messages. writeMessage
        // needs those sizes for its length prefixes.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, numChildren_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, timeTaken_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getKlassBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, getMethodBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBytes(5, getFileNameBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeInt32(6, lineNumber_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            // Writes the enum's wire number, not its Java ordinal.
            output.writeEnum(7, type_.getNumber());
        }
        for (int i = 0; i < exitCalls_.size(); i++) {
            output.writeMessage(8, exitCalls_.get(i));
        }
        // Unknown fields come last, including any unrecognized type value kept during parsing.
        getUnknownFields().writeTo(output);
    }

    /**
     * Holds -1 until the first getSerializedSize call.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // A tag byte plus a varint. numChildren 3 gives 1 + 1 = 2 bytes, while any negative
            // int32 takes a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(1, numChildren_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeInt32Size(2, timeTaken_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Tag, length varint and payload: klass "Foo" gives 1 + 1 + 3 = 5 bytes. Calling
            // getKlassBytes also caches the ByteString form.
            size += CodedOutputStream.computeBytesSize(3, getKlassBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeBytesSize(4, getMethodBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeBytesSize(5, getFileNameBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.computeInt32Size(6, lineNumber_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream.computeEnumSize(7, type_.getNumber());
        }
        for (int i = 0; i < exitCalls_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(8, exitCalls_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        // The size is stored with no invalidation. The fields, including those written through the
        // static setters below, must be final before the first call.
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @java.lang.Override
    protected java.lang.Object writeReplace()
            throws ObjectStreamException {
        // Java serialization goes through the superclass replacement object, not this class's
        // fields directly.
        return super.writeReplace();
    }

    /**
     * Each parseFrom wrapper delegates to PARSER. AbstractParser throws if the parsed message's
     * isInitialized returns false.
     */
    public static PHPAgentProtobufs$CallElement parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then that many bytes. AbstractParser returns null if the
     * stream is already at its end.
     */
    public static PHPAgentProtobufs$CallElement parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$CallElement parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$CallElement parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$CallElement$Builder newBuilder() {
        return PHPAgentProtobufs$CallElement$Builder._access$62800();
    }

    @Override
    public PHPAgentProtobufs$CallElement$Builder newBuilderForType() {
        return newBuilder();
    }

    public static PHPAgentProtobufs$CallElement$Builder newBuilder(PHPAgentProtobufs$CallElement prototype) {
        // Starts from an empty builder and merges in the prototype's set fields.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public PHPAgentProtobufs$CallElement$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected PHPAgentProtobufs$CallElement$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // The parent receives change notifications when this builder is nested inside another
        // builder.
        PHPAgentProtobufs$CallElement$Builder builder = new PHPAgentProtobufs$CallElement$Builder(parent, null);
        return builder;
    }

    /**
     * Package-level route to the private parsing constructor; the third argument is ignored.
     */
    PHPAgentProtobufs$CallElement(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    static boolean _access$63000() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$CallElement(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * This and the setters below write one field directly and return the value written. They leave
     * bitField0_ alone, which is set separately by _access$64002.
     */
    static int _access$63202(PHPAgentProtobufs$CallElement element, int numChildren) {
        element.numChildren_ = numChildren;
        return numChildren;
    }

    static int _access$63302(PHPAgentProtobufs$CallElement element, int timeTaken) {
        element.timeTaken_ = timeTaken;
        return timeTaken;
    }

    static Object _access$63402(PHPAgentProtobufs$CallElement element, Object klass) {
        element.klass_ = klass;
        return klass;
    }

    static Object _access$63502(PHPAgentProtobufs$CallElement element, Object method) {
        element.method_ = method;
        return method;
    }

    static Object _access$63602(PHPAgentProtobufs$CallElement element, Object fileName) {
        element.fileName_ = fileName;
        return fileName;
    }

    static int _access$63702(PHPAgentProtobufs$CallElement element, int lineNumber) {
        element.lineNumber_ = lineNumber;
        return lineNumber;
    }

    static PHPAgentProtobufs$CallElement$Type _access$63802(PHPAgentProtobufs$CallElement element,
            PHPAgentProtobufs$CallElement$Type type) {
        element.type_ = type;
        return type;
    }

    /**
     * Stores the given list as is, without copying it or making it read-only.
     */
    static List _access$63902(PHPAgentProtobufs$CallElement element, List exitCalls) {
        element.exitCalls_ = exitCalls;
        return exitCalls;
    }

    /**
     * Replaces all presence bits at once, which decides which fields writeTo and getSerializedSize
     * include.
     */
    static int _access$64002(PHPAgentProtobufs$CallElement element, int bitField0) {
        element.bitField0_ = bitField0;
        return bitField0;
    }

    /**
     * Returns the raw String-or-ByteString object without converting it.
     */
    static Object _access$63400(PHPAgentProtobufs$CallElement element) {
        return element.klass_;
    }

    static Object _access$63500(PHPAgentProtobufs$CallElement element) {
        return element.method_;
    }

    static Object _access$63600(PHPAgentProtobufs$CallElement element) {
        return element.fileName_;
    }

    static List _access$63900(PHPAgentProtobufs$CallElement element) {
        return element.exitCalls_;
    }

    static boolean _access$64100() {
        return alwaysUseFieldBuilders;
    }

    static {
        // Built without field setup, then given defaults. With no presence bits set and no list
        // entries, it serializes to zero bytes.
        defaultInstance = new PHPAgentProtobufs$CallElement(true);
        defaultInstance.initFields();
    }
}
