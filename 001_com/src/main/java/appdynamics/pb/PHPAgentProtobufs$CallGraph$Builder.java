/*
 * Builder for CallGraph. The message declares no fields, so the only state built up here is the
 * inherited unknown-field set. Typed merges copy another CallGraph's unknown fields in, generic
 * merges fall back to the superclass, and stream merges parse with CallGraph.PARSER and then merge
 * the result. buildPartial gives the builder to the CallGraph constructor that takes its unknown
 * fields, and build adds the initialization check.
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
 * Builder of CallGraph.
 */
public final class PHPAgentProtobufs$CallGraph$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$CallGraph$Builder>
    implements PHPAgentProtobufs$CallGraphOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallGraph_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallGraph_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$CallGraph.class, PHPAgentProtobufs$CallGraph$Builder.class);
  }

  private PHPAgentProtobufs$CallGraph$Builder() {
  }

  private PHPAgentProtobufs$CallGraph$Builder(Object parent) {
    // The superclass constructor takes a BuilderParent, so the parent is converted through
    // PHPAgentProtobufs.ProtectedAccess first.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$CallGraph$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$CallGraph$Builder create() {
    return new PHPAgentProtobufs$CallGraph$Builder();
  }

  public PHPAgentProtobufs$CallGraph$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$CallGraph$Builder clone() {
    // Uses buildPartial so the copy is made without the initialization check, then merges it into
    // a new builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallGraph_descriptor;
  }

  public PHPAgentProtobufs$CallGraph getDefaultInstanceForType() {
    return PHPAgentProtobufs$CallGraph.getDefaultInstance();
  }

  public PHPAgentProtobufs$CallGraph build() {
    PHPAgentProtobufs$CallGraph result = buildPartial();
    // CallGraph has no required fields, so its isInitialized is always true and this branch does
    // not throw.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$CallGraph buildPartial() {
    PHPAgentProtobufs$CallGraph result = new PHPAgentProtobufs$CallGraph(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$CallGraph$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$CallGraph) {
      return mergeFrom((PHPAgentProtobufs$CallGraph) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$CallGraph$Builder mergeFrom(PHPAgentProtobufs$CallGraph other) {
    // Skips merging the shared empty instance, identified by reference.
    if (other == PHPAgentProtobufs$CallGraph.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$CallGraph$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$CallGraph parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$CallGraph.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // Recovers the message read before the error. The finally block merges it and then the
      // exception propagates, so the builder keeps the partial data.
      parsedMessage = (PHPAgentProtobufs$CallGraph) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
