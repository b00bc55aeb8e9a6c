/*
 * Collects the unknown-field content of a ProcessCallGraph message and turns it into an immutable
 * message. Content comes in two ways. Merging another message copies only its unknown fields.
 * Parsing a stream runs the message's PARSER and merges the result. buildPartial hands the builder
 * to the message constructor, which takes the builder's unknown fields. The message declares no
 * fields, so isInitialized is always true and build never rejects a result.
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
 * Builder of ProcessCallGraph.
 */
public final class PHPAgentProtobufs$ProcessCallGraph$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ProcessCallGraph$Builder>
    implements PHPAgentProtobufs$ProcessCallGraphOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraph_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraph_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ProcessCallGraph.class, PHPAgentProtobufs$ProcessCallGraph$Builder.class);
  }

  private PHPAgentProtobufs$ProcessCallGraph$Builder() {
  }

  /**
   * Used when this builder is nested under a parent builder. The parent is passed through
   * PHPAgentProtobufs.ProtectedAccess.builderParent before it reaches the superclass.
   */
  private PHPAgentProtobufs$ProcessCallGraph$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ProcessCallGraph$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$ProcessCallGraph$Builder create() {
    return new PHPAgentProtobufs$ProcessCallGraph$Builder();
  }

  public PHPAgentProtobufs$ProcessCallGraph$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$ProcessCallGraph$Builder clone() {
    // Builds the current content into a message and merges it into a fresh builder, so the copy
    // starts from the same unknown fields as this builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraph_descriptor;
  }

  public PHPAgentProtobufs$ProcessCallGraph getDefaultInstanceForType() {
    return PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance();
  }

  public PHPAgentProtobufs$ProcessCallGraph build() {
    PHPAgentProtobufs$ProcessCallGraph result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$ProcessCallGraph buildPartial() {
    PHPAgentProtobufs$ProcessCallGraph result = new PHPAgentProtobufs$ProcessCallGraph(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$ProcessCallGraph$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ProcessCallGraph) {
      return mergeFrom((PHPAgentProtobufs$ProcessCallGraph) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ProcessCallGraph$Builder mergeFrom(PHPAgentProtobufs$ProcessCallGraph other) {
    // Identity check against the shared default instance: merging it would add nothing, so the
    // call returns at once. Any other instance, even an empty one, goes through the unknown-field
    // merge.
    if (other == PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$ProcessCallGraph$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ProcessCallGraph parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ProcessCallGraph.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error the partly read message is taken from the exception, so the finally block
      // still merges what was read before the failure. The builder keeps that content, and the
      // exception is rethrown to the caller.
      parsedMessage = (PHPAgentProtobufs$ProcessCallGraph) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
