/*
 * Holds one immutable error record with four optional fields: a threshold enum, a message string,
 * a display name string and an int count. Instances come from a builder or from the stream
 * constructor, which reads tagged fields and records each one it stores in bitField0_. The
 * has-methods test those bits, and writeTo and getSerializedSize emit only fields whose bits are
 * set, followed by unknown fields kept from parsing. The two string fields are stored as either
 * String or ByteString and switch form lazily when read. Every static parseFrom and
 * parseDelimitedFrom overload delegates to PARSER.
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

public final class PHPAgentProtobufs$Error extends GeneratedMessage
        implements PHPAgentProtobufs$ErrorOrBuilder {
    // Use Error.newBuilder() to construct.
    private PHPAgentProtobufs$Error(GeneratedMessage.Builder<?> builder) {
        // Keeping the builder's unknown fields lets fields this class does not recognise survive a
        // rebuild and be written back by writeTo.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Called only by the static initializer; it sets no field, so initFields must run afterwards.
     */
    private PHPAgentProtobufs$Error(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared message whose bitField0_ is 0, so every has-method is false and the getters return
     * the initFields defaults.
     */
    private static final PHPAgentProtobufs$Error defaultInstance;
    public static PHPAgentProtobufs$Error getDefaultInstance() {
        return defaultInstance;
    }

    public PHPAgentProtobufs$Error getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    private PHPAgentProtobufs$Error(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Set when tag 0 is read or when an unknown field cannot be consumed; the check at the top
        // of the loop then ends reading.
        boolean done = false;
        // Read once; while it is clear, every case ends with continue and the do-while keeps
        // reading tags.
        boolean check = PHPAgentProtobufs.checkFlag;
        // Defaults go in before reading, so fields missing from the input read as NOTICE, empty
        // strings and 0.
        initFields();
        int mutable_bitField0_ = 0;
        // Unknown fields are gathered here and frozen into the message in the finally block.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            do {
                if (done) break;
                int tag = input.readTag();
                // Each case falls through to the next one only when the flag is set.
                switch (tag) {
                    // readTag returns 0 at end of input.
                    case 0: {
                        done = true;
                        if (!check)
                            continue;
                    }
                    default: {
                        // A true result means the field was consumed and stored in unknownFields,
                        // so reading goes on; false stops parsing.
                        if (parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            continue;
                        }
                        done = true;
                        if (!check)
                            continue;
                    }
                    // Tag 8 is field 1 with wire type 0 (1 << 3 | 0 = 8), a varint enum number.
                    case 8: {
                        int rawValue = input.readEnum();
                        PHPAgentProtobufs$ErrorThreshold value = PHPAgentProtobufs$ErrorThreshold.valueOf(rawValue);
                        if (value == null) {
                            // An enum number with no matching constant is kept as a varint under
                            // field 1 in the unknown fields, so writeTo re-emits it; with the flag
                            // clear, the has-bit stays unset and errorThreshold_ keeps its
                            // default.
                            unknownFields.mergeVarintField(1, rawValue);
                            if (!check)
                                continue;
                        }
                        bitField0_ |= 0x00000001;
                        errorThreshold_ = value;
                        if (!check)
                            continue;
                    }
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2 = 18); raw bytes are stored
                    // and decoded only when getErrorMessage is first called.
                    case 18: {
                        bitField0_ |= 0x00000002;
                        errorMessage_ = input.readBytes();
                        if (!check)
                            continue;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2 = 26).
                    case 26: {
                        bitField0_ |= 0x00000004;
                        displayName_ = input.readBytes();
                        if (!check)
                            continue;
                    }
                    // Tag 32 is field 4 as a varint (4 << 3 | 0 = 32).
                    case 32: {
                        bitField0_ |= 0x00000008;
                        count_ = input.readInt32();
                    }
                }
            } while (!check);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly built message rides on the exception, so callers can see what was read
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors are rewrapped, so this constructor throws only
            // InvalidProtocolBufferException.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so a partial message also carries the unknown fields
            // read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs._access$44400();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its builder.
        return PHPAgentProtobufs._access$44500()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$Error.class, PHPAgentProtobufs$Error$Builder.class);
    }

    public static Parser<PHPAgentProtobufs$Error> PARSER =
            new PHPAgentProtobufs$Error$1();

    @Override
    public Parser<PHPAgentProtobufs$Error> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 errorThreshold, 0x2 errorMessage, 0x4 displayName, 0x8 count.
     */
    private int bitField0_;
    public static final int ERRORTHRESHOLD_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$ErrorThreshold errorThreshold_;

    public boolean hasErrorThreshold() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * After parsing input without field 1, this is NOTICE from initFields; only hasErrorThreshold
     * tells that apart from an explicit NOTICE.
     */
    public PHPAgentProtobufs$ErrorThreshold getErrorThreshold() {
        return errorThreshold_;
    }

    public static final int ERRORMESSAGE_FIELD_NUMBER = 2;
    /**
     * Holds a String or a ByteString; the two getters below convert between them and cache the
     * converted form.
     */
    private Object errorMessage_;

    public boolean hasErrorMessage() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getErrorMessage() {
        Object ref = errorMessage_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // Only valid UTF-8 is cached as a String, so invalid bytes stay stored and are decoded
            // again on each call.
            if (bs.isValidUtf8()) {
                errorMessage_ = s;
            }
            return s;
        }
    }

    public ByteString
    getErrorMessageBytes() {
        Object ref = errorMessage_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            // Caching the encoded bytes spares writeTo and getSerializedSize a second encoding.
            errorMessage_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DISPLAYNAME_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString storage and lazy conversion as errorMessage_.
     */
    private Object displayName_;

    public boolean hasDisplayName() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public String getDisplayName() {
        Object ref = displayName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                displayName_ = s;
            }
            return s;
        }
    }

    public ByteString
    getDisplayNameBytes() {
        Object ref = displayName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            displayName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int COUNT_FIELD_NUMBER = 4;
    private int count_;

    public boolean hasCount() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public int getCount() {
        return count_;
    }

    private void initFields() {
        // Defaults for unset fields; they do not touch bitField0_.
        errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
        errorMessage_ = "";
        displayName_ = "";
        count_ = 0;
    }
    /**
     * -1 means not yet computed; 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // No field is required, so the answer is true and is memoized as 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Called for its side effect of memoizing the size; the value is not used here.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeEnum(1, errorThreshold_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getErrorMessageBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getDisplayNameBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeInt32(4, count_);
        }
        // Unknown fields are written after the known ones, including enum numbers kept during
        // parsing.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the cached value is valid because fields do not change after
     * construction.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeEnumSize(1, errorThreshold_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getErrorMessageBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Example: a display name "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in
            // all.
            size += CodedOutputStream
                    .computeBytesSize(3, getDisplayNameBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // A negative count is encoded as a 10-byte varint, so with its tag it adds 11 bytes.
            size += CodedOutputStream
                    .computeInt32Size(4, count_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization goes through GeneratedMessage's replacement object rather than this
        // class's own fields.
        return super.writeReplace();
    }

    /**
     * Each parseFrom overload parses the whole input as one message.
     */
    public static PHPAgentProtobufs$Error parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$Error parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$Error parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$Error parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$Error parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$Error parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then that many bytes, so several messages can follow
     * one another in a stream.
     */
    public static PHPAgentProtobufs$Error parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static PHPAgentProtobufs$Error parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static PHPAgentProtobufs$Error parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$Error parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$Error$Builder newBuilder() {
        return PHPAgentProtobufs$Error$Builder._access$44700();
    }

    public PHPAgentProtobufs$Error$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts a fresh builder and merges in the prototype's set fields.
     */
    public static PHPAgentProtobufs$Error$Builder newBuilder(PHPAgentProtobufs$Error prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public PHPAgentProtobufs$Error$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected PHPAgentProtobufs$Error$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        PHPAgentProtobufs$Error$Builder builder = new PHPAgentProtobufs$Error$Builder(parent, null);
        return builder;
    }

    /**
     * Package-level route to the private parsing constructor; the third argument is ignored and
     * may be null.
     */
    PHPAgentProtobufs$Error(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            PHPAgentProtobufs$1 unused)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Exposes GeneratedMessage's alwaysUseFieldBuilders flag to code in this package.
     */
    static boolean _access$44900() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$Error(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * These static setters write private fields directly and return the assigned value; none of
     * them sets a has-bit, which only _access$45502 does by replacing bitField0_ as a whole.
     */
    static PHPAgentProtobufs$ErrorThreshold _access$45102(PHPAgentProtobufs$Error message,
            PHPAgentProtobufs$ErrorThreshold value) {
        message.errorThreshold_ = value;
        return value;
    }

    static Object _access$45202(PHPAgentProtobufs$Error message, Object value) {
        message.errorMessage_ = value;
        return value;
    }

    static Object _access$45302(PHPAgentProtobufs$Error message, Object value) {
        message.displayName_ = value;
        return value;
    }

    static int _access$45402(PHPAgentProtobufs$Error message, int value) {
        message.count_ = value;
        return value;
    }

    static int _access$45502(PHPAgentProtobufs$Error message, int value) {
        message.bitField0_ = value;
        return value;
    }

    /**
     * Returns the stored object as is, which may be a String or a ByteString.
     */
    static Object _access$45200(PHPAgentProtobufs$Error message) {
        return message.errorMessage_;
    }

    static Object _access$45300(PHPAgentProtobufs$Error message) {
        return message.displayName_;
    }

    static {
        // The noInit constructor leaves fields unset, so initFields fills in the defaults while
        // bitField0_ stays 0.
        defaultInstance = new PHPAgentProtobufs$Error(true);
        defaultInstance.initFields();
    }
}
