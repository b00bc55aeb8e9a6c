/*
 * Holds an immutable protobuf message with an optional exit point type enum (field 2) and a
 * repeated list of name-value pairs (field 3), and converts it to and from the wire format. A
 * message is made either from a builder or by the stream-parsing constructor, and every static
 * parseFrom overload delegates to the static PARSER. isInitialized and getSerializedSize each
 * compute their answer once and cache it. The package-level _access methods let other classes
 * assign the private fields directly. The static initializer sets PARSER and the default instance,
 * with its defaults applied.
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

public final class PHPAgentProtobufs$NodeResolutionInfo extends GeneratedMessage
        implements PHPAgentProtobufs$NodeResolutionInfoOrBuilder {
    /**
     * Shared message with every field at its default, returned by both default-instance getters.
     */
    private static final PHPAgentProtobufs$NodeResolutionInfo defaultInstance;
    /**
     * Fields whose numbers this class does not know are kept here so that writeTo writes them back
     * out after the known fields.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Assigned once in the static initializer; every static parse method goes through it.
     */
    public static Parser<PHPAgentProtobufs$NodeResolutionInfo> PARSER;
    public static final int EXITPOINTTYPE_FIELD_NUMBER = 2;
    public static final int PROPERTIES_FIELD_NUMBER = 3;
    private static final long serialVersionUID = 0L;
    /**
     * Bit 0x1 records that field 2 was set, so hasExitPointType can tell an explicit EXIT_HTTP
     * from the default.
     */
    private int bitField0_;
    private PHPAgentProtobufs$ExitPointType exitPointType_;
    private List<PHPAgentProtobufs$NameValuePair> properties_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Stays -1 until getSerializedSize first computes the size; writeTo calls that method before
     * it writes anything.
     */
    private int memoizedSerializedSize;

    /**
     * Takes only the builder's unknown fields; the known fields are not assigned here.
     */
    private PHPAgentProtobufs$NodeResolutionInfo(
            final GeneratedMessage.Builder<?> builder
    ) {
        super((GeneratedMessage.Builder) builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; the flag is ignored and initFields is run afterwards by
     * the static initializer.
     */
    private PHPAgentProtobufs$NodeResolutionInfo(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static PHPAgentProtobufs$NodeResolutionInfo getDefaultInstance() {
        return PHPAgentProtobufs$NodeResolutionInfo.defaultInstance;
    }

    public PHPAgentProtobufs$NodeResolutionInfo getDefaultInstanceForType() {
        return PHPAgentProtobufs$NodeResolutionInfo.defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private PHPAgentProtobufs$NodeResolutionInfo(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        super();
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        final boolean b = PHPAgentProtobufs.fastPath;
        // Fields start at their defaults, so if a tag is absent the message keeps EXIT_HTTP and an
        // empty list.
        this.initFields();
        // Bit 0x2 marks that properties_ was replaced by a growable list, which tells the finally
        // block to freeze it.
        int mutable_bitField0_ = 0;
        final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            do {
                if (done) {
                    return;
                }
                // A tag is the field number shifted left by 3, OR the wire type; a tag of 0 means
                // the input has ended.
                final int tag = input.readTag();
                exitPointTypeField:
                {
                    tagDispatch:
                    {
                        switch (tag) {
                            case 0:
                                done = true;
                                if (b) {
                                    break;
                                }
                                continue;
                            // 16 = (2 << 3) | 0, meaning field 2 encoded as a varint: the exit
                            // point type.
                            case 16:
                                break tagDispatch;
                            // 26 = (3 << 3) | 2, meaning field 3 encoded length-delimited: one
                            // name-value pair.
                            case 26:
                                break exitPointTypeField;
                            default:
                                break;
                        }
                        // An unknown tag is copied into unknownFields; a false return, for an
                        // end-group tag, stops parsing.
                        if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            continue;
                        }
                        done = true;
                        if (!b) {
                            continue;
                        }
                    }
                    final int rawValue = input.readEnum();
                    final PHPAgentProtobufs$ExitPointType value = PHPAgentProtobufs$ExitPointType.valueOf(rawValue);
                    // An enum number with no matching constant is recorded as unknown varint field
                    // 2, so it is not lost when the message is written again.
                    if (value == null) {
                        unknownFields.mergeVarintField(2, rawValue);
                        if (!b) {
                            continue;
                        }
                    }
                    this.bitField0_ |= 0x1;
                    this.exitPointType_ = value;
                    if (!b) {
                        continue;
                    }
                }
                // The starting list is the immutable empty list, so the first pair replaces it
                // with an ArrayList.
                if ((mutable_bitField0_ & 0x2) != 0x2) {
                    this.properties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>();
                    mutable_bitField0_ |= 0x2;
                }
                this.properties_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
            } while (!b);
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly parsed message to the exception so that the caller can see what
            // was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // A plain I/O failure is rewrapped as a protocol error that carries the same partial
            // message.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so a parsed list can't be changed through
            // getPropertiesList.
            if ((mutable_bitField0_ & 0x2) == 0x2) {
                this.properties_ = Collections.unmodifiableList(this.properties_);
            }
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$70700();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$70800().ensureFieldAccessorsInitialized(PHPAgentProtobufs$NodeResolutionInfo.class, PHPAgentProtobufs$NodeResolutionInfo$Builder.class);
    }

    public Parser<PHPAgentProtobufs$NodeResolutionInfo> getParserForType() {
        return PHPAgentProtobufs$NodeResolutionInfo.PARSER;
    }

    /**
     * False unless field 2 was present; getExitPointType still returns EXIT_HTTP when it was not.
     */
    public boolean hasExitPointType() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public PHPAgentProtobufs$ExitPointType getExitPointType() {
        return this.exitPointType_;
    }

    public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
        return this.properties_;
    }

    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
        return this.properties_;
    }

    public int getPropertiesCount() {
        return this.properties_.size();
    }

    public PHPAgentProtobufs$NameValuePair getProperties(final int index) {
        return this.properties_.get(index);
    }

    public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(final int index) {
        return this.properties_.get(index);
    }

    /**
     * Shared by the parsing constructor and the default instance, so both start from the same
     * defaults.
     */
    private void initFields() {
        this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        this.properties_ = Collections.emptyList();
    }

    /**
     * The message has no required fields of its own, so the result depends only on each pair's own
     * check; it is cached after the first call.
     */
    public final boolean isInitialized() {
        final boolean b = PHPAgentProtobufs.fastPath;
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        for (int i = 0; i < this.getPropertiesCount(); ++i) {
            if (!this.getProperties(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (b) {
                break;
            }
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(final CodedOutputStream output) throws IOException {
        final boolean b = PHPAgentProtobufs.fastPath;
        // Computes and caches the sizes, including each nested pair's, so the length prefixes that
        // writeMessage writes reuse those values.
        this.getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.writeEnum(2, this.exitPointType_.getNumber());
        }
        for (int i = 0; i < this.properties_.size(); ++i) {
            output.writeMessage(3, this.properties_.get(i));
            if (b) {
                break;
            }
        }
        // Unknown fields always go last, even if they were interleaved with the known ones on
        // input.
        this.getUnknownFields().writeTo(output);
    }

    public int getSerializedSize() {
        final boolean b = PHPAgentProtobufs.fastPath;
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            // A one-byte tag plus the varint of the enum number: for example, number 5 takes 1 + 1
            // = 2 bytes.
            size += CodedOutputStream.computeEnumSize(2, this.exitPointType_.getNumber());
        }
        for (int i = 0; i < this.properties_.size(); ++i) {
            // The tag, plus a varint length, plus the body: for example, a 200-byte pair takes 1 +
            // 2 + 200 = 203 bytes.
            size += CodedOutputStream.computeMessageSize(3, this.properties_.get(i));
            if (b) {
                break;
            }
        }
        size += this.getUnknownFields().getSerializedSize();
        return this.memoizedSerializedSize = size;
    }

    /**
     * Delegates to GeneratedMessage, so Java serialization stores a form holding the encoded bytes
     * instead of these fields.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(
            final ByteString data,
            final ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(
            final byte[] data,
            final ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(final InputStream input) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry
    ) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length and then that many bytes; returns null if the stream ends cleanly
     * before a message starts.
     */
    public static PHPAgentProtobufs$NodeResolutionInfo parseDelimitedFrom(final InputStream input) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseDelimitedFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry
    ) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(final CodedInputStream input) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo parseFrom(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry
    ) throws IOException {
        return (PHPAgentProtobufs$NodeResolutionInfo) PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$NodeResolutionInfo$Builder newBuilder() {
        return PHPAgentProtobufs$NodeResolutionInfo$Builder._access$71000();
    }

    public PHPAgentProtobufs$NodeResolutionInfo$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype's fields into it.
     */
    public static PHPAgentProtobufs$NodeResolutionInfo$Builder newBuilder(final PHPAgentProtobufs$NodeResolutionInfo prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public PHPAgentProtobufs$NodeResolutionInfo$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The builder is tied to a parent builder so that changes can be reported to it.
     */
    protected PHPAgentProtobufs$NodeResolutionInfo$Builder newBuilderForType(final GeneratedMessage.BuilderParent parent) {
        return new PHPAgentProtobufs$NodeResolutionInfo$Builder(parent, null);
    }

    /**
     * The extra parameter is never read; it only gives this constructor a signature distinct from
     * the private one it delegates to.
     */
    PHPAgentProtobufs$NodeResolutionInfo(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry,
            final PHPAgentProtobufs$1 unused
    ) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Makes the inherited alwaysUseFieldBuilders flag readable from elsewhere in the package.
     */
    static boolean _access$71200() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$NodeResolutionInfo(final GeneratedMessage.Builder builder, final PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * Assigns the field without touching bitField0_, so hasExitPointType is unaffected until the
     * mask is set too.
     */
    static PHPAgentProtobufs$ExitPointType _access$71402(
            final PHPAgentProtobufs$NodeResolutionInfo info,
            final PHPAgentProtobufs$ExitPointType value
    ) {
        info.exitPointType_ = value;
        return value;
    }

    static List _access$71502(final PHPAgentProtobufs$NodeResolutionInfo info, final List value) {
        info.properties_ = value;
        return value;
    }

    /**
     * Replaces the whole presence mask; a value without bit 0x1 makes hasExitPointType return
     * false.
     */
    static int _access$71602(final PHPAgentProtobufs$NodeResolutionInfo info, final int value) {
        info.bitField0_ = value;
        return value;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    static List _access$71500(final PHPAgentProtobufs$NodeResolutionInfo info) {
        return info.properties_;
    }

    static boolean _access$71700() {
        return alwaysUseFieldBuilders;
    }

    static {
        PARSER = new PHPAgentProtobufs$NodeResolutionInfo$1();
        // The no-init constructor leaves the fields unassigned, so initFields must run next or the
        // getters would return null.
        defaultInstance = new PHPAgentProtobufs$NodeResolutionInfo(true);
        PHPAgentProtobufs$NodeResolutionInfo.defaultInstance.initFields();
    }
}
