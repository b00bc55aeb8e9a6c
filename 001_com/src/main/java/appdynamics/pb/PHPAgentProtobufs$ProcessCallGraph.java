/*
 * Immutable message whose whole content is an UnknownFieldSet. The stream constructor reads every
 * tag into that set until a zero tag or an end-group tag, and writeTo and getSerializedSize emit
 * and measure only that set. Instances come from PARSER through the stream constructor, from a
 * builder that supplies its unknown fields, or from the static block as the single default
 * instance with an empty set. The builder's merge compares against that default instance by
 * identity, so getDefaultInstance must keep returning the same object.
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
 * Message ProcessCallGraph. No field of it is known: nothing in the code reads one, so its content is kept as unknown fields.
 */
public final class PHPAgentProtobufs$ProcessCallGraph extends GeneratedMessage implements PHPAgentProtobufs$ProcessCallGraphOrBuilder {
  private PHPAgentProtobufs$ProcessCallGraph(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Builds only the default instance: it reads nothing and starts from the empty unknown-field
   * set.
   */
  private PHPAgentProtobufs$ProcessCallGraph(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$ProcessCallGraph(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  private static final PHPAgentProtobufs$ProcessCallGraph defaultInstance;
  public static PHPAgentProtobufs$ProcessCallGraph getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$ProcessCallGraph getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private PHPAgentProtobufs$ProcessCallGraph(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the loop normally.
          case 0:
            done = true;
            break;
          default: {
            // Every tag lands here because no field is declared. parseUnknownField returns false
            // on an end-group tag, which ends this message when it sits inside a group.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches this partly filled message to the exception, so callers such as the builder's
      // stream merge can keep what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so even an unfinished message gets its unknown fields set
      // rather than left null.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$ProcessCallGraph(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraph_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessCallGraph_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ProcessCallGraph.class, PHPAgentProtobufs$ProcessCallGraph$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$ProcessCallGraph> PARSER = new PHPAgentProtobufs$ProcessCallGraph$1();

  @Override
  public Parser<PHPAgentProtobufs$ProcessCallGraph> getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }

  /**
   * -1 means not yet computed, 0 false and 1 true. With no required fields the method stores and
   * returns true on every call.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computes and caches the size before writing, matching the pattern of the other messages here
    // that rely on cached sizes.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$ProcessCallGraph parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$ProcessCallGraph$Builder newBuilder() {
    return PHPAgentProtobufs$ProcessCallGraph$Builder.create();
  }
  public PHPAgentProtobufs$ProcessCallGraph$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$ProcessCallGraph$Builder newBuilder(PHPAgentProtobufs$ProcessCallGraph prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$ProcessCallGraph$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$ProcessCallGraph$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$ProcessCallGraph$Builder(parent, null);
  }

  static {
    defaultInstance = new PHPAgentProtobufs$ProcessCallGraph(true);
    defaultInstance.initFields();
  }
}
