/*
 * Builds CallgraphConfig messages. The builder keeps no fields of its own. All of its content sits
 * in the unknown-field set inherited from GeneratedMessage.Builder, so merging, cloning and
 * parsing all come down to merging unknown fields. buildPartial passes this builder to the message
 * constructor, which takes the builder's unknown fields, and build adds the initialization check
 * on top. Stream input is parsed with CallgraphConfig.PARSER and then merged in.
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
 * Builder of CallgraphConfig.
 */
public final class PHPAgentProtobufs$CallgraphConfig$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$CallgraphConfig$Builder>
    implements PHPAgentProtobufs$CallgraphConfigOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallgraphConfig_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallgraphConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$CallgraphConfig.class, PHPAgentProtobufs$CallgraphConfig$Builder.class);
  }

  private PHPAgentProtobufs$CallgraphConfig$Builder() {
  }

  /**
   * Constructor used when this builder is nested under a parent builder. The parent goes through
   * PHPAgentProtobufs.ProtectedAccess.builderParent before it reaches the superclass.
   */
  private PHPAgentProtobufs$CallgraphConfig$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * Package-visible entry point called by CallgraphConfig.newBuilderForType(parent) with null as
   * the second argument. That argument is ignored.
   */
  PHPAgentProtobufs$CallgraphConfig$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$CallgraphConfig$Builder create() {
    return new PHPAgentProtobufs$CallgraphConfig$Builder();
  }

  public PHPAgentProtobufs$CallgraphConfig$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Copies by taking a snapshot of this builder with buildPartial and merging the snapshot into a
   * new empty builder.
   */
  public PHPAgentProtobufs$CallgraphConfig$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallgraphConfig_descriptor;
  }

  public PHPAgentProtobufs$CallgraphConfig getDefaultInstanceForType() {
    return PHPAgentProtobufs$CallgraphConfig.getDefaultInstance();
  }

  /**
   * result.isInitialized() is the message's own check, and for CallgraphConfig it always returns
   * true. So build never throws here and gives the same message as buildPartial.
   */
  public PHPAgentProtobufs$CallgraphConfig build() {
    PHPAgentProtobufs$CallgraphConfig result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$CallgraphConfig buildPartial() {
    PHPAgentProtobufs$CallgraphConfig result = new PHPAgentProtobufs$CallgraphConfig(this, null);
    onBuilt();
    return result;
  }

  /**
   * Messages of the same type take the typed path. Any other Message is merged reflectively by the
   * superclass through its descriptor.
   */
  public PHPAgentProtobufs$CallgraphConfig$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$CallgraphConfig) {
      return mergeFrom((PHPAgentProtobufs$CallgraphConfig) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$CallgraphConfig$Builder mergeFrom(PHPAgentProtobufs$CallgraphConfig other) {
    // Merging the shared default instance would add nothing, so an identity check skips the work.
    if (other == PHPAgentProtobufs$CallgraphConfig.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  /**
   * If parsing fails partway, the catch picks up the partly read message. The finally block still
   * merges it before the exception leaves, so this builder keeps whatever was read before the
   * error.
   */
  public PHPAgentProtobufs$CallgraphConfig$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$CallgraphConfig parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$CallgraphConfig.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$CallgraphConfig) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
