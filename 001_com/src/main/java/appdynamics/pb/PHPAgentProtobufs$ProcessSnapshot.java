/*
 * Immutable message with four required fields: a 64-bit request id, a 64-bit timestamp, a nested
 * ProcessCallGraph and a 32-bit process id, plus any unknown fields. Each field's presence is one
 * bit of bitField0_, set by the stream constructor or the static _access$ setters. The has
 * methods, isInitialized, writeTo and getSerializedSize read those bits, so a value is serialised
 * only when its bit is on. PARSER decodes through the stream constructor, and newBuilder obtains a
 * builder from PHPAgentProtobufs$ProcessSnapshot$Builder.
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
 * Message ProcessSnapshot.
 */
public final class PHPAgentProtobufs$ProcessSnapshot extends GeneratedMessage implements PHPAgentProtobufs$ProcessSnapshotOrBuilder {
  private PHPAgentProtobufs$ProcessSnapshot(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private PHPAgentProtobufs$ProcessSnapshot(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$ProcessSnapshot(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  private static final PHPAgentProtobufs$ProcessSnapshot defaultInstance;
  public static PHPAgentProtobufs$ProcessSnapshot getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$ProcessSnapshot getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private PHPAgentProtobufs$ProcessSnapshot(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Sets defaults first, so a field absent from the stream reads as 0 or as the empty
    // ProcessCallGraph.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // A tag is the field number shifted left by three plus the wire type. 8 is field 1 as a
        // varint, 16 is field 2 as a varint, 26 is field 3 length-delimited (3<<3 | 2) and 32 is
        // field 4 as a varint. The default label comes first in the text, but Java matches labels
        // by value, so the order does not change which branch runs.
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
          case 8: {
            bitField0_ |= 0x00000001;
            snapshotRequestID_ = input.readInt64();
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            timestamp_ = input.readInt64();
            break;
          }
          case 26: {
            PHPAgentProtobufs$ProcessCallGraph$Builder subBuilder = null;
            // If field 3 already appeared in the stream, the new occurrence is merged into the
            // earlier one instead of replacing it. Since ProcessCallGraph holds only unknown
            // fields, the result carries the unknown fields of both occurrences.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              subBuilder = processCallGraph_.toBuilder();
            }
            processCallGraph_ = input.readMessage(PHPAgentProtobufs$ProcessCallGraph.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(processCallGraph_);
              processCallGraph_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000004;
            break;
          }
          case 32: {
            bitField0_ |= 0x00000008;
            processID_ = input.readInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$ProcessSnapshot(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessSnapshot_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ProcessSnapshot_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ProcessSnapshot.class, PHPAgentProtobufs$ProcessSnapshot$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$ProcessSnapshot> PARSER = new PHPAgentProtobufs$ProcessSnapshot$1();

  @Override
  public Parser<PHPAgentProtobufs$ProcessSnapshot> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 snapshotRequestID, 0x2 timestamp, 0x4 processCallGraph, 0x8 processID. For
   * example, 0x0B (1+2+8) means every field but the call graph is present.
   */
  private int bitField0_;
  public static final int SNAPSHOTREQUESTID_FIELD_NUMBER = 1;
  private long snapshotRequestID_;
  public boolean hasSnapshotRequestID() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public long getSnapshotRequestID() {
    return snapshotRequestID_;
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 2;
  private long timestamp_;
  public boolean hasTimestamp() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public long getTimestamp() {
    return timestamp_;
  }

  public static final int PROCESSCALLGRAPH_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$ProcessCallGraph processCallGraph_;
  public boolean hasProcessCallGraph() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  /**
   * When field 3 was not read, this returns the default ProcessCallGraph set by initFields. Use
   * hasProcessCallGraph to tell an absent graph from an empty one.
   */
  public PHPAgentProtobufs$ProcessCallGraph getProcessCallGraph() {
    return processCallGraph_;
  }
  public PHPAgentProtobufs$ProcessCallGraphOrBuilder getProcessCallGraphOrBuilder() {
    return processCallGraph_;
  }

  public static final int PROCESSID_FIELD_NUMBER = 4;
  private int processID_;
  public boolean hasProcessID() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public int getProcessID() {
    return processID_;
  }

  private void initFields() {
    snapshotRequestID_ = 0L;
    timestamp_ = 0L;
    processCallGraph_ = PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance();
    processID_ = 0;
  }

  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    // All four presence bits must be on. The first missing one caches 0 and returns false: a
    // bitField0_ of 0x07 fails at the processID check.
    if (!hasSnapshotRequestID()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTimestamp()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasProcessCallGraph()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasProcessID()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // The nested message must also be initialized. ProcessCallGraph returns true in every case, so
    // this passes whenever the field is present.
    if (hasProcessCallGraph() && !getProcessCallGraph().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computes and caches the total size first. This also caches the nested graph's size, which
    // writeMessage uses for the length prefix.
    getSerializedSize();
    // Fields are written in field-number order, each only when its presence bit is on, and unknown
    // fields follow at the end.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt64(1, snapshotRequestID_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeInt64(2, timestamp_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeMessage(3, processCallGraph_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeInt32(4, processID_);
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Each entry counts a one-byte tag plus the varint value. A request id of 5 gives 1+1 = 2
      // bytes, a process id of 1234 gives 1+2 = 3 bytes, and a negative value needs a 10-byte
      // varint, so 11 bytes.
      size += CodedOutputStream.computeInt64Size(1, snapshotRequestID_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeInt64Size(2, timestamp_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      // Counts the tag, the length prefix and the nested bytes: an empty call graph gives 1+1+0 =
      // 2 bytes.
      size += CodedOutputStream.computeMessageSize(3, processCallGraph_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeInt32Size(4, processID_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$ProcessSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
    // AbstractParser.parseFrom rejects a snapshot missing any required field with
    // InvalidProtocolBufferException, unlike parsePartialFrom.
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$ProcessSnapshot$Builder newBuilder() {
    return PHPAgentProtobufs$ProcessSnapshot$Builder._access$59500();
  }
  public PHPAgentProtobufs$ProcessSnapshot$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$ProcessSnapshot$Builder newBuilder(PHPAgentProtobufs$ProcessSnapshot prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$ProcessSnapshot$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$ProcessSnapshot$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$ProcessSnapshot$Builder(parent, null);
  }

  static {
    // The noInit constructor leaves the fields unset, so initFields must run here to give zero
    // values and the default ProcessCallGraph. bitField0_ stays 0, so every has method returns
    // false on this instance.
    defaultInstance = new PHPAgentProtobufs$ProcessSnapshot(true);
    defaultInstance.initFields();
  }

  static boolean _access$59700() {
    return PHPAgentProtobufs.alwaysUseFieldBuilders;
  }

  /**
   * Each of these static setters writes one private field of the given message and returns the
   * value written. None of them touch bitField0_, so presence has to be set separately through
   * _access$60302.
   */
  static long _access$59902(PHPAgentProtobufs$ProcessSnapshot message, long value) {
    message.snapshotRequestID_ = value;
    return value;
  }

  static long _access$60002(PHPAgentProtobufs$ProcessSnapshot message, long value) {
    message.timestamp_ = value;
    return value;
  }

  static PHPAgentProtobufs$ProcessCallGraph _access$60102(PHPAgentProtobufs$ProcessSnapshot message, PHPAgentProtobufs$ProcessCallGraph value) {
    message.processCallGraph_ = value;
    return value;
  }

  static int _access$60202(PHPAgentProtobufs$ProcessSnapshot message, int value) {
    message.processID_ = value;
    return value;
  }

  /**
   * Replaces the whole presence mask at once. Passing 0x0F marks all four fields present, which
   * isInitialized requires.
   */
  static int _access$60302(PHPAgentProtobufs$ProcessSnapshot message, int value) {
    message.bitField0_ = value;
    return value;
  }
}
