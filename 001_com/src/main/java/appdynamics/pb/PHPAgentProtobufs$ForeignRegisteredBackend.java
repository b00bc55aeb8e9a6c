/*
 * Immutable ForeignRegisteredBackend message carrying two required int64 fields, backendID (field
 * 1) and componentID (field 2), with a bit mask recording which were present. Instances come from
 * parsing, where the stream constructor reads tags into the fields, or from the Builder, which
 * fills a new instance through the static _access$81002, _access$81102 and _access$81202 setters.
 * isInitialized and getSerializedSize cache their results in memo fields. writeTo emits only
 * fields whose bit is set, then the unknown fields kept from parsing. A single default instance,
 * built in the static initializer with both values zero and no bits set, backs getDefaultInstance.
 */
package appdynamics.pb;

public final class PHPAgentProtobufs$ForeignRegisteredBackend extends
    com.google.protobuf.GeneratedMessage
    implements PHPAgentProtobufs$ForeignRegisteredBackendOrBuilder {
  // Use PHPAgentProtobufs$ForeignRegisteredBackend.newBuilder() to construct.
  private PHPAgentProtobufs$ForeignRegisteredBackend(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Unknown fields collected by the builder carry over into the message as they are.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used for the default instance; it sets an empty unknown-field set and leaves the values to
   * initFields.
   */
  private PHPAgentProtobufs$ForeignRegisteredBackend(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }

  private static final PHPAgentProtobufs$ForeignRegisteredBackend defaultInstance;
  public static PHPAgentProtobufs$ForeignRegisteredBackend getDefaultInstance() {
    return defaultInstance;
  }

  @java.lang.Override
  public PHPAgentProtobufs$ForeignRegisteredBackend getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final com.google.protobuf.UnknownFieldSet unknownFields;
  @java.lang.Override
  public final com.google.protobuf.UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  private PHPAgentProtobufs$ForeignRegisteredBackend(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // The flag from PHPAgentProtobufs decides how each branch leaves the switch. While it is
    // false, every branch continues the do-while, so tags are read one after another until tag 0
    // or an unkept tag sets done and the next pass returns.
    boolean dontUseMergeFieldFrom_ = PHPAgentProtobufs.flowFlag;
    initFields();
    int mutable_bitField0_ = 0;
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      // Reads tagged fields until the end of input or a tag that cannot be kept as unknown.
      boolean done = false;
      do {
        if (done) {
          return;
        }
        // A tag is field number shifted left by 3, ORed with the wire type: 8 is field 1 as a
        // varint (1<<3|0), 16 is field 2 (2<<3|0), and 0 marks the end of input.
        int tag = input.readTag();
        readComponentID: {
          readBackendID: {
            switch (tag) {
              case 0:
                done = true;
                if (dontUseMergeFieldFrom_) {
                  break;
                }
                continue;
              case 8:
                break readBackendID;
              case 16:
                break readComponentID;
              default:
                break;
            }
            // Any other tag is stored in unknownFields; parseUnknownField returns false on an
            // end-group tag, which ends the loop.
            if (parseUnknownField(input, unknownFields,
                                  extensionRegistry, tag)) {
              continue;
            }
            done = true;
            if (!dontUseMergeFieldFrom_) {
              continue;
            }
          }
          // The bit is set as the value is read, and a repeated tag simply overwrites the value,
          // so the last occurrence wins.
          bitField0_ |= 0x00000001;
          backendID_ = input.readInt64();
          if (!dontUseMergeFieldFrom_) {
            continue;
          }
        }
        bitField0_ |= 0x00000002;
        componentID_ = input.readInt64();
      } while (!dontUseMergeFieldFrom_);
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly filled message travels on the exception, so callers can recover the fields read
      // so far with getUnfinishedMessage.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Plain I/O failures are rewrapped as InvalidProtocolBufferException, so callers see a
      // single exception type that still carries the partial message.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unknown fields read so far are attached even
      // to an unfinished message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return PHPAgentProtobufs._access$80300();
  }

  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$80400()
        .ensureFieldAccessorsInitialized(
            PHPAgentProtobufs$ForeignRegisteredBackend.class, PHPAgentProtobufs$ForeignRegisteredBackend$Builder.class);
  }

  /**
   * Shared parser behind every static parseFrom and parseDelimitedFrom overload below and behind
   * getParserForType.
   */
  public static com.google.protobuf.Parser<PHPAgentProtobufs$ForeignRegisteredBackend> PARSER =
      new PHPAgentProtobufs$ForeignRegisteredBackend$1();

  @java.lang.Override
  public com.google.protobuf.Parser<PHPAgentProtobufs$ForeignRegisteredBackend> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 means backendID is present and 0x2 means componentID is present; the stream
   * constructor sets it, or _access$81202 copies it from the builder.
   */
  private int bitField0_;
  // required int64 backendID = 1;
  public static final int BACKENDID_FIELD_NUMBER = 1;
  private long backendID_;
  /**
   * <code>required int64 backendID = 1;</code>
   */
  public boolean hasBackendID() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required int64 backendID = 1;</code>
   */
  public long getBackendID() {
    return backendID_;
  }

  // required int64 componentID = 2;
  public static final int COMPONENTID_FIELD_NUMBER = 2;
  private long componentID_;
  /**
   * <code>required int64 componentID = 2;</code>
   */
  public boolean hasComponentID() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * <code>required int64 componentID = 2;</code>
   */
  public long getComponentID() {
    return componentID_;
  }

  /**
   * Zeroes both values before parsing and on the default instance, so an absent field reads as 0.
   */
  private void initFields() {
    backendID_ = 0L;
    componentID_ = 0L;
  }
  /**
   * -1 means not yet computed, 0 false and 1 true; the answer is cached on the first call.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    if (!hasBackendID()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasComponentID()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called first so memoizedSerializedSize is filled before any bytes are written.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt64(1, backendID_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeInt64(2, componentID_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed. Example: backendID 5 and componentID 300 cost 1+1 bytes for field 1
   * and 1+2 for field 2, so 5 bytes plus any unknown fields; a negative int64 takes 10 varint
   * bytes plus its tag byte.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(1, backendID_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(2, componentID_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @java.lang.Override
  protected java.lang.Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$ForeignRegisteredBackend parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Builders start empty, while newBuilder(prototype) and toBuilder copy the set fields in through
   * mergeFrom.
   */
  public static PHPAgentProtobufs$ForeignRegisteredBackend$Builder newBuilder() { return PHPAgentProtobufs$ForeignRegisteredBackend$Builder._access$80600(); }
  @java.lang.Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder newBuilderForType() { return newBuilder(); }
  public static PHPAgentProtobufs$ForeignRegisteredBackend$Builder newBuilder(PHPAgentProtobufs$ForeignRegisteredBackend prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder toBuilder() { return newBuilder(this); }

  @java.lang.Override
  protected PHPAgentProtobufs$ForeignRegisteredBackend$Builder newBuilderForType(
      BuilderParent parent) {
    // Goes through the Builder's package constructor so the parent is attached; the null fills its
    // unused second parameter.
    PHPAgentProtobufs$ForeignRegisteredBackend$Builder builder = new PHPAgentProtobufs$ForeignRegisteredBackend$Builder(parent, null);
    return builder;
  }

  /**
   * Package-level entry to the private stream constructor; the last argument is ignored.
   */
  PHPAgentProtobufs$ForeignRegisteredBackend(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry,
      PHPAgentProtobufs$1 o) throws com.google.protobuf.InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  /**
   * Exposes the base class's alwaysUseFieldBuilders flag to the Builder's
   * maybeForceBuilderInitialization.
   */
  static boolean _access$80800() {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$ForeignRegisteredBackend(com.google.protobuf.GeneratedMessage.Builder builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  /**
   * Called by Builder.buildPartial to write backendID into the new message; it returns the value
   * it stored.
   */
  static long _access$81002(PHPAgentProtobufs$ForeignRegisteredBackend backend, long backendID_) {
    backend.backendID_ = backendID_;
    return backendID_;
  }

  /**
   * Called by Builder.buildPartial to write componentID into the new message, returning the stored
   * value.
   */
  static long _access$81102(PHPAgentProtobufs$ForeignRegisteredBackend backend, long componentID_) {
    backend.componentID_ = componentID_;
    return componentID_;
  }

  /**
   * Called by Builder.buildPartial after both values to store the presence mask.
   */
  static int _access$81202(PHPAgentProtobufs$ForeignRegisteredBackend backend, int bitField0_) {
    backend.bitField0_ = bitField0_;
    return bitField0_;
  }

  static {
    // The default instance has no bits set and both values at 0; Builder.mergeFrom compares
    // against it by identity.
    defaultInstance = new PHPAgentProtobufs$ForeignRegisteredBackend(true);
    defaultInstance.initFields();
  }
}
