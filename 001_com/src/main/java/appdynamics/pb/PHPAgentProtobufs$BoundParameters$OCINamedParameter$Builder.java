/*
 * Builder for BoundParameters.OCINamedParameter, which declares no fields, so all the builder
 * holds is the unknown-field set inherited from GeneratedMessage.Builder. Typed and generic merges
 * add to that set, and buildPartial hands the builder to the message constructor that takes the
 * set over. build is buildPartial plus an initialization check. Stream input is parsed by the
 * message's PARSER and then merged here, so malformed input still leaves whatever was read before
 * the error in the builder.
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
 * Builder of BoundParameters.OCINamedParameter.
 */
public final class PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder>
    implements PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BoundParameters$OCINamedParameter.class, PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder.class);
  }

  private PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder() {
  }

  private PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder(Object parent) {
    // The parent is turned into the BuilderParent form the superclass constructor takes, so this
    // builder can be nested in another one.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder(Object parent, PHPAgentProtobufs$1 o) {
    // Delegates to the one-argument constructor; the second argument is not read.
    this(parent);
  }

  static PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder create() {
    return new PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder();
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder clear() {
    super.clear();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder clone() {
    // Copies through buildPartial rather than build, so cloning never fails on the initialization
    // check.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_descriptor;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter getDefaultInstanceForType() {
    return PHPAgentProtobufs$BoundParameters$OCINamedParameter.getDefaultInstance();
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter build() {
    PHPAgentProtobufs$BoundParameters$OCINamedParameter result = buildPartial();
    // OCINamedParameter has no required fields, so its isInitialized returns true and build does
    // not throw here.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter buildPartial() {
    PHPAgentProtobufs$BoundParameters$OCINamedParameter result = new PHPAgentProtobufs$BoundParameters$OCINamedParameter(this, null);
    // Runs after the message has taken the builder's unknown fields, letting the library mark this
    // builder's state as built.
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder mergeFrom(Message other) {
    // A message of the same type takes the typed merge below. Any other Message goes to the
    // superclass's descriptor-based merge.
    if (other instanceof PHPAgentProtobufs$BoundParameters$OCINamedParameter) {
      return mergeFrom((PHPAgentProtobufs$BoundParameters$OCINamedParameter) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder mergeFrom(PHPAgentProtobufs$BoundParameters$OCINamedParameter other) {
    // Identity check against the shared empty instance, so the common case of merging the default
    // is skipped with no work.
    if (other == PHPAgentProtobufs$BoundParameters$OCINamedParameter.getDefaultInstance()) return this;
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BoundParameters$OCINamedParameter parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$BoundParameters$OCINamedParameter.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // Keeps what the parser read before it failed. The finally block merges that part before the
      // exception is rethrown, so a truncated stream still contributes the fields read so far.
      parsedMessage = (PHPAgentProtobufs$BoundParameters$OCINamedParameter) e.getUnfinishedMessage();
      throw e;
    } finally {
      // Null when nothing could be recovered from the exception; the builder then stays as it was.
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
}
