/*
 * Holds one immutable protobuf message and converts it to and from the wire format. Its nine
 * fields are three strings (each stored as a String or a ByteString), an int64, an int32, three
 * nested messages and one repeated list of nested messages. Bytes enter through PARSER or the
 * static parseFrom methods, which reach the private stream constructor; that constructor fills the
 * fields and sets presence bits in bitField0_. Outgoing, writeTo first has getSerializedSize
 * memoize sizes, then emits each present field in field-number order, with unknown fields last.
 * The static bridge methods at the end write and read the private fields directly, including the
 * presence bits.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.AbstractParser;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are not changed after construction, apart from the three string fields, which swap
 * between String and ByteString forms as a cache of the same value.
 */
public final class PHPAgentProtobufs$Snapshot extends GeneratedMessage implements PHPAgentProtobufs$SnapshotOrBuilder
{
  /**
   * Shared empty message returned by both default-instance getters; the static block creates it
   * and calls initFields, so no presence bits are set.
   */
  private static final PHPAgentProtobufs$Snapshot defaultInstance;
  /**
   * Presence bits: 1 snapshotGUID, 2 timestamp, 4 callGraph, 8 errorInfo, 16 exceptionInfo, 32
   * processID, 64 url, 128 eumGUID. The repeated dbCalls field has no bit here.
   */
  private int bitField0_;
  public static final int SNAPSHOTGUID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; the getter pair converts on demand and keeps the
   * converted form, as do url_ and eumGUID_.
   */
  private Object snapshotGUID_;
  public static final int TIMESTAMP_FIELD_NUMBER = 2;
  private long timestamp_;
  public static final int CALLGRAPH_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$CallGraph callGraph_;
  public static final int ERRORINFO_FIELD_NUMBER = 4;
  private PHPAgentProtobufs$ErrorInfo errorInfo_;
  public static final int EXCEPTIONINFO_FIELD_NUMBER = 5;
  private PHPAgentProtobufs$ExceptionInfo exceptionInfo_;
  public static final int PROCESSID_FIELD_NUMBER = 6;
  private int processID_;
  public static final int URL_FIELD_NUMBER = 7;
  private Object url_;
  public static final int DBCALLS_FIELD_NUMBER = 8;
  /**
   * An empty list means no entries. After parsing it is either the shared empty list from
   * initFields or an unmodifiable list.
   */
  private List<PHPAgentProtobufs$SnapshotDBCall> dbCalls_;
  public static final int EUMGUID_FIELD_NUMBER = 9;
  private Object eumGUID_;
  /**
   * Tags this message does not recognise are kept here, so writeTo can emit them again and no data
   * is lost.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Cache for isInitialized: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Stays -1 until getSerializedSize first runs. Because field values do not change, the cached
   * size stays correct.
   */
  private int memoizedSerializedSize = -1;

  public static Parser<PHPAgentProtobufs$Snapshot> PARSER = new AbstractParser<PHPAgentProtobufs$Snapshot>()
  {
    // Returns the message without checking the four fields isInitialized requires; the
    // AbstractParser parseFrom entry points run that check afterwards.
    public PHPAgentProtobufs$Snapshot parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      return new PHPAgentProtobufs$Snapshot(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
    }
  };
  private static final long serialVersionUID = 0L;

  private PHPAgentProtobufs$Snapshot(GeneratedMessage.Builder<?> paramBuilder)
  {
    // The builder has already set the fields through the bridge setters; only the unknown fields
    // are taken from it here.
    super(paramBuilder);
    this.unknownFields = paramBuilder.getUnknownFields();
  }

  /**
   * The boolean only selects this overload. Fields keep their Java defaults until the static block
   * calls initFields.
   */
  private PHPAgentProtobufs$Snapshot(boolean paramBoolean)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static PHPAgentProtobufs$Snapshot getDefaultInstance()
  {
    return defaultInstance;
  }

