/*
 * Accumulates the unknown fields of a ProcessCallGraphRequest and produces immutable messages from
 * them. Merging a ProcessCallGraphRequest copies only its unknown fields, while any other Message
 * type goes to the superclass merge. Stream input is decoded by the message's PARSER and then
 * merged, even when decoding fails halfway. buildPartial passes this builder to the message
 * constructor, and build adds an isInitialized check that this message type always passes.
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
 * Builder of ProcessCallGraphRequest.
 */
public final class PHPAgentProtobufs$ProcessCallGraphRequest$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ProcessCallGraphRequest$Builder>
    implements PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraphRequest_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraphRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ProcessCallGraphRequest.class, PHPAgentProtobufs$ProcessCallGraphRequest$Builder.class);
  }

  private PHPAgentProtobufs$ProcessCallGraphRequest$Builder() {
  }

  /**
   * Constructor for a builder owned by a parent builder. The parent is converted with
   * PHPAgentProtobufs.ProtectedAccess.builderParent and handed to the superclass.
   */
  private PHPAgentProtobufs$ProcessCallGraphRequest$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ProcessCallGraphRequest$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$ProcessCallGraphRequest$Builder create() {
    return new PHPAgentProtobufs$ProcessCallGraphRequest$Builder();
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder clone() {
    // Snapshots the current content with buildPartial and merges it into a new builder from
    // create, so the copy begins with the same unknown fields.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraphRequest_descriptor;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest getDefaultInstanceForType() {
    return PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance();
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest build() {
    PHPAgentProtobufs$ProcessCallGraphRequest result = buildPartial();
    // The built message's isInitialized is true in every case for this type, so this branch never
    // throws and build returns what buildPartial produced.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest buildPartial() {
    PHPAgentProtobufs$ProcessCallGraphRequest result = new PHPAgentProtobufs$ProcessCallGraphRequest(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ProcessCallGraphRequest) {
      return mergeFrom((PHPAgentProtobufs$ProcessCallGraphRequest) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder mergeFrom(PHPAgentProtobufs$ProcessCallGraphRequest other) {
    // Returns at once only for the exact default instance. Any other message, even one with no
    // content, has its unknown fields merged into this builder's set.
    if (other == PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ProcessCallGraphRequest parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ProcessCallGraphRequest.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // The unfinished message from the exception is kept so the finally block merges what was
      // parsed before the error. The builder holds the partial content afterwards, and the caller
      // still receives the exception.
      parsedMessage = (PHPAgentProtobufs$ProcessCallGraphRequest) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
