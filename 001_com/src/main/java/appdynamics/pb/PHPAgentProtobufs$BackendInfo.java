/*
 * Immutable protobuf message whose entire content is its unknown-field set, carried unchanged
 * through parsing, building and serializing. Instances come from three constructors: one takes the
 * builder's unknown fields, one reads a stream tag by tag into a new set, and one makes the empty
 * shared default instance in the static block. PARSER drives the stream constructor, and the
 * builder drives the builder constructor. Serialized size and initialization status are computed
 * on first use and then memoized per instance.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;

/**
 * Message BackendInfo. No field of it is known: nothing in the code reads one, so its content is kept as unknown fields.
 */
public final class PHPAgentProtobufs$BackendInfo extends GeneratedMessage implements PHPAgentProtobufs$BackendInfoOrBuilder {
  private PHPAgentProtobufs$BackendInfo(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only by the static block, so the default instance holds the library's empty unknown-field
   * set.
   */
  private PHPAgentProtobufs$BackendInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$BackendInfo(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  /**
   * Shared empty instance, set once by the static block. Builders compare against it by identity
   * to skip merges that would add nothing.
   */
  private static final PHPAgentProtobufs$BackendInfo defaultInstance;
  public static PHPAgentProtobufs$BackendInfo getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$BackendInfo getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private PHPAgentProtobufs$BackendInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input or of the current length limit, which ends the
        // loop. Every other tag is kept as an unknown field.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which ends this message when it
            // is read as a group.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly read message to the exception, so the builder's stream merge can keep
      // what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are rewrapped with their message text, so callers only have to handle
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the unfinished message attached above also holds every
      // field read before the error.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$BackendInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendInfo_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BackendInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendInfo.class, PHPAgentProtobufs$BackendInfo$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$BackendInfo> PARSER = new PHPAgentProtobufs$BackendInfo$1();

  @Override
  public Parser<PHPAgentProtobufs$BackendInfo> getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }

  /**
   * -1 means not yet checked and 1 means initialized. With no required fields to test, the first
   * call stores 1 and every call returns true.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size memo before writing. The bytes written are exactly those of the unknown
    // fields.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed. The unknown fields are fixed once the constructor finishes, so the
   * cached value stays correct. If they take 12 bytes, the first call stores 12 and later calls
   * return it from the cache.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$BackendInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$BackendInfo$Builder newBuilder() {
    return PHPAgentProtobufs$BackendInfo$Builder.create();
  }
  public PHPAgentProtobufs$BackendInfo$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$BackendInfo$Builder newBuilder(PHPAgentProtobufs$BackendInfo prototype) {
    // The new builder holds the prototype's unknown fields, or nothing when the prototype is the
    // default instance.
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$BackendInfo$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$BackendInfo$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$BackendInfo$Builder(parent, null);
  }

  static {
    defaultInstance = new PHPAgentProtobufs$BackendInfo(true);
    defaultInstance.initFields();
  }
}
