/*
 * Assembles NameValuePair messages. Because the message declares no fields, the only state carried
 * is the unknown-field set held by the GeneratedMessage.Builder base. Each mergeFrom variant ends
 * in mergeFrom(NameValuePair), which copies unknown fields. buildPartial hands this builder to the
 * message constructor, which reads those fields back. build adds an isInitialized check that
 * cannot fail here.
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
 * Builder of NameValuePair.
 */
public final class PHPAgentProtobufs$NameValuePair$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$NameValuePair$Builder>
    implements PHPAgentProtobufs$NameValuePairOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NameValuePair_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NameValuePair_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$NameValuePair.class, PHPAgentProtobufs$NameValuePair$Builder.class);
  }

  /**
   * Standalone builder with no parent, reached through create.
   */
  private PHPAgentProtobufs$NameValuePair$Builder() {
  }

  private PHPAgentProtobufs$NameValuePair$Builder(Object parent) {
    // Parent-attached builder; the untyped parent goes through
    // PHPAgentProtobufs.ProtectedAccess.builderParent before reaching the base constructor.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$NameValuePair$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$NameValuePair$Builder create() {
    return new PHPAgentProtobufs$NameValuePair$Builder();
  }

  public PHPAgentProtobufs$NameValuePair$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$NameValuePair$Builder clone() {
    // Builds a partial message and merges it into a fresh builder, so the clone starts with the
    // same unknown fields as this builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NameValuePair_descriptor;
  }

  public PHPAgentProtobufs$NameValuePair getDefaultInstanceForType() {
    return PHPAgentProtobufs$NameValuePair.getDefaultInstance();
  }

  public PHPAgentProtobufs$NameValuePair build() {
    PHPAgentProtobufs$NameValuePair result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$NameValuePair buildPartial() {
    PHPAgentProtobufs$NameValuePair result = new PHPAgentProtobufs$NameValuePair(this, null);
    // onBuilt runs after the message has taken its unknown fields from this builder, letting the
    // base builder record that a message was produced.
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$NameValuePair$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$NameValuePair) {
      return mergeFrom((PHPAgentProtobufs$NameValuePair) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$NameValuePair$Builder mergeFrom(PHPAgentProtobufs$NameValuePair other) {
    // Merging the shared default instance is recognised by identity and changes nothing.
    if (other == PHPAgentProtobufs$NameValuePair.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    // With no declared fields there is nothing required, so this is true in every state.
    return true;
  }

  /**
   * Parses a whole message and then merges it. On a parse error, the part read before the failure
   * is still merged in the finally block before the exception propagates.
   */
  public PHPAgentProtobufs$NameValuePair$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$NameValuePair parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$NameValuePair.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$NameValuePair) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
