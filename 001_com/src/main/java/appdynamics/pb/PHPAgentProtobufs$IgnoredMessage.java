/*
 * Protobuf message holding an optional nested StringMatchCondition in field 1, plus any fields
 * this schema does not recognize. Instances come from the static default instance, from a builder,
 * or from the stream constructor, which reads tags until end of input and marks field 1 as present
 * with bit 0x1 of bitField0_. hasMatchCondition, writeTo and getSerializedSize all test that same
 * bit, so the bit and matchCondition_ must change together. Validity and encoded size are computed
 * once and then cached.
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

public final class PHPAgentProtobufs$IgnoredMessage
  extends GeneratedMessage
  implements PHPAgentProtobufs$IgnoredMessageOrBuilder
{
  /**
   * Shared empty instance, made by the boolean constructor and given a default nested condition in
   * the static block; both default-instance getters return it.
   */
  private static final PHPAgentProtobufs$IgnoredMessage defaultInstance;
  private final UnknownFieldSet unknownFields;
  /**
   * Public, non-final parser used by every static parseFrom and parseDelimitedFrom overload and by
   * getParserForType.
   */
  public static Parser<PHPAgentProtobufs$IgnoredMessage> PARSER = new PHPAgentProtobufs$IgnoredMessage$1();
  /**
   * Presence bits; only bit 0x1, for matchCondition_, is read or set in this class.
   */
  private int bitField0_;
  public static final int MATCHCONDITION_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$StringMatchCondition matchCondition_;
  /**
   * Cached isInitialized result: -1 means not yet computed, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cached getSerializedSize result; -1 means not yet computed.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;
  
  static
  {
    defaultInstance = new PHPAgentProtobufs$IgnoredMessage(true);
    // Must run after construction so the default instance returns the default StringMatchCondition
    // rather than null.
    defaultInstance.initFields();
  }
  
  /**
   * Copies only the unknown fields from the builder; matchCondition_ and bitField0_ are written
   * only by initFields, the stream constructor or the static setter methods at the end of this
   * class.
   */
  private PHPAgentProtobufs$IgnoredMessage(GeneratedMessage.Builder<?> paramBuilder)
  {
    super(paramBuilder);
    this.unknownFields = paramBuilder.getUnknownFields();
  }
  
  /**
   * Used by the static initializer for the default instance; leaves unknown fields empty and
   * matchCondition_ null until initFields runs.
   */
  private PHPAgentProtobufs$IgnoredMessage(boolean paramBoolean)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  public static PHPAgentProtobufs$IgnoredMessage getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public PHPAgentProtobufs$IgnoredMessage getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  private PHPAgentProtobufs$IgnoredMessage(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    // Local copy of PHPAgentProtobufs.controlFlowFlag; while it is false, the loop repeats after
    // each field until i is set to 1.
    boolean bool = PHPAgentProtobufs.controlFlowFlag;
    
    // Runs first so that input without field 1 leaves the default StringMatchCondition in place
    // instead of null.
    initFields();
    int n = 0;
    UnknownFieldSet.Builder localBuilder = UnknownFieldSet.newBuilder();
    try
    {
      int i = 0;
      // Reads tags until the end of input (tag 0) or an unknown field that cannot be parsed.
      do
      {
        if (i != 0) {
          return;
        }
        // Tag 0 means end of input; tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a
        // length-delimited nested message; any other tag goes to parseUnknownField.
        int k = paramCodedInputStream.readTag();
        readField:
        {
          switch (k)
          {
          case 0: 
            i = 1;
            if (bool) {
              break;
            }
            continue;
          case 10: 
            break readField;
          default: 
            break;
          }
          // parseUnknownField returns false on an end-group tag, which also ends the loop.
          if (parseUnknownField(paramCodedInputStream, localBuilder, paramExtensionRegistryLite, k)) {
            continue;
          }
          i = 1;
          if (!bool) {
            continue;
          }
        }
        // If field 1 appears more than once, the earlier value becomes a builder and the newly
        // read value is merged into it, so the occurrences combine instead of the last one
        // replacing the rest.
        PHPAgentProtobufs$StringMatchCondition$Builder localBuilder1 = null;
        if ((this.bitField0_ & 0x1) == 1) {
          localBuilder1 = this.matchCondition_.toBuilder();
        }
        this.matchCondition_ = ((PHPAgentProtobufs$StringMatchCondition)paramCodedInputStream.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, paramExtensionRegistryLite));
        if (localBuilder1 != null)
        {
          localBuilder1.mergeFrom(this.matchCondition_);
          this.matchCondition_ = localBuilder1.buildPartial();
        }
        this.bitField0_ |= 0x1;
      } while (!bool);
    }
    catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
    {
      // Attaches the partly filled message so callers can see what was read before the error.
      throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
    }
    catch (IOException localIOException)
    {
      // Plain I/O failures are reported as InvalidProtocolBufferException with the same message
      // text.
      throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so the unfinished message attached above still carries the
      // unknown fields read so far.
      this.unknownFields = localBuilder.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$7500();
  }
  
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflection accessors for this message and its builder to the shared table from
    // PHPAgentProtobufs.
    return PHPAgentProtobufs._access$7600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$IgnoredMessage.class, PHPAgentProtobufs$IgnoredMessage$Builder.class);
  }
  
  public Parser<PHPAgentProtobufs$IgnoredMessage> getParserForType()
  {
    return PARSER;
  }
  
  public boolean hasMatchCondition()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public PHPAgentProtobufs$StringMatchCondition getMatchCondition()
  {
    return this.matchCondition_;
  }
  
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder()
  {
    // Returns the message itself, since this class keeps no nested field builder.
    return this.matchCondition_;
  }
  
  private void initFields()
  {
    this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }
  
  public final boolean isInitialized()
  {
    // The message is valid unless a present matchCondition_ is itself uninitialized; an absent one
    // counts as valid.
    byte i = this.memoizedIsInitialized;
    if (i != -1) {
      return i == 1;
    }
    if ((hasMatchCondition()) && (!getMatchCondition().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    // Called only to fill memoizedSerializedSize before any bytes are written.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      paramCodedOutputStream.writeMessage(1, this.matchCondition_);
    }
    getUnknownFields().writeTo(paramCodedOutputStream);
  }
  
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1) {
      return i;
    }
    // Example: with field 1 present and a 5-byte nested message, computeMessageSize gives 1 tag
    // byte + 1 length byte + 5 = 7, and the unknown field bytes are added to that.
    int k = 0;
    int m = k;
    if ((this.bitField0_ & 0x1) == 1) {
      m = k + CodedOutputStream.computeMessageSize(1, this.matchCondition_);
    }
    k = m + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }
  
  @Override
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramByteString);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramArrayOfByte);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(InputStream paramInputStream)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramInputStream);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseDelimitedFrom(InputStream paramInputStream)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseDelimitedFrom(paramInputStream);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(CodedInputStream paramCodedInputStream)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramCodedInputStream);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$IgnoredMessage)PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }
  
  public static PHPAgentProtobufs$IgnoredMessage$Builder newBuilder()
  {
    return PHPAgentProtobufs$IgnoredMessage$Builder._access$7800();
  }
  
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static PHPAgentProtobufs$IgnoredMessage$Builder newBuilder(PHPAgentProtobufs$IgnoredMessage paramIgnoredMessage)
  {
    // Starts from an empty builder and merges the given message's fields into it.
    return newBuilder().mergeFrom(paramIgnoredMessage);
  }
  
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  protected PHPAgentProtobufs$IgnoredMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent paramBuilderParent)
  {
    // Builder tied to a parent builder, which it notifies as it changes.
    return new PHPAgentProtobufs$IgnoredMessage$Builder(paramBuilderParent, null);
  }
  
  /**
   * Package-visible route to the private stream constructor; the extra argument is not used and
   * only sets this signature apart.
   */
  PHPAgentProtobufs$IgnoredMessage(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite, PHPAgentProtobufs$1 param1)
    throws InvalidProtocolBufferException
  {
    this(paramCodedInputStream, paramExtensionRegistryLite);
  }
  
  /**
   * Gives other classes in the package the inherited alwaysUseFieldBuilders flag.
   */
  static boolean _access$8000()
  {
    return alwaysUseFieldBuilders;
  }
  
  PHPAgentProtobufs$IgnoredMessage(GeneratedMessage.Builder paramBuilder, PHPAgentProtobufs$1 param1)
  {
    this(paramBuilder);
  }
  
  /**
   * Static setter for matchCondition_; it leaves bitField0_ alone, so bit 0x1 must also be set
   * through _access$8302 for the value to count as present.
   */
  static PHPAgentProtobufs$StringMatchCondition _access$8202(PHPAgentProtobufs$IgnoredMessage paramIgnoredMessage, PHPAgentProtobufs$StringMatchCondition paramStringMatchCondition)
  {
    paramIgnoredMessage.matchCondition_ = paramStringMatchCondition;
    return paramStringMatchCondition;
  }
  
  /**
   * Replaces all presence bits at once and returns the new value.
   */
  static int _access$8302(PHPAgentProtobufs$IgnoredMessage paramIgnoredMessage, int paramInt)
  {
    paramIgnoredMessage.bitField0_ = paramInt;
    return paramInt;
  }
}
