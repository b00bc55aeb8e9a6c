/*
 * Holds one protobuf message with an enum type (field 1) and two StringMatchCondition
 * sub-messages, key (field 2) and value (field 3), and converts it to and from the protobuf wire
 * format. The stream constructor, reached through the static PARSER, reads tags and fills the
 * fields, setting one bit in bitField0_ for each field it sees. The has-methods, isInitialized,
 * getSerializedSize and writeTo all consult those bits, so a field counts as present only when its
 * bit is set. Builders create instances through the builder constructor and the static set
 * helpers, and the size and initialization results are cached after first use.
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

/**
 * Fields are written only by the parsing constructor and the package-private static helpers at the
 * bottom; every other class reads them through the getters.
 */
public final class PHPAgentProtobufs$KeyValueMatch extends GeneratedMessage implements PHPAgentProtobufs$KeyValueMatchOrBuilder
{
    /**
     * Shared empty message returned by both default-instance getters; it holds the initFields
     * defaults but has no presence bits set.
     */
    private static final PHPAgentProtobufs$KeyValueMatch defaultInstance;
    public static Parser<PHPAgentProtobufs$KeyValueMatch> PARSER;
    /**
     * Presence bits: 0x1 is type, 0x2 is key and 0x4 is value. When a bit is clear, that field is
     * skipped in writing and sizing even if it holds a non-default object.
     */
    private int bitField0_;
    public static final int TYPE_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$KeyValueMatch$Type type_;
    public static final int KEY_FIELD_NUMBER = 2;
    private PHPAgentProtobufs$StringMatchCondition key_;
    public static final int VALUE_FIELD_NUMBER = 3;
    private PHPAgentProtobufs$StringMatchCondition value_;
    /**
     * Tags this class does not recognize; writeTo emits them again after the known fields, so they
     * survive a round trip.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Cached result of isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte count from getSerializedSize; -1 means not yet computed.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID;
    
    /**
     * Used when a builder finishes; only the builder's unknown fields are taken here, and field
     * values and presence bits reach the message through the static set helpers.
     */
    private PHPAgentProtobufs$KeyValueMatch(final GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }
    