  public PHPAgentProtobufs$Snapshot getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  /**
   * Reads tags until end of input or an end-group tag, dispatching on each tag. A field that
   * appears more than once ends with its last scalar value, its merged message value or all of its
   * list entries.
   */
  private PHPAgentProtobufs$Snapshot(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    boolean earlyExit = PHPAgentProtobufs.earlyExit;
    // Defaults must be in place first, so that fields absent from the input read as empty strings,
    // zero and default messages rather than null.
    initFields();
    int i = 0;
    UnknownFieldSet.Builder localBuilder2 = UnknownFieldSet.newBuilder();
    try
    {
      // Set to 1 when reading should stop, either at end of input or when parseUnknownField
      // reports an end-group tag.
      int j = 0;
      while (j == 0)
      {
        // A tag is the field number shifted left by three, ORed with the wire type. readTag
        // returns 0 at end of input.
        int k = paramCodedInputStream.readTag();
        // while the flag is set, every case falls through into the next one
        switch (k)
        {
        case 0:
          j = 1;
          if (!earlyExit)
            break;
        default:
          // Unknown tags are copied into localBuilder2. A false result means an end-group tag was
          // read, which ends this message.
          if (parseUnknownField(paramCodedInputStream, localBuilder2, paramExtensionRegistryLite, k))
            break;
          j = 1;
          if (!earlyExit)
            break;
        // 10 = (1 << 3) | 2: field 1, length-delimited. The raw bytes are stored without UTF-8
        // validation; getSnapshotGUID decodes them later.
        case 10:
          this.bitField0_ |= 1;
          this.snapshotGUID_ = paramCodedInputStream.readBytes();
          if (!earlyExit)
            break;
        // 16 = (2 << 3) | 0: field 2 as a varint. A later occurrence overwrites the earlier one.
        case 16:
          this.bitField0_ |= 2;
          this.timestamp_ = paramCodedInputStream.readInt64();
          if (!earlyExit)
            break;
        case 26:
          // 26 = (3 << 3) | 2. If callGraph was already read, the new copy is merged into the old
          // one, as protobuf requires for a repeated singular message. Only then is bit 4 set, so
          // the first copy skips the merge.
          PHPAgentProtobufs$CallGraph$Builder localBuilder4 = null;
          if ((this.bitField0_ & 0x4) == 4)
            localBuilder4 = this.callGraph_.toBuilder();
          this.callGraph_ = ((PHPAgentProtobufs$CallGraph)paramCodedInputStream.readMessage(PHPAgentProtobufs$CallGraph.PARSER, paramExtensionRegistryLite));
          if (localBuilder4 != null)
          {
            localBuilder4.mergeFrom(this.callGraph_);
            this.callGraph_ = localBuilder4.buildPartial();
          }

          this.bitField0_ |= 4;
          if (!earlyExit)
            break;
        case 34:
          // Same merge-on-repeat rule as callGraph, for field 4, tag 34, bit 8.
          PHPAgentProtobufs$ErrorInfo$Builder localBuilder5 = null;
          if ((this.bitField0_ & 0x8) == 8)
            localBuilder5 = this.errorInfo_.toBuilder();
          this.errorInfo_ = ((PHPAgentProtobufs$ErrorInfo)paramCodedInputStream.readMessage(PHPAgentProtobufs$ErrorInfo.PARSER, paramExtensionRegistryLite));
          if (localBuilder5 != null)
          {
            localBuilder5.mergeFrom(this.errorInfo_);
            this.errorInfo_ = localBuilder5.buildPartial();
          }

          this.bitField0_ |= 8;
          if (!earlyExit)
            break;
        case 42:
          // Same merge-on-repeat rule for field 5, tag 42, bit 16.
          PHPAgentProtobufs$ExceptionInfo$Builder localBuilder6 = null;
          if ((this.bitField0_ & 0x10) == 16)
            localBuilder6 = this.exceptionInfo_.toBuilder();
          this.exceptionInfo_ = ((PHPAgentProtobufs$ExceptionInfo)paramCodedInputStream.readMessage(PHPAgentProtobufs$ExceptionInfo.PARSER, paramExtensionRegistryLite));
          if (localBuilder6 != null)
          {
            localBuilder6.mergeFrom(this.exceptionInfo_);
            this.exceptionInfo_ = localBuilder6.buildPartial();
          }

          this.bitField0_ |= 16;
          if (!earlyExit)
            break;
        case 48:
          // 48 = (6 << 3) | 0: field 6 as a varint.
          this.bitField0_ |= 32;
          this.processID_ = paramCodedInputStream.readInt32();
          if (!earlyExit)
            break;
        case 58:
          // 58 = (7 << 3) | 2: field 7, stored as raw bytes like snapshotGUID_.
          this.bitField0_ |= 64;
          this.url_ = paramCodedInputStream.readBytes();
          if (!earlyExit)
            break;
        case 66:
          // Local bit 0x80 records whether this parse created its own list. The first tag-66 entry
          // replaces the shared empty list from initFields with a new ArrayList. For example,
          // three tag-66 entries give one ArrayList holding three messages.
          if ((i & 0x80) != 128)
          {
            this.dbCalls_ = new ArrayList();
            i |= 128;
          }
          this.dbCalls_.add(paramCodedInputStream.readMessage(PHPAgentProtobufs$SnapshotDBCall.PARSER, paramExtensionRegistryLite));
          if (!earlyExit)
            break;
        case 74:
          // Bit 128 of bitField0_ belongs to eumGUID and is separate from the 0x80 bit in the
          // local variable i, which belongs to dbCalls.
          this.bitField0_ |= 128;
          this.eumGUID_ = paramCodedInputStream.readBytes();
          break;
        }
        if (earlyExit)
          break;
      }
    }
    catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
    {
      // Attaches the partly filled message to the exception so that callers can inspect what was
      // read.
      throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
    }
    catch (IOException localIOException)
    {
      // Any other I/O failure is rethrown as InvalidProtocolBufferException, carrying the same
      // unfinished message.
      throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure alike. It wraps the list only if this parse created one,
      // because the initFields list is already immutable.
      if ((i & 0x80) == 128)
        this.dbCalls_ = Collections.unmodifiableList(this.dbCalls_);
      this.unknownFields = localBuilder2.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    // Descriptor held by the outer class, used by reflection-based operations.
    return PHPAgentProtobufs._access$57400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflective field accessors to this class and its Builder the first time they are
    // needed.
    return PHPAgentProtobufs._access$57500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$Snapshot.class, PHPAgentProtobufs$Snapshot$Builder.class);
  }

