/*
 * An immutable protobuf message with two optional fields: a text identity name (field 2) and a
 * nested string match condition (field 3). Instances come from a builder or from the
 * stream-parsing constructor, and the static parseFrom and parseDelimitedFrom methods all hand
 * their input to PARSER. In bitField0_, bit 0x1 marks the name as present and bit 0x2 marks the
 * match. The name is held as either a String or a ByteString and converted on demand, with the
 * result cached. isInitialized and getSerializedSize memoize their answers, and the static _access
 * methods let the builder write fields directly.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public  final class PHPAgentProtobufs$BackendDiscoveryCondition extends
    GeneratedMessage
    implements PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder {
  // Use BackendDiscoveryCondition.newBuilder() to construct.
  private PHPAgentProtobufs$BackendDiscoveryCondition(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Unknown fields carried over from the builder are written back out by writeTo, so data from
    // unrecognized fields survives a round trip.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Private, and called only from the static block to make the default instance without a builder.
   */
  private PHPAgentProtobufs$BackendDiscoveryCondition(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  private static final PHPAgentProtobufs$BackendDiscoveryCondition defaultInstance;
  public static PHPAgentProtobufs$BackendDiscoveryCondition getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$BackendDiscoveryCondition getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private PHPAgentProtobufs$BackendDiscoveryCondition(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    boolean isOptimized = PHPAgentProtobufs.isOptimized;
    // Sets the defaults first, so an absent name reads as "" and an absent match reads as the
    // default StringMatchCondition.
    initFields();
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which is the case 0 branch.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            if (!isOptimized) break;
          default: {
            if (parseUnknownField(input, unknownFields,
                                  extensionRegistry, tag)) {
              break;
            }
            done = true;
            if (!isOptimized) break;
          }
          // Tag 18 is field number 2 shifted left by 3 (16) plus wire type 2 (length-delimited).
          case 18: {
            bitField0_ |= 0x00000001;
            // The raw bytes are kept as they are; UTF-8 decoding waits until getIdentityName.
            identityName_ = input.readBytes();
            if (!isOptimized) break;
          }
          // Tag 26 is field number 3 shifted left by 3 (24) plus wire type 2.
          case 26: {
            PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
            // If an earlier occurrence of field 3 was already read, the new one is merged into it
            // instead of replacing it.
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              subBuilder = match_.toBuilder();
            }
            match_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(match_);
              match_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000002;
          }
        }
        // With the flag set, a single pass ends the loop.
        if (isOptimized) break;
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly parsed message so a caller can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even when parsing fails, so the unfinished message attached to the exception still
      // has its unknown fields frozen.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PHPAgentProtobufs._access$71800();
  }

  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$71900()
        .ensureFieldAccessorsInitialized(
            PHPAgentProtobufs$BackendDiscoveryCondition.class, PHPAgentProtobufs$BackendDiscoveryCondition$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$BackendDiscoveryCondition> PARSER =
      new PHPAgentProtobufs$BackendDiscoveryCondition$1();

  @Override
  public Parser<PHPAgentProtobufs$BackendDiscoveryCondition> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 is the identity name and 0x2 is the match.
   */
  private int bitField0_;
  public static final int IDENTITYNAME_FIELD_NUMBER = 2;
  private Object identityName_;
  public boolean hasIdentityName() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Decodes a ByteString as UTF-8. The decoded String replaces the bytes only when they are valid
   * UTF-8, so invalid input keeps its exact original bytes for serialization and is decoded again
   * on each call.
   */
  public String getIdentityName() {
    Object ref = identityName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        identityName_ = s;
      }
      return s;
    }
  }
  /**
   * Encodes a String to UTF-8 once and caches the ByteString, so later size and write calls reuse
   * it.
   */
  public ByteString
      getIdentityNameBytes() {
    Object ref = identityName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      identityName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int MATCH_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$StringMatchCondition match_;
  public boolean hasMatch() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * When hasMatch is false, this can still return a default instance, so use hasMatch to tell an
   * absent match from an empty one.
   */
  public PHPAgentProtobufs$StringMatchCondition getMatch() {
    return match_;
  }
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchOrBuilder() {
    return match_;
  }

  private void initFields() {
    identityName_ = "";
    match_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    // The message has no required fields of its own, so only a present but uninitialized nested
    // match makes it uninitialized.
    if (hasMatch()) {
      if (!getMatch().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Computes and memoizes the sizes first, including those of the nested message, whose length
    // prefix is needed when it is written.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(2, getIdentityNameBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeMessage(3, match_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Example: a name "ab" adds 1 tag byte, 1 length byte and 2 data bytes, for 4 in total.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBytesSize(2, getIdentityNameBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeMessageSize(3, match_);
    }
    // Unknown fields count toward the size because writeTo emits them too.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @Override
  protected Object writeReplace()
      throws ObjectStreamException {
    return super.writeReplace();
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(InputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseDelimitedFrom(InputStream input)
      throws IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      CodedInputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$BackendDiscoveryCondition parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendDiscoveryCondition$Builder newBuilder() { return PHPAgentProtobufs$BackendDiscoveryCondition$Builder._access$72100(); }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder newBuilderForType() { return newBuilder(); }
  public static PHPAgentProtobufs$BackendDiscoveryCondition$Builder newBuilder(PHPAgentProtobufs$BackendDiscoveryCondition prototype) {
    // Copies the prototype's present fields into a fresh builder.
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected PHPAgentProtobufs$BackendDiscoveryCondition$Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is the enclosing builder that this nested builder reports its changes to.
    PHPAgentProtobufs$BackendDiscoveryCondition$Builder builder = new PHPAgentProtobufs$BackendDiscoveryCondition$Builder(parent, (PHPAgentProtobufs$1) null);
    return builder;
  }

  PHPAgentProtobufs$BackendDiscoveryCondition(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry,
      PHPAgentProtobufs$1 marker)
      throws InvalidProtocolBufferException {
    // The extra marker parameter gives classes in the package a non-private route to the private
    // parsing constructor.
    this(input, extensionRegistry);
  }

  static boolean _access$72300() {
    // Lets the builder read the protobuf flag that forces nested field builders to be used.
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$BackendDiscoveryCondition(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 marker) {
    this(builder);
  }

  // Field accessors for the builder.
  static Object _access$72502(PHPAgentProtobufs$BackendDiscoveryCondition condition, Object identityName) {
    condition.identityName_ = identityName;
    return identityName;
  }

  static PHPAgentProtobufs$StringMatchCondition _access$72602(PHPAgentProtobufs$BackendDiscoveryCondition condition,
      PHPAgentProtobufs$StringMatchCondition match) {
    condition.match_ = match;
    return match;
  }

  static int _access$72702(PHPAgentProtobufs$BackendDiscoveryCondition condition, int bitField0) {
    // Replaces all presence bits at once, so the builder must use the same 0x1/0x2 layout.
    condition.bitField0_ = bitField0;
    return bitField0;
  }

  static Object _access$72500(PHPAgentProtobufs$BackendDiscoveryCondition condition) {
    // Returns the stored String or ByteString without converting it.
    return condition.identityName_;
  }

  static {
    defaultInstance = new PHPAgentProtobufs$BackendDiscoveryCondition(true);
    // Only initFields runs here, so the default instance has no presence bits set and its fields
    // hold the defaults.
    defaultInstance.initFields();
  }
}
