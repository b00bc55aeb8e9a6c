/*
 * Builds ExceptionInfo messages from a collected set of unknown fields, its only content. Fields
 * come in by merging another message or by parsing a stream with ExceptionInfo.PARSER.
 * buildPartial constructs ExceptionInfo from this builder, which takes the builder's unknown
 * fields. Since ExceptionInfo.isInitialized always returns true, build returns the same result as
 * buildPartial and never throws for missing fields.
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
 * Builder of ExceptionInfo.
 */
public final class PHPAgentProtobufs$ExceptionInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ExceptionInfo$Builder>
    implements PHPAgentProtobufs$ExceptionInfoOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ExceptionInfo_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ExceptionInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ExceptionInfo.class, PHPAgentProtobufs$ExceptionInfo$Builder.class);
  }

  private PHPAgentProtobufs$ExceptionInfo$Builder() {
  }

  /**
   * Serves builders placed under a parent; ProtectedAccess.builderParent provides the
   * BuilderParent the superclass constructor expects.
   */
  private PHPAgentProtobufs$ExceptionInfo$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ExceptionInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$ExceptionInfo$Builder create() {
    return new PHPAgentProtobufs$ExceptionInfo$Builder();
  }

  public PHPAgentProtobufs$ExceptionInfo$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Produces a copy by building a snapshot with buildPartial and merging it into a newly created
   * builder.
   */
  public PHPAgentProtobufs$ExceptionInfo$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ExceptionInfo_descriptor;
  }

  public PHPAgentProtobufs$ExceptionInfo getDefaultInstanceForType() {
    return PHPAgentProtobufs$ExceptionInfo.getDefaultInstance();
  }

  public PHPAgentProtobufs$ExceptionInfo build() {
    PHPAgentProtobufs$ExceptionInfo result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Skips the initialization check; onBuilt records for the library that this builder's state was
   * handed out, which matters under a parent builder.
   */
  public PHPAgentProtobufs$ExceptionInfo buildPartial() {
    PHPAgentProtobufs$ExceptionInfo result = new PHPAgentProtobufs$ExceptionInfo(this, null);
    onBuilt();
    return result;
  }

  /**
   * Routes an ExceptionInfo to the typed overload; every other Message uses the library's merge by
   * descriptor.
   */
  public PHPAgentProtobufs$ExceptionInfo$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ExceptionInfo) {
      return mergeFrom((PHPAgentProtobufs$ExceptionInfo) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ExceptionInfo$Builder mergeFrom(PHPAgentProtobufs$ExceptionInfo other) {
    // The default instance holds no unknown fields, so merging it is skipped by an identity check.
    if (other == PHPAgentProtobufs$ExceptionInfo.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  /**
   * Partial parsing means required fields are not checked here. When parsing throws, the
   * unfinished message stored in the exception is merged in the finally block before the exception
   * propagates, so content read before the failure is not lost.
   */
  public PHPAgentProtobufs$ExceptionInfo$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ExceptionInfo parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ExceptionInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$ExceptionInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
