/*
 * Collects BackendIdentifier content before an immutable message is made. The builder exposes no
 * field setters; its only state is the unknown-field set kept by the GeneratedMessage.Builder
 * base. The mergeFrom overloads add to that set from other messages or from a stream. buildPartial
 * passes it to the message, and build wraps that with an initialization check that never fails for
 * this type.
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
 * Builder of BackendIdentifier.
 */
public final class PHPAgentProtobufs$BackendIdentifier$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BackendIdentifier$Builder>
    implements PHPAgentProtobufs$BackendIdentifierOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendIdentifier_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendIdentifier_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendIdentifier.class, PHPAgentProtobufs$BackendIdentifier$Builder.class);
  }

  private PHPAgentProtobufs$BackendIdentifier$Builder() {
  }

  private PHPAgentProtobufs$BackendIdentifier$Builder(Object parent) {
    // Path used by the message's newBuilderForType(parent); the parent object is routed through
    // PHPAgentProtobufs.ProtectedAccess.builderParent before the base constructor receives it.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$BackendIdentifier$Builder(Object parent, PHPAgentProtobufs$1 o) {
    // Forwards to the private constructor; the second argument plays no part.
    this(parent);
  }

  static PHPAgentProtobufs$BackendIdentifier$Builder create() {
    return new PHPAgentProtobufs$BackendIdentifier$Builder();
  }

  public PHPAgentProtobufs$BackendIdentifier$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BackendIdentifier$Builder clone() {
    // Builds a snapshot and merges it into a new builder, so the copy begins with the same unknown
    // fields as the original.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendIdentifier_descriptor;
  }

  public PHPAgentProtobufs$BackendIdentifier getDefaultInstanceForType() {
    return PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
  }

  public PHPAgentProtobufs$BackendIdentifier build() {
    PHPAgentProtobufs$BackendIdentifier result = buildPartial();
    // Never taken for this type: the message has no required fields and always reports itself
    // initialized.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BackendIdentifier buildPartial() {
    // The message keeps the builder's unknown fields as they are now; onBuilt then notifies the
    // base builder that a message was built.
    PHPAgentProtobufs$BackendIdentifier result = new PHPAgentProtobufs$BackendIdentifier(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BackendIdentifier$Builder mergeFrom(Message other) {
    // Uses the typed overload for BackendIdentifier instances; any other Message type goes through
    // the base class's descriptor-based merge.
    if (other instanceof PHPAgentProtobufs$BackendIdentifier) {
      return mergeFrom((PHPAgentProtobufs$BackendIdentifier) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BackendIdentifier$Builder mergeFrom(PHPAgentProtobufs$BackendIdentifier other) {
    // Merging the shared default instance would add nothing, so it is detected by identity and
    // skipped.
    if (other == PHPAgentProtobufs$BackendIdentifier.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BackendIdentifier$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BackendIdentifier parsedMessage = null;
    try {
      // If parsing throws, the unfinished message from the exception is merged in the finally
      // block before the exception continues outward. The builder therefore retains every field
      // read before the error. With no unfinished message, nothing is merged.
      parsedMessage = PHPAgentProtobufs$BackendIdentifier.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$BackendIdentifier) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
