/*
 * Immutable protobuf message with three fields: a required Type enum (field 1), a repeated string
 * field (field 3) and a repeated nested OCINamedParameter message field (field 4). Instances come
 * from a builder, from the stream-reading constructor that PARSER and the static parseFrom methods
 * reach, or as the shared default instance. bitField0_ records whether type was set, so hasType
 * and the writers can tell an explicit value from the SUBSTITUTED default. The validation result
 * and the serialized size are each computed once and memoized, and writeTo computes the size
 * before it writes. The static _access methods let other classes in the package read and set the
 * private fields.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$BoundParameters extends
        GeneratedMessage implements PHPAgentProtobufs$BoundParametersOrBuilder {
    // Use BoundParameters.newBuilder() to construct.
    private PHPAgentProtobufs$BoundParameters(GeneratedMessage.Builder<?> builder) {
        // The builder's unknown fields are carried over so that fields this message does not
        // recognise survive a rebuild and are written back out.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves every field unset; the static initializer uses it to create the default instance and
     * then calls initFields on it.
     */
    private PHPAgentProtobufs$BoundParameters(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final PHPAgentProtobufs$BoundParameters defaultInstance;

    public static PHPAgentProtobufs$BoundParameters getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public PHPAgentProtobufs$BoundParameters getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads wire tags until the input ends, storing known fields and collecting everything else
     * into an unknown-field set. Tag values combine the field number and the wire type as
     * number<<3|type: 8 is field 1 as a varint, 26 is field 3 length-delimited (3<<3|2), and 34 is
     * field 4 length-delimited.
     */
    private PHPAgentProtobufs$BoundParameters(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The flag decides whether the do-while repeats: when it is false, each handled tag
        // continues the loop until done is set, and when it is true, the body runs once.
        boolean oneLoop = PHPAgentProtobufs.singleIteration;
        // Defaults are set first, so any field absent from the input keeps its default value and
        // the empty shared lists.
        initFields();
        // Bit 0x2 means a fresh list was allocated for field 3 during this parse and bit 0x4 the
        // same for field 4, so only those lists are wrapped as unmodifiable in the finally block.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            do {
                if (done) {
                    break;
                }
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends parsing normally.
                    case 0:
                        done = true;
                        if (!oneLoop) continue;
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only for an end-group tag, which also ends this message.
                        if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            continue;
                        }
                        done = true;
                        if (!oneLoop) continue;
                    }
                    case 8: {
                        int rawValue = input.readEnum();
                        PHPAgentProtobufs$BoundParameters$Type value =
                                PHPAgentProtobufs$BoundParameters$Type.valueOf(rawValue);
                        // An enum number with no matching constant is kept as an unknown varint
                        // under field 1, so it is written back on serialization without being
                        // exposed through getType.
                        if (value == null) {
                            unknownFields.mergeVarintField(1, rawValue);
                            if (!oneLoop) continue;
                        }
                        bitField0_ |= 0x00000001;
                        type_ = value;
                        if (!oneLoop) continue;
                    }
                    case 26: {
                        if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
                            posParameters_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        posParameters_.add(input.readBytes());
                        if (!oneLoop) continue;
                    }
                    case 34: {
                        if ((mutable_bitField0_ & 0x00000004) != 0x00000004) {
                            ociNamedParameters_ = new ArrayList<PHPAgentProtobufs$BoundParameters$OCINamedParameter>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        ociNamedParameters_.add(input.readMessage(PHPAgentProtobufs$BoundParameters$OCINamedParameter.PARSER,
                                extensionRegistry));
                    }
                }
            }
            while (!oneLoop);
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // This runs even when parsing throws, so a partial message never exposes a list that
            // can still be modified.
            if ((mutable_bitField0_ & 0x00000002) == 0x00000002) {
                posParameters_ = new UnmodifiableLazyStringList(posParameters_);
            }
            if ((mutable_bitField0_ & 0x00000004) == 0x00000004) {
                ociNamedParameters_ = Collections.unmodifiableList(ociNamedParameters_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs._access$68500();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$68600()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$BoundParameters.class,
                        PHPAgentProtobufs$BoundParameters$Builder.class);
    }

    /**
     * Public static field that the getParserForType method and all parseFrom and
     * parseDelimitedFrom methods read.
     */
    public static Parser<PHPAgentProtobufs$BoundParameters> PARSER =
            new PHPAgentProtobufs$BoundParameters$1();

    @Override
    public Parser<PHPAgentProtobufs$BoundParameters> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 marks type as present; it is set only by the parser or through _access$70502.
     */
    private int bitField0_;
    // required BoundParameters.Type type = 1;
    public static final int TYPE_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$BoundParameters$Type type_;

    public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Returns SUBSTITUTED when the field is unset, so check hasType to tell an explicit value from
     * the default.
     */
    public PHPAgentProtobufs$BoundParameters$Type getType() {
        return type_;
    }

    // repeated string posParameters = 3;
    public static final int POSPARAMETERS_FIELD_NUMBER = 3;
    private LazyStringList posParameters_;

    /**
     * After parsing, this is the unmodifiable wrapper, or the shared empty list if field 3 never
     * appeared.
     */
    public List<String>
    getPosParametersList() {
        return posParameters_;
    }

    public int getPosParametersCount() {
        return posParameters_.size();
    }

    public String getPosParameters(int index) {
        return posParameters_.get(index);
    }

    /**
     * Gives the raw bytes of the element, as written by writeTo, without decoding them to a
     * String.
     */
    public ByteString
    getPosParametersBytes(int index) {
        return posParameters_.getByteString(index);
    }

    // repeated BoundParameters.OCINamedParameter ociNamedParameters = 4;
    public static final int OCINAMEDPARAMETERS_FIELD_NUMBER = 4;
    private List<PHPAgentProtobufs$BoundParameters$OCINamedParameter> ociNamedParameters_;

    public List<PHPAgentProtobufs$BoundParameters$OCINamedParameter> getOciNamedParametersList() {
        return ociNamedParameters_;
    }

    /**
     * The same list is returned typed as the OrBuilder view, because each message also implements
     * that interface.
     */
    public List<? extends PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder>
    getOciNamedParametersOrBuilderList() {
        return ociNamedParameters_;
    }

    public int getOciNamedParametersCount() {
        return ociNamedParameters_.size();
    }

    public PHPAgentProtobufs$BoundParameters$OCINamedParameter getOciNamedParameters(int index) {
        return ociNamedParameters_.get(index);
    }

    public PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder getOciNamedParametersOrBuilder(
            int index) {
        return ociNamedParameters_.get(index);
    }

    /**
     * Sets the defaults used by the parser and the default instance; the empty lists are shared,
     * and the parser replaces them before adding anything.
     */
    private void initFields() {
        type_ = PHPAgentProtobufs$BoundParameters$Type.SUBSTITUTED;
        posParameters_ = LazyStringArrayList.EMPTY;
        ociNamedParameters_ = Collections.emptyList();
    }

    /**
     * Memo: -1 means not yet computed, 0 false, 1 true; fields are never changed after
     * construction, so the cached result stays valid.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        boolean oneLoop = PHPAgentProtobufs.singleIteration;
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // type is a required field, so a message without it is incomplete even though getType
        // would return the default.
        if (!hasType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Each nested OCINamedParameter must also be complete; when the singleIteration flag is
        // set, only the first element is checked.
        for (int i = 0; i < getOciNamedParametersCount(); i++) {
            if (!getOciNamedParameters(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (oneLoop) break;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        boolean oneLoop = PHPAgentProtobufs.singleIteration;
        // Computing the size first memoizes it here and in the nested messages, which writeMessage
        // then reads when it writes their length prefixes.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeEnum(1, type_.getNumber());
        }
        for (int i = 0; i < posParameters_.size(); i++) {
            output.writeBytes(3, posParameters_.getByteString(i));
            if (oneLoop) break;
        }
        for (int i = 0; i < ociNamedParameters_.size(); i++) {
            output.writeMessage(4, ociNamedParameters_.get(i));
            if (oneLoop) break;
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the size is cached once and never reset.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        boolean oneLoop = PHPAgentProtobufs.singleIteration;
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_.getNumber());
        }
        {
            int dataSize = 0;
            // Each string costs its length varint plus its bytes; for "ab" and "c" that is 3 + 2 =
            // 5 when the loop covers every element.
            for (int i = 0; i < posParameters_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeBytesSizeNoTag(posParameters_.getByteString(i));
                if (oneLoop) break;
            }
            size += dataSize;
            // Tag 26 fits in one byte, so each element adds exactly one tag byte; the two strings
            // above give 5 + 2 = 7.
            size += 1 * getPosParametersList().size();
        }
        for (int i = 0; i < ociNamedParameters_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, ociNamedParameters_.get(i));
            if (oneLoop) break;
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Delegates to GeneratedMessage, which substitutes a serialized-bytes form for Java object
     * serialization.
     */
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        return super.writeReplace();
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$BoundParameters parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$BoundParameters parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$BoundParameters parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$BoundParameters$Builder newBuilder() {
        return PHPAgentProtobufs$BoundParameters$Builder._access$69800();
    }

    @Override
    public PHPAgentProtobufs$BoundParameters$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype's fields into it; toBuilder uses this
     * to get an editable copy.
     */
    public static PHPAgentProtobufs$BoundParameters$Builder newBuilder(PHPAgentProtobufs$BoundParameters prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public PHPAgentProtobufs$BoundParameters$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The builder is tied to the given parent, so edits made through it are reported back to the
     * enclosing builder.
     */
    @Override
    protected PHPAgentProtobufs$BoundParameters$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        return new PHPAgentProtobufs$BoundParameters$Builder(parent, null);
    }

    /**
     * Package-level entry to the private parsing constructor; the extra argument is ignored.
     */
    PHPAgentProtobufs$BoundParameters(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Exposes GeneratedMessage's alwaysUseFieldBuilders flag to other classes in the package.
     */
    static boolean _access$70000() {
        return alwaysUseFieldBuilders;
    }

    PHPAgentProtobufs$BoundParameters(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * Each _access method ending in 02 assigns the given value to one private field and returns
     * that value.
     */
    static PHPAgentProtobufs$BoundParameters$Type _access$70202(PHPAgentProtobufs$BoundParameters parameters,
            PHPAgentProtobufs$BoundParameters$Type type_) {
        parameters.type_ = type_;
        return type_;
    }

    static LazyStringList _access$70302(PHPAgentProtobufs$BoundParameters parameters, LazyStringList posParameters_) {
        parameters.posParameters_ = posParameters_;
        return posParameters_;
    }

    static List _access$70402(PHPAgentProtobufs$BoundParameters parameters, List ociNamedParameters_) {
        parameters.ociNamedParameters_ = ociNamedParameters_;
        return ociNamedParameters_;
    }

    static int _access$70502(PHPAgentProtobufs$BoundParameters parameters, int bitField0_) {
        parameters.bitField0_ = bitField0_;
        return bitField0_;
    }

    /**
     * Each _access method ending in 00 returns the current private field as it stands, without
     * copying it.
     */
    static LazyStringList _access$70300(PHPAgentProtobufs$BoundParameters parameters) {
        return parameters.posParameters_;
    }

    static List _access$70400(PHPAgentProtobufs$BoundParameters parameters) {
        return parameters.ociNamedParameters_;
    }

    static boolean _access$70600() {
        return alwaysUseFieldBuilders;
    }

    static {
        defaultInstance = new PHPAgentProtobufs$BoundParameters(true);
        defaultInstance.initFields();
    }
}
