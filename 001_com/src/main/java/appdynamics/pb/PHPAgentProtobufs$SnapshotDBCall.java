/*
 * An immutable protobuf message with eight fields: a nested backend identifier, two text fields,
 * four int32 values and an optional nested bound-parameters message. Instances come either from
 * wire bytes, through PARSER into the private stream constructor, or from a builder, through the
 * builder constructor plus the static _access setters. bitField0_ records which fields are
 * present, and the has-methods, isInitialized, writeTo and getSerializedSize all consult it. The
 * text fields hold either a String or a ByteString and switch form lazily when read. isInitialized
 * and getSerializedSize cache their results in the memoized fields.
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

public final class PHPAgentProtobufs$SnapshotDBCall extends GeneratedMessage
  implements PHPAgentProtobufs$SnapshotDBCallOrBuilder
{
  /**
   * One presence bit per field, in field-number order: 0x1 is field 1 and 0x80 is field 8; set
   * while parsing or replaced whole through _access$68402.
   */
  private int bitField0_;
  public static final int BACKENDIDENTIFIER_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$BackendIdentifier backendIdentifier_;
  public static final int SQLSTRING_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; parsing stores raw bytes, and the getters convert and
   * cache the other form.
   */
  private Object sqlString_;
  public static final int COUNT_FIELD_NUMBER = 3;
  private int count_;
  public static final int TOTALTIMETAKENMS_FIELD_NUMBER = 4;
  private int totalTimeTakenMS_;
  public static final int MINTIMEMS_FIELD_NUMBER = 5;
  private int minTimeMS_;
  public static final int MAXTIMEMS_FIELD_NUMBER = 6;
  private int maxTimeMS_;
  public static final int SEQUENCEINFO_FIELD_NUMBER = 7;
  private Object sequenceInfo_;
  public static final int BOUNDPARAMETERS_FIELD_NUMBER = 8;
  private PHPAgentProtobufs$BoundParameters boundParameters_;
  /**
   * Fields whose tags this class does not handle, kept so writeTo and getSerializedSize carry them
   * through unchanged.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * -1 means not yet checked, 0 means a required part is missing, 1 means complete.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; once set, the cached sum is returned as is, so field values are
   * expected to be settled before the size is first asked for.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;
  /**
   * Every static parseFrom and parseDelimitedFrom below goes through this parser.
   */
  public static Parser<PHPAgentProtobufs$SnapshotDBCall> PARSER = new PHPAgentProtobufs$SnapshotDBCall$1();
  private static final PHPAgentProtobufs$SnapshotDBCall defaultInstance = new PHPAgentProtobufs$SnapshotDBCall(true);

  static {
    // The noInit constructor leaves backendIdentifier_, the text fields and boundParameters_ null,
    // so the defaults must be filled in here before the instance is handed out.
    defaultInstance.initFields();
  }

  /**
   * Takes only the builder's unknown fields; the field values and presence bits are written
   * afterwards through the _access setters.
   */
  private PHPAgentProtobufs$SnapshotDBCall(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for defaultInstance, whose fields stay at Java defaults until the static block calls
   * initFields.
   */
  private PHPAgentProtobufs$SnapshotDBCall(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  public static PHPAgentProtobufs$SnapshotDBCall getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$SnapshotDBCall getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Starts from the defaults, then reads tags until tag 0 (end of input) or until
   * parseUnknownField reports an end-group tag; each tag is field number shifted left 3 bits, ORed
   * with the wire type, so 10 is field 1 length-delimited and 24 is field 3 varint.
   */
  private PHPAgentProtobufs$SnapshotDBCall(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    // Loop exit flag: 0 keeps reading, 1 stops.
    int i = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try
    {
      while (i == 0) {
        int tag = input.readTag();
        PHPAgentProtobufs$BackendIdentifier$Builder backendIdentifierBuilder;
        PHPAgentProtobufs$BoundParameters$Builder boundParametersBuilder;
        switch (tag)
        {
        case 0:
          // End of input
          i = 1;
          break;
        default:
          // Unmatched tags are stored in unknownFieldsBuilder; a false return means an end-group
          // tag, which ends this message.
          if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            i = 1;
          break;
        case 10:
          backendIdentifierBuilder = null;
          // If field 1 was already read, the new occurrence is merged into the earlier one instead
          // of replacing it, so two partial copies on the wire combine field by field.
          if ((this.bitField0_ & 0x1) == 1) {
            backendIdentifierBuilder = this.backendIdentifier_.toBuilder();
          }
          this.backendIdentifier_ = ((PHPAgentProtobufs$BackendIdentifier)input.readMessage(PHPAgentProtobufs$BackendIdentifier.PARSER, extensionRegistry));
          if (backendIdentifierBuilder != null) {
            backendIdentifierBuilder.mergeFrom(this.backendIdentifier_);
            this.backendIdentifier_ = backendIdentifierBuilder.buildPartial();
          }
          this.bitField0_ |= 1;
          break;
        case 18:
          this.bitField0_ |= 2;
          // Kept as raw bytes; UTF-8 decoding waits until getSqlString is called.
          this.sqlString_ = input.readBytes();
          break;
        case 24:
          this.bitField0_ |= 4;
          // Read as a varint; a negative value arrives as ten bytes and still fits in int.
          this.count_ = input.readInt32();
          break;
        case 32:
          this.bitField0_ |= 8;
          this.totalTimeTakenMS_ = input.readInt32();
          break;
        case 40:
          this.bitField0_ |= 16;
          this.minTimeMS_ = input.readInt32();
          break;
        case 48:
          this.bitField0_ |= 32;
          this.maxTimeMS_ = input.readInt32();
          break;
        case 58:
          this.bitField0_ |= 64;
          this.sequenceInfo_ = input.readBytes();
          break;
        case 66:
          boundParametersBuilder = null;
          // Same merge-on-repeat rule as field 1, using presence bit 0x80.
          if ((this.bitField0_ & 0x80) == 128) {
            boundParametersBuilder = this.boundParameters_.toBuilder();
          }
          this.boundParameters_ = ((PHPAgentProtobufs$BoundParameters)input.readMessage(PHPAgentProtobufs$BoundParameters.PARSER, extensionRegistry));
          if (boundParametersBuilder != null) {
            boundParametersBuilder.mergeFrom(this.boundParameters_);
            this.boundParameters_ = boundParametersBuilder.buildPartial();
          }
          this.bitField0_ |= 128;
        }

      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches what was read so far, so a caller can inspect the partial message.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are rewrapped so callers see only InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure alike, so the partial message attached to an exception
      // still has its unknown fields set.
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs._access$66900();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$67000().ensureFieldAccessorsInitialized(PHPAgentProtobufs$SnapshotDBCall.class, PHPAgentProtobufs$SnapshotDBCall$Builder.class); } 
  public Parser<PHPAgentProtobufs$SnapshotDBCall> getParserForType() { return PARSER; } 
  public boolean hasBackendIdentifier() {
    // Presence is separate from value: when absent, getBackendIdentifier still returns the default
    // instance set by initFields.
    return (this.bitField0_ & 0x1) == 1;
  }

  public PHPAgentProtobufs$BackendIdentifier getBackendIdentifier()
  {
    return this.backendIdentifier_;
  }

  public PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder()
  {
    return this.backendIdentifier_;
  }

  public boolean hasSqlString()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * Returns a cached String directly; otherwise decodes the bytes and caches the String only if
   * they are valid UTF-8, so invalid bytes stay as they are for getSqlStringBytes and writeTo.
   */
  public String getSqlString()
  {
    Object ref = this.sqlString_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.sqlString_ = str;
    }
    return str;
  }

  /**
   * The reverse of getSqlString: a String is encoded once and the ByteString replaces it in the
   * field.
   */
  public ByteString getSqlStringBytes()
  {
    Object ref = this.sqlString_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.sqlString_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public boolean hasCount()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * Returns 0 when the field is absent, so hasCount is the only way to tell 0 from unset; the
   * other int32 getters behave the same way.
   */
  public int getCount()
  {
    return this.count_;
  }

  public boolean hasTotalTimeTakenMS()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public int getTotalTimeTakenMS()
  {
    return this.totalTimeTakenMS_;
  }

  public boolean hasMinTimeMS()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  public int getMinTimeMS()
  {
    return this.minTimeMS_;
  }

  public boolean hasMaxTimeMS()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  public int getMaxTimeMS()
  {
    return this.maxTimeMS_;
  }

  public boolean hasSequenceInfo()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  /**
   * Same lazy decode-and-cache rule as getSqlString.
   */
  public String getSequenceInfo()
  {
    Object ref = this.sequenceInfo_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.sequenceInfo_ = str;
    }
    return str;
  }

  public ByteString getSequenceInfoBytes()
  {
    Object ref = this.sequenceInfo_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.sequenceInfo_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public boolean hasBoundParameters()
  {
    return (this.bitField0_ & 0x80) == 128;
  }

  public PHPAgentProtobufs$BoundParameters getBoundParameters()
  {
    return this.boundParameters_;
  }

  public PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder()
  {
    return this.boundParameters_;
  }

  /**
   * Wire defaults: default nested instances, empty strings and zeros; presence bits are not
   * touched.
   */
  private void initFields() {
    this.backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
    this.sqlString_ = "";
    this.count_ = 0;
    this.totalTimeTakenMS_ = 0;
    this.minTimeMS_ = 0;
    this.maxTimeMS_ = 0;
    this.sequenceInfo_ = "";
    this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
  }
  /**
   * Fields 1 through 7 are required and field 8 is optional; for example, a message lacking only
   * sequence info caches 0 and returns false, and later calls read the cache.
   */
  public final boolean isInitialized() {
    int i = this.memoizedIsInitialized;
    if (i != -1) return i == 1;

    if (!hasBackendIdentifier()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSqlString()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCount()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTotalTimeTakenMS()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMinTimeMS()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMaxTimeMS()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSequenceInfo()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // A present backend identifier must itself be complete, checked recursively.
    if (!getBackendIdentifier().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Bound parameters are checked only when present, because field 8 is optional.
    if ((hasBoundParameters()) && (!getBoundParameters().isInitialized())) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * getSerializedSize is called first so the sizes of nested messages are cached before
   * writeMessage writes their length prefixes; fields go out in field-number order, followed by
   * unknown fields.
   */
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.backendIdentifier_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getSqlStringBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeInt32(3, this.count_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeInt32(4, this.totalTimeTakenMS_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeInt32(5, this.minTimeMS_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeInt32(6, this.maxTimeMS_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      output.writeBytes(7, getSequenceInfoBytes());
    }
    if ((this.bitField0_ & 0x80) == 128) {
      output.writeMessage(8, this.boundParameters_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Sums tag plus value size for each present field; for example count 5 costs computeInt32Size(3,
   * 5) = 1 tag byte + 1 varint byte = 2, while count -1 costs 1 + 10 = 11.
   */
  public int getSerializedSize() {
    int i = this.memoizedSerializedSize;
    if (i != -1) return i;

    i = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      i += CodedOutputStream.computeMessageSize(1, this.backendIdentifier_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      // getSqlStringBytes may swap the stored String for its encoded bytes, which writeTo then
      // reuses.
      i += CodedOutputStream.computeBytesSize(2, getSqlStringBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      i += CodedOutputStream.computeInt32Size(3, this.count_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      i += CodedOutputStream.computeInt32Size(4, this.totalTimeTakenMS_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      i += CodedOutputStream.computeInt32Size(5, this.minTimeMS_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      i += CodedOutputStream.computeInt32Size(6, this.maxTimeMS_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      i += CodedOutputStream.computeBytesSize(7, getSequenceInfoBytes());
    }
    if ((this.bitField0_ & 0x80) == 128) {
      i += CodedOutputStream.computeMessageSize(8, this.boundParameters_);
    }
    i += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = i;
    return i;
  }

  /**
   * Java serialization goes through the superclass replacement object instead of writing these
   * fields directly.
   */
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  /**
   * The parseFrom forms reject a result for which isInitialized is false, throwing
   * InvalidProtocolBufferException.
   */
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(
    ByteString data)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(data); } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(data, extensionRegistry);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(data);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(data, extensionRegistry);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(input);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(input, extensionRegistry);
  } 
  /**
   * Reads a varint length prefix first, and returns null if the stream is already at its end
   * before any byte.
   */
  public static PHPAgentProtobufs$SnapshotDBCall parseDelimitedFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseDelimitedFrom(input);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseDelimitedFrom(input, extensionRegistry);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(CodedInputStream input) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(input);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$SnapshotDBCall)PARSER.parseFrom(input, extensionRegistry);
  } 
  public static PHPAgentProtobufs$SnapshotDBCall$Builder newBuilder() {
    return PHPAgentProtobufs$SnapshotDBCall$Builder._access$67200(); } 
  public PHPAgentProtobufs$SnapshotDBCall$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Starts a fresh builder and copies the prototype's present fields into it.
   */
  public static PHPAgentProtobufs$SnapshotDBCall$Builder newBuilder(PHPAgentProtobufs$SnapshotDBCall prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$SnapshotDBCall$Builder toBuilder() {
    return newBuilder(this);
  }
  /**
   * The parent lets a builder nested in another builder report its changes upward.
   */
  protected PHPAgentProtobufs$SnapshotDBCall$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    PHPAgentProtobufs$SnapshotDBCall$Builder builder = new PHPAgentProtobufs$SnapshotDBCall$Builder(parent, null);
    return builder;
  }

  /**
   * Entry point for PARSER; the ignored argument only sets this signature apart from the private
   * one.
   */
  PHPAgentProtobufs$SnapshotDBCall(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 ignored)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  // Accessors used by the parser and the builder
  static boolean _access$67400() {
    // Exposes the superclass flag alwaysUseFieldBuilders for callers outside this class.
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$SnapshotDBCall(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 ignored) {
    this(builder);
  }

  /**
   * The setters from here down write one private field each and leave bitField0_ alone, so
   * presence bits must be set separately through _access$68402.
   */
  static PHPAgentProtobufs$BackendIdentifier _access$67602(PHPAgentProtobufs$SnapshotDBCall call, PHPAgentProtobufs$BackendIdentifier backendIdentifier) {
    call.backendIdentifier_ = backendIdentifier;
    return backendIdentifier;
  }

  static Object _access$67702(PHPAgentProtobufs$SnapshotDBCall call, Object sqlString) {
    call.sqlString_ = sqlString;
    return sqlString;
  }

  static int _access$67802(PHPAgentProtobufs$SnapshotDBCall call, int count) {
    call.count_ = count;
    return count;
  }

  static int _access$67902(PHPAgentProtobufs$SnapshotDBCall call, int totalTimeTakenMS) {
    call.totalTimeTakenMS_ = totalTimeTakenMS;
    return totalTimeTakenMS;
  }

  static int _access$68002(PHPAgentProtobufs$SnapshotDBCall call, int minTimeMS) {
    call.minTimeMS_ = minTimeMS;
    return minTimeMS;
  }

  static int _access$68102(PHPAgentProtobufs$SnapshotDBCall call, int maxTimeMS) {
    call.maxTimeMS_ = maxTimeMS;
    return maxTimeMS;
  }

  static Object _access$68202(PHPAgentProtobufs$SnapshotDBCall call, Object sequenceInfo) {
    call.sequenceInfo_ = sequenceInfo;
    return sequenceInfo;
  }

  static PHPAgentProtobufs$BoundParameters _access$68302(PHPAgentProtobufs$SnapshotDBCall call, PHPAgentProtobufs$BoundParameters boundParameters) {
    call.boundParameters_ = boundParameters;
    return boundParameters;
  }

  /**
   * Replaces the whole presence mask, so the value must carry every bit for the fields that are
   * present, not just the ones that changed.
   */
  static int _access$68402(PHPAgentProtobufs$SnapshotDBCall call, int bitField0) {
    call.bitField0_ = bitField0;
    return bitField0;
  }

  /**
   * Returns the stored String or ByteString as is, without conversion or caching.
   */
  static Object _access$67700(PHPAgentProtobufs$SnapshotDBCall call) {
    return call.sqlString_;
  }

  static Object _access$68200(PHPAgentProtobufs$SnapshotDBCall call) {
    return call.sequenceInfo_;
  }
}
