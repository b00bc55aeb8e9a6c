/*
 * Holds one protobuf exit-call message: a required exit-point type, an optional display name, and
 * two repeated lists of name/value pairs. The private stream constructor fills these fields from
 * wire tags, marks which singular fields arrived in bitField0_, keeps data it does not recognize
 * in unknownFields, and makes the lists unmodifiable once reading stops. getDisplayName and
 * getDisplayNameBytes convert the name lazily between String and ByteString and cache whichever
 * form was asked for. isInitialized and getSerializedSize memoize their answers, and writeTo emits
 * fields 1 to 4 in number order followed by the unknown fields. The static parseFrom family hands
 * all decoding to PARSER.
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
import java.util.List;

/**
 * Protobuf type {@code ExitCallInfo}
 *
 * <pre>
* Exit call with type and display name.  Call has 2 sets of name value pairs:
* identifying properties and optional properties.
* </pre>
 */
public final class PHPAgentProtobufs$ExitCallInfo extends GeneratedMessage
        implements PHPAgentProtobufs$ExitCallInfoOrBuilder {
    // Use ExitCallInfo.newBuilder() to construct.
    PHPAgentProtobufs$ExitCallInfo(GeneratedMessage.Builder<?> builder) {
        super(builder);
        // Data the builder kept but could not match to a known field is carried over, so writeTo
        // can emit it again unchanged.
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Leaves every field at its Java default; the static initializer calls initFields on the
     * result right after building defaultInstance with it.
     */
    private PHPAgentProtobufs$ExitCallInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared instance with every field at its initFields default, created once in the static
     * initializer.
     */
    private static final PHPAgentProtobufs$ExitCallInfo defaultInstance;
    public static PHPAgentProtobufs$ExitCallInfo getDefaultInstance() {
        return defaultInstance;
    }

    public PHPAgentProtobufs$ExitCallInfo getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Assigned exactly once per constructor: from the builder, as the empty set, or from the
     * parser's collected builder in the finally block.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Starts from the initFields defaults, then reads one tag at a time, where a tag is (field
     * number << 3) | wire type. For example field 2 as length-delimited data is (2 << 3) | 2 = 18,
     * and field 1 as a varint is (1 << 3) | 0 = 8. A tag of 0 means the input is used up.
     */
    private PHPAgentProtobufs$ExitCallInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        boolean PHPAgentProtobufs$sp = PHPAgentProtobufs.singlePass;
        initFields();
        // Separate from bitField0_: bit 0x4 and bit 0x8 record whether identifyingProperties_ and
        // optionalProperties_ have been swapped for a fresh ArrayList during this parse.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        if(!PHPAgentProtobufs$sp) break;
                    default: {
                        // Unknown tags are stored in the unknownFields builder; a false return
                        // ends the parse without an error.
                        if (parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            break;
                        }
                        done = true;
                        if(!PHPAgentProtobufs$sp) break;
                    }
                    case 8: {
                        int rawValue = input.readEnum();
                        // A number with no matching enum constant yields null here.
                        PHPAgentProtobufs$ExitPointType value = PHPAgentProtobufs$ExitPointType.valueOf(rawValue);
                        if (value == null) {
                            // The unmatched number is kept as varint field 1 among the unknown
                            // fields, so it is written back out and hasExitPointType stays false.
                            unknownFields.mergeVarintField(1, rawValue);
                            if(!PHPAgentProtobufs$sp) break;
                        }
                        bitField0_ |= 0x00000001;
                        exitPointType_ = value;
                        if(!PHPAgentProtobufs$sp) break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        // Keeps the raw bytes; UTF-8 decoding waits until getDisplayName is first
                        // called.
                        displayName_ = input.readBytes();
                        if(!PHPAgentProtobufs$sp) break;
                    }
                    case 26: {
                        // On the first element the shared empty list from initFields is replaced
                        // by a private ArrayList, so later elements can be appended to it.
                        if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                            identifyingProperties_ = new java.util.ArrayList<PHPAgentProtobufs$NameValuePair>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        identifyingProperties_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
                        if(!PHPAgentProtobufs$sp) break;
                    }
                    case 34: {
                        if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                            optionalProperties_ = new java.util.ArrayList<PHPAgentProtobufs$NameValuePair>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        optionalProperties_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
                    }
                }
                // With the flag set, only a single pass is made.
                if(PHPAgentProtobufs$sp) break;
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches this partly filled message to the exception so the caller can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is rethrown as a protobuf parse exception carrying the partial
            // message.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on failure as well, so even a partial message exposes read-only lists.
            if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                identifyingProperties_ = java.util.Collections.unmodifiableList(identifyingProperties_);
            }
            if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                optionalProperties_ = java.util.Collections.unmodifiableList(optionalProperties_);
            }
            // Fields collected during this parse replace the empty set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs._access$75900();
    }

    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$76000()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$ExitCallInfo.class, PHPAgentProtobufs$ExitCallInfo$Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom overload below goes through this instance.
     */
    public static Parser<PHPAgentProtobufs$ExitCallInfo> PARSER =
            new PHPAgentProtobufs$ExitCallInfo$1();

    @Override
    public Parser<PHPAgentProtobufs$ExitCallInfo> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits for the singular fields: 0x1 is set once exitPointType has been read, 0x2 once
     * displayName has been read.
     */
    int bitField0_;
    // required ExitPointType exitPointType = 1;
    public static final int EXITPOINTTYPE_FIELD_NUMBER = 1;
    PHPAgentProtobufs$ExitPointType exitPointType_;
    /**
     * <code>required ExitPointType exitPointType = 1;</code>
     */
    public boolean hasExitPointType() {
        // Tests bit 0x1 rather than comparing the value, because an unset field still holds its
        // default.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required ExitPointType exitPointType = 1;</code>
     */
    public PHPAgentProtobufs$ExitPointType getExitPointType() {
        // When the field is absent this returns the initFields default EXIT_HTTP, so call
        // hasExitPointType to tell the two cases apart.
        return exitPointType_;
    }

    // optional string displayName = 2;
    public static final int DISPLAYNAME_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; the two getters below switch it to whichever form was
     * last requested.
     */
    Object displayName_;
    /**
     * <code>optional string displayName = 2;</code>
     */
    public boolean hasDisplayName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * <code>optional string displayName = 2;</code>
     */
    public String getDisplayName() {
        // Decodes the stored bytes into a String.
        Object ref = displayName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String is cached only for valid UTF-8; with invalid bytes the field
            // keeps the raw ByteString, so later reads decode again and getDisplayNameBytes still
            // returns the original bytes.
            if (bs.isValidUtf8()) {
                displayName_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string displayName = 2;</code>
     */
    public ByteString
    getDisplayNameBytes() {
        Object ref = displayName_;
        if (ref instanceof String) {
            // Encodes the String as UTF-8 and caches the ByteString in its place, so serialization
            // can reuse it.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            displayName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // repeated NameValuePair identifyingProperties = 3;
    public static final int IDENTIFYINGPROPERTIES_FIELD_NUMBER = 3;
    /**
     * Starts as the shared empty list and is unmodifiable after a parse that saw at least one
     * element of field 3.
     */
    List<PHPAgentProtobufs$NameValuePair> identifyingProperties_;
    /**
     * <code>repeated NameValuePair identifyingProperties = 3;</code>
     */
    public List<PHPAgentProtobufs$NameValuePair> getIdentifyingPropertiesList() {
        return identifyingProperties_;
    }
    /**
     * <code>repeated NameValuePair identifyingProperties = 3;</code>
     */
    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getIdentifyingPropertiesOrBuilderList() {
        return identifyingProperties_;
    }
    /**
     * <code>repeated NameValuePair identifyingProperties = 3;</code>
     */
    public int getIdentifyingPropertiesCount() {
        // An absent field gives 0, because initFields puts an empty list here.
        return identifyingProperties_.size();
    }
    /**
     * <code>repeated NameValuePair identifyingProperties = 3;</code>
     */
    public PHPAgentProtobufs$NameValuePair getIdentifyingProperties(int index) {
        // An index outside 0 to count minus 1 makes the underlying List.get throw
        // IndexOutOfBoundsException.
        return identifyingProperties_.get(index);
    }
    /**
     * <code>repeated NameValuePair identifyingProperties = 3;</code>
     */
    public PHPAgentProtobufs$NameValuePairOrBuilder getIdentifyingPropertiesOrBuilder(
            int index) {
        return identifyingProperties_.get(index);
    }

    // repeated NameValuePair optionalProperties = 4;
    public static final int OPTIONALPROPERTIES_FIELD_NUMBER = 4;
    /**
     * Same rules as identifyingProperties_, for field 4 and mask 0x8.
     */
    List<PHPAgentProtobufs$NameValuePair> optionalProperties_;
    /**
     * <code>repeated NameValuePair optionalProperties = 4;</code>
     */
    public List<PHPAgentProtobufs$NameValuePair> getOptionalPropertiesList() {
        return optionalProperties_;
    }
    /**
     * <code>repeated NameValuePair optionalProperties = 4;</code>
     */
    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getOptionalPropertiesOrBuilderList() {
        return optionalProperties_;
    }
    /**
     * <code>repeated NameValuePair optionalProperties = 4;</code>
     */
    public int getOptionalPropertiesCount() {
        return optionalProperties_.size();
    }
    /**
     * <code>repeated NameValuePair optionalProperties = 4;</code>
     */
    public PHPAgentProtobufs$NameValuePair getOptionalProperties(int index) {
        return optionalProperties_.get(index);
    }
    /**
     * <code>repeated NameValuePair optionalProperties = 4;</code>
     */
    public PHPAgentProtobufs$NameValuePairOrBuilder getOptionalPropertiesOrBuilder(
            int index) {
        return optionalProperties_.get(index);
    }

    /**
     * Sets the wire-format defaults: an empty name, empty lists, and EXIT_HTTP as the enum
     * placeholder.
     */
    private void initFields() {
        exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        displayName_ = "";
        identifyingProperties_ = java.util.Collections.emptyList();
        optionalProperties_ = java.util.Collections.emptyList();
    }
    /**
     * Cache of the isInitialized answer: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        boolean PHPAgentProtobufs$sp = PHPAgentProtobufs.singlePass;
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // exitPointType is the only required field, so a message without it is never complete.
        if (!hasExitPointType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Every nested pair must be complete too; the first incomplete one caches 0 and ends the
        // check.
        for (int i = 0; i < getIdentifyingPropertiesCount(); i++) {
            if (!getIdentifyingProperties(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if(PHPAgentProtobufs$sp) break;
        }
        for (int i = 0; i < getOptionalPropertiesCount(); i++) {
            if (!getOptionalProperties(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if(PHPAgentProtobufs$sp) break;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        boolean PHPAgentProtobufs$sp = PHPAgentProtobufs.singlePass;
        // Computes and caches the total size before any bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Writes the enum's wire number, not its ordinal.
            output.writeEnum(1, exitPointType_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Goes through the ByteString getter, so a String name is encoded once and that
            // encoding is cached.
            output.writeBytes(2, getDisplayNameBytes());
        }
        for (int i = 0; i < identifyingProperties_.size(); i++) {
            output.writeMessage(3, identifyingProperties_.get(i));
            if(PHPAgentProtobufs$sp) break;
        }
        for (int i = 0; i < optionalProperties_.size(); i++) {
            output.writeMessage(4, optionalProperties_.get(i));
            if(PHPAgentProtobufs$sp) break;
        }
        // Unknown fields come last, which also writes back any unmatched enum number kept during
        // parsing.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the total is then reused for the life of the message.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        boolean PHPAgentProtobufs$sp = PHPAgentProtobufs.singlePass;
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeEnumSize(1, exitPointType_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // The size is tag plus length prefix plus payload; for the name "abc" that is 1 + 1 +
            // 3 = 5 bytes.
            size += CodedOutputStream
                    .computeBytesSize(2, getDisplayNameBytes());
        }
        for (int i = 0; i < identifyingProperties_.size(); i++) {
            // Each nested message adds its tag, its length prefix and its own serialized size.
            size += CodedOutputStream
                    .computeMessageSize(3, identifyingProperties_.get(i));
            if(PHPAgentProtobufs$sp) break;
        }
        for (int i = 0; i < optionalProperties_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, optionalProperties_.get(i));
            if(PHPAgentProtobufs$sp) break;
        }
        // Unknown fields count toward the size just as writeTo emits them.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Fixed value for Java serialization of this class.
     */
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
            throws java.io.ObjectStreamException {
        // Java serialization is left to the superclass's replacement object.
        return super.writeReplace();
    }

    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Every overload casts the parser's result to this type; malformed input throws
        // InvalidProtocolBufferException.
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(data);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(data, extensionRegistry);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(InputStream input)
            throws IOException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(input, extensionRegistry);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first, then exactly that many bytes as one message.
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseDelimitedFrom(input);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(input);
    }
    public static PHPAgentProtobufs$ExitCallInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (PHPAgentProtobufs$ExitCallInfo) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builder creation is delegated to a static helper on the Builder class.
     */
    public static PHPAgentProtobufs$ExitCallInfo$Builder newBuilder() { return PHPAgentProtobufs$ExitCallInfo$Builder._access$76200(); }
    public PHPAgentProtobufs$ExitCallInfo$Builder newBuilderForType() { return newBuilder(); }
    public static PHPAgentProtobufs$ExitCallInfo$Builder newBuilder(PHPAgentProtobufs$ExitCallInfo prototype) {
        // The new builder starts as a copy of prototype's fields.
        return newBuilder().mergeFrom(prototype);
    }
    public PHPAgentProtobufs$ExitCallInfo$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected PHPAgentProtobufs$ExitCallInfo$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // A builder tied to a parent builder; the second argument is passed as null.
        PHPAgentProtobufs$ExitCallInfo$Builder builder = new PHPAgentProtobufs$ExitCallInfo$Builder(parent, null);
        return builder;
    }

    // Constructors and accessors used by the parser and builder classes.
    PHPAgentProtobufs$ExitCallInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            PHPAgentProtobufs$1 marker) throws InvalidProtocolBufferException {
        // Only forwards to the private parsing constructor; the marker argument is never read.
        this(input, extensionRegistry);
    }

    static boolean _access$76400() {
        // Returns the GeneratedMessage flag alwaysUseFieldBuilders unchanged.
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$ExitCallInfo(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 marker) {
        this(builder);
    }

    /**
     * Writes exitPointType_ on the given message and returns the value written, so the call can be
     * used as an expression.
     */
    static PHPAgentProtobufs$ExitPointType _access$76602(PHPAgentProtobufs$ExitCallInfo info,
            PHPAgentProtobufs$ExitPointType exitPointType_) {
        info.exitPointType_ = exitPointType_;
        return exitPointType_;
    }

    /**
     * Same pattern for displayName_, which may be given either a String or a ByteString.
     */
    static Object _access$76702(PHPAgentProtobufs$ExitCallInfo info, Object displayName_) {
        info.displayName_ = displayName_;
        return displayName_;
    }

    /**
     * Stores the list reference as given, without copying or wrapping it.
     */
    static List _access$76802(PHPAgentProtobufs$ExitCallInfo info, List identifyingProperties_) {
        info.identifyingProperties_ = identifyingProperties_;
        return identifyingProperties_;
    }

    static List _access$76902(PHPAgentProtobufs$ExitCallInfo info, List optionalProperties_) {
        info.optionalProperties_ = optionalProperties_;
        return optionalProperties_;
    }

    /**
     * Overwrites every presence bit at once, so the caller must supply the full mask.
     */
    static int _access$77002(PHPAgentProtobufs$ExitCallInfo info, int bitField0_) {
        info.bitField0_ = bitField0_;
        return bitField0_;
    }

    /**
     * Returns the raw field, which may be a String or a ByteString.
     */
    static Object _access$76700(PHPAgentProtobufs$ExitCallInfo info) {
        return info.displayName_;
    }

    static List _access$76800(PHPAgentProtobufs$ExitCallInfo info) {
        return info.identifyingProperties_;
    }

    /**
     * Same value as _access$76400.
     */
    static boolean _access$77100() {
        return alwaysUseFieldBuilders;
    }

    static List _access$76900(PHPAgentProtobufs$ExitCallInfo info) {
        return info.optionalProperties_;
    }

    static boolean _access$77200() {
        return alwaysUseFieldBuilders;
    }

    static {
        // Built with the no-init constructor and then given the initFields defaults; the absent
        // required field means isInitialized on it returns false.
        defaultInstance = new PHPAgentProtobufs$ExitCallInfo(true);
        defaultInstance.initFields();
    }
}
