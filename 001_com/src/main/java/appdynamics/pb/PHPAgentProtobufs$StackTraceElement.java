/*
 * Immutable StackTraceElement message with four optional fields: klass, method and fileName as
 * strings, and lineNumber as an int32. bitField0_ records which fields were present, and the has
 * methods, writeTo and getSerializedSize all test those bits, while the getters fall back to the
 * defaults set by initFields. Each string field holds either a String or a ByteString and converts
 * between them lazily on access. Values arrive through the stream constructor used by PARSER or
 * through the static _access$ helpers, and the static block creates the shared default instance.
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
 * Message StackTraceElement.
 */
public final class PHPAgentProtobufs$StackTraceElement extends GeneratedMessage implements PHPAgentProtobufs$StackTraceElementOrBuilder {
  private PHPAgentProtobufs$StackTraceElement(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only for the default instance; its fields stay unset until the static block calls
   * initFields.
   */
  private PHPAgentProtobufs$StackTraceElement(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$StackTraceElement(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  private static final PHPAgentProtobufs$StackTraceElement defaultInstance;
  public static PHPAgentProtobufs$StackTraceElement getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$StackTraceElement getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private PHPAgentProtobufs$StackTraceElement(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults are set first, so fields absent from the input read as empty strings and 0.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // Each tag is the field number times 8 plus the wire type. Example: 10 = 1*8+2 is klass as
        // length-delimited bytes, 18 and 26 are method and fileName in the same way, and 32 =
        // 4*8+0 is lineNumber as a varint. A known field number with any other wire type falls to
        // default and is kept as unknown.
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
          case 10: {
            bitField0_ |= 0x00000001;
            // Kept as raw bytes; decoding to a String waits until getKlass is called.
            klass_ = input.readBytes();
            break;
          }
          case 18: {
            bitField0_ |= 0x00000002;
            method_ = input.readBytes();
            break;
          }
          case 26: {
            bitField0_ |= 0x00000004;
            fileName_ = input.readBytes();
            break;
          }
          case 32: {
            bitField0_ |= 0x00000008;
            // A repeated tag overwrites the earlier value, so the last occurrence wins, and its
            // presence bit stays set.
            lineNumber_ = input.readInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The exception carries this half-built message, so a builder can merge what was read before
      // the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is rewrapped with the same text and also carries the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so a partial message still gets a built unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$StackTraceElement(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_StackTraceElement_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_StackTraceElement_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$StackTraceElement.class, PHPAgentProtobufs$StackTraceElement$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$StackTraceElement> PARSER = new PHPAgentProtobufs$StackTraceElement$1();

  @Override
  public Parser<PHPAgentProtobufs$StackTraceElement> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 klass, 0x2 method, 0x4 fileName, 0x8 lineNumber; a field can be present and
   * still hold its default value.
   */
  private int bitField0_;
  public static final int KLASS_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString, and the two accessors below swap between them as they
   * are called.
   */
  private Object klass_;
  public boolean hasKlass() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public String getKlass() {
    Object ref = klass_;
    if (ref instanceof String) {
      return (String) ref;
    }
    // Decodes the bytes as UTF-8 but caches the String only when the bytes are valid UTF-8.
    // Invalid bytes stay raw, so getKlassBytes still returns them unchanged, and each call decodes
    // them again.
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      klass_ = s;
    }
    return s;
  }
  /**
   * Encodes a cached String to UTF-8 and caches the ByteString in its place, so alternating
   * getKlass and getKlassBytes converts back and forth each time.
   */
  public ByteString getKlassBytes() {
    Object ref = klass_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      klass_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  public static final int METHOD_FIELD_NUMBER = 2;
  /**
   * Uses the same String or ByteString caching as klass_.
   */
  private Object method_;
  public boolean hasMethod() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public String getMethod() {
    Object ref = method_;
    if (ref instanceof String) {
      return (String) ref;
    }
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      method_ = s;
    }
    return s;
  }
  public ByteString getMethodBytes() {
    Object ref = method_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      method_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  public static final int FILENAME_FIELD_NUMBER = 3;
  /**
   * Uses the same String or ByteString caching as klass_.
   */
  private Object fileName_;
  public boolean hasFileName() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public String getFileName() {
    Object ref = fileName_;
    if (ref instanceof String) {
      return (String) ref;
    }
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      fileName_ = s;
    }
    return s;
  }
  public ByteString getFileNameBytes() {
    Object ref = fileName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      fileName_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  public static final int LINENUMBER_FIELD_NUMBER = 4;
  private int lineNumber_;
  public boolean hasLineNumber() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  /**
   * Returns 0 when the field is absent; use hasLineNumber to tell that apart from an explicit 0.
   */
  public int getLineNumber() {
    return lineNumber_;
  }

  /**
   * Sets the values getters return for absent fields and leaves the presence bits unchanged.
   */
  private void initFields() {
    klass_ = "";
    method_ = "";
    fileName_ = "";
    lineNumber_ = 0;
  }

  private byte memoizedIsInitialized = -1;
  /**
   * No field is required, so the first call stores 1 and every call returns true.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in field-number order, each only when its presence bit is set, then appends any
   * unknown fields.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size memo before writing; its return value is not used here.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getKlassBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, getMethodBytes());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeBytes(3, getFileNameBytes());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeInt32(4, lineNumber_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 until first computed; the representation swaps in the string accessors do not change the
   * encoded bytes, so the cached value stays valid.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each present field adds its tag, its length and its payload. Example: klass "Foo" costs 1
    // tag byte + 1 length byte + 3 = 5 bytes, and lineNumber 42 costs 1 + 1 = 2. A negative
    // lineNumber is sign-extended to a 10-byte varint, 11 bytes in all.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeBytesSize(1, getKlassBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeBytesSize(2, getMethodBytes());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeBytesSize(3, getFileNameBytes());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeInt32Size(4, lineNumber_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$StackTraceElement parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$StackTraceElement$Builder newBuilder() {
    return PHPAgentProtobufs$StackTraceElement$Builder._access$50200();
  }
  public PHPAgentProtobufs$StackTraceElement$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Passing a prototype copies its fields into a new builder through the builder's mergeFrom.
   */
  public static PHPAgentProtobufs$StackTraceElement$Builder newBuilder(PHPAgentProtobufs$StackTraceElement prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$StackTraceElement$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$StackTraceElement$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$StackTraceElement$Builder(parent, null);
  }

  static {
    // Built once at class load; initFields then gives it empty strings, 0, and no presence bits.
    defaultInstance = new PHPAgentProtobufs$StackTraceElement(true);
    defaultInstance.initFields();
  }

  /**
   * Exposes PHPAgentProtobufs.alwaysUseFieldBuilders to code outside this class.
   */
  static boolean _access$50400() {
    return PHPAgentProtobufs.alwaysUseFieldBuilders;
  }

  /**
   * The static setters and getters that follow give code outside this class direct access to the
   * private fields of a given message. Each setter returns the value it stored, and none of them
   * touch the presence bits.
   */
  static Object _access$50602(PHPAgentProtobufs$StackTraceElement message, Object value) {
    message.klass_ = value;
    return value;
  }

  static Object _access$50600(PHPAgentProtobufs$StackTraceElement message) {
    return message.klass_;
  }

  static Object _access$50702(PHPAgentProtobufs$StackTraceElement message, Object value) {
    message.method_ = value;
    return value;
  }

  static Object _access$50700(PHPAgentProtobufs$StackTraceElement message) {
    return message.method_;
  }

  static Object _access$50802(PHPAgentProtobufs$StackTraceElement message, Object value) {
    message.fileName_ = value;
    return value;
  }

  static Object _access$50800(PHPAgentProtobufs$StackTraceElement message) {
    return message.fileName_;
  }

  static int _access$50902(PHPAgentProtobufs$StackTraceElement message, int value) {
    message.lineNumber_ = value;
    return value;
  }

  /**
   * Overwrites all presence bits at once; whoever sets fields through the helpers above must set
   * the matching bits here, or the has methods and serialization will ignore those fields.
   */
  static int _access$51002(PHPAgentProtobufs$StackTraceElement message, int value) {
    message.bitField0_ = value;
    return value;
  }
}
