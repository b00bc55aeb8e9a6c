/*
 * Collects BTInfoRequest content before an immutable message is made. The builder has no field
 * setters: its only state is the unknown-field set held by the GeneratedMessage.Builder base,
 * which the mergeFrom overloads fill from messages or streams. buildPartial hands that set to the
 * message constructor. build adds an initialization check that cannot fail here, because the
 * message always reports itself initialized.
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
 * Builder of BTInfoRequest.
 */
public final class PHPAgentProtobufs$BTInfoRequest$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BTInfoRequest$Builder>
    implements PHPAgentProtobufs$BTInfoRequestOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTInfoRequest_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTInfoRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BTInfoRequest.class, PHPAgentProtobufs$BTInfoRequest$Builder.class);
  }

  private PHPAgentProtobufs$BTInfoRequest$Builder() {
  }

  private PHPAgentProtobufs$BTInfoRequest$Builder(Object parent) {
    // Used when the message's newBuilderForType(parent) makes an attached builder; the parent
    // object passes through PHPAgentProtobufs.ProtectedAccess.builderParent before it reaches the
    // base constructor.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * The second argument is ignored; the call only forwards to the private one-argument
   * constructor.
   */
  PHPAgentProtobufs$BTInfoRequest$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$BTInfoRequest$Builder create() {
    return new PHPAgentProtobufs$BTInfoRequest$Builder();
  }

  public PHPAgentProtobufs$BTInfoRequest$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BTInfoRequest$Builder clone() {
    // Takes a snapshot with buildPartial and merges it into a fresh builder, so the copy starts
    // with the same unknown fields as this one.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTInfoRequest_descriptor;
  }

  public PHPAgentProtobufs$BTInfoRequest getDefaultInstanceForType() {
    return PHPAgentProtobufs$BTInfoRequest.getDefaultInstance();
  }

  public PHPAgentProtobufs$BTInfoRequest build() {
    PHPAgentProtobufs$BTInfoRequest result = buildPartial();
    // Never true for this type, so build behaves like buildPartial.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BTInfoRequest buildPartial() {
    // The new message takes the builder's unknown fields as they stand at this moment; onBuilt
    // then lets the base builder know a message was produced.
    PHPAgentProtobufs$BTInfoRequest result = new PHPAgentProtobufs$BTInfoRequest(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BTInfoRequest$Builder mergeFrom(Message other) {
    // A message of the same type takes the typed overload, which copies unknown fields directly;
    // any other Message goes through the base class's descriptor-driven merge.
    if (other instanceof PHPAgentProtobufs$BTInfoRequest) {
      return mergeFrom((PHPAgentProtobufs$BTInfoRequest) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BTInfoRequest$Builder mergeFrom(PHPAgentProtobufs$BTInfoRequest other) {
    // Identity test against the one shared default instance: merging it would add nothing, so the
    // builder is returned unchanged.
    if (other == PHPAgentProtobufs$BTInfoRequest.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BTInfoRequest$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BTInfoRequest parsedMessage = null;
    try {
      // If parsing fails, the exception carries the message read up to the error. The finally
      // block merges that partial message before the exception leaves, so the builder keeps every
      // field parsed before the bad input. When no partial message is attached, nothing is merged.
      parsedMessage = PHPAgentProtobufs$BTInfoRequest.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$BTInfoRequest) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
