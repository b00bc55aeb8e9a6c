/*
 * Mutable builder that collects the four optional fields of a stack trace element, each tracked by
 * a presence bit in bitField0_, and turns them into an immutable message. The three text fields
 * are held as Object and switch lazily between String and UTF-8 ByteString, caching whichever form
 * a getter last produced. Values come in through setters, through mergeFrom of another message, or
 * through mergeFrom of a coded stream, which parses a whole message first and then merges it.
 * buildPartial copies the values and presence bits into a new message, and build adds a check on
 * the result.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

public final class PHPAgentProtobufs$StackTraceElement$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$StackTraceElement$Builder>
  implements PHPAgentProtobufs$StackTraceElementOrBuilder
{
  /**
   * Presence bits: 1 klass, 2 method, 4 fileName, 8 lineNumber. A field whose bit is clear still
   * holds its default value.
   */
  private int bitField0_;
  /**
   * Holds either a String or a ByteString; the getters convert the value and store the converted
   * form in its place.
   */
  private Object klass_ = "";
  private Object method_ = "";
  private Object fileName_ = "";
  private int lineNumber_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$49900();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$50000().ensureFieldAccessorsInitialized(PHPAgentProtobufs$StackTraceElement.class, PHPAgentProtobufs$StackTraceElement$Builder.class);
  }

  private PHPAgentProtobufs$StackTraceElement$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$StackTraceElement$Builder(Object parent)
  {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }

  private void maybeForceBuilderInitialization()
  {
    if (PHPAgentProtobufs$StackTraceElement._access$50400())
    {
    }
  }

  private static PHPAgentProtobufs$StackTraceElement$Builder create()
  {
    return new PHPAgentProtobufs$StackTraceElement$Builder();
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement$Builder clear()
  {
    super.clear();
    this.klass_ = "";
    // Each value is reset together with its presence bit, so the matching has method returns false
    // afterwards.
    this.bitField0_ &= ~1;
    this.method_ = "";
    this.bitField0_ &= ~2;
    this.fileName_ = "";
    this.bitField0_ &= ~4;
    this.lineNumber_ = 0;
    this.bitField0_ &= ~8;
    return this;
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement$Builder clone()
  {
    // Copies through a freshly built partial message into a new builder, so values and presence
    // bits carry over.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$49900();
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$StackTraceElement.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement build()
  {
    // build only adds the initialization check of the resulting message; a failed check throws the
    // exception from newUninitializedMessageException.
    PHPAgentProtobufs$StackTraceElement element = buildPartial();
    if (!element.isInitialized())
      throw newUninitializedMessageException(element);
    return element;
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement buildPartial()
  {
    PHPAgentProtobufs$StackTraceElement element = new PHPAgentProtobufs$StackTraceElement(this, null);
    int fromBits = this.bitField0_;
    int toBits = 0;
    // Every value is copied whether it is set or not; only the presence bits decide what the
    // message reports as set. For example, bitField0_ = 5 marks klass and fileName as set and
    // leaves method and lineNumber unset.
    if ((fromBits & 1) == 1)
      toBits |= 1;
    PHPAgentProtobufs$StackTraceElement._access$50602(element, this.klass_);
    if ((fromBits & 2) == 2)
      toBits |= 2;
    PHPAgentProtobufs$StackTraceElement._access$50702(element, this.method_);
    if ((fromBits & 4) == 4)
      toBits |= 4;
    PHPAgentProtobufs$StackTraceElement._access$50802(element, this.fileName_);
    if ((fromBits & 8) == 8)
      toBits |= 8;
    PHPAgentProtobufs$StackTraceElement._access$50902(element, this.lineNumber_);
    // The presence bits are stored after all four values.
    PHPAgentProtobufs$StackTraceElement._access$51002(element, toBits);
    onBuilt();
    return element;
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement$Builder mergeFrom(Message other)
  {
    // Messages of any other type fall back to the superclass's field-by-field merge.
    if (other instanceof PHPAgentProtobufs$StackTraceElement)
      return mergeFrom((PHPAgentProtobufs$StackTraceElement) other);
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder mergeFrom(PHPAgentProtobufs$StackTraceElement other)
  {
    // Merging the default instance changes nothing, so it returns early; the identity check skips
    // only that exact instance.
    if (other == PHPAgentProtobufs$StackTraceElement.getDefaultInstance())
      return this;
    // Only fields set on other overwrite this builder; fields unset there leave the current values
    // and bits alone.
    if (other.hasKlass())
    {
      this.bitField0_ |= 1;
      // Copies the raw stored object, String or ByteString, so no conversion happens during the
      // merge.
      this.klass_ = PHPAgentProtobufs$StackTraceElement._access$50600(other);
      onChanged();
    }
    if (other.hasMethod())
    {
      this.bitField0_ |= 2;
      this.method_ = PHPAgentProtobufs$StackTraceElement._access$50700(other);
      onChanged();
    }
    if (other.hasFileName())
    {
      this.bitField0_ |= 4;
      this.fileName_ = PHPAgentProtobufs$StackTraceElement._access$50800(other);
      onChanged();
    }
    // setLineNumber sets bit 8 and calls onChanged, matching the inline handling of the text
    // fields.
    if (other.hasLineNumber())
      setLineNumber(other.getLineNumber());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized()
  {
    // There are no required fields, so the builder always counts as initialized.
    return true;
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$StackTraceElement parsedMessage = null;
    try
    {
      // Parses a complete, separate message first and merges it afterwards, rather than writing
      // into this builder while reading.
      parsedMessage = PHPAgentProtobufs$StackTraceElement.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e)
    {
      // On a parse error, the partly read message is still merged in the finally block before the
      // exception is rethrown, so fields read before the error are kept.
      parsedMessage = (PHPAgentProtobufs$StackTraceElement) e.getUnfinishedMessage();
      throw e;
    }
    finally
    {
      // Null when parsing threw without an unfinished message; in that case nothing is merged.
      if (parsedMessage != null)
        mergeFrom(parsedMessage);
    }
    return this;
  }

  public boolean hasKlass()
  {
    return (this.bitField0_ & 1) == 1;
  }

  public String getKlass()
  {
    Object ref = this.klass_;
    if (!(ref instanceof String))
    {
      // Decodes the stored bytes as UTF-8 and replaces the field with the String, so later
      // getKlass calls skip decoding; a following getKlassBytes encodes it again.
      String s = ((ByteString) ref).toStringUtf8();
      this.klass_ = s;
      return s;
    }
    return (String) ref;
  }

  public ByteString getKlassBytes()
  {
    Object ref = this.klass_;
    if (ref instanceof String)
    {
      // Encodes the String to UTF-8 and caches the ByteString. For example, after setKlass("A")
      // the first call returns a one-byte ByteString and stores it.
      ByteString bytes = ByteString.copyFromUtf8((String) ref);
      this.klass_ = bytes;
      return bytes;
    }
    return (ByteString) ref;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setKlass(String value)
  {
    // Null is rejected before the presence bit is set, so a failed call leaves the builder
    // unchanged.
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 1;
    this.klass_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder clearKlass()
  {
    this.bitField0_ &= ~1;
    // Resets to the default instance's value rather than to a literal.
    this.klass_ = PHPAgentProtobufs$StackTraceElement.getDefaultInstance().getKlass();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setKlassBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 1;
    // The bytes are stored as given and are decoded as UTF-8 only when getKlass is called.
    this.klass_ = value;
    onChanged();
    return this;
  }

  public boolean hasMethod()
  {
    return (this.bitField0_ & 2) == 2;
  }

  public String getMethod()
  {
    Object ref = this.method_;
    if (!(ref instanceof String))
    {
      // Same lazy conversion as getKlass, applied to method_.
      String s = ((ByteString) ref).toStringUtf8();
      this.method_ = s;
      return s;
    }
    return (String) ref;
  }

  public ByteString getMethodBytes()
  {
    Object ref = this.method_;
    if (ref instanceof String)
    {
      // Same caching as getKlassBytes, applied to method_.
      ByteString bytes = ByteString.copyFromUtf8((String) ref);
      this.method_ = bytes;
      return bytes;
    }
    return (ByteString) ref;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setMethod(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 2;
    this.method_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder clearMethod()
  {
    this.bitField0_ &= ~2;
    this.method_ = PHPAgentProtobufs$StackTraceElement.getDefaultInstance().getMethod();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setMethodBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 2;
    this.method_ = value;
    onChanged();
    return this;
  }

  public boolean hasFileName()
  {
    return (this.bitField0_ & 4) == 4;
  }

  public String getFileName()
  {
    Object ref = this.fileName_;
    if (!(ref instanceof String))
    {
      // Same lazy conversion as getKlass, applied to fileName_.
      String s = ((ByteString) ref).toStringUtf8();
      this.fileName_ = s;
      return s;
    }
    return (String) ref;
  }

  public ByteString getFileNameBytes()
  {
    Object ref = this.fileName_;
    if (ref instanceof String)
    {
      // Same caching as getKlassBytes, applied to fileName_.
      ByteString bytes = ByteString.copyFromUtf8((String) ref);
      this.fileName_ = bytes;
      return bytes;
    }
    return (ByteString) ref;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setFileName(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 4;
    this.fileName_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder clearFileName()
  {
    this.bitField0_ &= ~4;
    this.fileName_ = PHPAgentProtobufs$StackTraceElement.getDefaultInstance().getFileName();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setFileNameBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ |= 4;
    this.fileName_ = value;
    onChanged();
    return this;
  }

  public boolean hasLineNumber()
  {
    return (this.bitField0_ & 8) == 8;
  }

  public int getLineNumber()
  {
    // Returns 0 when never set; only hasLineNumber tells an unset field from an explicit 0.
    return this.lineNumber_;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder setLineNumber(int value)
  {
    this.bitField0_ |= 8;
    this.lineNumber_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StackTraceElement$Builder clearLineNumber()
  {
    this.bitField0_ &= ~8;
    // 0 matches the value that clear assigns.
    this.lineNumber_ = 0;
    onChanged();
    return this;
  }

  static PHPAgentProtobufs$StackTraceElement$Builder _access$50200()
  {
    return create();
  }

  /**
   * Passes parent on to the single-argument constructor; the second argument is ignored.
   */
  PHPAgentProtobufs$StackTraceElement$Builder(Object parent, PHPAgentProtobufs$1 unused)
  {
    this(parent);
  }
}
