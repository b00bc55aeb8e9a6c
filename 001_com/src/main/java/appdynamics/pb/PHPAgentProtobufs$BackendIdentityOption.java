/*
 * Defines an immutable protocol buffer message with an optional name, two repeated lists of
 * NameValuePair messages and an optional enabled flag. The stream constructor turns wire tags into
 * fields and records which optional fields were seen in bitField0_. The has and get methods read
 * those bits and values back. getSerializedSize and writeTo encode the same fields in ascending
 * field-number order, followed by the unknown fields, and the size is memoized. Static parseFrom
 * methods go through PARSER, and the package-level static methods at the end read and assign the
 * private fields for builder code.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$BackendIdentityOption extends GeneratedMessage
  implements PHPAgentProtobufs$BackendIdentityOptionOrBuilder
{
  /**
   * Shared empty message, built without parsing and then given defaults by initFields. Its name is
   * empty, both lists are empty, enabled is false and no presence bit is set.
   */
  private static final PHPAgentProtobufs$BackendIdentityOption defaultInstance;

  private final UnknownFieldSet unknownFields;
  /**
   * Every static parseFrom and parseDelimitedFrom method delegates to this, and getParserForType
   * returns it.
   */
  public static Parser<PHPAgentProtobufs$BackendIdentityOption> PARSER = new PHPAgentProtobufs$BackendIdentityOption$1();
  /**
   * Presence bits: 0x1 is set once a name was read or assigned, and 0x2 once enabled was. The
   * repeated fields need no bit, since their presence is their list size.
   */
  private int bitField0_;
  public static final int NAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; getName and getNameBytes convert between the two forms
   * and cache the result.
   */
  private Object name_;
  public static final int NAMINGOPTIONS_FIELD_NUMBER = 3;
  private List<PHPAgentProtobufs$NameValuePair> namingOptions_;
  public static final int NAMINGACTIONS_FIELD_NUMBER = 4;
  private List<PHPAgentProtobufs$NameValuePair> namingActions_;
  public static final int ENABLED_FIELD_NUMBER = 5;
  private boolean enabled_;
  /**
   * -1 means not yet checked, 0 means a nested message failed, and 1 means all passed.
   */
  private byte memoizedIsInitialized = -1;

  /**
   * -1 means not yet computed; once getSerializedSize stores the total here, later calls return it
   * directly.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  static {
    defaultInstance = new PHPAgentProtobufs$BackendIdentityOption(true);
    defaultInstance.initFields();
  }

  /**
   * Only unknownFields is taken from the builder; the message fields keep Java defaults until they
   * are assigned afterwards.
   */
  private PHPAgentProtobufs$BackendIdentityOption(GeneratedMessage.Builder<?> builder)
  {
    super(builder);

    this.unknownFields = builder.getUnknownFields();
  }
  private PHPAgentProtobufs$BackendIdentityOption(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  public static PHPAgentProtobufs$BackendIdentityOption getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$BackendIdentityOption getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  /**
   * Reads field after field until it sees tag 0 (end of input) or parseUnknownField reports an
   * end-group tag. A tag is the field number shifted left three bits, ORed with the wire type. So
   * name is 2<<3|2 = 18, the two lists are 26 and 34, and enabled is 5<<3|0 = 40.
   */
  private PHPAgentProtobufs$BackendIdentityOption(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException { boolean bool = PHPAgentProtobufs.alwaysUseFieldBuilders;
    // Defaults are set first, so any field missing from the input still reads as empty or false.
    initFields();
    // Local marks: 0x2 once namingOptions_ has its own ArrayList, 0x4 for namingActions_. They
    // keep the shared empty list from initFields from being added to, and tell the finally block
    // which lists to wrap.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      do {
        if (done) break;
        int tag = input.readTag();
        switch (tag)
        {
        case 0:
          done = true;
          if (!bool) continue;
        default:
          // tags this message does not know are kept in the unknown field set
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) continue;
          done = true;
          if (!bool) continue;
        case 18:
          // A repeated name tag overwrites the earlier value, so the last one on the wire wins.
          this.bitField0_ |= 1;
          this.name_ = input.readBytes();
          if (!bool) continue;
        case 26:
          if ((mutable_bitField0_ & 0x2) != 2) {
            this.namingOptions_ = new ArrayList();
            mutable_bitField0_ |= 2;
          }
          // Each occurrence of tag 26 appends one NameValuePair, so wire order is kept.
          this.namingOptions_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
          if (!bool) continue;
        case 34:
          if ((mutable_bitField0_ & 0x4) != 4) {
            this.namingActions_ = new ArrayList();
            mutable_bitField0_ |= 4;
          }
          this.namingActions_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
          if (!bool) continue;
        case 40:
          this.bitField0_ |= 2;
          this.enabled_ = input.readBool();
        }
      } while (!bool);
    }
    catch (InvalidProtocolBufferException e)
    {
      // The partially filled message travels with the exception, so callers can see what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on both success and failure, so even a partial message attached to an exception has
      // read-only lists.
      if ((mutable_bitField0_ & 0x2) == 2) {
        this.namingOptions_ = Collections.unmodifiableList(this.namingOptions_);
      }

      if ((mutable_bitField0_ & 0x4) == 4) {
        this.namingActions_ = Collections.unmodifiableList(this.namingActions_);
      }

      // Unknown tags collected in the loop become this message's unknownFields, which writeTo
      // emits again.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$74500();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$74600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendIdentityOption.class, PHPAgentProtobufs$BackendIdentityOption$Builder.class);
  }

  public Parser<PHPAgentProtobufs$BackendIdentityOption> getParserForType() {
    return PARSER;
  }

  public boolean hasName() {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Decodes the bytes as UTF-8 on the first call. The String is cached only when the bytes are
   * valid UTF-8, so invalid input is decoded again on each call.
   */
  public String getName() {
    Object ref = this.name_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.name_ = s;
    }
    return s;
  }

  /**
   * Converts a cached String back to UTF-8 bytes and caches those instead, so getSerializedSize
   * and writeTo share one encoding.
   */
  public ByteString getNameBytes()
  {
    Object ref = this.name_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.name_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  /**
   * Returns the stored list itself: an unmodifiable list after parsing, or the empty list when no
   * entry was read.
   */
  public List<PHPAgentProtobufs$NameValuePair> getNamingOptionsList()
  {
    return this.namingOptions_;
  }

  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getNamingOptionsOrBuilderList() {
    return this.namingOptions_;
  }

  public int getNamingOptionsCount() {
    return this.namingOptions_.size();
  }

  public PHPAgentProtobufs$NameValuePair getNamingOptions(int index) {
    return this.namingOptions_.get(index);
  }

  public PHPAgentProtobufs$NameValuePairOrBuilder getNamingOptionsOrBuilder(int index)
  {
    return this.namingOptions_.get(index);
  }

  public List<PHPAgentProtobufs$NameValuePair> getNamingActionsList()
  {
    return this.namingActions_;
  }

  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getNamingActionsOrBuilderList() {
    return this.namingActions_;
  }

  public int getNamingActionsCount() {
    return this.namingActions_.size();
  }

  public PHPAgentProtobufs$NameValuePair getNamingActions(int index) {
    return this.namingActions_.get(index);
  }

  public PHPAgentProtobufs$NameValuePairOrBuilder getNamingActionsOrBuilder(int index)
  {
    return this.namingActions_.get(index);
  }

  public boolean hasEnabled() {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * Returns false both when the flag was sent as false and when it was absent; hasEnabled tells
   * the two apart.
   */
  public boolean getEnabled() {
    return this.enabled_;
  }

  private void initFields() {
    this.name_ = "";
    this.namingOptions_ = Collections.emptyList();
    this.namingActions_ = Collections.emptyList();
    this.enabled_ = false;
  }

  /**
   * This message has no required fields of its own, so the result depends only on every nested
   * NameValuePair in both lists passing its own check. The first failure stores 0 and returns, and
   * later calls reuse the memoized answer.
   */
  public final boolean isInitialized() {
    boolean b = PHPAgentProtobufs.alwaysUseFieldBuilders;
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    for (int i = 0; i < getNamingOptionsCount(); i++) {
      if (!getNamingOptions(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
      if (b) break;
    }for (int i = 0; i < getNamingActionsCount(); i++) {
      if (!getNamingActions(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
      if (b)
        break;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * First memoizes the size, then writes name (2), each naming option (3), each naming action (4)
   * and enabled (5), then the unknown fields. Optional fields whose presence bit is clear are
   * skipped.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
    boolean b = PHPAgentProtobufs.alwaysUseFieldBuilders; getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeBytes(2, getNameBytes());
    }
    for (int i = 0; i < this.namingOptions_.size(); i++) {
      output.writeMessage(3, this.namingOptions_.get(i));
      if (b) {
        break;
      }
    }
    for (int i = 0; i < this.namingActions_.size(); i++) {
      output.writeMessage(4, this.namingActions_.get(i));
      if (b) {
        break;
      }
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBool(5, this.enabled_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Sums the same fields that writeTo emits. Example: name "ab" with enabled set and empty lists
   * gives 1 tag byte + 1 length byte + 2 data bytes = 4 for the name, plus 1 tag byte + 1 value
   * byte = 2 for the flag. That totals 6 when there are no unknown fields.
   */
  public int getSerializedSize() {
    boolean bool = PHPAgentProtobufs.alwaysUseFieldBuilders;
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1)
    {
      size += CodedOutputStream.computeBytesSize(2, getNameBytes());
    }

    for (int i = 0; i < this.namingOptions_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(3, this.namingOptions_.get(i));
      if (bool) {
        break;
      }
    }
    for (int i = 0; i < this.namingActions_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(4, this.namingActions_.get(i));
      if (bool) {
        break;
      }
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBoolSize(5, this.enabled_);
    }

    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first, so several messages can sit back to back on one stream.
   */
  public static PHPAgentProtobufs$BackendIdentityOption parseDelimitedFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseDelimitedFrom(input);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(CodedInputStream input) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$BackendIdentityOption parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$BackendIdentityOption)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendIdentityOption$Builder newBuilder() {
    return PHPAgentProtobufs$BackendIdentityOption$Builder._access$74800();
  }
  @Override
  public PHPAgentProtobufs$BackendIdentityOption$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Starts from a fresh builder and merges every field of prototype into it; toBuilder calls this
   * with the current message.
   */
  public static PHPAgentProtobufs$BackendIdentityOption$Builder newBuilder(PHPAgentProtobufs$BackendIdentityOption prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public PHPAgentProtobufs$BackendIdentityOption$Builder toBuilder() { return newBuilder(this); }

  /**
   * The builder receives parent so that its edits can be reported to an enclosing builder.
   */
  @Override
  protected PHPAgentProtobufs$BackendIdentityOption$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    PHPAgentProtobufs$BackendIdentityOption$Builder builder = new PHPAgentProtobufs$BackendIdentityOption$Builder(parent, null);
    return builder;
  }

  /**
   * Package-level route to the private parsing constructor. accessMarker is never read; it only
   * makes this signature distinct from the private one.
   */
  PHPAgentProtobufs$BackendIdentityOption(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 accessMarker)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  static boolean _access$75000() {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$BackendIdentityOption(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 accessMarker) {
    this(builder);
  }

  // accessors used by the builder
  static Object _access$75202(PHPAgentProtobufs$BackendIdentityOption option, Object value) {
    option.name_ = value;
    return value;
  }

  static List _access$75302(PHPAgentProtobufs$BackendIdentityOption option, List value) {
    option.namingOptions_ = value;
    return value;
  }

  static List _access$75402(PHPAgentProtobufs$BackendIdentityOption option, List value) {
    option.namingActions_ = value;
    return value;
  }

  static boolean _access$75502(PHPAgentProtobufs$BackendIdentityOption option, boolean value) {
    option.enabled_ = value;
    return value;
  }

  /**
   * Replaces all presence bits at once, so passing 3 marks both name and enabled as present.
   */
  static int _access$75602(PHPAgentProtobufs$BackendIdentityOption option, int value) {
    option.bitField0_ = value;
    return value;
  }

  static Object _access$75200(PHPAgentProtobufs$BackendIdentityOption option) {
    return option.name_;
  }

  static List _access$75300(PHPAgentProtobufs$BackendIdentityOption option) {
    return option.namingOptions_;
  }

  static boolean _access$75700() {
    return alwaysUseFieldBuilders;
  }

  static List _access$75400(PHPAgentProtobufs$BackendIdentityOption option) {
    return option.namingActions_;
  }

  static boolean _access$75800() {
    return alwaysUseFieldBuilders;
  }
}
