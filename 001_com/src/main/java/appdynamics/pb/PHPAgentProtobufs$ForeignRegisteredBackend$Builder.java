/*
 * Mutable builder for the ForeignRegisteredBackend message, which holds two required 64-bit
 * fields, backendID and componentID, plus a bit mask recording which of them has been set. Values
 * arrive through the setters, through mergeFrom with another message, or through mergeFrom with a
 * CodedInputStream, which parses a message with the type's PARSER and merges it in. buildPartial
 * copies the values and set-bits into a new message through the message class's static access
 * methods. build does the same but throws when either required field is unset.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

public final class PHPAgentProtobufs$ForeignRegisteredBackend$Builder extends
    com.google.protobuf.GeneratedMessage.Builder<PHPAgentProtobufs$ForeignRegisteredBackend$Builder>
   implements PHPAgentProtobufs$ForeignRegisteredBackendOrBuilder {
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return PHPAgentProtobufs._access$80300();
  }

  /**
   * Binds the reflection accessor table to this message and builder class pair, so
   * descriptor-based field access resolves to these getters and setters.
   */
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$80400()
        .ensureFieldAccessorsInitialized(
            PHPAgentProtobufs$ForeignRegisteredBackend.class, PHPAgentProtobufs$ForeignRegisteredBackend$Builder.class);
  }

  // Construct using PHPAgentProtobufs$ForeignRegisteredBackend.newBuilder()
  private PHPAgentProtobufs$ForeignRegisteredBackend$Builder() {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$ForeignRegisteredBackend$Builder(Object parent) {
    // The parent goes to the base builder, which onChanged uses to tell that parent when a setter
    // modifies this builder.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$ForeignRegisteredBackend._access$80800()) {
    }
  }
  private static PHPAgentProtobufs$ForeignRegisteredBackend$Builder create() {
    return new PHPAgentProtobufs$ForeignRegisteredBackend$Builder();
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder clear() {
    super.clear();
    // Each value is reset together with its bit, so hasBackendID and hasComponentID report false
    // afterwards; bit 0x1 belongs to backendID and 0x2 to componentID.
    backendID_ = 0L;
    bitField0_ = (bitField0_ & ~0x00000001);
    componentID_ = 0L;
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder clone() {
    // buildPartial skips the required-field check, so a half-filled builder can still be cloned;
    // the snapshot is merged into a fresh builder from create.
    return create().mergeFrom(buildPartial());
  }

  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return PHPAgentProtobufs._access$80300();
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend getDefaultInstanceForType() {
    return PHPAgentProtobufs$ForeignRegisteredBackend.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend build() {
    PHPAgentProtobufs$ForeignRegisteredBackend result = buildPartial();
    // Fails with an UninitializedMessageException if backendID or componentID was never set.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend buildPartial() {
    PHPAgentProtobufs$ForeignRegisteredBackend result = new PHPAgentProtobufs$ForeignRegisteredBackend(this, null);
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    // Values are copied whether or not they were set, but only the bits set here are passed on, so
    // an unset field arrives as 0 with its has-bit false. Example: after only setBackendID(7),
    // to_bitField0_ is 0x1 and the message gets backendID 7 and componentID 0.
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$ForeignRegisteredBackend._access$81002(result, backendID_);
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    PHPAgentProtobufs$ForeignRegisteredBackend._access$81102(result, componentID_);
    // Hands over the collected mask so the message's has-methods match this builder's state at
    // build time.
    PHPAgentProtobufs$ForeignRegisteredBackend._access$81202(result, to_bitField0_);
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder mergeFrom(com.google.protobuf.Message other) {
    if (other instanceof PHPAgentProtobufs$ForeignRegisteredBackend) {
      return mergeFrom((PHPAgentProtobufs$ForeignRegisteredBackend)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder mergeFrom(PHPAgentProtobufs$ForeignRegisteredBackend other) {
    // Identity check against the shared default instance, which has no bits set and no unknown
    // fields, so merging it would change nothing.
    if (other == PHPAgentProtobufs$ForeignRegisteredBackend.getDefaultInstance()) return this;
    // Only fields present in other overwrite this builder; fields unset in other leave the current
    // values as they are.
    if (other.hasBackendID()) {
      setBackendID(other.getBackendID());
    }
    if (other.hasComponentID()) {
      setComponentID(other.getComponentID());
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    if (!hasBackendID()) {
      
      return false;
    }
    if (!hasComponentID()) {
      
      return false;
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    PHPAgentProtobufs$ForeignRegisteredBackend parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ForeignRegisteredBackend.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // On a parse error the partly read message is taken from the exception, so the finally block
      // still merges the fields read before the error is rethrown.
      parsedMessage = (PHPAgentProtobufs$ForeignRegisteredBackend) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  /**
   * Bit 0x1 marks backendID as set and bit 0x2 componentID; the has-methods, the clear methods and
   * buildPartial all read this mask.
   */
  private int bitField0_;

  // required int64 backendID = 1;
  private long backendID_ ;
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
  /**
   * <code>required int64 backendID = 1;</code>
   */
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder setBackendID(long value) {
    bitField0_ |= 0x00000001;
    backendID_ = value;
    onChanged();
    return this;
  }
  /**
   * <code>required int64 backendID = 1;</code>
   */
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder clearBackendID() {
    // Resets both the bit and the value, so getBackendID returns 0 afterwards, the same as before
    // any set.
    bitField0_ = (bitField0_ & ~0x00000001);
    backendID_ = 0L;
    onChanged();
    return this;
  }

  // required int64 componentID = 2;
  private long componentID_ ;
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
   * <code>required int64 componentID = 2;</code>
   */
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder setComponentID(long value) {
    bitField0_ |= 0x00000002;
    componentID_ = value;
    onChanged();
    return this;
  }
  /**
   * <code>required int64 componentID = 2;</code>
   */
  public PHPAgentProtobufs$ForeignRegisteredBackend$Builder clearComponentID() {
    bitField0_ = (bitField0_ & ~0x00000002);
    componentID_ = 0L;
    onChanged();
    return this;
  }

  /**
   * Static entry that the message class's newBuilder calls to obtain a fresh builder.
   */
  static PHPAgentProtobufs$ForeignRegisteredBackend$Builder _access$80600() {
    return create();
  }

  /**
   * Package-level constructor used by the message's newBuilderForType(BuilderParent); its second
   * argument is not used.
   */
  PHPAgentProtobufs$ForeignRegisteredBackend$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }
}
