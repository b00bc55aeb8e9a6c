/*
 * Holds one immutable protobuf message with five optional fields: a request submessage (field 1),
 * metrics (2), a boolean response flag (3), snapshot info (4) and errors (5). Presence of each
 * field is tracked in bitField0_, one bit per field from 0x1 to 0x10. The getters, isInitialized,
 * getSerializedSize and writeTo all test those bits before using the matching value. Instances
 * come either from the stream constructor, which reads tags until end of input, or from the
 * builder, which fills fields through the static setters at the bottom. Size and initialization
 * results are cached after their first computation.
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

public final class PHPAgentProtobufs$BTDetails extends GeneratedMessage implements PHPAgentProtobufs$BTDetailsOrBuilder {
  /**
   * Keeps the builder's unknown fields, so fields this schema does not know still survive a build
   * and a later writeTo.
   */
  private PHPAgentProtobufs$BTDetails(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance; fields stay null until the static block calls initFields,
   * and unknown fields start empty.
   */
  private PHPAgentProtobufs$BTDetails(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  /**
   * Shared empty message: bitField0_ is 0, so every has method returns false and every getter
   * returns a default.
   */
  private static final PHPAgentProtobufs$BTDetails defaultInstance;
  public static PHPAgentProtobufs$BTDetails getDefaultInstance() {
    return defaultInstance;
  }
  
  public PHPAgentProtobufs$BTDetails getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  /**
   * Holds fields whose tags the parsing switch does not handle; they are counted by
   * getSerializedSize and written back last by writeTo.
   */
  private final UnknownFieldSet unknownFields;
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Calls initFields first so that fields absent from the input read as their defaults instead of
   * null.
   */
  private PHPAgentProtobufs$BTDetails(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left three bits, OR the wire type. For example, 10 =
        // 1<<3|2 is field 1 length-delimited, and 24 = 3<<3|0 is field 3 as a varint. Tag 0 means
        // the input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0: 
            done = true;
            break;
          default: 
            // parseUnknownField returns false on an end-group tag, which stops this message's
            // loop; any other unmatched tag is stored in unknownFields.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
            {
              done = true;
            }
            break;
          case 10: {
            PHPAgentProtobufs$BTInfoRequest$Builder subBuilder = null;
            // When field 1 appears again, the new copy is merged into the earlier one rather than
            // replacing it. Subfields set only in the first copy therefore survive. The same
            // pattern is used for fields 2, 4 and 5.
            if ((this.bitField0_ & 0x1) == 1) {
              subBuilder = this.btInfoRequest_.toBuilder();
            }
            this.btInfoRequest_ = ((PHPAgentProtobufs$BTInfoRequest)input.readMessage(PHPAgentProtobufs$BTInfoRequest.PARSER, extensionRegistry));
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.btInfoRequest_);
              this.btInfoRequest_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x1;
            break;
          }
          case 18: {
            PHPAgentProtobufs$BTMetrics$Builder subBuilder = null;
            if ((this.bitField0_ & 0x2) == 2) {
              subBuilder = this.btMetrics_.toBuilder();
            }
            this.btMetrics_ = ((PHPAgentProtobufs$BTMetrics)input.readMessage(PHPAgentProtobufs$BTMetrics.PARSER, extensionRegistry));
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.btMetrics_);
              this.btMetrics_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x2;
            break;
          }
          // A repeated boolean occurrence simply overwrites the earlier value, so the last one
          // wins.
          case 24: 
            this.bitField0_ |= 0x4;
            this.btInfoResponseReceived_ = input.readBool();
            break;
          case 34: {
            PHPAgentProtobufs$SnapshotInfo$Builder subBuilder = null;
            if ((this.bitField0_ & 0x8) == 8) {
              subBuilder = this.snapshotInfo_.toBuilder();
            }
            this.snapshotInfo_ = ((PHPAgentProtobufs$SnapshotInfo)input.readMessage(PHPAgentProtobufs$SnapshotInfo.PARSER, extensionRegistry));
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.snapshotInfo_);
              this.snapshotInfo_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x8;
            break;
          }
          case 42: {
            PHPAgentProtobufs$BTErrors$Builder subBuilder = null;
            if ((this.bitField0_ & 0x10) == 16) {
              subBuilder = this.errors_.toBuilder();
            }
            this.errors_ = ((PHPAgentProtobufs$BTErrors)input.readMessage(PHPAgentProtobufs$BTErrors.PARSER, extensionRegistry));
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.errors_);
              this.errors_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x10;
          }
          }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message, so a caller can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Wraps other I/O failures so the constructor only ever throws
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure, so even an unfinished message carries the unknown fields
      // read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.getDescriptorInstance();
  }
  
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.getFieldAccessorTableInstance().ensureFieldAccessorsInitialized(PHPAgentProtobufs$BTDetails.class, PHPAgentProtobufs$BTDetails$Builder.class);
  }
  
  public static Parser<PHPAgentProtobufs$BTDetails> PARSER = new PHPAgentProtobufs$BTDetails$1();
  /**
   * Presence bits: 0x1 field 1, 0x2 field 2, 0x4 field 3, 0x8 field 4, 0x10 field 5.
   */
  private int bitField0_;
  
  public Parser<PHPAgentProtobufs$BTDetails> getParserForType()
  {
    return PARSER;
  }
  
  public static final int BTINFOREQUEST_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$BTInfoRequest btInfoRequest_;
  public boolean hasBtInfoRequest()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  public PHPAgentProtobufs$BTInfoRequest getBtInfoRequest()
  {
    return this.btInfoRequest_;
  }
  public PHPAgentProtobufs$BTInfoRequestOrBuilder getBtInfoRequestOrBuilder()
  {
    return this.btInfoRequest_;
  }
  
  public static final int BTMETRICS_FIELD_NUMBER = 2;
  private PHPAgentProtobufs$BTMetrics btMetrics_;
  public boolean hasBtMetrics()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  public PHPAgentProtobufs$BTMetrics getBtMetrics()
  {
    return this.btMetrics_;
  }
  public PHPAgentProtobufs$BTMetricsOrBuilder getBtMetricsOrBuilder()
  {
    return this.btMetrics_;
  }
  
  public static final int BTINFORESPONSERECEIVED_FIELD_NUMBER = 3;
  private boolean btInfoResponseReceived_;
  public boolean hasBtInfoResponseReceived()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  /**
   * Returns false both when the flag was sent as false and when it is absent;
   * hasBtInfoResponseReceived tells the two apart.
   */
  public boolean getBtInfoResponseReceived()
  {
    return this.btInfoResponseReceived_;
  }
  
  public static final int SNAPSHOTINFO_FIELD_NUMBER = 4;
  private PHPAgentProtobufs$SnapshotInfo snapshotInfo_;
  public boolean hasSnapshotInfo()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  public PHPAgentProtobufs$SnapshotInfo getSnapshotInfo()
  {
    return this.snapshotInfo_;
  }
  public PHPAgentProtobufs$SnapshotInfoOrBuilder getSnapshotInfoOrBuilder()
  {
    return this.snapshotInfo_;
  }
  
  public static final int ERRORS_FIELD_NUMBER = 5;
  private PHPAgentProtobufs$BTErrors errors_;
  public boolean hasErrors()
  {
    return (this.bitField0_ & 0x10) == 16;
  }
  public PHPAgentProtobufs$BTErrors getErrors()
  {
    return this.errors_;
  }
  public PHPAgentProtobufs$BTErrorsOrBuilder getErrorsOrBuilder()
  {
    return this.errors_;
  }
  
  /**
   * Points each submessage at its type's default instance, so getters never return null even when
   * the has method is false.
   */
  private void initFields() {
    this.btInfoRequest_ = PHPAgentProtobufs$BTInfoRequest.getDefaultInstance();
    this.btMetrics_ = PHPAgentProtobufs$BTMetrics.getDefaultInstance();
    this.btInfoResponseReceived_ = false;
    this.snapshotInfo_ = PHPAgentProtobufs$SnapshotInfo.getDefaultInstance();
    this.errors_ = PHPAgentProtobufs$BTErrors.getDefaultInstance();
  }
  
  /**
   * Cache for isInitialized: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  
  /**
   * Fields 1, 2 and 3 must be present, and submessages 1 and 2 must themselves be initialized.
   * Field 4 is checked only when present, and field 5 is not checked. For example, a message with
   * only fields 1 and 2 set returns false and caches 0.
   */
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) { return isInitialized == 1;
    }
    if (!hasBtInfoRequest()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasBtMetrics()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasBtInfoResponseReceived()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!getBtInfoRequest().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!getBtMetrics().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasSnapshotInfo()) && 
      (!getSnapshotInfo().isInitialized())) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public void writeTo(CodedOutputStream output) throws IOException
  {
    // Fills the size cache before writing; each writeMessage prefixes a submessage with its
    // length, taken from that submessage's own getSerializedSize.
    getSerializedSize();
    // Writes only fields whose presence bit is set, in field-number order, followed by the unknown
    // fields.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.btInfoRequest_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeMessage(2, this.btMetrics_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBool(3, this.btInfoResponseReceived_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeMessage(4, this.snapshotInfo_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeMessage(5, this.errors_);
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 means the size has not been computed yet; afterwards the first result is returned on every
   * call.
   */
  private int memoizedSerializedSize = -1;
  
  public int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) { return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeMessageSize(1, this.btInfoRequest_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeMessageSize(2, this.btMetrics_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      // A set boolean costs two bytes: one tag byte for field 3 and one value byte.
      size += CodedOutputStream.computeBoolSize(3, this.btInfoResponseReceived_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeMessageSize(4, this.snapshotInfo_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeMessageSize(5, this.errors_);
    }
    // Unknown fields are included so this size matches what writeTo actually emits.
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  
  /**
   * Java serialization goes through the replacement object supplied by GeneratedMessage.
   */
  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  /**
   * Every parse overload delegates to PARSER. Through AbstractParser, these fail with
   * InvalidProtocolBufferException when the parsed message does not pass isInitialized.
   */
  public static PHPAgentProtobufs$BTDetails parseFrom(ByteString data) throws InvalidProtocolBufferException { return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(data); }
  public static PHPAgentProtobufs$BTDetails parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$BTDetails parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$BTDetails parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$BTDetails parseFrom(InputStream input) throws IOException { return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(input); }
  public static PHPAgentProtobufs$BTDetails parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes as one message.
   */
  public static PHPAgentProtobufs$BTDetails parseDelimitedFrom(InputStream input) throws IOException { return (PHPAgentProtobufs$BTDetails)PARSER.parseDelimitedFrom(input); }
  public static PHPAgentProtobufs$BTDetails parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$BTDetails parseFrom(CodedInputStream input) throws IOException { return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(input); }
  public static PHPAgentProtobufs$BTDetails parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BTDetails)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static PHPAgentProtobufs$BTDetails$Builder newBuilder() { return PHPAgentProtobufs$BTDetails$Builder.create(); }
  public PHPAgentProtobufs$BTDetails$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from an empty builder and merges the prototype's set fields into it.
   */
  public static PHPAgentProtobufs$BTDetails$Builder newBuilder(PHPAgentProtobufs$BTDetails prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$BTDetails$Builder toBuilder() { return newBuilder(this); }
  
  /**
   * A builder created with a parent reports its changes to that parent builder when nested inside
   * another message's builder.
   */
  protected PHPAgentProtobufs$BTDetails$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new PHPAgentProtobufs$BTDetails$Builder(parent, null);
  }
  
  /**
   * The third argument is ignored; it only selects this package-visible overload for other classes
   * in the package.
   */
  PHPAgentProtobufs$BTDetails(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
      throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }
  
  PHPAgentProtobufs$BTDetails(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused)
  {
    this(builder);
  }
  
  // Accessors used by the builder to reach the protected and private state of this message.
  static boolean isAlwaysUseFieldBuilders()
  {
    return alwaysUseFieldBuilders;
  }
  
  /**
   * Each setter writes the value straight into the message and returns it. Presence is not touched
   * here, so setBitField0 must also be called for has methods and writeTo to see the field.
   */
  static PHPAgentProtobufs$BTInfoRequest setBtInfoRequest(PHPAgentProtobufs$BTDetails details, PHPAgentProtobufs$BTInfoRequest value)
  {
    details.btInfoRequest_ = value;
    return value;
  }
  
  static PHPAgentProtobufs$BTMetrics setBtMetrics(PHPAgentProtobufs$BTDetails details, PHPAgentProtobufs$BTMetrics value)
  {
    details.btMetrics_ = value;
    return value;
  }
  
  static boolean setBtInfoResponseReceived(PHPAgentProtobufs$BTDetails details, boolean value)
  {
    details.btInfoResponseReceived_ = value;
    return value;
  }
  
  static PHPAgentProtobufs$SnapshotInfo setSnapshotInfo(PHPAgentProtobufs$BTDetails details, PHPAgentProtobufs$SnapshotInfo value)
  {
    details.snapshotInfo_ = value;
    return value;
  }
  
  static PHPAgentProtobufs$BTErrors setErrors(PHPAgentProtobufs$BTDetails details, PHPAgentProtobufs$BTErrors value)
  {
    details.errors_ = value;
    return value;
  }
  
  /**
   * Replaces the whole presence mask. For example, 0x7 marks fields 1, 2 and 3 present and fields
   * 4 and 5 absent.
   */
  static int setBitField0(PHPAgentProtobufs$BTDetails details, int value)
  {
    details.bitField0_ = value;
    return value;
  }
  
  static
  {
    // initFields must run after construction, so the default's submessage fields point at their
    // own defaults instead of null.
    defaultInstance = new PHPAgentProtobufs$BTDetails(true);
    defaultInstance.initFields();
  }
}
