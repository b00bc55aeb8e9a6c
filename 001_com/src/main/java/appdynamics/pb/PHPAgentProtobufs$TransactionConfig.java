/*
 * Holds an immutable protobuf message with seven optional PHPAgentProtobufs$MatchPointConfig
 * sub-messages numbered 1 to 7: http, mvc, drupal, wordpress, cli, webservice and nodejsWeb.
 * Parsing goes through PARSER into the private stream constructor, which reads tags until input
 * ends and sets one bit of bitField0_ per field seen. The has methods, isInitialized,
 * getSerializedSize and writeTo all consult those same bits, so a field counts as present only
 * when its bit is set. Size and initialization results are cached after the first call, and
 * package-level static setters write the fields and the mask directly.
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

public final class PHPAgentProtobufs$TransactionConfig
extends GeneratedMessage
implements PHPAgentProtobufs$TransactionConfigOrBuilder {
    /**
     * Shared empty message returned by both default-instance getters; built once in the static
     * block with every field at its default and no presence bits set.
     */
    private static final PHPAgentProtobufs$TransactionConfig defaultInstance;
    /**
     * Fields read from the wire that match none of the seven numbers; kept so that writeTo and
     * getSerializedSize reproduce them unchanged.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Every parseFrom and parseDelimitedFrom overload delegates to this parser, which builds
     * instances through the stream constructor.
     */
    public static Parser<PHPAgentProtobufs$TransactionConfig> PARSER = new PHPAgentProtobufs$TransactionConfig$1();
    /**
     * Presence mask: 1 http, 2 mvc, 4 drupal, 8 wordpress, 16 cli, 32 webservice, 64 nodejsWeb. A
     * clear bit means the field is treated as absent even though its reference holds a default
     * instance.
     */
    private int bitField0_;
    /**
     * The field numbers 1 to 7 declared here match the numbers passed to writeMessage and
     * computeMessageSize and the tags matched by the parser.
     */
    public static final int HTTP_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$MatchPointConfig http_;
    public static final int MVC_FIELD_NUMBER = 2;
    private PHPAgentProtobufs$MatchPointConfig mvc_;
    public static final int DRUPAL_FIELD_NUMBER = 3;
    private PHPAgentProtobufs$MatchPointConfig drupal_;
    public static final int WORDPRESS_FIELD_NUMBER = 4;
    private PHPAgentProtobufs$MatchPointConfig wordpress_;
    public static final int CLI_FIELD_NUMBER = 5;
    private PHPAgentProtobufs$MatchPointConfig cli_;
    public static final int WEBSERVICE_FIELD_NUMBER = 6;
    private PHPAgentProtobufs$MatchPointConfig webservice_;
    public static final int NODEJSWEB_FIELD_NUMBER = 7;
    private PHPAgentProtobufs$MatchPointConfig nodejsWeb_;
    /**
     * Cached isInitialized result: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = (byte)-1;
    /**
     * Cached getSerializedSize result; -1 means not yet computed, and once set it is returned
     * without recounting.
     */
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    static {
        // The noInit constructor leaves the seven references null, so initFields must run right
        // after it to give them MatchPointConfig defaults.
        defaultInstance = new PHPAgentProtobufs$TransactionConfig(true);
        defaultInstance.initFields();
    }

    /**
     * Copies only the unknown fields from the builder; the seven fields and bitField0_ are not set
     * in this constructor.
     */
    private PHPAgentProtobufs$TransactionConfig(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; the boolean argument is not read.
     */
    private PHPAgentProtobufs$TransactionConfig(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static PHPAgentProtobufs$TransactionConfig getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public PHPAgentProtobufs$TransactionConfig getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream. initFields runs first so every field starts at its
     * default, then tags are read one by one until tag 0 (end of input) or a tag that
     * parseUnknownField declines to consume, such as an end-group tag.
     */
    private PHPAgentProtobufs$TransactionConfig(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        this.initFields();
        boolean done = false;
        UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            do {
                PHPAgentProtobufs$MatchPointConfig$Builder subBuilder;
                if (done) {
                    return;
                }
                // A tag packs field number and wire type as (number << 3) | type; all seven fields
                // are length-delimited (type 2), so field 1 arrives as 10, field 2 as 18, up to
                // field 7 as 58.
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: {
                        done = true;
                        if (!controlFlag) break;
                    }
                    default: {
                        // Unrecognized tags are stored in builder so they end up in unknownFields;
                        // a false return stops the loop.
                        if (this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) {
                            break;
                        }
                        done = true;
                        if (!controlFlag) break;
                    }
                    // Field 1, http. If it was already seen in this stream, the new copy is merged
                    // into the earlier one, so repeated occurrences combine rather than replace,
                    // as protobuf requires for singular message fields.
                    case 10: {
                        subBuilder = null;
                        // Bit 1 set means http_ already holds a value parsed earlier in this
                        // stream, not the default.
                        if ((this.bitField0_ & 1) == 1) {
                            subBuilder = this.http_.toBuilder();
                        }
                        this.http_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.http_);
                            // buildPartial keeps the merged result even if something inside it is
                            // incomplete; isInitialized checks that later.
                            this.http_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 1 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 2, mvc, presence bit 2; same merge rule as http.
                    case 18: {
                        subBuilder = null;
                        if ((this.bitField0_ & 2) == 2) {
                            subBuilder = this.mvc_.toBuilder();
                        }
                        this.mvc_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.mvc_);
                            this.mvc_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 2 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 3, drupal, presence bit 4; same merge rule.
                    case 26: {
                        subBuilder = null;
                        if ((this.bitField0_ & 4) == 4) {
                            subBuilder = this.drupal_.toBuilder();
                        }
                        this.drupal_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.drupal_);
                            this.drupal_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 4 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 4, wordpress, presence bit 8; same merge rule.
                    case 34: {
                        subBuilder = null;
                        if ((this.bitField0_ & 8) == 8) {
                            subBuilder = this.wordpress_.toBuilder();
                        }
                        this.wordpress_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.wordpress_);
                            this.wordpress_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 8 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 5, cli, presence bit 16; same merge rule.
                    case 42: {
                        subBuilder = null;
                        if ((this.bitField0_ & 0x10) == 16) {
                            subBuilder = this.cli_.toBuilder();
                        }
                        this.cli_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.cli_);
                            this.cli_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 16 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 6, webservice, presence bit 32; same merge rule.
                    case 50: {
                        subBuilder = null;
                        if ((this.bitField0_ & 0x20) == 32) {
                            subBuilder = this.webservice_.toBuilder();
                        }
                        this.webservice_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.webservice_);
                            this.webservice_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 32 | this.bitField0_;
                        if (!controlFlag) break;
                    }
                    // Field 7, nodejsWeb, presence bit 64; same merge rule.
                    case 58: {
                        subBuilder = null;
                        if ((this.bitField0_ & 0x40) == 64) {
                            subBuilder = this.nodejsWeb_.toBuilder();
                        }
                        this.nodejsWeb_ = (PHPAgentProtobufs$MatchPointConfig)codedInputStream.readMessage(PHPAgentProtobufs$MatchPointConfig.PARSER, extensionRegistryLite);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.nodejsWeb_);
                            this.nodejsWeb_ = subBuilder.buildPartial();
                        }
                        this.bitField0_ = 64 | this.bitField0_;
                    }
                }
            } while (!controlFlag);
        }
        catch (InvalidProtocolBufferException e) {
            // setUnfinishedMessage attaches this partly parsed message to the exception so a
            // caller can see what was read before the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e) {
            // Other I/O failures are rewrapped as InvalidProtocolBufferException with the same
            // message and the partial result attached.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs on success and failure alike, so the unfinished message attached to an
            // exception also carries the unknown fields read so far.
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        // The descriptor lives in the outer PHPAgentProtobufs class; the accessor table below
        // pairs it with this class and its Builder for reflective field access.
        return PHPAgentProtobufs._access$9500();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$9600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$TransactionConfig.class, PHPAgentProtobufs$TransactionConfig$Builder.class);
    }

    public Parser<PHPAgentProtobufs$TransactionConfig> getParserForType() {
        return PARSER;
    }

    /**
     * True only when bit 1 is set; on a parsed or default instance getHttp still returns the
     * default MatchPointConfig, not null, when this is false.
     */
    public boolean hasHttp() {
        return (this.bitField0_ & 1) == 1;
    }

    public PHPAgentProtobufs$MatchPointConfig getHttp() {
        return this.http_;
    }

    /**
     * Returns the same object as getHttp.
     */
    public PHPAgentProtobufs$MatchPointConfigOrBuilder getHttpOrBuilder() {
        return this.http_;
    }

    public boolean hasMvc() {
        return (this.bitField0_ & 2) == 2;
    }

    public PHPAgentProtobufs$MatchPointConfig getMvc() {
        return this.mvc_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getMvcOrBuilder() {
        return this.mvc_;
    }

    public boolean hasDrupal() {
        return (this.bitField0_ & 4) == 4;
    }

    public PHPAgentProtobufs$MatchPointConfig getDrupal() {
        return this.drupal_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getDrupalOrBuilder() {
        return this.drupal_;
    }

    public boolean hasWordpress() {
        return (this.bitField0_ & 8) == 8;
    }

    public PHPAgentProtobufs$MatchPointConfig getWordpress() {
        return this.wordpress_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getWordpressOrBuilder() {
        return this.wordpress_;
    }

    public boolean hasCli() {
        return (this.bitField0_ & 0x10) == 16;
    }

    public PHPAgentProtobufs$MatchPointConfig getCli() {
        return this.cli_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getCliOrBuilder() {
        return this.cli_;
    }

    public boolean hasWebservice() {
        return (this.bitField0_ & 0x20) == 32;
    }

    public PHPAgentProtobufs$MatchPointConfig getWebservice() {
        return this.webservice_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getWebserviceOrBuilder() {
        return this.webservice_;
    }

    /**
     * Bit 64 is the highest of the seven presence bits in use.
     */
    public boolean hasNodejsWeb() {
        return (this.bitField0_ & 0x40) == 64;
    }

    public PHPAgentProtobufs$MatchPointConfig getNodejsWeb() {
        return this.nodejsWeb_;
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getNodejsWebOrBuilder() {
        return this.nodejsWeb_;
    }

    /**
     * Gives each field the shared MatchPointConfig default so getters return an empty message
     * rather than null; presence itself is tracked only by bitField0_.
     */
    private void initFields() {
        this.http_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.mvc_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.drupal_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.wordpress_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.cli_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.webservice_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
        this.nodejsWeb_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    }

    /**
     * Checks only sub-messages that are present: for each set bit the nested message must itself
     * be initialized, so with no bits set the result is true. The first failing field stores 0 and
     * returns at once; otherwise 1 is stored for later calls.
     */
    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized != -1) {
            return initialized == 1;
        }
        if (this.hasHttp() && !this.getHttp().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasMvc() && !this.getMvc().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasDrupal() && !this.getDrupal().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasWordpress() && !this.getWordpress().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasCli() && !this.getCli().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasWebservice() && !this.getWebservice().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasNodejsWeb() && !this.getNodejsWeb().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes present fields in ascending field number, then the unknown fields, so output order is
     * stable regardless of input order.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Computing the size first fills the cached sizes of nested messages, which writeMessage
        // then uses for each length prefix.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeMessage(1, this.http_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeMessage(2, this.mvc_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeMessage(3, this.drupal_);
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeMessage(4, this.wordpress_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            codedOutputStream.writeMessage(5, this.cli_);
        }
        if ((this.bitField0_ & 0x20) == 32) {
            codedOutputStream.writeMessage(6, this.webservice_);
        }
        if ((this.bitField0_ & 0x40) == 64) {
            codedOutputStream.writeMessage(7, this.nodejsWeb_);
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * For each set bit, adds the tag, the varint length and the nested message's bytes, then adds
     * the unknown fields. Example: only http present with a 5-byte body gives 1 tag byte + 1
     * length byte + 5 = 7, plus any unknown-field bytes.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, this.http_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.mvc_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, this.drupal_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.wordpress_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            size += CodedOutputStream.computeMessageSize(5, this.cli_);
        }
        if ((this.bitField0_ & 0x20) == 32) {
            size += CodedOutputStream.computeMessageSize(6, this.webservice_);
        }
        if ((this.bitField0_ & 0x40) == 64) {
            size += CodedOutputStream.computeMessageSize(7, this.nodejsWeb_);
        }
        int totalSize = size + this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    /**
     * Delegates to GeneratedMessage so Java serialization writes the protobuf bytes rather than
     * these Java fields.
     */
    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * The parseFrom overloads all go through PARSER, which throws if the parsed message fails
     * isInitialized.
     */
    public static PHPAgentProtobufs$TransactionConfig parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(InputStream inputStream) throws IOException {
        return PARSER.parseFrom(inputStream);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    /**
     * Delimited forms read a varint length first and then parse exactly that many bytes, so
     * several messages can share one stream.
     */
    public static PHPAgentProtobufs$TransactionConfig parseDelimitedFrom(InputStream inputStream) throws IOException {
        return PARSER.parseDelimitedFrom(inputStream);
    }

    public static PHPAgentProtobufs$TransactionConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(CodedInputStream codedInputStream) throws IOException {
        return PARSER.parseFrom(codedInputStream);
    }

    public static PHPAgentProtobufs$TransactionConfig parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    /**
     * An empty builder comes from an accessor on the Builder class.
     */
    public static PHPAgentProtobufs$TransactionConfig$Builder newBuilder() {
        return PHPAgentProtobufs$TransactionConfig$Builder._access$9800();
    }

    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder newBuilderForType() {
        return PHPAgentProtobufs$TransactionConfig.newBuilder();
    }

    /**
     * Starts from an empty builder and merges the given message into it, giving an editable copy.
     */
    public static PHPAgentProtobufs$TransactionConfig$Builder newBuilder(PHPAgentProtobufs$TransactionConfig transactionConfig) {
        return PHPAgentProtobufs$TransactionConfig.newBuilder().mergeFrom(transactionConfig);
    }

    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder toBuilder() {
        return PHPAgentProtobufs$TransactionConfig.newBuilder(this);
    }

    /**
     * Builder tied to a parent, used when this message is edited as a nested field of another
     * builder.
     */
    @Override
    protected PHPAgentProtobufs$TransactionConfig$Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return new PHPAgentProtobufs$TransactionConfig$Builder(builderParent, null);
    }

    /**
     * Package-visible bridge to the private stream constructor; the third argument only tells the
     * overloads apart and is ignored.
     */
    PHPAgentProtobufs$TransactionConfig(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite, PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
        this(codedInputStream, extensionRegistryLite);
    }

    /**
     * Exposes GeneratedMessage's static alwaysUseFieldBuilders flag to code in this package.
     */
    static boolean alwaysUseFieldBuilders() {
        return alwaysUseFieldBuilders;
    }

    /**
     * Package-visible bridge to the private builder constructor; the second argument is ignored.
     */
    PHPAgentProtobufs$TransactionConfig(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
        this(builder);
    }

    /**
     * Assigns http_ directly and returns the same value. It does not touch bitField0_, so hasHttp
     * changes only once setBitField0 sets bit 1.
     */
    static PHPAgentProtobufs$MatchPointConfig setHttpField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.http_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of mvc_; presence still depends on bit 2 of the mask.
     */
    static PHPAgentProtobufs$MatchPointConfig setMvcField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.mvc_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of drupal_; presence still depends on bit 4.
     */
    static PHPAgentProtobufs$MatchPointConfig setDrupalField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.drupal_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of wordpress_; presence still depends on bit 8.
     */
    static PHPAgentProtobufs$MatchPointConfig setWordpressField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.wordpress_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of cli_; presence still depends on bit 16.
     */
    static PHPAgentProtobufs$MatchPointConfig setCliField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.cli_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of webservice_; presence still depends on bit 32.
     */
    static PHPAgentProtobufs$MatchPointConfig setWebserviceField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.webservice_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Direct write of nodejsWeb_; presence still depends on bit 64.
     */
    static PHPAgentProtobufs$MatchPointConfig setNodejsWebField(PHPAgentProtobufs$TransactionConfig transactionConfig, PHPAgentProtobufs$MatchPointConfig matchPointConfig) {
        transactionConfig.nodejsWeb_ = matchPointConfig;
        return matchPointConfig;
    }

    /**
     * Replaces the whole presence mask rather than OR-ing into it, so the value must hold the bits
     * of every field meant to be present; for example 3 marks http and mvc and clears the rest.
     */
    static int setBitField0(PHPAgentProtobufs$TransactionConfig transactionConfig, int bitField0_) {
        transactionConfig.bitField0_ = bitField0_;
        return bitField0_;
    }

}
