/*
 * Immutable protocol buffer message holding two optional StringMatchCondition sub-messages:
 * service name as field 1 and operation name as field 2. Instances come from the parsing
 * constructor that PARSER drives, from a builder, or from the shared default instance set up in
 * the static block. bitField0_ records which fields are present, and the has-methods, writeTo and
 * getSerializedSize all read it. The results of isInitialized and getSerializedSize are cached
 * after their first run. Package-level static helpers let other classes in the package assign both
 * fields and the presence bits directly.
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

public final class PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule extends GeneratedMessage implements
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder {
    /**
     * Takes the builder's unknown fields as its own; the package-level constructor that takes a
     * builder forwards here.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used by the static block to make the default instance; the fields stay null until initFields
     * runs there, and the unknown-field set starts empty.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * No presence bits are ever set on this instance, so both has-methods return false for it.
     */
    private static final PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule defaultInstance;

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getDefaultInstance() {
        return defaultInstance;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Calls initFields first, so a field that never appears in the stream reads as the default
     * StringMatchCondition rather than null. Unknown tags collect in a local builder, and the
     * finally block stores them whether parsing succeeds or fails, so the partial message attached
     * to an exception still carries them.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(CodedInputStream input,
                                                                           ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        super();
        boolean flag = PHPAgentProtobufs.flowFlag;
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
                // readTag returns 0 at the end of input; each tag is (fieldNumber << 3) |
                // wireType, so length-delimited field 1 gives 10 and field 2 gives (2 << 3) | 2 =
                // 18.
                int tag = input.readTag();
                // Tag 10 reads serviceName, tag 18 reads operationName; other tags go to the unknown fields.
                operationNameCase: {
                    serviceNameCase: {
                        switch (tag) {
                            case 0:
                                done = true;
                                if (flag) {
                                    break;
                                }
                                continue;
                            case 10:
                                break serviceNameCase;
                            case 18:
                                break operationNameCase;
                            default:
                                break;
                        }
                        // parseUnknownField keeps the field and returns true; a false result stops
                        // the parse.
                        if (parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            continue;
                        }
                        done = true;
                        if (!flag) {
                            continue;
                        }
                    }
                    PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
                    // If field 1 was already read earlier in the stream, the new value is merged
                    // into the old one instead of replacing it, so sub-fields set only by the
                    // first occurrence survive.
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        subBuilder = serviceName_.toBuilder();
                    }
                    serviceName_ = input.readMessage(
                            PHPAgentProtobufs$StringMatchCondition.PARSER,
                            extensionRegistry);
                    if (subBuilder != null) {
                        subBuilder.mergeFrom(serviceName_);
                        serviceName_ = subBuilder.buildPartial();
                    }
                    // The presence bit is set only after the sub-message parses without error.
                    bitField0_ |= 0x00000001;
                    if (!flag) {
                        continue;
                    }
                }
                PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    subBuilder = operationName_.toBuilder();
                }
                operationName_ = input.readMessage(
                        PHPAgentProtobufs$StringMatchCondition.PARSER,
                        extensionRegistry);
                if (subBuilder != null) {
                    subBuilder.mergeFrom(operationName_);
                    operationName_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x00000002;
            } while (!flag);
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly built message lets the caller see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are rewrapped so callers only have to handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Returns the descriptor through PHPAgentProtobufs._access$20200; reflection-based access and
     * the field accessor table depend on it.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs
                ._access$20200();
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
     * class before the table is returned.
     */
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs
                ._access$20300()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.class,
                        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom method below delegates to this parser.
     */
    public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule> PARSER =
            new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$1();

    @java.lang.Override
    public Parser<PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 marks serviceName_ as present and bit 0x2 marks operationName_; every presence test
     * masks this field.
     */
    private int bitField0_;
    public static final int SERVICENAME_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$StringMatchCondition serviceName_;

    public boolean hasServiceName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Whether the field is set has to be checked with hasServiceName, because an absent field
     * still returns the non-null default instance after parsing.
     */
    public PHPAgentProtobufs$StringMatchCondition getServiceName() {
        return serviceName_;
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getServiceNameOrBuilder() {
        return serviceName_;
    }

    public static final int OPERATIONNAME_FIELD_NUMBER = 2;
    private PHPAgentProtobufs$StringMatchCondition operationName_;

    public boolean hasOperationName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public PHPAgentProtobufs$StringMatchCondition getOperationName() {
        return operationName_;
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getOperationNameOrBuilder() {
        return operationName_;
    }

    /**
     * Called from the parsing constructor and the static block, so that absent fields hold default
     * instances rather than null.
     */
    private void initFields() {
        serviceName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        operationName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * This message has no required fields of its own, so only sub-messages that are present are
     * checked, and an absent one never makes the result false.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1)
            return isInitialized == 1;

        if (hasServiceName()) {
            if (!getServiceName().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasOperationName()) {
            if (!getOperationName().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first caches the sizes of the nested messages, which the length
        // prefixes written by writeMessage need.
        getSerializedSize();
        // Fields are written in field-number order, followed by any unknown fields kept from
        // parsing.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, serviceName_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(2, operationName_);
        }
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    /**
     * Each present field adds a one-byte tag, a varint length and the sub-message bytes; a 5-byte
     * serviceName gives 1 + 1 + 5 = 7.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, serviceName_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(2, operationName_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Uses GeneratedMessage's replacement object for Java serialization.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Each parseFrom overload throws InvalidProtocolBufferException on malformed bytes or on a
     * sub-message that fails isInitialized.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            InputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; it returns null if the stream ends before the prefix.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseDelimitedFrom(
            InputStream input) throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            CodedInputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Gets a fresh builder through Builder._access$20500.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder newBuilder() {
        return PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder._access$20500();
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the prototype's present fields and its unknown
     * fields.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder newBuilder(
            PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Builds a builder tied to a parent builder, so that the parent can be notified when this
     * nested builder changes.
     */
    @java.lang.Override
    protected PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder builder =
                new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder(parent, null);
        return builder;
    }

    /**
     * Forwards to the private parsing constructor; the third argument is not used.
     */
    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 ignored) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Gives other classes in the package access to the inherited alwaysUseFieldBuilders flag.
     */
    static boolean _access$20700() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(GeneratedMessage.Builder builder,
            PHPAgentProtobufs$1 ignored) {
        this(builder);
    }

    /**
     * Assigns serviceName_ directly on an existing instance and returns the new value; the
     * presence bit is left unchanged and has to be set separately through _access$21102.
     */
    static PHPAgentProtobufs$StringMatchCondition _access$20902(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule rule,
            PHPAgentProtobufs$StringMatchCondition serviceName_) {
        rule.serviceName_ = serviceName_;
        return serviceName_;
    }

    /**
     * Assigns operationName_ directly and returns it; like the serviceName_ setter, it does not
     * touch bitField0_.
     */
    static PHPAgentProtobufs$StringMatchCondition _access$21002(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule rule,
            PHPAgentProtobufs$StringMatchCondition operationName_) {
        rule.operationName_ = operationName_;
        return operationName_;
    }

    /**
     * Replaces all presence bits at once instead of OR-ing new ones in, so the caller must pass
     * the complete mask, for example 0x3 when both fields are set.
     */
    static int _access$21102(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule rule, int bitField0_) {
        rule.bitField0_ = bitField0_;
        return bitField0_;
    }

    static {
        // The noInit constructor leaves both fields null, so initFields must run here before the
        // instance is used.
        defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(true);
        defaultInstance.initFields();
    }

}
