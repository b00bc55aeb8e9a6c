/*
 * Collects a single boolean field, enabled, together with bit 0x1 of bitField0_, which records
 * whether the field was set so that an explicit false differs from an unset one. Setters change
 * the bit and call onChanged, and buildPartial copies the value and the presence bit into a new
 * EUMConfig through its static setters. enabled is required: isInitialized is false until it is
 * set, and build throws when the built message reports itself uninitialized. Merging from a
 * message copies enabled only when that message has it, then merges unknown fields.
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
 * Builder of EUMConfig.
 */
public final class PHPAgentProtobufs$EUMConfig$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$EUMConfig$Builder>
    implements PHPAgentProtobufs$EUMConfigOrBuilder {
  /**
   * Presence bits; only bit 0x1, for enabled, is used.
   */
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_EUMConfig_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_EUMConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$EUMConfig.class, PHPAgentProtobufs$EUMConfig$Builder.class);
  }

  private PHPAgentProtobufs$EUMConfig$Builder() {
  }

  private PHPAgentProtobufs$EUMConfig$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$EUMConfig$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$EUMConfig$Builder createBuilder() {
    return new PHPAgentProtobufs$EUMConfig$Builder();
  }

  /**
   * Resets the value and its presence bit together so hasEnabled is false after a clear.
   */
  public PHPAgentProtobufs$EUMConfig$Builder clear() {
    super.clear();
    enabled_ = false;
    bitField0_ = 0;
    return this;
  }

  public PHPAgentProtobufs$EUMConfig$Builder clone() {
    return createBuilder().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_EUMConfig_descriptor;
  }

  public PHPAgentProtobufs$EUMConfig getDefaultInstanceForType() {
    return PHPAgentProtobufs$EUMConfig.getDefaultInstance();
  }

  public PHPAgentProtobufs$EUMConfig build() {
    PHPAgentProtobufs$EUMConfig result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * The value is copied even when unset, in which case it is false; only the presence bit decides
   * hasEnabled on the result. Example: after setEnabled(true), bitField0_ is 1, so to_bitField0_
   * becomes 1 and the message carries enabled true; after clearEnabled both are 0.
   */
  public PHPAgentProtobufs$EUMConfig buildPartial() {
    PHPAgentProtobufs$EUMConfig result = new PHPAgentProtobufs$EUMConfig(this, null);
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$EUMConfig.setEnabledField(result, enabled_);
    PHPAgentProtobufs$EUMConfig.setBitField(result, to_bitField0_);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$EUMConfig$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$EUMConfig) {
      return mergeFrom((PHPAgentProtobufs$EUMConfig) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$EUMConfig$Builder mergeFrom(PHPAgentProtobufs$EUMConfig other) {
    // Identity check against the shared default instance skips both the field merge and the
    // unknown-field merge.
    if (other == PHPAgentProtobufs$EUMConfig.getDefaultInstance()) return this;
    // An unset enabled in other leaves this builder's value and presence bit untouched, so a merge
    // cannot clear a value already set here.
    if (other.hasEnabled()) {
      setEnabled(other.getEnabled());
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    // enabled is required, so a builder that never had it set fails the check.
    if (!hasEnabled()) {
      return false;
    }
    return true;
  }

  public PHPAgentProtobufs$EUMConfig$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$EUMConfig parsedMessage = null;
    try {
      // Merges even on a parse error: the partial message from the exception is merged in the
      // finally block before the exception is rethrown.
      parsedMessage = PHPAgentProtobufs$EUMConfig.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$EUMConfig) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasEnabled() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  private boolean enabled_ = false;
  public boolean getEnabled() {
    return enabled_;
  }
  /**
   * Sets the presence bit along with the value, so setEnabled(false) still makes hasEnabled true;
   * onChanged notifies any parent builder.
   */
  public PHPAgentProtobufs$EUMConfig$Builder setEnabled(boolean value) {
    bitField0_ |= 0x00000001;
    enabled_ = value;
    onChanged();
    return this;
  }
  /**
   * Clears only bit 0x1 with a mask, keeping other bits, and restores the false default.
   */
  public PHPAgentProtobufs$EUMConfig$Builder clearEnabled() {
    bitField0_ = (bitField0_ & ~0x00000001);
    enabled_ = false;
    onChanged();
    return this;
  }
}
