/*
 * Builds TransactionInfo messages. That message declares no fields, so the builder's whole state
 * is the unknown-field set kept by the base builder class. Content arrives by merging another
 * message or by parsing a stream, and buildPartial passes the builder to the message constructor,
 * which takes over that unknown-field set. A builder can be tied to a parent through the parent
 * constructor, which obtains the BuilderParent type via ProtectedAccess.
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
 * Builder of TransactionInfo.
 */
public final class PHPAgentProtobufs$TransactionInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$TransactionInfo$Builder>
    implements PHPAgentProtobufs$TransactionInfoOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_TransactionInfo_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_TransactionInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$TransactionInfo.class, PHPAgentProtobufs$TransactionInfo$Builder.class);
  }

  private PHPAgentProtobufs$TransactionInfo$Builder() {
  }

  /**
   * parent must be a GeneratedMessage.BuilderParent. Any other object fails the cast inside
   * ProtectedAccess.builderParent with a ClassCastException.
   */
  private PHPAgentProtobufs$TransactionInfo$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$TransactionInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$TransactionInfo$Builder create() {
    return new PHPAgentProtobufs$TransactionInfo$Builder();
  }

  public PHPAgentProtobufs$TransactionInfo$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Clones by building a partial message and merging it into a new builder made by create, so the
   * copy has no parent builder.
   */
  public PHPAgentProtobufs$TransactionInfo$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_TransactionInfo_descriptor;
  }

  public PHPAgentProtobufs$TransactionInfo getDefaultInstanceForType() {
    return PHPAgentProtobufs$TransactionInfo.getDefaultInstance();
  }

  /**
   * This check does not fail for this type, because TransactionInfo.isInitialized returns true on
   * every path. As a result, build and buildPartial return equal messages.
   */
  public PHPAgentProtobufs$TransactionInfo build() {
    PHPAgentProtobufs$TransactionInfo result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * onBuilt informs the base builder that a message has been built from its current state.
   */
  public PHPAgentProtobufs$TransactionInfo buildPartial() {
    PHPAgentProtobufs$TransactionInfo result = new PHPAgentProtobufs$TransactionInfo(this, null);
    onBuilt();
    return result;
  }

  /**
   * Another TransactionInfo takes the typed merge below. Any other message falls back to the
   * library's descriptor-based merge.
   */
  public PHPAgentProtobufs$TransactionInfo$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$TransactionInfo) {
      return mergeFrom((PHPAgentProtobufs$TransactionInfo) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$TransactionInfo$Builder mergeFrom(PHPAgentProtobufs$TransactionInfo other) {
    // Merging the default instance changes nothing, so the method returns early. Otherwise the
    // only content to carry over is the unknown-field set.
    if (other == PHPAgentProtobufs$TransactionInfo.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$TransactionInfo$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$TransactionInfo parsedMessage = null;
    try {
      // If parsing fails part way, the catch records the partial message and rethrows. The finally
      // block then merges whatever was read, so the builder keeps those fields even though the
      // exception escapes. The null check covers a failure that carries no unfinished message.
      parsedMessage = PHPAgentProtobufs$TransactionInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$TransactionInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
