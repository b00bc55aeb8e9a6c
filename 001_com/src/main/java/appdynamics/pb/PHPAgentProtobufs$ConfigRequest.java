/*
 * Holds a protobuf message with one optional 64-bit field, lastVersion, whose presence is tracked
 * in bit 0 of bitField0_. Bytes enter through the static parseFrom methods, which hand off to
 * PARSER and then to the stream constructor; that constructor reads tags until end of input and
 * keeps any unrecognized fields. Output goes through getSerializedSize, whose result is cached,
 * and then writeTo. A built instance is not changed by its own methods; builders come from
 * newBuilder or toBuilder, and the static _access methods let package code set the field and the
 * presence mask directly.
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
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class PHPAgentProtobufs$ConfigRequest extends GeneratedMessage
  implements PHPAgentProtobufs$ConfigRequestOrBuilder
{
  /**
   * Shared empty instance built in the static block; on it hasLastVersion is false and
   * getLastVersion is 0.
   */
  private static final PHPAgentProtobufs$ConfigRequest defaultInstance;
  /**
   * Fields read from input that this message does not define; kept so writeTo emits them again.
   */
  private final UnknownFieldSet unknownFields;
  public static Parser<PHPAgentProtobufs$ConfigRequest> PARSER = new PHPAgentProtobufs$ConfigRequest$1();
  /**
   * Presence mask: bit 0 set means lastVersion was read from input or stored through _access$802.
   */
  private int bitField0_;
  public static final int LASTVERSION_FIELD_NUMBER = 1;
  private long lastVersion_;
  /**
   * -1 means not yet computed, 1 means true, 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; the first computed size is reused on later calls.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  private PHPAgentProtobufs$ConfigRequest(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    // Carries over the unknown fields the builder collected.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used by the static block to make the default instance; it skips the builder and starts with no
   * unknown fields.
   */
  private PHPAgentProtobufs$ConfigRequest(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static PHPAgentProtobufs$ConfigRequest getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$ConfigRequest getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private PHPAgentProtobufs$ConfigRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    boolean flag = PHPAgentProtobufs.flag;

    // Starts lastVersion at 0 so an input without field 1 yields 0.
    initFields();
    boolean done = false;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      do {
        if (done) {
          return;
        }
        // readTag returns 0 at end of input; otherwise the tag packs field number and wire type,
        // so field 1 as a varint is (1 << 3) | 0 = 8.
        int tag = input.readTag();
        readField: {
          switch (tag)
          {
          // Tag 0 sets done, so the next pass through the loop returns.
          case 0:
            done = true;
            if (flag) {
              break;
            }
            continue;
          // Jumps past the unknown-field handling to the lastVersion read below.
          case 8:
            break readField;
          default:
            break;
          }
          // Stores any other field in unknownFields; a false result, given for an end-group tag,
          // stops parsing.
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
            continue;
          }
          done = true;
          if (!flag) {
            continue;
          }
        }
        // Marks presence before reading, so an explicit 0 still makes hasLastVersion true.
        this.bitField0_ |= 1;
        this.lastVersion_ = input.readInt64();
      } while (!flag);
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly read message so callers can inspect what was parsed before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rethrown as the protobuf exception type, also carrying the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so the unknown fields read so far are always attached.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs._access$000();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds reflective field access to this class and its builder; ensureFieldAccessorsInitialized
    // does the setup on first use.
    return PHPAgentProtobufs._access$100().ensureFieldAccessorsInitialized(PHPAgentProtobufs$ConfigRequest.class, PHPAgentProtobufs$ConfigRequest$Builder.class);
  }

  public Parser<PHPAgentProtobufs$ConfigRequest> getParserForType() {
    return PARSER;
  }

  public boolean hasLastVersion() {
    // True only when bit 0 of bitField0_ is set.
    return (this.bitField0_ & 0x1) == 1;
  }

  public long getLastVersion() {
    // Returns 0 when the field is absent, as set by initFields.
    return this.lastVersion_;
  }

  private void initFields() {
    this.lastVersion_ = 0L;
  }
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    // Returns the cached answer after the first call.
    if (isInitialized != -1) return isInitialized == 1;

    // The message has no required fields, so it always counts as initialized.
    this.memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size cache before writing.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      // An absent field is not written; a present 0 is written as tag byte 8 followed by one zero
      // byte.
      output.writeInt64(1, this.lastVersion_);
    }
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    // Example: lastVersion 300 costs one tag byte plus a two-byte varint, 3 bytes; a negative
    // value needs a 10-byte varint, 11 bytes in all.
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeInt64Size(1, this.lastVersion_);
    }
    // Unknown fields are counted so the size matches what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected Object writeReplace() throws ObjectStreamException {
    return super.writeReplace();
  }

  /**
   * Each parseFrom overload hands off to PARSER and casts the result.
   */
  public static PHPAgentProtobufs$ConfigRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(data));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(data, extensionRegistry));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(data));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(data, extensionRegistry));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(InputStream input) throws IOException {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(input));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(input, extensionRegistry));
  }

  /**
   * Reads a varint length prefix, then that many bytes as the message, so several messages can
   * follow one another in one stream.
   */
  public static PHPAgentProtobufs$ConfigRequest parseDelimitedFrom(InputStream input) throws IOException {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseDelimitedFrom(input));
  }

  public static PHPAgentProtobufs$ConfigRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseDelimitedFrom(input, extensionRegistry));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(CodedInputStream input) throws IOException {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(input));
  }

  public static PHPAgentProtobufs$ConfigRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return ((PHPAgentProtobufs$ConfigRequest)PARSER.parseFrom(input, extensionRegistry));
  }

  public static PHPAgentProtobufs$ConfigRequest$Builder newBuilder() {
    return PHPAgentProtobufs$ConfigRequest$Builder._access$300();
  }
  @Override
  public PHPAgentProtobufs$ConfigRequest$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$ConfigRequest$Builder newBuilder(PHPAgentProtobufs$ConfigRequest prototype) {
    // Starts from an empty builder and copies the prototype's set fields into it.
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public PHPAgentProtobufs$ConfigRequest$Builder toBuilder() { return newBuilder(this); } 
  @Override
  protected PHPAgentProtobufs$ConfigRequest$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    // Builder tied to a parent so its changes can be reported to an enclosing builder.
    PHPAgentProtobufs$ConfigRequest$Builder builder = new PHPAgentProtobufs$ConfigRequest$Builder(parent, null);
    return builder;
  }

  /**
   * Package-level route to the private stream constructor; the third argument is ignored, and the
   * parsers in this package pass null.
   */
  PHPAgentProtobufs$ConfigRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  static boolean _access$500() {
    // Exposes GeneratedMessage's alwaysUseFieldBuilders flag to code in the same package.
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$ConfigRequest(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
    this(builder);
  }

  /**
   * Writes lastVersion directly on an instance and returns the stored value; presence is set
   * separately through _access$802.
   */
  static long _access$702(PHPAgentProtobufs$ConfigRequest request, long lastVersion) {
    request.lastVersion_ = lastVersion;
    return lastVersion;
  }

  /**
   * Replaces the whole presence mask; a value with bit 0 clear makes hasLastVersion false.
   */
  static int _access$802(PHPAgentProtobufs$ConfigRequest request, int bitField0) {
    request.bitField0_ = bitField0;
    return bitField0;
  }

  static
  {
    defaultInstance = new PHPAgentProtobufs$ConfigRequest(true);
    // Sets lastVersion to 0; bitField0_ stays 0, so the default instance reports no field set.
    defaultInstance.initFields();
  }
}
