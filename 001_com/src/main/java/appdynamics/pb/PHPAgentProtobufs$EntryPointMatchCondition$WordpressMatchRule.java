/*
 * Immutable WordPress match rule message holding one optional nested StringMatchCondition as field
 * number 1. Instances come from the builder, which writes the fields through the static access
 * helpers, from the stream-parsing constructor, or from the static default instance. Bit 0x1 of
 * bitField0_ records presence, and writeTo and getSerializedSize emit field 1 only when it is set.
 * Serialized size and the initialization result are cached after the first computation. All static
 * parseFrom and parseDelimitedFrom overloads delegate to PARSER.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule extends GeneratedMessage
        implements PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder {
    // Use newBuilder() to construct.
    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(GeneratedMessage.Builder<?> builder) {
        super(builder);
        // Unknown fields are taken from the builder; the known fields are filled in afterwards by
        // the builder through the access helpers.
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; fields stay unset until initFields runs in the static
     * block.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Builder merges compare against this object by identity to skip no-op merges.
     */
    private static final PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule defaultInstance;
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Starts from default field values and reads tags until the end of input, collecting every tag
     * it does not recognize into the unknown field set.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            do {
                if (done) {
                    return;
                }
                int tag = input.readTag();
                readField: {
                    switch (tag) {
                        case 0:
                            done = true;
                            if (useFieldBuilders) {
                                break;
                            }
                            continue;
                        // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2 =
                        // 10.
                        case 10:
                            break readField;
                        default:
                            break;
                    }
                    // Unrecognized tags are kept as unknown fields so that they are written back
                    // out by writeTo.
                    if (parseUnknownField(input, unknownFields,
                            extensionRegistry, tag)) {
                        continue;
                    }
                    done = true;
                    if (!useFieldBuilders) {
                        continue;
                    }
                }
                PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
                // A repeated occurrence of field 1 is merged into the earlier value rather than
                // replacing it: two records setting different subfields yield one condition
                // holding both.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    subBuilder = pageTemplateName_.toBuilder();
                }
                pageTemplateName_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry);
                if (subBuilder != null) {
                    subBuilder.mergeFrom(pageTemplateName_);
                    pageTemplateName_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x00000001;
            } while (!useFieldBuilders);
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so that the builder's stream merge can keep the
            // fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped so that callers only see
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unknown fields read so far are always stored.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs.accessWordpressMatchRuleDescriptor();
    }

    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs.accessWordpressMatchRuleFieldAccessorTable()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.class,
                        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder.class);
    }

    /**
     * Shared parser used by all static parse methods here and by the builder's stream merge.
     */
    public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule> PARSER =
            new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$1();

    public Parser<PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule> getParserForType() {
        return PARSER;
    }

    private int bitField0_;
    /**
     * Matches the tag 10 read by the parsing constructor and the number passed to writeMessage and
     * computeMessageSize.
     */
    public static final int PAGETEMPLATENAME_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$StringMatchCondition pageTemplateName_;

    public boolean hasPageTemplateName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * When the field was never set, this is the default StringMatchCondition from initFields.
     */
    public PHPAgentProtobufs$StringMatchCondition getPageTemplateName() {
        return pageTemplateName_;
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getPageTemplateNameOrBuilder() {
        return pageTemplateName_;
    }

    private void initFields() {
        pageTemplateName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    }
    /**
     * Cached result: -1 means not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (hasPageTemplateName()) {
            if (!getPageTemplateName().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the sizes before writing, since nested messages are written with
        // their length prefix.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, pageTemplateName_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means the size has not been computed yet; once computed it is returned without
     * recomputation.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Adds one tag byte, a varint length and the nested message's size: a 5-byte condition
            // contributes 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, pageTemplateName_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization defers to the replacement object that GeneratedMessage supplies.
        return super.writeReplace();
    }

    /**
     * The byte array and ByteString overloads throw InvalidProtocolBufferException; the stream
     * overloads may also throw IOException.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can
     * follow each other in one stream.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Goes through accessCreate because the builder's constructors are private.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder newBuilder() { return PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder.accessCreate(); }
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's field, if present, and its unknown fields into a fresh builder.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder newBuilder(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // Creates a builder that reports its changes to the given parent; the null argument only
        // selects the constructor.
        return new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder(parent, null);
    }

    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            PHPAgentProtobufs$1 o) throws InvalidProtocolBufferException {
        // The extra argument is ignored; it only selects this constructor from outside the class.
        this(input, extensionRegistry);
    }

    /**
     * Exposes the base class's flag to the builder, which uses it to decide on eager field builder
     * creation.
     */
    static boolean accessAlwaysUseFieldBuilders() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(GeneratedMessage.Builder<?> builder,
            PHPAgentProtobufs$1 o) {
        this(builder);
    }

    /**
     * Write helpers used by the builder's buildPartial; each returns the value it assigned.
     */
    static PHPAgentProtobufs$StringMatchCondition accessSetPageTemplateName(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule rule,
            PHPAgentProtobufs$StringMatchCondition pageTemplateName) {
        rule.pageTemplateName_ = pageTemplateName;
        return pageTemplateName;
    }

    static int accessSetBitField0(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule rule, int bitField0) {
        rule.bitField0_ = bitField0;
        return bitField0;
    }

    static {
        // Built through the noInit constructor and then initFields, so its field holds the default
        // StringMatchCondition while bitField0_ stays 0 and hasPageTemplateName is false.
        defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(true);
        defaultInstance.initFields();
    }
}
