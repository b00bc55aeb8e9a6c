/*
 * Mutable builder for BTErrors, whose whole content is its unknown fields. Other messages and
 * parsed bytes enter through the mergeFrom overloads, which all end in the typed merge that
 * appends unknown fields. buildPartial wraps the current state in a new BTErrors, and build adds
 * an initialization check that never fails for this type.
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
 * Builder of BTErrors.
 */
public final class PHPAgentProtobufs$BTErrors$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BTErrors$Builder>
    implements PHPAgentProtobufs$BTErrorsOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTErrors_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTErrors_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BTErrors.class, PHPAgentProtobufs$BTErrors$Builder.class);
  }

  private PHPAgentProtobufs$BTErrors$Builder() {
  }

  private PHPAgentProtobufs$BTErrors$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * Package-visible constructor that BTErrors.newBuilderForType(parent) uses to attach a builder
   * to a parent; the marker argument is ignored.
   */
  PHPAgentProtobufs$BTErrors$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$BTErrors$Builder create() {
    return new PHPAgentProtobufs$BTErrors$Builder();
  }

  public PHPAgentProtobufs$BTErrors$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BTErrors$Builder clone() {
    // Snapshots the current state with buildPartial and merges it into a new builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTErrors_descriptor;
  }

  public PHPAgentProtobufs$BTErrors getDefaultInstanceForType() {
    return PHPAgentProtobufs$BTErrors.getDefaultInstance();
  }

  public PHPAgentProtobufs$BTErrors build() {
    PHPAgentProtobufs$BTErrors result = buildPartial();
    // Never thrown for BTErrors, because its isInitialized always returns true.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BTErrors buildPartial() {
    PHPAgentProtobufs$BTErrors result = new PHPAgentProtobufs$BTErrors(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BTErrors$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$BTErrors) {
      return mergeFrom((PHPAgentProtobufs$BTErrors) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BTErrors$Builder mergeFrom(PHPAgentProtobufs$BTErrors other) {
    // Merging the empty default instance would change nothing, so it returns at once by identity.
    if (other == PHPAgentProtobufs$BTErrors.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * No required fields exist, so a builder in any state can be built.
   */
  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BTErrors$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BTErrors parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$BTErrors.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // When parsing fails, the partly read message travels in the exception and is merged by the
      // finally block before the exception is rethrown. The builder thus keeps what was decoded.
      parsedMessage = (PHPAgentProtobufs$BTErrors) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
