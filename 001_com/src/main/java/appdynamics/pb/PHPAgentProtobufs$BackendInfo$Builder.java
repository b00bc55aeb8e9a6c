/*
 * Builder for BackendInfo, a message with no declared fields, so the builder's whole state is the
 * unknown-field set kept by GeneratedMessage.Builder. Merges fold another message's unknown fields
 * into that set. buildPartial passes the builder to the BackendInfo constructor that takes the
 * set, and build adds the initialization check. Reading from a stream goes through
 * BackendInfo.PARSER, and the parsed message is merged in, so the parsing rules live only in the
 * message class.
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
 * Builder of BackendInfo.
 */
public final class PHPAgentProtobufs$BackendInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BackendInfo$Builder>
    implements PHPAgentProtobufs$BackendInfoOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendInfo_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendInfo.class, PHPAgentProtobufs$BackendInfo$Builder.class);
  }

  private PHPAgentProtobufs$BackendInfo$Builder() {
  }

  private PHPAgentProtobufs$BackendInfo$Builder(Object parent) {
    // The superclass constructor takes a BuilderParent, so the parent is first passed through
    // PHPAgentProtobufs.ProtectedAccess.builderParent.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$BackendInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$BackendInfo$Builder create() {
    return new PHPAgentProtobufs$BackendInfo$Builder();
  }

  public PHPAgentProtobufs$BackendInfo$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BackendInfo$Builder clone() {
    // Takes a snapshot with buildPartial, which skips the initialization check, and merges it into
    // a fresh builder.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendInfo_descriptor;
  }

  public PHPAgentProtobufs$BackendInfo getDefaultInstanceForType() {
    return PHPAgentProtobufs$BackendInfo.getDefaultInstance();
  }

  public PHPAgentProtobufs$BackendInfo build() {
    PHPAgentProtobufs$BackendInfo result = buildPartial();
    // BackendInfo has no required fields, so its isInitialized returns true and this check passes
    // for any content.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BackendInfo buildPartial() {
    PHPAgentProtobufs$BackendInfo result = new PHPAgentProtobufs$BackendInfo(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BackendInfo$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$BackendInfo) {
      return mergeFrom((PHPAgentProtobufs$BackendInfo) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BackendInfo$Builder mergeFrom(PHPAgentProtobufs$BackendInfo other) {
    // Merging the shared default instance adds nothing, so it returns at once. The test is by
    // identity, so a separate empty message still goes through mergeUnknownFields and gives the
    // same result.
    if (other == PHPAgentProtobufs$BackendInfo.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BackendInfo$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BackendInfo parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$BackendInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error, the part read before the failure is taken from the exception. The
      // finally block merges it before the exception propagates, so the builder keeps that partial
      // content.
      parsedMessage = (PHPAgentProtobufs$BackendInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      // Null when the exception carried no unfinished message; the builder is then left unchanged.
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
