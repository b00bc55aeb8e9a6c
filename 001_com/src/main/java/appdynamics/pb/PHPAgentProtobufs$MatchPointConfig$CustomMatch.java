/*
 * Holds an immutable CustomMatch message with four fields: an int64 id, a string btName, an int32
 * priority and a nested EntryPointMatchCondition. A message is built either by a builder, through
 * the builder constructor plus the static _access$ setters, or read from the wire by the
 * CodedInputStream constructor that PARSER calls. bitField0_ records which fields are present.
 * isInitialized requires all four fields and a valid condition, while writeTo and
 * getSerializedSize emit only the present fields, followed by any unknown fields kept from
 * parsing.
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

/**
 * Message MatchPointConfig.CustomMatch.
 */
public final class PHPAgentProtobufs$MatchPointConfig$CustomMatch extends GeneratedMessage implements PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder {
  private PHPAgentProtobufs$MatchPointConfig$CustomMatch(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Private, and called only by the static block to make defaultInstance; it skips builder state
   * and starts with an empty unknown-field set.
   */
  private PHPAgentProtobufs$MatchPointConfig$CustomMatch(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$MatchPointConfig$CustomMatch(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  private static final PHPAgentProtobufs$MatchPointConfig$CustomMatch defaultInstance;
  public static PHPAgentProtobufs$MatchPointConfig$CustomMatch getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$MatchPointConfig$CustomMatch getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  /**
   * Reads tags until end of input (tag 0), or until parseUnknownField returns false on an
   * end-group tag. A tag is the field number shifted left three bits plus the wire type, so 8 is
   * field 1 varint, 18 is field 2 length-delimited (2<<3|2), 24 is field 3 varint and 34 is field
   * 4 length-delimited.
   */
  private PHPAgentProtobufs$MatchPointConfig$CustomMatch(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults must be in place before reading, so fields absent from the stream read as 0, "" or
    // the default condition instead of Java nulls.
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
            // Tags of unlisted field numbers go into unknownFields, so writeTo can send them back
            // out unchanged.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            bitField0_ |= 0x00000001;
            id_ = input.readInt64();
            break;
          }
          case 18: {
            bitField0_ |= 0x00000002;
            // The raw bytes are stored as they are; getBtName decodes them only when first asked.
            btName_ = input.readBytes();
            break;
          }
          case 24: {
            bitField0_ |= 0x00000004;
            priority_ = input.readInt32();
            break;
          }
          case 34: {
            // If field 4 already appeared earlier in the stream, the new occurrence is merged into
            // the earlier value rather than replacing it.
            PHPAgentProtobufs$EntryPointMatchCondition$Builder subBuilder = null;
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
              subBuilder = condition_.toBuilder();
            }
            condition_ = input.readMessage(PHPAgentProtobufs$EntryPointMatchCondition.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(condition_);
              condition_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000008;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches this partly filled message so a caller such as a builder's mergeFrom can still
      // take what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are wrapped so callers deal with a single exception type that still
      // carries the partial message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure, so even the unfinished message attached to an exception
      // has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$MatchPointConfig$CustomMatch(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Field accessors are bound lazily on the first reflective access, against this class and its
    // builder.
    return PHPAgentProtobufs.internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$MatchPointConfig$CustomMatch.class, PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder.class);
  }

  /**
   * Shared by parseFrom and by any builder merging from a stream.
   */
  public static Parser<PHPAgentProtobufs$MatchPointConfig$CustomMatch> PARSER = new PHPAgentProtobufs$MatchPointConfig$CustomMatch$1();

  @Override
  public Parser<PHPAgentProtobufs$MatchPointConfig$CustomMatch> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 id, 0x2 btName, 0x4 priority, 0x8 condition.
   */
  private int bitField0_;
  public static final int ID_FIELD_NUMBER = 1;
  private long id_;
  public boolean hasId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public long getId() {
    return id_;
  }

  public static final int BTNAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; each getter converts to its own form and caches it
   * here.
   */
  private Object btName_;
  public boolean hasBtName() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * The decoded String is cached only when the bytes are valid UTF-8. Invalid bytes stay stored as
   * they are, and every call decodes them again.
   */
  public String getBtName() {
    Object ref = btName_;
    if (ref instanceof String) {
      return (String) ref;
    }
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      btName_ = s;
    }
    return s;
  }
  /**
   * Replaces a cached String with its UTF-8 bytes. writeTo and getSerializedSize both go through
   * here, so after serialising, the field holds bytes again.
   */
  public ByteString getBtNameBytes() {
    Object ref = btName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      btName_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  public static final int PRIORITY_FIELD_NUMBER = 3;
  private int priority_;
  public boolean hasPriority() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getPriority() {
    return priority_;
  }

  public static final int CONDITION_FIELD_NUMBER = 4;
  private PHPAgentProtobufs$EntryPointMatchCondition condition_;
  public boolean hasCondition() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public PHPAgentProtobufs$EntryPointMatchCondition getCondition() {
    // When the field is absent this returns the default EntryPointMatchCondition set by
    // initFields, not null.
    return condition_;
  }
  public PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getConditionOrBuilder() {
    return condition_;
  }

  private void initFields() {
    id_ = 0L;
    btName_ = "";
    priority_ = 0;
    condition_ = PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance();
  }

  /**
   * -1 means not yet computed, 0 false and 1 true; caching is sound because the message cannot
   * change after construction.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    if (!hasId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasBtName()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasPriority()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCondition()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Presence alone is not enough: the nested condition must also pass its own required-field
    // check.
    if (hasCondition() && !getCondition().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computes and caches the sizes before any bytes are written.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt64(1, id_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, getBtNameBytes());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeInt32(3, priority_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeMessage(4, condition_);
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * Example: with only id 5 and priority 2 present, each takes one tag byte plus one varint byte,
   * so the size is 4 plus the size of any unknown fields; the result is cached in
   * memoizedSerializedSize.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeInt64Size(1, id_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeBytesSize(2, getBtNameBytes());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeInt32Size(3, priority_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeMessageSize(4, condition_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$MatchPointConfig$CustomMatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder newBuilder() {
    return PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder._access$24200();
  }
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder newBuilder(PHPAgentProtobufs$MatchPointConfig$CustomMatch prototype) {
    // Starts from an empty builder and merges the prototype into it, so the returned builder
    // carries a copy of the prototype's present fields.
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    // Builds a builder tied to a parent, used when this message is edited as part of an enclosing
    // builder.
    return new PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder(parent, null);
  }

  static {
    // Created once when the class loads; bitField0_ stays 0, so every has-method on it returns
    // false.
    defaultInstance = new PHPAgentProtobufs$MatchPointConfig$CustomMatch(true);
    defaultInstance.initFields();
  }

  static boolean _access$24400() {
    return PHPAgentProtobufs.alwaysUseFieldBuilders;
  }

  /**
   * This and the following static methods write private fields of an existing message directly and
   * return the value written; they are how a builder fills a message after the builder
   * constructor, so using them on a message already handed out would change values others have
   * read.
   */
  static long _access$24602(PHPAgentProtobufs$MatchPointConfig$CustomMatch message, long value) {
    message.id_ = value;
    return value;
  }

  static Object _access$24702(PHPAgentProtobufs$MatchPointConfig$CustomMatch message, Object value) {
    message.btName_ = value;
    return value;
  }

  /**
   * Returns btName_ as stored, String or ByteString, without converting it.
   */
  static Object _access$24700(PHPAgentProtobufs$MatchPointConfig$CustomMatch message) {
    return message.btName_;
  }

  static int _access$24802(PHPAgentProtobufs$MatchPointConfig$CustomMatch message, int value) {
    message.priority_ = value;
    return value;
  }

  static PHPAgentProtobufs$EntryPointMatchCondition _access$24902(PHPAgentProtobufs$MatchPointConfig$CustomMatch message, PHPAgentProtobufs$EntryPointMatchCondition value) {
    message.condition_ = value;
    return value;
  }

  static int _access$25002(PHPAgentProtobufs$MatchPointConfig$CustomMatch message, int value) {
    // Replaces all presence bits at once rather than OR-ing in new ones.
    message.bitField0_ = value;
    return value;
  }
}
