/*
 * An immutable protocol buffer message that holds up to seven optional nested match-rule messages
 * (HTTP, MVC, Drupal, Wordpress, CLI, NodeJSWeb, WebService) at field numbers 3 through 9. A
 * private constructor decodes the wire format tag by tag, stores each nested message and sets one
 * presence bit per field in bitField0_. The has methods, writeTo and getSerializedSize all read
 * those same bits to decide which fields exist and which to emit. The builder class fills a new
 * instance through the builder-taking constructor and the static _access$ setters. Serialized size
 * and the initialization check are cached in memoized fields, so they assume no field changes once
 * they have been computed.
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
 * For the default instance and for parsed instances, every message field holds a non-null value
 * because initFields runs first. A get method therefore still returns a default instance when the
 * matching has method is false.
 */
public final class PHPAgentProtobufs$EntryPointMatchCondition extends
        GeneratedMessage implements
        PHPAgentProtobufs$EntryPointMatchConditionOrBuilder {
    // Use EntryPointMatchCondition.newBuilder() to construct.
    private PHPAgentProtobufs$EntryPointMatchCondition(final GeneratedMessage.Builder<?> builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    /**
     * The flag is ignored and only gives this constructor its own signature. It leaves the seven
     * message fields null and all presence bits clear, with an empty unknown-field set.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition(final boolean noInit) {
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * A single shared instance with no presence bit set, returned by both getDefaultInstance and
     * getDefaultInstanceForType.
     */
    private static final PHPAgentProtobufs$EntryPointMatchCondition defaultInstance;

    static {
        defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition(true);
        // Needed because the no-init constructor leaves the message fields null; without this step
        // getHttp and the other getters on the default instance would return null.
        defaultInstance.initFields();
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Holds fields read from the wire whose numbers are outside 3 to 9; writeTo and
     * getSerializedSize append them after the known fields.
     */
    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Each tag packs the field number and wire type as (number << 3) | type. All seven known
     * fields use wire type 2 (length-delimited), so field 3 gives 3*8+2 = 26 and field 9 gives
     * 9*8+2 = 74. A tag of 0 ends the loop at end of input. Any other tag is handed to
     * parseUnknownField, which records it in the local unknown-field builder; a false return from
     * it also ends the loop.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        boolean done = false;
        {
            // Runs before any tag is read, so a field absent from the input still reads as its
            // type's default instance instead of null.
            initFields();
            int mutable_bitField0_ = 0;
            final UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 26: {
                            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder subBuilder = null;
                            // If field 3 already appeared earlier in the same input, the new
                            // occurrence is merged into the earlier value instead of replacing it.
                            // For example, if one occurrence sets one subfield and a later one
                            // sets another, the result holds both.
                            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                subBuilder = http_.toBuilder();
                            }
                            // readMessage reads a length prefix and then parses exactly that many
                            // bytes with the nested type's parser, passing the extension registry
                            // down.
                            http_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(http_);
                                http_ = subBuilder.buildPartial();
                            }
                            // Bit 0x01 marks http_ as present; hasHttp, writeTo and
                            // getSerializedSize all test this same bit.
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 34: {
                            PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder subBuilder = null;
                            // Same merge rule as field 3, for tag 34 (field 4), with presence bit
                            // 0x02 for mvc_.
                            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                subBuilder = mvc_.toBuilder();
                            }
                            mvc_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(mvc_);
                                mvc_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 42: {
                            PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder subBuilder = null;
                            // Same merge rule for tag 42 (field 5), using presence bit 0x04 for
                            // drupal_.
                            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                subBuilder = drupal_.toBuilder();
                            }
                            drupal_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(drupal_);
                                drupal_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        case 50: {
                            PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder subBuilder = null;
                            // Same merge rule for tag 50 (field 6), using bit 0x08 for wordpress_.
                            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                subBuilder = wordpress_.toBuilder();
                            }
                            wordpress_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(wordpress_);
                                wordpress_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        case 58: {
                            PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder subBuilder = null;
                            // Same merge rule for tag 58 (field 7), using bit 0x10 for cli_.
                            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                                subBuilder = cli_.toBuilder();
                            }
                            cli_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(cli_);
                                cli_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        case 66: {
                            PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder subBuilder = null;
                            // Same merge rule for tag 66 (field 8), using bit 0x20 for nodeJSWeb_.
                            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                                subBuilder = nodeJSWeb_.toBuilder();
                            }
                            nodeJSWeb_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(nodeJSWeb_);
                                nodeJSWeb_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000020;
                            break;
                        }
                        case 74: {
                            PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder subBuilder = null;
                            // Same merge rule for tag 74 (field 9), using bit 0x40 for
                            // webservice_.
                            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                                subBuilder = webservice_.toBuilder();
                            }
                            webservice_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(webservice_);
                                webservice_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000040;
                            break;
                        }
                    }
                }
            } catch (final com.google.protobuf.InvalidProtocolBufferException e) {
                // Attaches this partly decoded message to the exception, so a caller can see what
                // was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (final java.io.IOException e) {
                // Other I/O failures are rethrown as InvalidProtocolBufferException with the same
                // message, so callers deal with a single exception type.
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so unknown fields read up to that point are kept
                // on the message either way.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
    }

    /**
     * The schema descriptor comes from the outer PHPAgentProtobufs class, as does the accessor
     * table below.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$12100();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its builder class; the table is set up
        // on first use and reused afterwards.
        return PHPAgentProtobufs._access$12200()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$EntryPointMatchCondition.class, PHPAgentProtobufs$EntryPointMatchCondition$Builder.class);
    }

    /**
     * The shared parser behind every static parseFrom and parseDelimitedFrom overload and behind
     * getParserForType.
     */
    public static Parser<PHPAgentProtobufs$EntryPointMatchCondition> PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$1();

    @Override
    public Parser<PHPAgentProtobufs$EntryPointMatchCondition> getParserForType() {
        return PARSER;
    }

    /**
     * Presence mask: 0x01 http, 0x02 mvc, 0x04 drupal, 0x08 wordpress, 0x10 cli, 0x20 nodeJSWeb,
     * 0x40 webservice.
     */
    private int bitField0_;
    /**
     * Field number 3 encodes as wire tag 26 in the parsing constructor.
     */
    public static final int HTTP_FIELD_NUMBER = 3;
    private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule http_;

    @Override
    public boolean hasHttp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getHttp() {
        // Returns http_ even when hasHttp is false, so callers must check hasHttp to tell an
        // absent field from a present but empty one.
        return http_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder getHttpOrBuilder() {
        // The stored message itself serves as the read-only view, since the message type
        // implements the OrBuilder interface.
        return http_;
    }

    public static final int MVC_FIELD_NUMBER = 4;
    private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule mvc_;

    @Override
    public boolean hasMvc() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getMvc() {
        // As with getHttp, this returns a default instance when hasMvc is false.
        return mvc_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder getMvcOrBuilder() {
        return mvc_;
    }

    public static final int DRUPAL_FIELD_NUMBER = 5;
    private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule drupal_;

    @Override
    public boolean hasDrupal() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDrupal() {
        // Returns drupal_ whether or not bit 0x04 is set; check hasDrupal first.
        return drupal_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder getDrupalOrBuilder() {
        return drupal_;
    }

    public static final int WORDPRESS_FIELD_NUMBER = 6;
    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule wordpress_;

    @Override
    public boolean hasWordpress() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getWordpress() {
        // Returns wordpress_ regardless of presence; hasWordpress tells whether it was set.
        return wordpress_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder getWordpressOrBuilder() {
        return wordpress_;
    }

    public static final int CLI_FIELD_NUMBER = 7;
    private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule cli_;

    @Override
    public boolean hasCli() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getCli() {
        // Returns cli_ regardless of presence; hasCli tells whether it was set.
        return cli_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder getCliOrBuilder() {
        return cli_;
    }

    public static final int NODEJSWEB_FIELD_NUMBER = 8;
    private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule nodeJSWeb_;

    @Override
    public boolean hasNodeJSWeb() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getNodeJSWeb() {
        // Returns nodeJSWeb_ regardless of presence; hasNodeJSWeb tells whether it was set.
        return nodeJSWeb_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder getNodeJSWebOrBuilder() {
        return nodeJSWeb_;
    }

    public static final int WEBSERVICE_FIELD_NUMBER = 9;
    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule webservice_;

    @Override
    public boolean hasWebservice() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getWebservice() {
        // Returns webservice_ regardless of presence; hasWebservice tells whether it was set.
        return webservice_;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder getWebserviceOrBuilder() {
        return webservice_;
    }

    /**
     * Points each message field at its type's shared default instance. It does not touch
     * bitField0_, so every field stays absent.
     */
    private void initFields() {
        http_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance();
        mvc_ = PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance();
        drupal_ = PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance();
        wordpress_ = PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance();
        cli_ = PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance();
        nodeJSWeb_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance();
        webservice_ = PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // A cached answer is returned at once, without rechecking the nested messages.
        final byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }
        // Only present fields are checked, so default instances behind clear bits are skipped. The
        // first nested message that reports false caches 0 and returns immediately.
        if (hasHttp()) {
            if (!getHttp().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasMvc()) {
            if (!getMvc().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasDrupal()) {
            if (!getDrupal().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasWordpress()) {
            if (!getWordpress().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasCli()) {
            if (!getCli().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasNodeJSWeb()) {
            if (!getNodeJSWeb().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasWebservice()) {
            if (!getWebservice().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        // Reached when every present nested message passed, which includes the case where no field
        // is present at all.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(final CodedOutputStream output)
            throws java.io.IOException {
        // Called first so that the sizes of this message and, through computeMessageSize, of each
        // present nested message are computed and cached before any bytes are written.
        getSerializedSize();
        // Fields are written in ascending field-number order, 3 through 9, each only when its
        // presence bit is set.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(3, http_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(4, mvc_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeMessage(5, drupal_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeMessage(6, wordpress_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeMessage(7, cli_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeMessage(8, nodeJSWeb_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeMessage(9, webservice_);
        }
        // Unknown fields go last, after every known field.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means the size has not been computed yet; any other value is the cached byte count.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // computeMessageSize counts the tag, the length varint and the nested bytes. For
            // example, a present but empty http_ costs 1 byte for tag 26 plus 1 byte for length 0,
            // which is 2 bytes.
            size += CodedOutputStream.computeMessageSize(3, http_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeMessageSize(4, mvc_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeMessageSize(5, drupal_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeMessageSize(6, wordpress_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeMessageSize(7, cli_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.computeMessageSize(8, nodeJSWeb_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream.computeMessageSize(9, webservice_);
        }
        // Adds the encoded size of the unknown fields, so the total matches exactly what writeTo
        // emits.
        size += getUnknownFields().getSerializedSize();
        // Cached for later calls, which assumes no field or presence bit changes after this point.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * A fixed serial version of 0 for Java serialization.
     */
    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization writes the replacement object supplied by GeneratedMessage instead of
        // this object's own fields.
        return super.writeReplace();
    }

    /**
     * Every parseFrom overload delegates to PARSER; the overloads taking an ExtensionRegistryLite
     * hand it on, and it ends up in each nested readMessage call.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(
            final ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(
            final ByteString data,
            final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(final byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(
            final byte[] data,
            final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(final InputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then that many bytes, so several messages can be read one
     * after another from a single stream.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition parseDelimitedFrom(final InputStream input)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseDelimitedFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(final CodedInputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static PHPAgentProtobufs$EntryPointMatchCondition parseFrom(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Returns an empty builder obtained through the builder's static accessor.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$Builder newBuilder() {
        return PHPAgentProtobufs$EntryPointMatchCondition$Builder._access$21200();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the fields present in the prototype.
     */
    public static PHPAgentProtobufs$EntryPointMatchCondition$Builder newBuilder(final PHPAgentProtobufs$EntryPointMatchCondition prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$Builder toBuilder() {
        // A builder holding this message's present fields, for making a changed copy while this
        // message stays as it is.
        return newBuilder(this);
    }

    @Override
    protected PHPAgentProtobufs$EntryPointMatchCondition$Builder newBuilderForType(
            final GeneratedMessage.BuilderParent parent) {
        // Creates a builder tied to a parent builder, for use when this message is built as part
        // of an enclosing message; the second argument is passed as null.
        return new PHPAgentProtobufs$EntryPointMatchCondition$Builder(parent, null);
    }

    /**
     * Forwards to the private parsing constructor so code elsewhere in the package can reach it;
     * the extra argument is ignored.
     */
    PHPAgentProtobufs$EntryPointMatchCondition(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry,
            final PHPAgentProtobufs$1 o) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Exposes GeneratedMessage's alwaysUseFieldBuilders flag to other code in this package, such
     * as the builder.
     */
    static boolean _access$21400() {
        return alwaysUseFieldBuilders;
    }

    /**
     * Forwards to the private builder constructor; the extra argument is ignored.
     */
    PHPAgentProtobufs$EntryPointMatchCondition(final GeneratedMessage.Builder builder, final PHPAgentProtobufs$1 o) {
        this(builder);
    }

    /**
     * Package-level setter that stores http_ on a message being assembled and returns the stored
     * value. It does not set the presence bit; that is done separately through the mask setter
     * below.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule _access$21602(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule http) {
        condition.http_ = http;
        return http;
    }

    /**
     * Stores mvc_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule _access$21702(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule mvc) {
        condition.mvc_ = mvc;
        return mvc;
    }

    /**
     * Stores drupal_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule _access$21802(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule drupal) {
        condition.drupal_ = drupal;
        return drupal;
    }

    /**
     * Stores wordpress_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule _access$21902(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule wordpress) {
        condition.wordpress_ = wordpress;
        return wordpress;
    }

    /**
     * Stores cli_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule _access$22002(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule cli) {
        condition.cli_ = cli;
        return cli;
    }

    /**
     * Stores nodeJSWeb_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule _access$22102(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule nodeJSWeb) {
        condition.nodeJSWeb_ = nodeJSWeb;
        return nodeJSWeb;
    }

    /**
     * Stores webservice_ without touching bitField0_; returns the stored value.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule _access$22202(final PHPAgentProtobufs$EntryPointMatchCondition condition,
            final PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule webservice) {
        condition.webservice_ = webservice;
        return webservice;
    }

    /**
     * Replaces the whole presence mask in one assignment rather than OR-ing into it. A bit left
     * clear in the argument makes the matching field absent for the has methods, writeTo and
     * getSerializedSize, even if a value was stored through the setters above.
     */
    static int _access$22302(final PHPAgentProtobufs$EntryPointMatchCondition condition, final int bitField0) {
        condition.bitField0_ = bitField0;
        return bitField0;
    }
}
