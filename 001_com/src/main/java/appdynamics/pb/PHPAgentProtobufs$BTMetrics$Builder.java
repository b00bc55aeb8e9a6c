/*
 * Collects BTMetrics content before an immutable message is made. No setters exist: the only state
 * is the unknown-field set in the GeneratedMessage.Builder base, which the mergeFrom overloads
 * fill. buildPartial passes that set to the message, and build wraps it with an initialization
 * check that cannot fail for this type.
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
 * Builder of BTMetrics.
 */
public final class PHPAgentProtobufs$BTMetrics$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BTMetrics$Builder>
    implements PHPAgentProtobufs$BTMetricsOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTMetrics_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTMetrics_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BTMetrics.class, PHPAgentProtobufs$BTMetrics$Builder.class);
  }

  private PHPAgentProtobufs$BTMetrics$Builder() {
  }

  private PHPAgentProtobufs$BTMetrics$Builder(Object parent) {
    // Reached through the message's newBuilderForType(parent); the parent passes through
    // PHPAgentProtobufs.ProtectedAccess.builderParent before the base constructor sees it.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * Ignores the second argument and forwards to the private constructor.
   */
  PHPAgentProtobufs$BTMetrics$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$BTMetrics$Builder create() {
    return new PHPAgentProtobufs$BTMetrics$Builder();
  }

  public PHPAgentProtobufs$BTMetrics$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BTMetrics$Builder clone() {
    // Copies by building a snapshot and merging it into a new builder, so both builders start with
    // identical unknown fields.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTMetrics_descriptor;
  }

  public PHPAgentProtobufs$BTMetrics getDefaultInstanceForType() {
    return PHPAgentProtobufs$BTMetrics.getDefaultInstance();
  }

  public PHPAgentProtobufs$BTMetrics build() {
    PHPAgentProtobufs$BTMetrics result = buildPartial();
    // Cannot happen for this type, since the message's isInitialized always returns true.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BTMetrics buildPartial() {
    // The message captures the current unknown fields; onBuilt then informs the base builder that
    // a message was produced.
    PHPAgentProtobufs$BTMetrics result = new PHPAgentProtobufs$BTMetrics(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BTMetrics$Builder mergeFrom(Message other) {
    // Same-type messages use the typed overload; other Message types fall back to the base class's
    // reflective merge.
    if (other instanceof PHPAgentProtobufs$BTMetrics) {
      return mergeFrom((PHPAgentProtobufs$BTMetrics) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BTMetrics$Builder mergeFrom(PHPAgentProtobufs$BTMetrics other) {
    // The shared default instance holds nothing, so merging it is skipped by identity comparison.
    if (other == PHPAgentProtobufs$BTMetrics.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BTMetrics$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BTMetrics parsedMessage = null;
    try {
      // On a parse error, the partial message attached to the exception is merged in the finally
      // block before the exception propagates. This keeps everything read before the failure. A
      // null partial message merges nothing.
      parsedMessage = PHPAgentProtobufs$BTMetrics.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$BTMetrics) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
