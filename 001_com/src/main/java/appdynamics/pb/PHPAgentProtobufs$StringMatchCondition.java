/*
 * Immutable string-match condition message with a type (tag 1), a repeated list of match strings
 * (tag 2) and a negation flag (tag 3). Instances come from three places: the shared default
 * instance made in the static block, the Builder through buildPartial and the static _access
 * setters, and the stream constructor behind PARSER. bitField0_ records which of the two scalars
 * were present (0x1 type, 0x2 isNot); the string list has no presence bit and is just empty when
 * absent. The validity check and the serialized size are each worked out once and cached in fields
 * that start at -1. A message without a type is reported uninitialized.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.List;

public final class PHPAgentProtobufs$StringMatchCondition extends GeneratedMessage
  implements PHPAgentProtobufs$StringMatchConditionOrBuilder
{
  private static final PHPAgentProtobufs$StringMatchCondition defaultInstance;
  /**
   * Holds fields with unrecognized tags so that writeTo writes them out again unchanged.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Every parseFrom and parseDelimitedFrom overload and the Builder's stream merge read through
   * this parser.
   */
  public static Parser<PHPAgentProtobufs$StringMatchCondition> PARSER = new PHPAgentProtobufs$StringMatchCondition$1();
  /**
   * Unlike the Builder's layout, isNot lives in bit 0x2 here.
   */
  private int bitField0_;
  public static final int TYPE_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$StringMatchCondition$Type type_;
  public static final int MATCHSTRINGS_FIELD_NUMBER = 2;
  private LazyStringList matchStrings_;
  public static final int ISNOT_FIELD_NUMBER = 3;
  private boolean isNot_;
  /**
   * -1 means not checked yet, 0 means invalid, 1 means valid.
   */
  private byte memoizedIsInitialized;
  /**
   * -1 means not yet computed.
   */
  private int memoizedSerializedSize;
  private static final long serialVersionUID = 0L;

  /**
   * Field values are filled in afterwards by the Builder's buildPartial through the _access
   * setters.
   */
  private PHPAgentProtobufs$StringMatchCondition(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only by the static block; fields stay null until initFields runs there.
   */
  private PHPAgentProtobufs$StringMatchCondition(boolean noInit) { this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = UnknownFieldSet.getDefaultInstance(); } 
  public static PHPAgentProtobufs$StringMatchCondition getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$StringMatchCondition getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  /**
   * initFields runs first so that fields missing from the input read as defaults.
   * mutable_bitField0_ bit 0x2 records whether a fresh string list was allocated during this
   * parse.
   */
  private PHPAgentProtobufs$StringMatchCondition(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    boolean loopFlag = PHPAgentProtobufs.loopFlag;
    initFields();
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      int done = 0;
      do {
        if (done != 0) {
          return;
        }
        // readTag returns 0 at the end of the input, which ends the loop.
        int tag = input.readTag();
        // Each labeled block holds the reader for one field; the switch jumps past the blocks before it.
        readIsNot: {
          readMatchString: {
            readType: {
              switch (tag)
              {
              case 0:
                done = 1;
                if (loopFlag) {
                  break;
                }
                continue;
              // A tag is the field number shifted left by 3 plus the wire type: 8 is field 1 as a
              // varint, 18 is field 2 length-delimited, 24 is field 3 as a varint.
              case 8:
                break readType;
              case 18:
                break readMatchString;
              case 24:
                break readIsNot;
              default:
                break;
              }
              // parseUnknownField stores any other field in unknownFields and returns false on an
              // end-group tag, which stops the parse.
              if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                continue;
              }
              done = 1;
              if (!loopFlag) {
                continue;
              }
            }
            int rawValue = input.readEnum();
            PHPAgentProtobufs$StringMatchCondition$Type value = PHPAgentProtobufs$StringMatchCondition$Type.valueOf(rawValue);
            // A number with no Type constant is kept as unknown varint field 1 rather than
            // dropped. type then stays unset, so the message fails isInitialized.
            if (value == null) {
              unknownFields.mergeVarintField(1, rawValue);
              if (!loopFlag) {
                continue;
              }
            }
            this.bitField0_ |= 1;
            this.type_ = value;
            if (!loopFlag) {
              continue;
            }
          }
          // The first string replaces the shared empty list with a new one; later tag-2 entries
          // are appended in wire order.
          if ((mutable_bitField0_ & 0x2) != 2) {
            this.matchStrings_ = new LazyStringArrayList();
            mutable_bitField0_ |= 2;
          }
          // Stored as raw bytes and decoded to a String only on access.
          this.matchStrings_.add(input.readBytes());
          if (!loopFlag) {
            continue;
          }
        }
        // If tag 3 appears more than once, the last value read wins.
        this.bitField0_ |= 2;
        this.isNot_ = input.readBool();
      } while (!loopFlag);
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached so a caller such as Builder.mergeFrom can keep the
      // fields read so far.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rethrown as a protobuf parse error that carries the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Only a list allocated during this parse is wrapped read-only; otherwise the field still
      // holds the shared empty list.
      if ((mutable_bitField0_ & 0x2) == 2) {
        this.matchStrings_ = new UnmodifiableLazyStringList(this.matchStrings_);
      }

      // This runs in finally, so even a message attached to a parse error has its unknown fields
      // and frozen list in place.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$6400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$6500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$StringMatchCondition.class, PHPAgentProtobufs$StringMatchCondition$Builder.class);
  }

  public Parser<PHPAgentProtobufs$StringMatchCondition> getParserForType()
  {
    return PARSER; } 

  public boolean hasType()
  {
    return (this.bitField0_ & 0x1) == 1; } 
  public PHPAgentProtobufs$StringMatchCondition$Type getType() {
    return this.type_;
  }

  /**
   * Returned without copying; the list is either the shared empty list or one that the parser or
   * buildPartial wrapped read-only.
   */
  public List<String> getMatchStringsList()
  {
    return this.matchStrings_;
  }

  public int getMatchStringsCount() {
    return this.matchStrings_.size();
  }

  public String getMatchStrings(int index) {
    return (String)this.matchStrings_.get(index);
  }

  public ByteString getMatchStringsBytes(int index)
  {
    return this.matchStrings_.getByteString(index);
  }

  /**
   * isNot uses bit 0x2 in the message, whereas the Builder uses 0x4.
   */
  public boolean hasIsNot() {
    return (this.bitField0_ & 0x2) == 2; } 
  public boolean getIsNot() {
    return this.isNot_;
  }

  /**
   * Defaults applied before parsing and to the default instance.
   */
  private void initFields() {
    this.type_ = PHPAgentProtobufs$StringMatchCondition$Type.EQUALS;
    this.matchStrings_ = LazyStringArrayList.EMPTY;
    this.isNot_ = false;
  }

  /**
   * The result is cached after the first call; the only thing checked is whether the type is
   * present.
   */
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    if (!hasType()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true; } 
  /**
   * Fields go out in field-number order. type and isNot are written only when present, each string
   * becomes its own tag-2 entry, and unknown fields come last.
   */
  public void writeTo(CodedOutputStream output) throws IOException { getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeEnum(1, this.type_.getNumber());
    }
    for (int i = 0; i < this.matchStrings_.size(); i++) {
      output.writeBytes(2, this.matchStrings_.getByteString(i));
      if (PHPAgentProtobufs.loopFlag) break; 
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBool(3, this.isNot_);
    }
    getUnknownFields().writeTo(output); } 
  /**
   * Example: with no type, strings ["ab"] and isNot set, the string costs 1 length byte + 2 data
   * bytes + 1 tag byte = 4 and the bool costs 1 tag byte + 1 value byte = 2, giving 6 plus any
   * unknown fields.
   */
  public int getSerializedSize() { int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;

    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeEnumSize(1, this.type_.getNumber());
    }

    int dataSize = 0;
    for (int i = 0; i < this.matchStrings_.size(); i++) {
      dataSize += CodedOutputStream.computeBytesSizeNoTag(this.matchStrings_.getByteString(i));
      if (PHPAgentProtobufs.loopFlag) break;
    }
    size += dataSize;
    // Tag 18 fits in one varint byte, so each string adds exactly one tag byte.
    size += 1 * getMatchStringsList().size();

    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBoolSize(3, this.isNot_);
    }

    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size; }

  /**
   * Java serialization is handled by the base class's replacement object.
   */
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  /**
   * All these overloads go through PARSER; unlike parsePartialFrom, parseFrom throws
   * InvalidProtocolBufferException when the required type is missing.
   */
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * The delimited forms first read a varint length prefix, so several messages can follow one
   * another in one stream.
   */
  public static PHPAgentProtobufs$StringMatchCondition parseDelimitedFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(CodedInputStream input) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$StringMatchCondition parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$StringMatchCondition)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$StringMatchCondition$Builder newBuilder() 
  {
  	return PHPAgentProtobufs$StringMatchCondition$Builder._access$6700();
  }
  public PHPAgentProtobufs$StringMatchCondition$Builder newBuilderForType() {
  	return newBuilder();
  }
  /**
   * Only fields set on the prototype are copied, and its match strings are appended to the new
   * builder's empty list.
   */
  public static PHPAgentProtobufs$StringMatchCondition$Builder newBuilder(PHPAgentProtobufs$StringMatchCondition prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$StringMatchCondition$Builder toBuilder() { return newBuilder(this); }

  /**
   * The returned builder reports changes to the given parent.
   */
  protected PHPAgentProtobufs$StringMatchCondition$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    PHPAgentProtobufs$StringMatchCondition$Builder builder = new PHPAgentProtobufs$StringMatchCondition$Builder(parent, null);
    return builder;
  }

  PHPAgentProtobufs$StringMatchCondition(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  /**
   * Lets the Builder read the base class's alwaysUseFieldBuilders flag.
   */
  static boolean _access$6900() {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$StringMatchCondition(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
    this(builder);
  }

  /**
   * Builder.buildPartial uses these package-level setters to fill the private fields of a message
   * it has just constructed; each one returns the value it stored.
   */
  static PHPAgentProtobufs$StringMatchCondition$Type _access$7102(PHPAgentProtobufs$StringMatchCondition condition, PHPAgentProtobufs$StringMatchCondition$Type type_) {
    condition.type_ = type_;
    return type_;
  }

  static LazyStringList _access$7202(PHPAgentProtobufs$StringMatchCondition condition, LazyStringList matchStrings_) {
    condition.matchStrings_ = matchStrings_;
    return matchStrings_;
  }

  static boolean _access$7302(PHPAgentProtobufs$StringMatchCondition condition, boolean isNot_) {
    condition.isNot_ = isNot_;
    return isNot_;
  }

  static int _access$7402(PHPAgentProtobufs$StringMatchCondition condition, int bitField0_) {
    condition.bitField0_ = bitField0_;
    return bitField0_;
  }

  /**
   * Builder.mergeFrom uses this to read the raw list, so it can adopt that list without copying
   * it.
   */
  static LazyStringList _access$7200(PHPAgentProtobufs$StringMatchCondition condition) {
    return condition.matchStrings_;
  }

  /**
   * The default instance has default values and no presence bits. Builder.mergeFrom compares
   * against it by identity to skip merging it.
   */
  static
  {
    defaultInstance = new PHPAgentProtobufs$StringMatchCondition(true);
    defaultInstance.initFields();
  }
}
