/*
 * Builds Error messages with four optional fields: error threshold (default NOTICE), error
 * message, display name and count. Each setter records presence in bitField0_ and calls onChanged.
 * buildPartial copies the values and presence bits into a new Error. Merges copy only the fields
 * that the source has set. The two string fields are held as either String or ByteString, and each
 * getter converts lazily and caches the form it returns.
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

public final class PHPAgentProtobufs$Error$Builder
  extends GeneratedMessage.Builder<PHPAgentProtobufs$Error$Builder>
  implements PHPAgentProtobufs$ErrorOrBuilder
{
  /**
   * Presence bits: 0x1 threshold, 0x2 error message, 0x4 display name, 0x8 count. A cleared bit
   * makes the matching has-method return false.
   */
  private int bitField0_;
  private PHPAgentProtobufs$ErrorThreshold errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
  /**
   * Holds either a String or a UTF-8 ByteString; the last getter called decides which form is
   * cached.
   */
  private Object errorMessage_ = "";
  private Object displayName_ = "";
  private int count_;
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$44400();
  }
  
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$44500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$Error.class, PHPAgentProtobufs$Error$Builder.class);
  }
  
  private PHPAgentProtobufs$Error$Builder()
  {
    maybeForceBuilderInitialization();
  }
  
  private PHPAgentProtobufs$Error$Builder(Object parent)
  {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  
  private void maybeForceBuilderInitialization()
  {
    if (PHPAgentProtobufs$Error._access$44900()) {}
  }
  
  private static PHPAgentProtobufs$Error$Builder create()
  {
    return new PHPAgentProtobufs$Error$Builder();
  }
  
  @Override
  public PHPAgentProtobufs$Error$Builder clear()
  {
    super.clear();
    this.errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
    // Each mask drops one presence bit: FE drops 0x1, FD drops 0x2, FB drops 0x4 and F7 drops 0x8.
    // After clear(), every has-method returns false and every value is back at its default.
    this.bitField0_ &= 0xFFFFFFFE;
    this.errorMessage_ = "";
    this.bitField0_ &= 0xFFFFFFFD;
    this.displayName_ = "";
    this.bitField0_ &= 0xFFFFFFFB;
    this.count_ = 0;
    this.bitField0_ &= 0xFFFFFFF7;
    return this;
  }
  
  @Override
  public PHPAgentProtobufs$Error$Builder clone()
  {
    // Unset fields stay unset in the copy, because mergeFrom skips anything the partial result
    // lacks.
    return create().mergeFrom(buildPartial());
  }
  
  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$44400();
  }
  
  @Override
  public PHPAgentProtobufs$Error getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$Error.getDefaultInstance();
  }
  
  @Override
  public PHPAgentProtobufs$Error build()
  {
    PHPAgentProtobufs$Error result = buildPartial();
    // This check is the only difference between build() and buildPartial().
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$Error buildPartial()
  {
    PHPAgentProtobufs$Error result = new PHPAgentProtobufs$Error(this, null);
    int from_bitField0_ = this.bitField0_;
    // Values are copied even when unset, but only the bits collected here mark presence. For
    // example, with only count set (bitField0_ = 0x8), to_bitField0_ becomes 0x8, and the result
    // still carries threshold NOTICE with hasErrorThreshold false.
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 0x1;
    }
    PHPAgentProtobufs$Error._access$45102(result, this.errorThreshold_);
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 0x2;
    }
    PHPAgentProtobufs$Error._access$45202(result, this.errorMessage_);
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 0x4;
    }
    PHPAgentProtobufs$Error._access$45302(result, this.displayName_);
    if ((from_bitField0_ & 0x8) == 8) {
      to_bitField0_ |= 0x8;
    }
    PHPAgentProtobufs$Error._access$45402(result, this.count_);
    PHPAgentProtobufs$Error._access$45502(result, to_bitField0_);
    onBuilt();
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$Error$Builder mergeFrom(Message other)
  {
    // An Error takes the field-by-field path; any other Message type falls back to the
    // superclass's generic descriptor-based merge.
    if ((other instanceof PHPAgentProtobufs$Error)) {
      return mergeFrom((PHPAgentProtobufs$Error)other);
    }
    super.mergeFrom(other);
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder mergeFrom(PHPAgentProtobufs$Error other)
  {
    // Merging the shared default instance is a no-op, tested by identity rather than by contents.
    if (other == PHPAgentProtobufs$Error.getDefaultInstance()) {
      return this;
    }
    // Only fields present in other overwrite this builder; absent fields keep whatever this
    // builder already held.
    if (other.hasErrorThreshold()) {
      setErrorThreshold(other.getErrorThreshold());
    }
    if (other.hasErrorMessage())
    {
      // The bit is set and the value stored directly instead of through setErrorMessage, so no
      // null check or String conversion runs here.
      this.bitField0_ |= 0x2;
      this.errorMessage_ = PHPAgentProtobufs$Error._access$45200(other);
      onChanged();
    }
    if (other.hasDisplayName())
    {
      this.bitField0_ |= 0x4;
      this.displayName_ = PHPAgentProtobufs$Error._access$45300(other);
      onChanged();
    }
    if (other.hasCount()) {
      setCount(other.getCount());
    }
    // Unknown fields are carried over too, so data outside this schema survives a merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
  
  /**
   * Returns true whatever fields are set, so the builder never reports itself unready.
   */
  public final boolean isInitialized()
  {
    return true;
  }
  
  @Override
  public PHPAgentProtobufs$Error$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$Error parsedMessage = null;
    try
    {
      parsedMessage = (PHPAgentProtobufs$Error)PHPAgentProtobufs$Error.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e)
    {
      // On a parse error, the fields read before the failure are still merged by the finally
      // block, and then the exception propagates.
      parsedMessage = (PHPAgentProtobufs$Error)e.getUnfinishedMessage();
      throw e;
    }
    finally
    {
      // parsedMessage stays null when parsing throws some other exception or no unfinished message
      // exists; in that case nothing is merged.
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  
  public boolean hasErrorThreshold()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public PHPAgentProtobufs$ErrorThreshold getErrorThreshold()
  {
    return this.errorThreshold_;
  }
  
  public PHPAgentProtobufs$Error$Builder setErrorThreshold(PHPAgentProtobufs$ErrorThreshold value)
  {
    // Null is rejected here rather than stored, so getErrorThreshold never returns null.
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x1;
    this.errorThreshold_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder clearErrorThreshold()
  {
    this.bitField0_ &= 0xFFFFFFFE;
    // Resets to NOTICE, the same default as the field initializer.
    this.errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
    onChanged();
    return this;
  }
  
  public boolean hasErrorMessage()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  public String getErrorMessage()
  {
    Object ref = this.errorMessage_;
    // For example, after setErrorMessageBytes, the first call decodes the UTF-8 bytes and replaces
    // the field with the String, and a later getErrorMessageBytes re-encodes it. These swaps leave
    // the presence bit alone and do not call onChanged.
    if (!(ref instanceof String))
    {
      String s = ((ByteString)ref).toStringUtf8();
      this.errorMessage_ = s;
      return s;
    }
    return (String)ref;
  }
  
  public ByteString getErrorMessageBytes()
  {
    Object ref = this.errorMessage_;
    if ((ref instanceof String))
    {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.errorMessage_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  
  public PHPAgentProtobufs$Error$Builder setErrorMessage(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x2;
    this.errorMessage_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder clearErrorMessage()
  {
    this.bitField0_ &= 0xFFFFFFFD;
    // The default comes from the default instance rather than a literal, so it matches what an
    // unset Error reports.
    this.errorMessage_ = PHPAgentProtobufs$Error.getDefaultInstance().getErrorMessage();
    onChanged();
    return this;
  }
  
  /**
   * The bytes are stored as given; no UTF-8 validation happens until a String getter decodes them.
   */
  public PHPAgentProtobufs$Error$Builder setErrorMessageBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x2;
    this.errorMessage_ = value;
    onChanged();
    return this;
  }
  
  public boolean hasDisplayName()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  
  public String getDisplayName()
  {
    Object ref = this.displayName_;
    if (!(ref instanceof String))
    {
      // Same lazy decode-and-cache as getErrorMessage.
      String s = ((ByteString)ref).toStringUtf8();
      this.displayName_ = s;
      return s;
    }
    return (String)ref;
  }
  
  public ByteString getDisplayNameBytes()
  {
    Object ref = this.displayName_;
    if ((ref instanceof String))
    {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.displayName_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  
  /**
   * A String and its ByteString setter share presence bit 0x4; whichever is called last wins.
   */
  public PHPAgentProtobufs$Error$Builder setDisplayName(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x4;
    this.displayName_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder clearDisplayName()
  {
    this.bitField0_ &= 0xFFFFFFFB;
    this.displayName_ = PHPAgentProtobufs$Error.getDefaultInstance().getDisplayName();
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder setDisplayNameBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x4;
    this.displayName_ = value;
    onChanged();
    return this;
  }
  
  public boolean hasCount()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  
  public int getCount()
  {
    return this.count_;
  }
  
  /**
   * Any int is accepted, including zero and negatives. Zero is still marked present, unlike after
   * clearCount.
   */
  public PHPAgentProtobufs$Error$Builder setCount(int value)
  {
    this.bitField0_ |= 0x8;
    this.count_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$Error$Builder clearCount()
  {
    this.bitField0_ &= 0xFFFFFFF7;
    this.count_ = 0;
    onChanged();
    return this;
  }
  
  // Accessor used by the enclosing message class to reach create()
  static PHPAgentProtobufs$Error$Builder _access$44700()
  {
    return create();
  }
  
  /**
   * Forwards to the private parent constructor; the second argument is never read.
   */
  PHPAgentProtobufs$Error$Builder(Object parent, PHPAgentProtobufs$1 accessTag)
  {
    this(parent);
  }
}