    /**
     * Used only for the default instance; the flag is ignored and unknown fields start empty.
     */
    private PHPAgentProtobufs$KeyValueMatch(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    public static PHPAgentProtobufs$KeyValueMatch getDefaultInstance() {
        return PHPAgentProtobufs$KeyValueMatch.defaultInstance;
    }
    
    public PHPAgentProtobufs$KeyValueMatch getDefaultInstanceForType() {
        return PHPAgentProtobufs$KeyValueMatch.defaultInstance;
    }
    
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    
    /**
     * Repeated occurrences behave as protobuf requires: a later enum replaces the earlier one, and
     * a later sub-message is merged into the earlier one.
     */
    private PHPAgentProtobufs$KeyValueMatch(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        final boolean controlFlowFlag = PHPAgentProtobufs.controlFlowFlag;
        // Defaults are set before reading so that absent fields hold default objects rather than
        // null.
        this.initFields();
        boolean done = false;
        final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            do {
                if (done) {
                    return;
                }
                // A tag is the field number shifted left by 3, OR'd with the wire type: 8 is field
                // 1 as a varint, 18 is 2<<3|2 (field 2, length-delimited) and 26 is 3<<3|2 (field
                // 3, length-delimited).
                final int tag = input.readTag();
                // each known tag jumps past the blocks in front of the code that reads its field
                readValue: {
                    readKey: {
                        readType: {
                            switch (tag) {
                                // Tag 0 means the input has ended.
                                case 0:
                                    done = true;
                                    if (controlFlowFlag) {
                                        break;
                                    }
                                    continue;
                                case 8:
                                    break readType;
                                case 18:
                                    break readKey;
                                case 26:
                                    break readValue;
                                default:
                                    break;
                            }
                            // Unrecognized tags are copied into the unknown-field builder; a false
                            // return ends parsing.
                            if (this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;
                            if (!controlFlowFlag) {
                                continue;
                            }
                        }
                        final int rawValue = input.readEnum();
                        // An enum number with no matching constant is kept as an unknown varint on
                        // field 1 instead of being dropped, so it is written out again on
                        // re-serialization.
                        final PHPAgentProtobufs$KeyValueMatch$Type value = PHPAgentProtobufs$KeyValueMatch$Type.valueOf(rawValue);
                        if (value == null) {
                            unknownFields.mergeVarintField(1, rawValue);
                            if (!controlFlowFlag) {
                                continue;
                            }
                        }
                        this.bitField0_ |= 0x1;
                        this.type_ = value;
                        if (!controlFlowFlag) {
                            continue;
                        }
                    }
                    PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
                    // If key was already read once, the new occurrence is merged into the earlier
                    // one; for example, a first key that sets one sub-field and a second key that
                    // sets another yields a key with both.
                    if ((this.bitField0_ & 0x2) == 0x2) {
                        subBuilder = this.key_.toBuilder();
                    }
                    this.key_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry);
                    if (subBuilder != null) {
                        subBuilder.mergeFrom(this.key_);
                        this.key_ = subBuilder.buildPartial();
                    }
                    this.bitField0_ |= 0x2;
                    if (!controlFlowFlag) {
                        continue;
                    }
                }
                PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
                // Same merge rule as key, applied to a repeated value field.
                if ((this.bitField0_ & 0x4) == 0x4) {
                    subBuilder = this.value_.toBuilder();
                }
                this.value_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry);
                if (subBuilder != null) {
                    subBuilder.mergeFrom(this.value_);
                    this.value_ = subBuilder.buildPartial();
                }
                this.bitField0_ |= 0x4;
            } while (!controlFlowFlag);
        }
        catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e2) {
            // Other I/O errors are wrapped, so the constructor throws only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs on both success and failure, so the message always keeps whatever unknown
            // fields were collected.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }
    
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$11000();
    }
    
    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // The accessor table, taken from the enclosing class, backs reflection-based field access
        // for this message and its builder.
        return PHPAgentProtobufs._access$11100().ensureFieldAccessorsInitialized(PHPAgentProtobufs$KeyValueMatch.class, PHPAgentProtobufs$KeyValueMatch$Builder.class);
    }
    
    public Parser<PHPAgentProtobufs$KeyValueMatch> getParserForType() {
        return PHPAgentProtobufs$KeyValueMatch.PARSER;
    }
    
    public boolean hasType() {
        return (this.bitField0_ & 0x1) == 0x1;
    }
    
    /**
     * Returns CHECK_FOR_EXISTENCE when type was never read, because initFields puts that default
     * in place; use hasType to tell the two apart.
     */
    public PHPAgentProtobufs$KeyValueMatch$Type getType() {
        return this.type_;
    }
    
    public boolean hasKey() {
        return (this.bitField0_ & 0x2) == 0x2;
    }
    
    /**
     * Returns the default StringMatchCondition, not null, when key is absent.
     */
    public PHPAgentProtobufs$StringMatchCondition getKey() {
        return this.key_;
    }
    
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getKeyOrBuilder() {
        return this.key_;
    }
    
    public boolean hasValue() {
        return (this.bitField0_ & 0x4) == 0x4;
    }
    
    public PHPAgentProtobufs$StringMatchCondition getValue() {
        return this.value_;
    }
    
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getValueOrBuilder() {
        return this.value_;
    }
    
    private void initFields() {
        this.type_ = PHPAgentProtobufs$KeyValueMatch$Type.CHECK_FOR_EXISTENCE;
        this.key_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        this.value_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    }
    
    /**
     * Type and key are required, and key must itself be initialized; value is optional but must be
     * initialized when present. The first answer is cached, so later calls skip these checks.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasType()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasKey()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.getKey().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasValue() && !this.getValue().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    
    public void writeTo(final CodedOutputStream output) throws IOException {
        // Fills the size cache before writing, because writeMessage needs each sub-message's
        // length prefix and this computes and caches those sizes.
        this.getSerializedSize();
        // Fields go out in field-number order, followed by the unknown fields.
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.writeEnum(1, this.type_.getNumber());
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            output.writeMessage(2, this.key_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            output.writeMessage(3, this.value_);
        }
        this.getUnknownFields().writeTo(output);
    }
    
    /**
     * The cached size is returned without rechecking fields. For example, with only type present
     * and an enum number below 128, the size is 1 tag byte plus 1 value byte, so 2.
     */
    public int getSerializedSize() {
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            size += CodedOutputStream.computeEnumSize(1, this.type_.getNumber());
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            size += CodedOutputStream.computeMessageSize(2, this.key_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            size += CodedOutputStream.computeMessageSize(3, this.value_);
        }
        size += this.getUnknownFields().getSerializedSize();
        return this.memoizedSerializedSize = size;
    }
    
    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }
    
    /**
     * All parseFrom and parseDelimitedFrom overloads go through PARSER; the delimited forms first
     * read a varint length prefix.
     */
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(data);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(data);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final InputStream input) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(input);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseDelimitedFrom(final InputStream input) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseDelimitedFrom(input);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final CodedInputStream input) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(input);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return PHPAgentProtobufs$KeyValueMatch.PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$KeyValueMatch$Builder newBuilder() {
        return PHPAgentProtobufs$KeyValueMatch$Builder._access$11300();
    }
    
    public PHPAgentProtobufs$KeyValueMatch$Builder newBuilderForType() {
        return newBuilder();
    }
    
    /**
     * Starts a builder that holds a copy of the prototype's fields, made through mergeFrom.
     */
    public static PHPAgentProtobufs$KeyValueMatch$Builder newBuilder(final PHPAgentProtobufs$KeyValueMatch prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    
    public PHPAgentProtobufs$KeyValueMatch$Builder toBuilder() {
        return newBuilder(this);
    }
    
    @Override
    protected PHPAgentProtobufs$KeyValueMatch$Builder newBuilderForType(final GeneratedMessage.BuilderParent parent) {
        // Creates a builder attached to a parent, for editing this message as a nested field of
        // another builder.
        return new PHPAgentProtobufs$KeyValueMatch$Builder(parent, null);
    }
    
    /**
     * Package-visible entry point for PARSER; the third argument is not used.
     */
    PHPAgentProtobufs$KeyValueMatch(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry, final PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }
    
    static boolean shouldForceBuilderInitialization() {
        return alwaysUseFieldBuilders;
    }
    
    PHPAgentProtobufs$KeyValueMatch(final GeneratedMessage.Builder builder, final PHPAgentProtobufs$1 unused) {
        this(builder);
    }
    
    /**
     * These helpers write fields directly and leave presence bits to setBitField0, so both must be
     * called for a field to count as set.
     */
    static PHPAgentProtobufs$KeyValueMatch$Type setTypeField(final PHPAgentProtobufs$KeyValueMatch match, final PHPAgentProtobufs$KeyValueMatch$Type type) {
        match.type_ = type;
        return type;
    }
    
    static PHPAgentProtobufs$StringMatchCondition setKeyField(final PHPAgentProtobufs$KeyValueMatch match, final PHPAgentProtobufs$StringMatchCondition key) {
        match.key_ = key;
        return key;
    }
    
    static PHPAgentProtobufs$StringMatchCondition setValueField(final PHPAgentProtobufs$KeyValueMatch match, final PHPAgentProtobufs$StringMatchCondition value) {
        match.value_ = value;
        return value;
    }
    
    /**
     * Replaces all presence bits at once; for example, 0x3 marks type and key as present and value
     * as absent.
     */
    static int setBitField0(final PHPAgentProtobufs$KeyValueMatch match, final int bitField0) {
        match.bitField0_ = bitField0;
        return bitField0;
    }
    
    static {
        serialVersionUID = 0L;
        (defaultInstance = new PHPAgentProtobufs$KeyValueMatch(true)).initFields();
        PARSER = new PHPAgentProtobufs$KeyValueMatch$1();
    }
}
