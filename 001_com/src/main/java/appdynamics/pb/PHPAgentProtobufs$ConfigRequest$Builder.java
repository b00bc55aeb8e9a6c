/*
 * Mutable builder for ConfigRequest, which carries one optional 64-bit field, lastVersion. Bit 0x1
 * of bitField0_ records whether the field is present. setLastVersion sets that bit, and
 * clearLastVersion or clear resets it and puts the value back to 0. buildPartial copies the value
 * and the presence bit into a new message. The typed merge copies lastVersion only when the source
 * has it set.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import java.io.IOException;

/**
 * Builder of ConfigRequest.
 */
public final class PHPAgentProtobufs$ConfigRequest$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ConfigRequest$Builder>
    implements PHPAgentProtobufs$ConfigRequestOrBuilder {
  /**
   * Presence bits for the builder's fields. Only bit 0x00000001, for lastVersion, is used.
   */
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigRequest_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ConfigRequest.class, PHPAgentProtobufs$ConfigRequest$Builder.class);
  }

  private PHPAgentProtobufs$ConfigRequest$Builder() {
  }

  private PHPAgentProtobufs$ConfigRequest$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ConfigRequest$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  /**
   * Factory used by clone. It returns a new, empty builder.
   */
  static PHPAgentProtobufs$ConfigRequest$Builder _access$300() {
    return new PHPAgentProtobufs$ConfigRequest$Builder();
  }

  public PHPAgentProtobufs$ConfigRequest$Builder clear() {
    super.clear();
    // Resets both the value and its presence bit, so a cleared builder holds no lastVersion.
    lastVersion_ = 0L;
    bitField0_ = 0;
    return this;
  }

  public PHPAgentProtobufs$ConfigRequest$Builder clone() {
    return _access$300().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigRequest_descriptor;
  }

  public PHPAgentProtobufs$ConfigRequest getDefaultInstanceForType() {
    return PHPAgentProtobufs$ConfigRequest.getDefaultInstance();
  }

  public PHPAgentProtobufs$ConfigRequest build() {
    PHPAgentProtobufs$ConfigRequest result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$ConfigRequest buildPartial() {
    PHPAgentProtobufs$ConfigRequest result = new PHPAgentProtobufs$ConfigRequest(this, null);
    // Carries builder presence bits over to the message. Example: after setLastVersion(42),
    // bitField0_ is 0x1 and to_bitField0_ becomes 0x1. A builder that was never set gives 0 for
    // both the mask and the value.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    // The value is passed even when the bit is clear. In that case it is 0, from the field
    // default, clear or clearLastVersion.
    PHPAgentProtobufs$ConfigRequest._access$702(result, lastVersion_);
    PHPAgentProtobufs$ConfigRequest._access$802(result, to_bitField0_);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$ConfigRequest$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ConfigRequest) {
      return mergeFrom((PHPAgentProtobufs$ConfigRequest) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ConfigRequest$Builder mergeFrom(PHPAgentProtobufs$ConfigRequest other) {
    if (other == PHPAgentProtobufs$ConfigRequest.getDefaultInstance()) return this;
    // Only a field that is set in other overwrites this builder's value. If lastVersion is unset
    // in other, the current value stays, even when it is nonzero.
    if (other.hasLastVersion()) {
      setLastVersion(other.getLastVersion());
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * ConfigRequest has no required fields here, so the builder always reports itself ready to
   * build.
   */
  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$ConfigRequest$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ConfigRequest parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ConfigRequest.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$ConfigRequest) e.getUnfinishedMessage();
      throw e;
    } finally {
      // Reached both after success and after an InvalidProtocolBufferException, so partly parsed
      // input is merged before the exception propagates.
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasLastVersion() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  private long lastVersion_ = 0L;
  public long getLastVersion() {
    return lastVersion_;
  }
  /**
   * Marks the field present even for 0, so hasLastVersion can tell an explicit 0 from an unset
   * field. onChanged reports the change to any parent builder.
   */
  public PHPAgentProtobufs$ConfigRequest$Builder setLastVersion(long value) {
    bitField0_ |= 0x00000001;
    lastVersion_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$ConfigRequest$Builder clearLastVersion() {
    // Masks out only bit 0x1 and leaves every other bit of bitField0_ as it was.
    bitField0_ = (bitField0_ & ~0x00000001);
    lastVersion_ = 0L;
    onChanged();
    return this;
  }
}