  public Parser<PHPAgentProtobufs$Snapshot> getParserForType()
  {
    return PARSER;
  }

  public boolean hasSnapshotGUID()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Returns the cached String if there is one. Otherwise it decodes the bytes, keeping the String
   * only when the bytes are valid UTF-8. Invalid bytes therefore stay as a ByteString, and
   * getSnapshotGUIDBytes still returns them unchanged.
   */
  public String getSnapshotGUID()
  {
    Object localObject = this.snapshotGUID_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8())
      this.snapshotGUID_ = str;
    return str;
  }

  /**
   * Converts a String to UTF-8 bytes once and keeps the ByteString, so repeated size computation
   * and writing reuse it.
   */
  public ByteString getSnapshotGUIDBytes()
  {
    Object localObject = this.snapshotGUID_;
    if ((localObject instanceof String))
    {
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.snapshotGUID_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  public boolean hasTimestamp()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public long getTimestamp()
  {
    return this.timestamp_;
  }

  public boolean hasCallGraph()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * When the field is absent this returns the CallGraph default instance set by initFields, never
   * null. The same holds for errorInfo and exceptionInfo.
   */
  public PHPAgentProtobufs$CallGraph getCallGraph()
  {
    return this.callGraph_;
  }

  public PHPAgentProtobufs$CallGraphOrBuilder getCallGraphOrBuilder()
  {
    return this.callGraph_;
  }

  public boolean hasErrorInfo()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public PHPAgentProtobufs$ErrorInfo getErrorInfo()
  {
    return this.errorInfo_;
  }

  public PHPAgentProtobufs$ErrorInfoOrBuilder getErrorInfoOrBuilder()
  {
    return this.errorInfo_;
  }

  public boolean hasExceptionInfo()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  public PHPAgentProtobufs$ExceptionInfo getExceptionInfo()
  {
    return this.exceptionInfo_;
  }

  public PHPAgentProtobufs$ExceptionInfoOrBuilder getExceptionInfoOrBuilder()
  {
    return this.exceptionInfo_;
  }

  public boolean hasProcessID()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  public int getProcessID()
  {
    return this.processID_;
  }

  public boolean hasUrl()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  /**
   * Same decode-and-cache rule as getSnapshotGUID.
   */
  public String getUrl()
  {
    Object localObject = this.url_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8())
      this.url_ = str;
    return str;
  }

  /**
   * Same encode-and-cache rule as getSnapshotGUIDBytes.
   */
  public ByteString getUrlBytes()
  {
    Object localObject = this.url_;
    if ((localObject instanceof String))
    {
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.url_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  public List<PHPAgentProtobufs$SnapshotDBCall> getDbCallsList()
  {
    // Returns the stored list itself. After parsing, that list cannot be modified.
    return this.dbCalls_;
  }

  public List<? extends PHPAgentProtobufs$SnapshotDBCallOrBuilder> getDbCallsOrBuilderList()
  {
    return this.dbCalls_;
  }

  public int getDbCallsCount()
  {
    return this.dbCalls_.size();
  }

  public PHPAgentProtobufs$SnapshotDBCall getDbCalls(int paramInt)
  {
    // An index outside 0 to getDbCallsCount() - 1 throws IndexOutOfBoundsException from the list.
    return this.dbCalls_.get(paramInt);
  }

  public PHPAgentProtobufs$SnapshotDBCallOrBuilder getDbCallsOrBuilder(int paramInt)
  {
    return this.dbCalls_.get(paramInt);
  }

  public boolean hasEumGUID()
  {
    return (this.bitField0_ & 0x80) == 128;
  }

  /**
   * Same decode-and-cache rule as getSnapshotGUID.
   */
  public String getEumGUID()
  {
    Object localObject = this.eumGUID_;
    if ((localObject instanceof String))
      return (String)localObject;
    ByteString localByteString = (ByteString)localObject;
    String str = localByteString.toStringUtf8();
    if (localByteString.isValidUtf8())
      this.eumGUID_ = str;
    return str;
  }

  /**
   * Same encode-and-cache rule as getSnapshotGUIDBytes.
   */
  public ByteString getEumGUIDBytes()
  {
    Object localObject = this.eumGUID_;
    if ((localObject instanceof String))
    {
      ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
      this.eumGUID_ = localByteString;
      return localByteString;
    }
    return (ByteString)localObject;
  }

  /**
   * Sets every field to its empty value but leaves bitField0_ alone, so has-methods still report
   * presence correctly.
   */
  private void initFields()
  {
    this.snapshotGUID_ = "";
    this.timestamp_ = 0L;
    this.callGraph_ = PHPAgentProtobufs$CallGraph.getDefaultInstance();
    this.errorInfo_ = PHPAgentProtobufs$ErrorInfo.getDefaultInstance();
    this.exceptionInfo_ = PHPAgentProtobufs$ExceptionInfo.getDefaultInstance();
    this.processID_ = 0;
    this.url_ = "";
    this.dbCalls_ = Collections.emptyList();
    this.eumGUID_ = "";
  }

  /**
   * Returns true only if snapshotGUID, timestamp, processID and url are present, a present
   * callGraph is itself initialized, and every dbCalls entry is initialized. errorInfo,
   * exceptionInfo and eumGUID are not consulted. The result is cached in memoizedIsInitialized.
   */
  public final boolean isInitialized()
  {
    boolean earlyExit = PHPAgentProtobufs.earlyExit;
    byte b1 = this.memoizedIsInitialized;
    if (b1 != -1)
      return b1 == 1;
    if (!hasSnapshotGUID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTimestamp())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasProcessID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasUrl())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // An absent callGraph passes, because its default instance is never consulted.
    if ((hasCallGraph()) && (!getCallGraph().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    for (int i = 0; i < getDbCallsCount(); i++)
    {
      if (!getDbCalls(i).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      if (earlyExit)
        break;
    }

    this.memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    boolean earlyExit = PHPAgentProtobufs.earlyExit;
    // The call is made for its side effect. It caches the sizes of this message and of nested
    // messages before writeMessage writes their length prefixes.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1)
      paramCodedOutputStream.writeBytes(1, getSnapshotGUIDBytes());
    if ((this.bitField0_ & 0x2) == 2)
      paramCodedOutputStream.writeInt64(2, this.timestamp_);
    if ((this.bitField0_ & 0x4) == 4)
      paramCodedOutputStream.writeMessage(3, this.callGraph_);
    if ((this.bitField0_ & 0x8) == 8)
      paramCodedOutputStream.writeMessage(4, this.errorInfo_);
    if ((this.bitField0_ & 0x10) == 16)
      paramCodedOutputStream.writeMessage(5, this.exceptionInfo_);
    if ((this.bitField0_ & 0x20) == 32)
      paramCodedOutputStream.writeInt32(6, this.processID_);
    if ((this.bitField0_ & 0x40) == 64)
      paramCodedOutputStream.writeBytes(7, getUrlBytes());
    // Each list entry is written under its own tag 8, so the order of entries on the wire matches
    // the list order.
    for (int i = 0; i < this.dbCalls_.size(); i++)
    {
      paramCodedOutputStream.writeMessage(8, this.dbCalls_.get(i));
      if (earlyExit)
        break;
    }
    if ((this.bitField0_ & 0x80) == 128)
      paramCodedOutputStream.writeBytes(9, getEumGUIDBytes());
    // Unknown fields go last, after all known fields.
    getUnknownFields().writeTo(paramCodedOutputStream);
  }

  /**
   * Adds up the tag and payload size of each present field, then the list entries and the unknown
   * fields, and caches the total. For example, timestamp 5 costs 2 bytes: one tag byte and one
   * varint byte.
   */
  public int getSerializedSize()
  {
    boolean earlyExit = PHPAgentProtobufs.earlyExit;
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    // Uses the bytes form, which also caches the UTF-8 encoding of a String value.
    if ((this.bitField0_ & 0x1) == 1)
      j += CodedOutputStream.computeBytesSize(1, getSnapshotGUIDBytes());
    if ((this.bitField0_ & 0x2) == 2)
      j += CodedOutputStream.computeInt64Size(2, this.timestamp_);
    if ((this.bitField0_ & 0x4) == 4)
      j += CodedOutputStream.computeMessageSize(3, this.callGraph_);
    if ((this.bitField0_ & 0x8) == 8)
      j += CodedOutputStream.computeMessageSize(4, this.errorInfo_);
    if ((this.bitField0_ & 0x10) == 16)
      j += CodedOutputStream.computeMessageSize(5, this.exceptionInfo_);
    if ((this.bitField0_ & 0x20) == 32)
      j += CodedOutputStream.computeInt32Size(6, this.processID_);
    if ((this.bitField0_ & 0x40) == 64)
      j += CodedOutputStream.computeBytesSize(7, getUrlBytes());
    int k = 0;
    while (k < this.dbCalls_.size())
    {
      j += CodedOutputStream.computeMessageSize(8, this.dbCalls_.get(k));
      k++;
      if (earlyExit)
        break;
    }
    if ((this.bitField0_ & 0x80) == 128)
      j += CodedOutputStream.computeBytesSize(9, getEumGUIDBytes());
    j += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = j;
    return j;
  }

  protected Object writeReplace() throws ObjectStreamException
  {
    // Java serialization is handled by the superclass's replacement object rather than by these
    // fields.
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    // These parseFrom overloads differ only in input source. Each throws
    // InvalidProtocolBufferException if parsing fails or a field that isInitialized requires is
    // missing.
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramByteString);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramArrayOfByte);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(InputStream paramInputStream)
    throws IOException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramInputStream);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static PHPAgentProtobufs$Snapshot parseDelimitedFrom(InputStream paramInputStream)
    throws IOException
  {
    // Reads a varint length prefix first, then parses exactly that many bytes as one message.
    return (PHPAgentProtobufs$Snapshot)PARSER.parseDelimitedFrom(paramInputStream);
  }

  public static PHPAgentProtobufs$Snapshot parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(CodedInputStream paramCodedInputStream)
    throws IOException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramCodedInputStream);
  }

  public static PHPAgentProtobufs$Snapshot parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws IOException
  {
    return (PHPAgentProtobufs$Snapshot)PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }

  public static PHPAgentProtobufs$Snapshot$Builder newBuilder()
  {
    // Obtains an empty Builder through the outer class's bridge.
    return PHPAgentProtobufs$Snapshot$Builder._access$57700();
  }

  public PHPAgentProtobufs$Snapshot$Builder newBuilderForType() {
    return newBuilder();
  }

  public static PHPAgentProtobufs$Snapshot$Builder newBuilder(PHPAgentProtobufs$Snapshot paramSnapshot) {
    // Starts from an empty Builder and merges in every present field of the given message.
    return newBuilder().mergeFrom(paramSnapshot);
  }

  public PHPAgentProtobufs$Snapshot$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected PHPAgentProtobufs$Snapshot$Builder newBuilderForType(GeneratedMessage.BuilderParent paramBuilderParent)
  {
    // A Builder tied to a parent builder, so that edits to this nested builder can be reported to
    // the parent.
    return new PHPAgentProtobufs$Snapshot$Builder(paramBuilderParent, null);
  }

  static
  {
    // Created with the boolean constructor, then given empty field values by initFields.
    defaultInstance = new PHPAgentProtobufs$Snapshot(true);

    defaultInstance.initFields();
  }

  // Bridges for PHPAgentProtobufs$Snapshot$Builder.
  PHPAgentProtobufs$Snapshot(GeneratedMessage.Builder<?> paramBuilder, PHPAgentProtobufs$1 paramMarker)
  {
    // The marker parameter only distinguishes this overload from the private Builder constructor
    // it forwards to.
    this(paramBuilder);
  }

  static boolean _access$57900()
  {
    // Both bridges expose the inherited alwaysUseFieldBuilders flag.
    return alwaysUseFieldBuilders;
  }

  static boolean _access$59100()
  {
    return alwaysUseFieldBuilders;
  }

  static Object _access$58102(PHPAgentProtobufs$Snapshot paramSnapshot, Object paramValue)
  {
    // The bridge setters write a field directly and return the value written. String fields accept
    // either a String or a ByteString, as the getters expect.
    paramSnapshot.snapshotGUID_ = paramValue;
    return paramValue;
  }

  static long _access$58202(PHPAgentProtobufs$Snapshot paramSnapshot, long paramValue)
  {
    paramSnapshot.timestamp_ = paramValue;
    return paramValue;
  }

  static PHPAgentProtobufs$CallGraph _access$58302(PHPAgentProtobufs$Snapshot paramSnapshot, PHPAgentProtobufs$CallGraph paramValue)
  {
    paramSnapshot.callGraph_ = paramValue;
    return paramValue;
  }

  static PHPAgentProtobufs$ErrorInfo _access$58402(PHPAgentProtobufs$Snapshot paramSnapshot, PHPAgentProtobufs$ErrorInfo paramValue)
  {
    paramSnapshot.errorInfo_ = paramValue;
    return paramValue;
  }

  static PHPAgentProtobufs$ExceptionInfo _access$58502(PHPAgentProtobufs$Snapshot paramSnapshot, PHPAgentProtobufs$ExceptionInfo paramValue)
  {
    paramSnapshot.exceptionInfo_ = paramValue;
    return paramValue;
  }

  static int _access$58602(PHPAgentProtobufs$Snapshot paramSnapshot, int paramValue)
  {
    paramSnapshot.processID_ = paramValue;
    return paramValue;
  }

  static Object _access$58702(PHPAgentProtobufs$Snapshot paramSnapshot, Object paramValue)
  {
    paramSnapshot.url_ = paramValue;
    return paramValue;
  }

  static List _access$58802(PHPAgentProtobufs$Snapshot paramSnapshot, List paramValue)
  {
    // The list is stored as given; no copy or wrapping is done here.
    paramSnapshot.dbCalls_ = paramValue;
    return paramValue;
  }

  static Object _access$58902(PHPAgentProtobufs$Snapshot paramSnapshot, Object paramValue)
  {
    paramSnapshot.eumGUID_ = paramValue;
    return paramValue;
  }

  static int _access$59002(PHPAgentProtobufs$Snapshot paramSnapshot, int paramValue)
  {
    // Replaces all presence bits at once, so the caller must pass the full combined mask.
    paramSnapshot.bitField0_ = paramValue;
    return paramValue;
  }

  static Object _access$58100(PHPAgentProtobufs$Snapshot paramSnapshot)
  {
    // The raw getters return the stored Object without converting between String and ByteString.
    return paramSnapshot.snapshotGUID_;
  }

  static Object _access$58700(PHPAgentProtobufs$Snapshot paramSnapshot)
  {
    return paramSnapshot.url_;
  }

  static List _access$58800(PHPAgentProtobufs$Snapshot paramSnapshot)
  {
    return paramSnapshot.dbCalls_;
  }

  static Object _access$58900(PHPAgentProtobufs$Snapshot paramSnapshot)
  {
    return paramSnapshot.eumGUID_;
  }
}
