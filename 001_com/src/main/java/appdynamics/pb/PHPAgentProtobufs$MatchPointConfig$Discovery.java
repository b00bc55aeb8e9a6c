/*
 * Holds an immutable discovery setting made of an optional enabled flag (field 1), a nested
 * naming-scheme message (field 2) and a repeated list of exclude match conditions (field 3).
 * Instances come either from a builder, through the builder constructor plus the _access$ setters
 * that fill the fields and presence bits, or from PARSER, which runs the stream constructor.
 * bitField0_ records which singular fields were set, and writeTo and getSerializedSize emit only
 * those, followed by the excludes and any preserved unknown fields. Validity and encoded size are
 * computed lazily and cached in the two memoized fields.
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

public final class PHPAgentProtobufs$MatchPointConfig$Discovery extends GeneratedMessage
        implements PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder {
    /**
     * Built by the static block with every field at its default and bitField0_ zero; returned by
     * both default-instance getters.
     */
    private static final PHPAgentProtobufs$MatchPointConfig$Discovery defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * getParserForType and every static parseFrom and parseDelimitedFrom overload delegate to this
     * parser.
     */
    public static Parser<PHPAgentProtobufs$MatchPointConfig$Discovery> PARSER = new PHPAgentProtobufs$MatchPointConfig$Discovery$1();
    /**
     * Presence bits: 1 means enabled was set, 2 means the naming scheme was set, so a message with
     * both holds 3. Excludes has no bit; its presence is the list size.
     */
    private int bitField0_;
    public static final int ENABLED_FIELD_NUMBER = 1;
    private boolean enabled_;
    public static final int NAMINGSCHEME_FIELD_NUMBER = 2;
    private PHPAgentProtobufs$NamingScheme namingScheme_;
    public static final int EXCLUDES_FIELD_NUMBER = 3;
    private List<PHPAgentProtobufs$EntryPointMatchCondition> excludes_;
    /**
     * -1 means not yet computed, 0 means not initialized, 1 means initialized.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0L;

    static {
        // The boolean constructor leaves the fields unset, so initFields must run here to give the
        // default instance its defaults.
        defaultInstance = new PHPAgentProtobufs$MatchPointConfig$Discovery(true);
        defaultInstance.initFields();
    }

    /**
     * Only the unknown fields come from the builder; field values and presence bits are written
     * afterwards through the _access$ setters.
     */
    private PHPAgentProtobufs$MatchPointConfig$Discovery(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    private PHPAgentProtobufs$MatchPointConfig$Discovery(boolean z) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery getDefaultInstance() {
        return defaultInstance;
    }

    public PHPAgentProtobufs$MatchPointConfig$Discovery getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 (end of input) or until an unknown field reports an end-group. A tag
     * is field number times 8 plus wire type, so 8 is field 1 as a varint, 18 is field 2
     * length-delimited and 26 is field 3 length-delimited.
     */
    private PHPAgentProtobufs$MatchPointConfig$Discovery(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        PHPAgentProtobufs$NamingScheme$Builder toBuilder;
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        boolean loopFlag = PHPAgentProtobufs.loopFlag;
        // Defaults go in first so that fields absent from the input keep them, and excludes starts
        // as the shared empty list.
        initFields();
        // Local bit 4 marks that a mutable excludes list has been allocated during this parse; it
        // is separate from bitField0_.
        int parsedBits = 0;
        UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            do {
                if (done) {
                    break;
                }
                int readTag = codedInputStream.readTag();
                // each case moves on to the next one only when the loop flag is set
                switch (readTag) {
                    case 0:
                        done = true;
                        if (!loopFlag) {
                            continue;
                        }
                    default:
                        // Unrecognized tags are kept in newBuilder so that writeTo emits them
                        // again; a false return signals an end-group tag and ends parsing.
                        if (parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                            continue;
                        }
                        done = true;
                        if (!loopFlag) {
                            continue;
                        }
                    case 8:
                        // A repeated occurrence of field 1 simply overwrites the earlier value, so
                        // the last one wins.
                        this.bitField0_ |= 1;
                        this.enabled_ = codedInputStream.readBool();
                        if (!loopFlag) {
                            continue;
                        }
                    case 18:
                        toBuilder = null;
                        // When field 2 appears more than once, the new message is merged into the
                        // earlier one instead of replacing it.
                        if ((this.bitField0_ & 2) == 2) {
                            toBuilder = this.namingScheme_.toBuilder();
                        }
                        this.namingScheme_ = (PHPAgentProtobufs$NamingScheme) codedInputStream.readMessage(PHPAgentProtobufs$NamingScheme.PARSER, extensionRegistryLite);
                        if (toBuilder != null) {
                            toBuilder.mergeFrom(this.namingScheme_);
                            this.namingScheme_ = toBuilder.buildPartial();
                        }
                        this.bitField0_ |= 2;
                        if (!loopFlag) {
                            continue;
                        }
                    case 26:
                        // The list is allocated on the first exclude only, because until then
                        // excludes_ is the immutable empty list from initFields, and adding to it
                        // would fail.
                        if ((parsedBits & 4) != 4) {
                            this.excludes_ = new ArrayList();
                            parsedBits |= 4;
                        }
                        this.excludes_.add(codedInputStream.readMessage(PHPAgentProtobufs$EntryPointMatchCondition.PARSER, extensionRegistryLite));
                }
            } while (!loopFlag);
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers can inspect what was read before the
            // error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Any other I/O failure is wrapped in the protobuf exception type with the same
            // partial message attached.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message ends with a
            // read-only excludes list and its collected unknown fields.
            if ((parsedBits & 4) == 4) {
                this.excludes_ = Collections.unmodifiableList(this.excludes_);
            }
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$22700();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its builder class.
        return PHPAgentProtobufs._access$22800().ensureFieldAccessorsInitialized(PHPAgentProtobufs$MatchPointConfig$Discovery.class, PHPAgentProtobufs$MatchPointConfig$Discovery$Builder.class);
    }

    public Parser<PHPAgentProtobufs$MatchPointConfig$Discovery> getParserForType() {
        return PARSER;
    }

    /**
     * Distinguishes an explicit false from an absent flag; getEnabled returns false in both cases.
     */
    public boolean hasEnabled() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean getEnabled() {
        return this.enabled_;
    }

    public boolean hasNamingScheme() {
        return (this.bitField0_ & 2) == 2;
    }

    /**
     * Never null: when field 2 was not set this is the naming scheme default instance installed by
     * initFields.
     */
    public PHPAgentProtobufs$NamingScheme getNamingScheme() {
        return this.namingScheme_;
    }

    public PHPAgentProtobufs$NamingSchemeOrBuilder getNamingSchemeOrBuilder() {
        return this.namingScheme_;
    }

    /**
     * The list is handed out directly; after parsing it is the read-only wrapper, so callers
     * cannot add to it.
     */
    public List<PHPAgentProtobufs$EntryPointMatchCondition> getExcludesList() {
        return this.excludes_;
    }

    public List<? extends PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> getExcludesOrBuilderList() {
        return this.excludes_;
    }

    public int getExcludesCount() {
        return this.excludes_.size();
    }

    /**
     * Index must be in 0 to getExcludesCount() minus 1, otherwise the list throws.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition getExcludes(int i) {
        return this.excludes_.get(i);
    }

    public PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getExcludesOrBuilder(int i) {
        return this.excludes_.get(i);
    }

    private void initFields() {
        this.enabled_ = false;
        this.namingScheme_ = PHPAgentProtobufs$NamingScheme.getDefaultInstance();
        this.excludes_ = Collections.emptyList();
    }

    /**
     * Enabled and the naming scheme count as required, the naming scheme must itself be
     * initialized, and the exclude conditions are checked as well. For example, a message with
     * only enabled set stores 0 and returns false.
     */
    public final boolean isInitialized() {
        boolean loopFlag = PHPAgentProtobufs.loopFlag;
        byte memoized = this.memoizedIsInitialized;
        // A cached answer is returned without rechecking the fields.
        if (memoized != -1) {
            return memoized == (byte) 1;
        } else {
            if (!hasEnabled()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasNamingScheme()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!getNamingScheme().isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else {
                int i = 0;
                while (i < getExcludesCount()) {
                    if (!getExcludes(i).isInitialized()) {
                        this.memoizedIsInitialized = (byte) 0;
                        return false;
                    } else {
                        i++;
                        if (loopFlag) {
                            break;
                        }
                    }
                }
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
        }
    }

    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        boolean loopFlag = PHPAgentProtobufs.loopFlag;
        // Computing the size first caches the nested messages' sizes, which writeMessage needs for
        // their length prefixes.
        getSerializedSize();
        // Fields are written in field-number order, and a singular field is written only when its
        // presence bit is set.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeBool(1, this.enabled_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeMessage(2, this.namingScheme_);
        }
        for (int i = 0; i < this.excludes_.size(); i++) {
            codedOutputStream.writeMessage(3, this.excludes_.get(i));
            if (loopFlag) {
                break;
            }
        }
        // Unknown fields kept from parsing or copied from the builder are appended last.
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Adds up the tag and value bytes of every field that would be written. For example, a message
     * with only enabled set gives computeBoolSize(1, value), which is one tag byte plus one value
     * byte, so 2.
     */
    public int getSerializedSize() {
        boolean loopFlag = PHPAgentProtobufs.loopFlag;
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeBoolSize(1, this.enabled_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.namingScheme_);
        }
        for (int i = 0; i < this.excludes_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, this.excludes_.get(i));
            if (loopFlag) {
                break;
            }
        }
        size += getUnknownFields().getSerializedSize();
        // The cached size is reused by later calls and by writeTo.
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Java serialization is routed through GeneratedMessage's replacement object.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(byteString);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(bArr);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(bArr, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(InputStream inputStream) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(inputStream);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix before the message bytes, so several messages can share one
     * stream.
     */
    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseDelimitedFrom(inputStream);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(codedInputStream);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (PHPAgentProtobufs$MatchPointConfig$Discovery) PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$MatchPointConfig$Discovery$Builder newBuilder() {
        return PHPAgentProtobufs$MatchPointConfig$Discovery$Builder._access$23000();
    }

    public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype's fields into it.
     */
    public static PHPAgentProtobufs$MatchPointConfig$Discovery$Builder newBuilder(PHPAgentProtobufs$MatchPointConfig$Discovery prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The parent lets a nested builder report changes to the builder that contains it.
     */
    protected PHPAgentProtobufs$MatchPointConfig$Discovery$Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return new PHPAgentProtobufs$MatchPointConfig$Discovery$Builder(builderParent, null);
    }

    /**
     * The marker argument only selects this package-visible signature; it forwards to the private
     * stream constructor.
     */
    PHPAgentProtobufs$MatchPointConfig$Discovery(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite,
            PHPAgentProtobufs$1 marker) throws InvalidProtocolBufferException {
        this(codedInputStream, extensionRegistryLite);
    }

    static boolean _access$23200() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$MatchPointConfig$Discovery(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 marker) {
        this(builder);
    }

    /**
     * Used by the builder to write enabled into a newly built message; returns the value assigned.
     */
    static boolean _access$23402(PHPAgentProtobufs$MatchPointConfig$Discovery discovery, boolean enabled_) {
        discovery.enabled_ = enabled_;
        return enabled_;
    }

    static PHPAgentProtobufs$NamingScheme _access$23502(PHPAgentProtobufs$MatchPointConfig$Discovery discovery,
            PHPAgentProtobufs$NamingScheme namingScheme_) {
        discovery.namingScheme_ = namingScheme_;
        return namingScheme_;
    }

    /**
     * Stores the given list as is, with no wrapping.
     */
    static List _access$23602(PHPAgentProtobufs$MatchPointConfig$Discovery discovery, List excludes_) {
        discovery.excludes_ = excludes_;
        return excludes_;
    }

    /**
     * Replaces all presence bits at once, so the caller must pass the full combined mask.
     */
    static int _access$23702(PHPAgentProtobufs$MatchPointConfig$Discovery discovery, int bitField0_) {
        discovery.bitField0_ = bitField0_;
        return bitField0_;
    }

    static List _access$23600(PHPAgentProtobufs$MatchPointConfig$Discovery discovery) {
        return discovery.excludes_;
    }

    static boolean _access$23800() {
        return alwaysUseFieldBuilders;
    }
}
