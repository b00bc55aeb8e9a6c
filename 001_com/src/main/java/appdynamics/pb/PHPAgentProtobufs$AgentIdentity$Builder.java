/*
 * Mutable builder for AgentIdentity, a message that carries nothing but unknown fields. Input
 * arrives through the mergeFrom overloads. A generic Message is routed to the typed merge when it
 * is an AgentIdentity. A stream is first parsed by AgentIdentity.PARSER and then merged the same
 * way. buildPartial turns the builder's accumulated unknown fields into a new message, and build
 * adds an initialization check that this type always passes.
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
 * Builder of AgentIdentity.
 */
public final class PHPAgentProtobufs$AgentIdentity$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$AgentIdentity$Builder>
    implements PHPAgentProtobufs$AgentIdentityOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_AgentIdentity_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_AgentIdentity_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$AgentIdentity.class, PHPAgentProtobufs$AgentIdentity$Builder.class);
  }

  private PHPAgentProtobufs$AgentIdentity$Builder() {
  }

  private PHPAgentProtobufs$AgentIdentity$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * Package-visible entry point used by AgentIdentity.newBuilderForType(parent) to make a builder
   * attached to a parent; the marker argument is ignored.
   */
  PHPAgentProtobufs$AgentIdentity$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$AgentIdentity$Builder create() {
    return new PHPAgentProtobufs$AgentIdentity$Builder();
  }

  public PHPAgentProtobufs$AgentIdentity$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$AgentIdentity$Builder clone() {
    // Copies by snapshotting this builder with buildPartial and merging that snapshot into a fresh
    // builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_AgentIdentity_descriptor;
  }

  public PHPAgentProtobufs$AgentIdentity getDefaultInstanceForType() {
    return PHPAgentProtobufs$AgentIdentity.getDefaultInstance();
  }

  public PHPAgentProtobufs$AgentIdentity build() {
    PHPAgentProtobufs$AgentIdentity result = buildPartial();
    // The message's isInitialized always returns true, so this exception is never reached for
    // AgentIdentity.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$AgentIdentity buildPartial() {
    PHPAgentProtobufs$AgentIdentity result = new PHPAgentProtobufs$AgentIdentity(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$AgentIdentity$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$AgentIdentity) {
      return mergeFrom((PHPAgentProtobufs$AgentIdentity) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$AgentIdentity$Builder mergeFrom(PHPAgentProtobufs$AgentIdentity other) {
    // The shared default instance has an empty unknown-field set, so skipping it by identity saves
    // a merge that would change nothing.
    if (other == PHPAgentProtobufs$AgentIdentity.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$AgentIdentity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$AgentIdentity parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$AgentIdentity.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error the exception carries the message read so far. The finally block merges
      // it before the error propagates, so the builder keeps every field decoded before the
      // failure.
      parsedMessage = (PHPAgentProtobufs$AgentIdentity) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
