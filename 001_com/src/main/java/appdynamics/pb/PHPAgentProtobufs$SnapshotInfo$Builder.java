/*
 * Assembles a SnapshotInfo, a message with no declared fields, so the only content this builder
 * carries is the unknown-field set it accumulates in the protobuf base builder. Data arrives
 * through mergeFrom, either from another message or from a coded stream. build and buildPartial
 * then pass the builder to the message constructor, which takes those unknown fields. clear, clone
 * and the descriptor and accessor-table methods supply the hooks the base class needs for
 * reflection.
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
 * Builder of SnapshotInfo.
 */
public final class PHPAgentProtobufs$SnapshotInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$SnapshotInfo$Builder>
    implements PHPAgentProtobufs$SnapshotInfoOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_SnapshotInfo_descriptor;
  }

  /**
   * Reflection over fields goes through this table, and ensureFieldAccessorsInitialized binds it
   * to the message and builder classes before it is returned.
   */
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_SnapshotInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$SnapshotInfo.class, PHPAgentProtobufs$SnapshotInfo$Builder.class);
  }

  private PHPAgentProtobufs$SnapshotInfo$Builder() {
  }

  private PHPAgentProtobufs$SnapshotInfo$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  /**
   * Package-private entry point that ignores its second argument and delegates to the parent
   * constructor; the message's newBuilderForType(parent) calls it.
   */
  PHPAgentProtobufs$SnapshotInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$SnapshotInfo$Builder create() {
    return new PHPAgentProtobufs$SnapshotInfo$Builder();
  }

  public PHPAgentProtobufs$SnapshotInfo$Builder clear() {
    super.clear();
    return this;
  }

  /**
   * Copies by taking a snapshot of the current state with buildPartial and merging that message
   * into a fresh builder from create().
   */
  public PHPAgentProtobufs$SnapshotInfo$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_SnapshotInfo_descriptor;
  }

  public PHPAgentProtobufs$SnapshotInfo getDefaultInstanceForType() {
    return PHPAgentProtobufs$SnapshotInfo.getDefaultInstance();
  }

  /**
   * Rejects an uninitialized result, but SnapshotInfo.isInitialized always returns true, so this
   * never throws here.
   */
  public PHPAgentProtobufs$SnapshotInfo build() {
    PHPAgentProtobufs$SnapshotInfo result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$SnapshotInfo buildPartial() {
    PHPAgentProtobufs$SnapshotInfo result = new PHPAgentProtobufs$SnapshotInfo(this, null);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$SnapshotInfo$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$SnapshotInfo) {
      return mergeFrom((PHPAgentProtobufs$SnapshotInfo) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$SnapshotInfo$Builder mergeFrom(PHPAgentProtobufs$SnapshotInfo other) {
    // Merging the shared default instance would add nothing, so it is skipped by identity;
    // otherwise the only thing to merge is unknown fields.
    if (other == PHPAgentProtobufs$SnapshotInfo.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$SnapshotInfo$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    // If parsing fails, the partly read message taken from the exception is still merged in the
    // finally block before the exception propagates, so the builder keeps whatever was read up to
    // the error.
    PHPAgentProtobufs$SnapshotInfo parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$SnapshotInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$SnapshotInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
