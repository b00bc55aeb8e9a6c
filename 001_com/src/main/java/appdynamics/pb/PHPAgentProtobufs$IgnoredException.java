/*
 * Immutable protobuf message holding a repeated list of class names (field 1) and an optional
 * StringMatchCondition (field 2). It is filled either by the parsing constructor, which reads tags
 * from a CodedInputStream until end of input, or by a builder that writes its private fields
 * through the static _access$ setters. Presence of the match condition is tracked in bit 0 of
 * bitField0_, and unset fields hold the defaults put in by initFields. Serialized size and
 * initialization status are computed once and memoized, so fields must not change after the first
 * such call.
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

public final class PHPAgentProtobufs$IgnoredException extends GeneratedMessage
  implements PHPAgentProtobufs$IgnoredExceptionOrBuilder
{
  /**
   * Shared empty message created in the static block; getDefaultInstance and
   * getDefaultInstanceForType both return it.
   */
  private static final PHPAgentProtobufs$IgnoredException defaultInstance;
  public static Parser<PHPAgentProtobufs$IgnoredException> PARSER = new PHPAgentProtobufs$IgnoredException$1();
  /**
   * Bit 0 records whether matchCondition_ was set; classNames_ has no presence bit and is simply
   * empty when absent.
   */
  private int bitField0_;
  public static final int CLASSNAMES_FIELD_NUMBER = 1;
  private LazyStringList classNames_;
  public static final int MATCHCONDITION_FIELD_NUMBER = 2;
  private PHPAgentProtobufs$StringMatchCondition matchCondition_;
  private final UnknownFieldSet unknownFields;
  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cache for getSerializedSize; -1 means not yet computed.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  /**
   * Used when a builder finishes; only the unknown fields are taken here, and the remaining fields
   * are filled afterwards through the static _access$ setters.
   */
  private PHPAgentProtobufs$IgnoredException(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Builds the default instance without a builder; its unknown field set is the shared empty one,
   * and its fields are set by initFields in the static block.
   */
  private PHPAgentProtobufs$IgnoredException(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); } 
  public static PHPAgentProtobufs$IgnoredException getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$IgnoredException getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  /**
   * Parses one message from the stream. Values start from initFields, so input without field 1
   * keeps the empty list, and input without field 2 keeps the default condition with bit 0 clear.
   */
  private PHPAgentProtobufs$IgnoredException(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    super();
    boolean flowGuard = PHPAgentProtobufs.flowGuard;
    initFields();
    // Bit 0 here means classNames_ has been replaced by a fresh mutable list for this parse.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      boolean done = false;
      do {
        if (done) {
          return;
        }
        // readTag returns 0 at end of input; each tag is (field number << 3) | wire type, so 10 is
        // field 1 and 18 is field 2, both length-delimited.
        int tag = input.readTag();
        // Tag 10 carries a class name, tag 18 the match condition.
        matchConditionField: {
          classNamesField: {
            switch (tag) {
            case 0:
              done = true;
              if (flowGuard) {
                break;
              }
              continue;
            case 10:
              break classNamesField;
            case 18:
              break matchConditionField;
            default:
              break;
            }
            // Any other tag is kept in unknownFields so it survives re-serialization; a false
            // return (an end-group tag) stops parsing.
            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              continue;
            }
            done = true;
            if (!flowGuard) {
              continue;
            }
          }
          // initFields left the shared EMPTY list in place, which must not be added to, so the
          // first class name swaps in a new LazyStringArrayList.
          if ((mutable_bitField0_ & 0x1) != 1) {
            this.classNames_ = new LazyStringArrayList();
            mutable_bitField0_ |= 1;
          }
          // Stores raw bytes; LazyStringList converts an element to a String only when it is read
          // as one.
          this.classNames_.add(input.readBytes());
          if (!flowGuard) {
            continue;
          }
        }
        // If field 2 appears more than once, the later occurrence is merged into the earlier one
        // rather than replacing it: fields set in the new value overwrite, and the others are
        // kept.
        PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
        if ((this.bitField0_ & 0x1) == 1)
        {
          subBuilder = this.matchCondition_.toBuilder();
        }
        this.matchCondition_ = ((PHPAgentProtobufs$StringMatchCondition)input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry));
        if (subBuilder != null)
        {
          subBuilder.mergeFrom(this.matchCondition_);
          this.matchCondition_ = subBuilder.buildPartial();
        }
        this.bitField0_ |= 1;
      } while (!flowGuard);
    }
    catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so a caller, such as a builder's mergeFrom, can still
      // keep the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message gets a read-only name list
      // and frozen unknown fields.
      if ((mutable_bitField0_ & 0x1) == 1) {
        this.classNames_ = new UnmodifiableLazyStringList(this.classNames_);
      }

      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs._access$5400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$5500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$IgnoredException.class, PHPAgentProtobufs$IgnoredException$Builder.class);
  }

  public Parser<PHPAgentProtobufs$IgnoredException> getParserForType()
  {
    return PARSER;
  }

  /**
   * Returns the stored list itself; after parsing this is the read-only wrapper.
   */
  public List<String> getClassNamesList() {
    return this.classNames_;
  }
  public int getClassNamesCount() {
    return this.classNames_.size();
  }
  public String getClassNames(int index) {
    return (String)this.classNames_.get(index);
  }
  /**
   * Returns the element as a ByteString without decoding it as UTF-8.
   */
  public ByteString getClassNamesBytes(int index) {
    return this.classNames_.getByteString(index);
  }

  /**
   * When this is false, getMatchCondition still returns the default instance rather than null.
   */
  public boolean hasMatchCondition() {
    return (this.bitField0_ & 0x1) == 1;
  }
  public PHPAgentProtobufs$StringMatchCondition getMatchCondition() {
    return this.matchCondition_;
  }
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder() {
    return this.matchCondition_;
  }

  private void initFields() {
    this.classNames_ = LazyStringArrayList.EMPTY;
    this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }
  /**
   * Class names carry no requirements, so only a present match condition that is itself
   * uninitialized can make this false; the answer is cached.
   */
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    if ((hasMatchCondition()) && (!getMatchCondition().isInitialized())) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * getSerializedSize is called first so this message's size is memoized before any bytes are
   * written.
   */
  public void writeTo(CodedOutputStream output) throws IOException
  {
    boolean flowGuard = PHPAgentProtobufs.flowGuard;
    getSerializedSize();
    // Each class name is written as field 1 with its own tag, in list order.
    for (int i = 0; i < this.classNames_.size(); i++) {
      output.writeBytes(1, this.classNames_.getByteString(i));
      if (flowGuard)
      {
        break;
      }
    }
    // Written only when bit 0 is set, so a default condition that was never set takes no bytes.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(2, this.matchCondition_);
    }
    // Unknown fields kept from parsing are written last.
    getUnknownFields().writeTo(output);
  }

  /**
   * The size is the length-prefixed name bytes, plus one tag byte per name, the tagged nested
   * message if present, and the unknown fields. For example, names "a" and "bc" give (1+1)+(1+2) =
   * 5 data bytes plus 2 tag bytes = 7, before the condition is added.
   */
  public int getSerializedSize() {
    boolean flowGuard = PHPAgentProtobufs.flowGuard;
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    int dataSize = 0;
    for (int i = 0; i < this.classNames_.size(); i++) {
      dataSize += CodedOutputStream.computeBytesSizeNoTag(this.classNames_.getByteString(i));
      if (flowGuard)
      {
        break;
      }
    }
    size += dataSize;
    // Tag 10 fits in a single varint byte, hence 1 per element.
    size += 1 * getClassNamesList().size();
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeMessageSize(2, this.matchCondition_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Delegates Java serialization to GeneratedMessage, which substitutes a serialized form of the
   * message.
   */
  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  /**
   * Each static parse overload delegates to PARSER and differs only in the input type and in
   * whether an extension registry is passed.
   */
  public static PHPAgentProtobufs$IgnoredException parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * The delimited forms first read a varint length, then parse exactly that many bytes.
   */
  public static PHPAgentProtobufs$IgnoredException parseDelimitedFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$IgnoredException parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(CodedInputStream input) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$IgnoredException parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$IgnoredException)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$IgnoredException$Builder newBuilder() {
    return PHPAgentProtobufs$IgnoredException$Builder._access$5700();
  }
  @Override
  public PHPAgentProtobufs$IgnoredException$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Copies the prototype's fields into a fresh builder; toBuilder uses this to start editing from
   * the current message.
   */
  public static PHPAgentProtobufs$IgnoredException$Builder newBuilder(PHPAgentProtobufs$IgnoredException prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public PHPAgentProtobufs$IgnoredException$Builder toBuilder() {
    return newBuilder(this);
  }

  /**
   * Creates a builder attached to a parent builder, so that edits can notify the parent.
   */
  @Override
  protected PHPAgentProtobufs$IgnoredException$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new PHPAgentProtobufs$IgnoredException$Builder(parent, null);
  }

  /**
   * Package-visible route to the private parsing constructor; the third argument is ignored.
   */
  PHPAgentProtobufs$IgnoredException(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  /**
   * Exposes GeneratedMessage's alwaysUseFieldBuilders flag as a static method.
   */
  static boolean _access$5900() {
    return alwaysUseFieldBuilders;
  }

  /**
   * Package-visible route to the builder constructor; the second argument is ignored.
   */
  PHPAgentProtobufs$IgnoredException(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
    this(builder);
  }

  /**
   * These static setters write a private field of the given message and return the value written;
   * _access$6302 replaces the whole presence bit set at once.
   */
  static LazyStringList _access$6102(PHPAgentProtobufs$IgnoredException message, LazyStringList classNames_) {
    message.classNames_ = classNames_;
    return classNames_;
  }

  static PHPAgentProtobufs$StringMatchCondition _access$6202(PHPAgentProtobufs$IgnoredException message, PHPAgentProtobufs$StringMatchCondition matchCondition_) {
    message.matchCondition_ = matchCondition_;
    return matchCondition_;
  }

  static int _access$6302(PHPAgentProtobufs$IgnoredException message, int bitField0_) {
    message.bitField0_ = bitField0_;
    return bitField0_;
  }

  /**
   * Static getter that returns the message's class name list itself.
   */
  static LazyStringList _access$6100(PHPAgentProtobufs$IgnoredException message) {
    return message.classNames_;
  }

  /**
   * Creates the default instance, then gives it the empty list and the default match condition.
   */
  static
  {
    defaultInstance = new PHPAgentProtobufs$IgnoredException(true);

    defaultInstance.initFields();
  }
}
