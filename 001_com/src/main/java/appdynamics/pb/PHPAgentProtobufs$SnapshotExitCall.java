/*
 * Represents one immutable protocol buffer message with seven numbered fields: a nested backend
 * identifier, an int32 time, three text fields, a repeated list of name/value pairs and a nested
 * bound-parameters message. A message comes from either the streaming constructor or a builder.
 * Both paths leave field values plus presence bits in bitField0_, and the has*, isInitialized,
 * writeTo and getSerializedSize methods all read those bits. Text fields are held as either String
 * or ByteString and are converted lazily, with the converted form cached. isInitialized and
 * getSerializedSize memoize their results, which holds only because the message is not changed
 * after construction.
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

public final class PHPAgentProtobufs$SnapshotExitCall extends GeneratedMessage implements PHPAgentProtobufs$SnapshotExitCallOrBuilder {
    /**
     * Shared empty message returned by both default-instance getters; the static block at the end
     * builds it and fills in its defaults.
     */
    private static final PHPAgentProtobufs$SnapshotExitCall defaultInstance;
    /**
     * Presence bitmask for the singular fields: 1 backendIdentifier, 2 timeTaken, 4 sequenceInfo,
     * 8 detailString, 16 errorDetails, 32 boundParameters. The bits do not follow field numbers:
     * field 6 uses bit 16, because the repeated field 5 takes no bit.
     */
    private int bitField0_;
    public static final int BACKENDIDENTIFIER_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$BackendIdentifier backendIdentifier_;
    public static final int TIMETAKEN_FIELD_NUMBER = 2;
    private int timeTaken_;
    public static final int SEQUENCEINFO_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString; the same holds for detailString_ and errorDetails_.
     * The getters switch between the two forms on demand.
     */
    private Object sequenceInfo_;
    public static final int DETAILSTRING_FIELD_NUMBER = 4;
    private Object detailString_;
    public static final int PROPERTIES_FIELD_NUMBER = 5;
    /**
     * Starts as the shared empty list from initFields; after parsing with at least one element it
     * is an unmodifiable wrapper.
     */
    private List<PHPAgentProtobufs$NameValuePair> properties_;
    public static final int ERRORDETAILS_FIELD_NUMBER = 6;
    private Object errorDetails_;
    public static final int BOUNDPARAMETERS_FIELD_NUMBER = 7;
    private PHPAgentProtobufs$BoundParameters boundParameters_;
    private final UnknownFieldSet unknownFields;
    /**
     * Tri-state cache for isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte count from getSerializedSize; -1 means not yet computed.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0;
    /**
     * Parser instance that every static parseFrom and parseDelimitedFrom overload delegates to,
     * also returned by getParserForType.
     */
    public static Parser<PHPAgentProtobufs$SnapshotExitCall> PARSER = new PHPAgentProtobufs$SnapshotExitCall$1();

    /**
     * Sets only the memo markers and unknown fields here; the field values and bitField0_ are
     * assigned separately through the static _access$ setters below.
     */
    private PHPAgentProtobufs$SnapshotExitCall(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only by the static block for the default instance. The fields stay null until
     * initFields runs, which the static block does right after.
     */
    private PHPAgentProtobufs$SnapshotExitCall(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static PHPAgentProtobufs$SnapshotExitCall getDefaultInstance() {
        return defaultInstance;
    }

    public PHPAgentProtobufs$SnapshotExitCall getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag after tag until tag 0 (end of input) or until parseUnknownField returns false.
     * Each tag is fieldNumber << 3 | wireType, so 10 is field 1 length-delimited and 16 is field 2
     * varint. initFields runs first so that fields absent from the input keep their defaults.
     */
    private PHPAgentProtobufs$SnapshotExitCall(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        boolean done = false;
        // Local flag used only for properties_: bit 16 means a fresh ArrayList has already
        // replaced the shared empty list. It is unrelated to bit 16 of bitField0_.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        try {
            while(!done) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        PHPAgentProtobufs$BackendIdentifier$Builder subBuilder = null;
                        // When field 1 occurs more than once, the later occurrence is merged into
                        // the earlier one through a builder instead of replacing it.
                        if ((this.bitField0_ & 1) == 1) {
                            subBuilder = this.backendIdentifier_.toBuilder();
                        }

                        this.backendIdentifier_ = (PHPAgentProtobufs$BackendIdentifier)input.readMessage(PHPAgentProtobufs$BackendIdentifier.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.backendIdentifier_);
                            this.backendIdentifier_ = subBuilder.buildPartial();
                        }

                        this.bitField0_ |= 1;
                        break;
                    }
                    // Field 2, varint; a negative int32 still decodes correctly through readInt32.
                    case 16:
                        this.bitField0_ |= 2;
                        this.timeTaken_ = input.readInt32();
                        break;
                    // Field 3 is kept as raw ByteString; getSequenceInfo decodes it to UTF-8
                    // later, so invalid bytes do not fail the parse.
                    case 26:
                        this.bitField0_ |= 4;
                        this.sequenceInfo_ = input.readBytes();
                        break;
                    case 34:
                        this.bitField0_ |= 8;
                        this.detailString_ = input.readBytes();
                        break;
                    // Field 5: the first element swaps the empty list for an ArrayList, and each
                    // further occurrence appends one element in wire order.
                    case 42:
                        if ((mutable_bitField0_ & 16) != 16) {
                            this.properties_ = new ArrayList<>();
                            mutable_bitField0_ |= 16;
                        }

                        this.properties_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
                        break;
                    // Field 6 (tag 50) sets bit 16, not bit 32.
                    case 50:
                        this.bitField0_ |= 16;
                        this.errorDetails_ = input.readBytes();
                        break;
                    // Field 7 (tag 58) follows the same merge-on-repeat rule as field 1, using bit
                    // 32.
                    case 58: {
                        PHPAgentProtobufs$BoundParameters$Builder subBuilder = null;
                        if ((this.bitField0_ & 32) == 32) {
                            subBuilder = this.boundParameters_.toBuilder();
                        }

                        this.boundParameters_ = (PHPAgentProtobufs$BoundParameters)input.readMessage(PHPAgentProtobufs$BoundParameters.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.boundParameters_);
                            this.boundParameters_ = subBuilder.buildPartial();
                        }

                        this.bitField0_ |= 32;
                        break;
                    }
                    // Unrecognised tags are kept in unknownFields so that writeTo emits them
                    // again; a false return marks the end of a group and stops the loop.
                    default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so callers can inspect what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message has a frozen
            // properties list and a built unknown-field set.
            if ((mutable_bitField0_ & 16) == 16) {
                this.properties_ = Collections.unmodifiableList(this.properties_);
            }

            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }

    }

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$65300();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$65400().ensureFieldAccessorsInitialized(PHPAgentProtobufs$SnapshotExitCall.class, PHPAgentProtobufs$SnapshotExitCall$Builder.class);
    }

    public Parser<PHPAgentProtobufs$SnapshotExitCall> getParserForType() {
        return PARSER;
    }

    public boolean hasBackendIdentifier() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Never null: when field 1 is absent this returns the BackendIdentifier default instance set
     * by initFields.
     */
    public PHPAgentProtobufs$BackendIdentifier getBackendIdentifier() {
        return this.backendIdentifier_;
    }

    public PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder() {
        return this.backendIdentifier_;
    }

    public boolean hasTimeTaken() {
        return (this.bitField0_ & 2) == 2;
    }

    public int getTimeTaken() {
        return this.timeTaken_;
    }

    public boolean hasSequenceInfo() {
        return (this.bitField0_ & 4) == 4;
    }

    /**
     * Decodes bytes as UTF-8, but replaces the stored ByteString with the String only when the
     * bytes are valid UTF-8. Invalid bytes therefore keep their original form for serialization
     * and are decoded again on each call.
     */
    public String getSequenceInfo() {
        Object ref = this.sequenceInfo_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.sequenceInfo_ = s;
            }

            return s;
        }
    }

    /**
     * Inverse of getSequenceInfo: it encodes a stored String once and caches the ByteString, which
     * writeTo and getSerializedSize then reuse.
     */
    public ByteString getSequenceInfoBytes() {
        Object ref = this.sequenceInfo_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.sequenceInfo_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public boolean hasDetailString() {
        return (this.bitField0_ & 8) == 8;
    }

    /**
     * Same lazy decode-and-cache rule as getSequenceInfo, applied to field 4.
     */
    public String getDetailString() {
        Object ref = this.detailString_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.detailString_ = s;
            }

            return s;
        }
    }

    /**
     * Same encode-and-cache rule as getSequenceInfoBytes, applied to field 4.
     */
    public ByteString getDetailStringBytes() {
        Object ref = this.detailString_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.detailString_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Returns the stored list itself, which is either the empty list or the unmodifiable wrapper
     * made at the end of parsing.
     */
    public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
        return this.properties_;
    }

    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
        return this.properties_;
    }

    public int getPropertiesCount() {
        return this.properties_.size();
    }

    /**
     * An index outside 0 to getPropertiesCount() - 1 throws the list's IndexOutOfBoundsException.
     */
    public PHPAgentProtobufs$NameValuePair getProperties(int index) {
        return this.properties_.get(index);
    }

    public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index) {
        return this.properties_.get(index);
    }

    public boolean hasErrorDetails() {
        return (this.bitField0_ & 16) == 16;
    }

    /**
     * Same lazy decode-and-cache rule as getSequenceInfo, applied to field 6.
     */
    public String getErrorDetails() {
        Object ref = this.errorDetails_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.errorDetails_ = s;
            }

            return s;
        }
    }

    /**
     * Same encode-and-cache rule as getSequenceInfoBytes, applied to field 6.
     */
    public ByteString getErrorDetailsBytes() {
        Object ref = this.errorDetails_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.errorDetails_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public boolean hasBoundParameters() {
        return (this.bitField0_ & 32) == 32;
    }

    public PHPAgentProtobufs$BoundParameters getBoundParameters() {
        return this.boundParameters_;
    }

    public PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder() {
        return this.boundParameters_;
    }

    /**
     * Defaults: nested messages become their default instances, the int becomes 0, the text fields
     * become empty Strings and properties becomes the shared empty list. No presence bit is set
     * here.
     */
    private void initFields() {
        this.backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
        this.timeTaken_ = 0;
        this.sequenceInfo_ = "";
        this.detailString_ = "";
        this.properties_ = Collections.emptyList();
        this.errorDetails_ = "";
        this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
    }

    /**
     * Fields 1, 2 and 3 must be present, backendIdentifier must itself be initialized, and every
     * properties element must be initialized. boundParameters is checked only when present. For
     * example, a message without timeTaken fails the second test and caches 0, so later calls
     * return false at once.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        } else if (!this.hasBackendIdentifier()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!this.hasTimeTaken()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!this.hasSequenceInfo()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!this.getBackendIdentifier().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            for(int i = 0; i < this.getPropertiesCount(); ++i) {
                if (!this.getProperties(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }

            // An absent boundParameters passes the check, even though its default instance is
            // never examined.
            if (this.hasBoundParameters() && !this.getBoundParameters().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }
    }

    /**
     * Emits the fields in field-number order from 1 to 7, with the repeated field 5 between fields
     * 4 and 6, and unknown fields last. The initial getSerializedSize call fills the size caches
     * before length-prefixed nested messages are written.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(1, this.backendIdentifier_);
        }

        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.timeTaken_);
        }

        if ((this.bitField0_ & 4) == 4) {
            // getSequenceInfoBytes may replace a cached String with its encoded ByteString as a
            // side effect.
            output.writeBytes(3, this.getSequenceInfoBytes());
        }

        if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, this.getDetailStringBytes());
        }

        // Writes one tagged entry for each element; an empty list writes nothing.
        for(int i = 0; i < this.properties_.size(); ++i) {
            output.writeMessage(5, this.properties_.get(i));
        }

        if ((this.bitField0_ & 16) == 16) {
            output.writeBytes(6, this.getErrorDetailsBytes());
        }

        if ((this.bitField0_ & 32) == 32) {
            output.writeMessage(7, this.boundParameters_);
        }

        this.getUnknownFields().writeTo(output);
    }

    /**
     * Sums, for each present field, its tag, any length prefix and its payload, then adds the
     * unknown fields and stores the total. For example, timeTaken = 5 adds computeInt32Size(2, 5)
     * = 1 tag byte + 1 varint byte = 2, while a negative value takes 10 payload bytes.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(1, this.backendIdentifier_);
            }

            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.timeTaken_);
            }

            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, this.getSequenceInfoBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, this.getDetailStringBytes());
            }

            for(int i = 0; i < this.properties_.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(5, this.properties_.get(i));
            }

            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeBytesSize(6, this.getErrorDetailsBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeMessageSize(7, this.boundParameters_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * Java serialization hands off to GeneratedMessage's replacement object instead of writing
     * these fields directly.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(InputStream input) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message, so several
     * messages can share one stream.
     */
    public static PHPAgentProtobufs$SnapshotExitCall parseDelimitedFrom(InputStream input) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(CodedInputStream input) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$SnapshotExitCall parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PHPAgentProtobufs$SnapshotExitCall)PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$SnapshotExitCall$Builder newBuilder() {
        return PHPAgentProtobufs$SnapshotExitCall$Builder._access$65600();
    }

    public PHPAgentProtobufs$SnapshotExitCall$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Returns a fresh builder with the prototype's present fields merged in; the prototype itself
     * is not changed.
     */
    public static PHPAgentProtobufs$SnapshotExitCall$Builder newBuilder(PHPAgentProtobufs$SnapshotExitCall prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public PHPAgentProtobufs$SnapshotExitCall$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Builder tied to a parent, so that changes made to it can be reported to the enclosing
     * builder.
     */
    protected PHPAgentProtobufs$SnapshotExitCall$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        PHPAgentProtobufs$SnapshotExitCall$Builder builder = new PHPAgentProtobufs$SnapshotExitCall$Builder(parent, (PHPAgentProtobufs$1)null);
        return builder;
    }

    /**
     * Package-visible route into the private streaming constructor; the third argument is ignored
     * and only gives this overload a distinct signature.
     */
    PHPAgentProtobufs$SnapshotExitCall(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Exposes the alwaysUseFieldBuilders flag inherited from GeneratedMessage to code in this
     * package; _access$66800 below does the same.
     */
    static boolean _access$65800() {
        return alwaysUseFieldBuilders;
    }

    /**
     * Package-visible route into the private builder constructor; the second argument is ignored.
     */
    PHPAgentProtobufs$SnapshotExitCall(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * Static setters, including the six that follow, each assign one field of the given message
     * directly and return the value assigned. They bypass both presence bits and memo caches.
     */
    static PHPAgentProtobufs$BackendIdentifier _access$66002(PHPAgentProtobufs$SnapshotExitCall call, PHPAgentProtobufs$BackendIdentifier backendIdentifier) {
        call.backendIdentifier_ = backendIdentifier;
        return backendIdentifier;
    }

    static int _access$66102(PHPAgentProtobufs$SnapshotExitCall call, int timeTaken) {
        call.timeTaken_ = timeTaken;
        return timeTaken;
    }

    static Object _access$66202(PHPAgentProtobufs$SnapshotExitCall call, Object sequenceInfo) {
        call.sequenceInfo_ = sequenceInfo;
        return sequenceInfo;
    }

    static Object _access$66302(PHPAgentProtobufs$SnapshotExitCall call, Object detailString) {
        call.detailString_ = detailString;
        return detailString;
    }

    static List _access$66402(PHPAgentProtobufs$SnapshotExitCall call, List properties) {
        call.properties_ = properties;
        return properties;
    }

    static Object _access$66502(PHPAgentProtobufs$SnapshotExitCall call, Object errorDetails) {
        call.errorDetails_ = errorDetails;
        return errorDetails;
    }

    static PHPAgentProtobufs$BoundParameters _access$66602(PHPAgentProtobufs$SnapshotExitCall call, PHPAgentProtobufs$BoundParameters boundParameters) {
        call.boundParameters_ = boundParameters;
        return boundParameters;
    }

    /**
     * Replaces the whole presence bitmask, so every has* result afterward follows from the stored
     * value.
     */
    static int _access$66702(PHPAgentProtobufs$SnapshotExitCall call, int bitField0) {
        call.bitField0_ = bitField0;
        return bitField0;
    }

    /**
     * Returns the raw stored String or ByteString without any conversion; the two getters below do
     * the same for their fields.
     */
    static Object _access$66200(PHPAgentProtobufs$SnapshotExitCall call) {
        return call.sequenceInfo_;
    }

    static Object _access$66300(PHPAgentProtobufs$SnapshotExitCall call) {
        return call.detailString_;
    }

    static List _access$66400(PHPAgentProtobufs$SnapshotExitCall call) {
        return call.properties_;
    }

    static boolean _access$66800() {
        return alwaysUseFieldBuilders;
    }

    static Object _access$66500(PHPAgentProtobufs$SnapshotExitCall call) {
        return call.errorDetails_;
    }

    static {
        // The default instance skips the builder path, so bitField0_ stays 0 and every has* method
        // returns false on it.
        defaultInstance = new PHPAgentProtobufs$SnapshotExitCall(true);
        defaultInstance.initFields();
    }
}
