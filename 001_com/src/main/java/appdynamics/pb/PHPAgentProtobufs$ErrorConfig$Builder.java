/*
 * Mutable builder for ErrorConfig, whose only content is a set of unknown fields. Content arrives
 * by merging another message or by parsing a stream through ErrorConfig.PARSER. build and
 * buildPartial pass the builder itself to the message constructor, which takes over its unknown
 * fields. Because ErrorConfig.isInitialized always returns true, build never throws the
 * uninitialized-message exception.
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
 * Builder of ErrorConfig.
 */
public final class PHPAgentProtobufs$ErrorConfig$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ErrorConfig$Builder>
    implements PHPAgentProtobufs$ErrorConfigOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorConfig_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ErrorConfig.class, PHPAgentProtobufs$ErrorConfig$Builder.class);
  }

  private PHPAgentProtobufs$ErrorConfig$Builder() {
  }

  /**
   * Used for a builder nested under a parent builder; ProtectedAccess.builderParent turns the
   * Object argument into the BuilderParent that the superclass constructor takes.
   */
  private PHPAgentProtobufs$ErrorConfig$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ErrorConfig$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$ErrorConfig$Builder create() {
    return new PHPAgentProtobufs$ErrorConfig$Builder();
  }

  public PHPAgentProtobufs$ErrorConfig$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Copies by taking a snapshot of the current state with buildPartial and merging it into a fresh
   * builder.
   */
  public PHPAgentProtobufs$ErrorConfig$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ErrorConfig_descriptor;
  }

  public PHPAgentProtobufs$ErrorConfig getDefaultInstanceForType() {
    return PHPAgentProtobufs$ErrorConfig.getDefaultInstance();
  }

  public PHPAgentProtobufs$ErrorConfig build() {
    PHPAgentProtobufs$ErrorConfig result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Performs no initialization check; onBuilt lets the library record that this builder's state
   * has been handed out, which matters when the builder has a parent.
   */
  public PHPAgentProtobufs$ErrorConfig buildPartial() {
    PHPAgentProtobufs$ErrorConfig result = new PHPAgentProtobufs$ErrorConfig(this, null);
    onBuilt();
    return result;
  }

  /**
   * Messages of the same type go to the typed overload; any other Message falls back to the
   * library's descriptor-driven merge.
   */
  public PHPAgentProtobufs$ErrorConfig$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ErrorConfig) {
      return mergeFrom((PHPAgentProtobufs$ErrorConfig) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ErrorConfig$Builder mergeFrom(PHPAgentProtobufs$ErrorConfig other) {
    // The identity check against the default instance skips work that would add nothing, since
    // that instance holds an empty unknown field set.
    if (other == PHPAgentProtobufs$ErrorConfig.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  /**
   * Parses with the partial parser, so no initialization check happens here. On a parse error the
   * message read so far is taken from the exception and still merged in the finally block before
   * the exception propagates, so the builder keeps every field that came before the bad bytes.
   */
  public PHPAgentProtobufs$ErrorConfig$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ErrorConfig parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ErrorConfig.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$ErrorConfig) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
