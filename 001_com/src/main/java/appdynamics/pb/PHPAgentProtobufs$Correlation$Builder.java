/*
 * Builds Correlation messages, which declare no fields, so the only state this builder collects is
 * the unknown-field set kept by the base builder. Content comes in through mergeFrom, either from
 * another message or from a coded stream. It leaves through buildPartial, which passes the builder
 * to the message constructor that copies those unknown fields. Neither builder nor message has
 * required fields, so build gives the same result as buildPartial and never throws the
 * uninitialized error.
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
 * Builder of Correlation.
 */
public final class PHPAgentProtobufs$Correlation$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$Correlation$Builder>
    implements PHPAgentProtobufs$CorrelationOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_Correlation_descriptor;
  }

  /**
   * Binds the shared accessor table to this message class and builder class on first use, so
   * reflective field access through the base class can find both types.
   */
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_Correlation_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$Correlation.class, PHPAgentProtobufs$Correlation$Builder.class);
  }

  private PHPAgentProtobufs$Correlation$Builder() {
  }

  /**
   * Attaches the builder to a parent, after the outer class's helper converts it, so that changes
   * made here are reported upward through the base builder's change handling.
   */
  private PHPAgentProtobufs$Correlation$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$Correlation$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$Correlation$Builder create() {
    return new PHPAgentProtobufs$Correlation$Builder();
  }

  public PHPAgentProtobufs$Correlation$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Copies by turning the current state into a message and merging it into a fresh builder; for
   * this type only the unknown fields carry over.
   */
  public PHPAgentProtobufs$Correlation$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_Correlation_descriptor;
  }

  public PHPAgentProtobufs$Correlation getDefaultInstanceForType() {
    return PHPAgentProtobufs$Correlation.getDefaultInstance();
  }

  /**
   * Correlation.isInitialized always returns true, so the exception branch is not reached for this
   * type.
   */
  public PHPAgentProtobufs$Correlation build() {
    PHPAgentProtobufs$Correlation result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * The message constructor reads the unknown fields straight from this builder; onBuilt then
   * resets the base builder's change tracking so a later edit is reported to a parent again.
   */
  public PHPAgentProtobufs$Correlation buildPartial() {
    PHPAgentProtobufs$Correlation result = new PHPAgentProtobufs$Correlation(this, null);
    onBuilt();
    return result;
  }

  /**
   * A message of this exact type goes to the typed overload; any other message falls back to the
   * base class's descriptor-driven merge.
   */
  public PHPAgentProtobufs$Correlation$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$Correlation) {
      return mergeFrom((PHPAgentProtobufs$Correlation) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$Correlation$Builder mergeFrom(PHPAgentProtobufs$Correlation other) {
    // Identity check against the shared default instance, whose unknown-field set is empty, so
    // merging it would add nothing and the call returns at once.
    if (other == PHPAgentProtobufs$Correlation.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * There are no required fields, so any state of this builder can be built.
   */
  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$Correlation$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$Correlation parsedMessage = null;
    // Parses a whole message first and merges it afterwards. If parsing fails, the partly read
    // message is taken from the exception, and the finally block still merges it before the
    // exception propagates, so fields read before the error stay in this builder.
    try {
      parsedMessage = PHPAgentProtobufs$Correlation.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$Correlation) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
