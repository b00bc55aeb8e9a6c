/*
 * Accumulates the unknown fields that make up an ErrorInfo and turns them into messages. Input
 * comes from another message via mergeFrom or from a stream parsed by ErrorInfo.PARSER.
 * buildPartial gives this builder to the ErrorInfo constructor, which takes its unknown fields.
 * build adds an initialization check, but ErrorInfo.isInitialized always returns true, so that
 * check never fails.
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
 * Builder of ErrorInfo.
 */
public final class PHPAgentProtobufs$ErrorInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ErrorInfo$Builder>
    implements PHPAgentProtobufs$ErrorInfoOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorInfo_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ErrorInfo.class, PHPAgentProtobufs$ErrorInfo$Builder.class);
  }

  private PHPAgentProtobufs$ErrorInfo$Builder() {
  }

  /**
   * For builders that live under a parent; ProtectedAccess.builderParent yields the BuilderParent
   * required by the superclass constructor.
   */
  private PHPAgentProtobufs$ErrorInfo$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ErrorInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$ErrorInfo$Builder create() {
    return new PHPAgentProtobufs$ErrorInfo$Builder();
  }

  public PHPAgentProtobufs$ErrorInfo$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Snapshots the current state with buildPartial, then merges that snapshot into a new builder.
   */
  public PHPAgentProtobufs$ErrorInfo$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorInfo_descriptor;
  }

  public PHPAgentProtobufs$ErrorInfo getDefaultInstanceForType() {
    return PHPAgentProtobufs$ErrorInfo.getDefaultInstance();
  }

  public PHPAgentProtobufs$ErrorInfo build() {
    PHPAgentProtobufs$ErrorInfo result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * No initialization check here; onBuilt tells the library that this state has been handed out,
   * which affects builders that have a parent.
   */
  public PHPAgentProtobufs$ErrorInfo buildPartial() {
    PHPAgentProtobufs$ErrorInfo result = new PHPAgentProtobufs$ErrorInfo(this, null);
    onBuilt();
    return result;
  }

  /**
   * An ErrorInfo goes to the typed merge; any other Message goes to the library's merge by
   * descriptor.
   */
  public PHPAgentProtobufs$ErrorInfo$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ErrorInfo) {
      return mergeFrom((PHPAgentProtobufs$ErrorInfo) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ErrorInfo$Builder mergeFrom(PHPAgentProtobufs$ErrorInfo other) {
    // Merging the default instance would change nothing, because its unknown field set is empty,
    // so the identity check returns early.
    if (other == PHPAgentProtobufs$ErrorInfo.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  /**
   * Uses partial parsing, so fields are not checked here. If parsing fails, the exception's
   * unfinished message is merged in the finally block before the exception is rethrown, so the
   * builder still keeps the content read before the error.
   */
  public PHPAgentProtobufs$ErrorInfo$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ErrorInfo parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ErrorInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$ErrorInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
