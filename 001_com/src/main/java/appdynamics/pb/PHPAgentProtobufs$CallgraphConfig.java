/*
 * Immutable CallgraphConfig message whose entire content is its unknown-field set. Instances come
 * from three places: a builder (taking the builder's unknown fields), the stream-parsing
 * constructor that PARSER uses, and the static default instance built with an empty set. The
 * serialized size is the size of those unknown fields and is cached on first request. writeTo
 * writes the same fields back out.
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
 * Message CallgraphConfig. No field of it is known: nothing in the code reads one, so its content is kept as unknown fields.
 */
public final class PHPAgentProtobufs$CallgraphConfig extends GeneratedMessage implements PHPAgentProtobufs$CallgraphConfigOrBuilder {
  private PHPAgentProtobufs$CallgraphConfig(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Called only from the static block to build the default instance. The flag value is ignored.
   */
  private PHPAgentProtobufs$CallgraphConfig(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$CallgraphConfig(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  /**
   * Assigned once in the static initializer at the end of the class. The builder's mergeFrom
   * compares against it by identity.
   */
  private static final PHPAgentProtobufs$CallgraphConfig defaultInstance;
  public static PHPAgentProtobufs$CallgraphConfig getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$CallgraphConfig getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  /**
   * Reads tag after tag until readTag returns 0 at the end of input, or until parseUnknownField
   * returns false on an end-group tag. The switch has no field cases, so every tag read is kept as
   * an unknown field.
   */
  private PHPAgentProtobufs$CallgraphConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this partly built instance lets the builder's mergeFrom recover what was read
      // before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped so that callers only see InvalidProtocolBufferException,
      // which still carries the unfinished message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike. The unknown fields read so far are therefore frozen
      // into this instance before it is returned or attached to an exception.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$CallgraphConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallgraphConfig_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_CallgraphConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$CallgraphConfig.class, PHPAgentProtobufs$CallgraphConfig$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$CallgraphConfig> PARSER = new PHPAgentProtobufs$CallgraphConfig$1();

  @Override
  public Parser<PHPAgentProtobufs$CallgraphConfig> getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }

  /**
   * Cache for isInitialized: -1 means not yet computed and 1 means true. Nothing in this class
   * ever stores 0, so once computed the value stays 1.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Called only for its side effect of filling the size cache before anything is written.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 marks the size as not yet computed. The message is immutable, so the first computed value
   * stays valid. Example: unknown fields that serialize to 12 bytes give 12 on the first call, and
   * later calls return the cached 12 without recomputing.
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

  public static PHPAgentProtobufs$CallgraphConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$CallgraphConfig$Builder newBuilder() {
    return PHPAgentProtobufs$CallgraphConfig$Builder.create();
  }
  public PHPAgentProtobufs$CallgraphConfig$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Returns a builder pre-filled from prototype. If prototype is the default instance, the merge
   * returns early and the builder comes back empty.
   */
  public static PHPAgentProtobufs$CallgraphConfig$Builder newBuilder(PHPAgentProtobufs$CallgraphConfig prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$CallgraphConfig$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$CallgraphConfig$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$CallgraphConfig$Builder(parent, null);
  }

  static {
    // Builds the shared empty instance through the noInit constructor. initFields has an empty
    // body, so the following call changes nothing.
    defaultInstance = new PHPAgentProtobufs$CallgraphConfig(true);
    defaultInstance.initFields();
  }
}
