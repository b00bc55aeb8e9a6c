/*
 * Holds an immutable protobuf message with one repeated field, a list of stack trace element
 * messages under field number 1, plus any unknown fields read from the wire. Data comes in either
 * through the stream constructor, which PARSER drives tag by tag, or through the builder
 * constructor with the list assigned afterwards by _access$49702. writeTo and getSerializedSize
 * share one cached size, and isInitialized caches its answer in a byte flag. The static parseFrom
 * and parseDelimitedFrom overloads all hand off to PARSER, and newBuilder and toBuilder return
 * builders, optionally seeded from an existing message.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$StackTrace extends GeneratedMessage
  implements PHPAgentProtobufs$StackTraceOrBuilder
{
  /**
   * Shared empty message built in the static block; getDefaultInstance and
   * getDefaultInstanceForType both return this same object.
   */
  private static final PHPAgentProtobufs$StackTrace defaultInstance;
  private final UnknownFieldSet unknownFields;

  public static Parser<PHPAgentProtobufs$StackTrace> PARSER = new PHPAgentProtobufs$StackTrace$1();
  public static final int ELEMENTS_FIELD_NUMBER = 1;
  private List<PHPAgentProtobufs$StackTraceElement> elements_;
  /**
   * -1 means not yet computed and 1 means initialized; any other cached value reads back as false.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed. getSerializedSize fills this in on its first call and reuses it
   * afterwards, so elements_ must not change once the size has been asked for.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  static
  {
    // The no-init constructor leaves elements_ null, so initFields must run before the default
    // instance is used.
    defaultInstance = new PHPAgentProtobufs$StackTrace(true);
    defaultInstance.initFields();
  }

  private PHPAgentProtobufs$StackTrace(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    // This constructor does not call initFields, so elements_ stays null until _access$49702
    // assigns it.
    this.unknownFields = builder.getUnknownFields();
  }

  private PHPAgentProtobufs$StackTrace(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static PHPAgentProtobufs$StackTrace getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$StackTrace getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  /**
   * Parses one message from the stream. It starts from an empty list, appends one element per
   * field-1 record and keeps unrecognized tags in an UnknownFieldSet. The finally block freezes
   * the list and stores the unknown fields, whether parsing succeeds or fails.
   */
  private PHPAgentProtobufs$StackTrace(CodedInputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    super();
    boolean loopExitFlag = PHPAgentProtobufs.loopExitFlag;
    initFields();
    // Bit 1 records that elements_ has been replaced by a private ArrayList. Until the first
    // element arrives, the shared empty list from initFields is kept, so a trace with no elements
    // allocates no list.
    int mutableBits = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try
    {
      int done = 0;
      // Reads tags until the end of input; tag 10 carries one element.
      do
      {
        if (done != 0)
          return;
        int tag = stream.readTag();
        readElement:
        {
          switch (tag)
          {
          // readTag returns 0 at the end of input, which ends parsing normally.
          case 0:
            done = 1;
            if (loopExitFlag)
              break;
            continue;
          // 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10. That wire type marks a
          // length-delimited embedded message.
          case 10:
            break readElement;
          default:
            break;
          }
          // Unknown tags are skipped into unknownFieldsBuilder. A false return, such as for an
          // end-group tag, ends the parse.
          if (parseUnknownField(stream, unknownFieldsBuilder, extensionRegistry, tag))
            continue;
          done = 1;
          if (!loopExitFlag)
            continue;
        }
        if ((mutableBits & 1) != 1)
        {
          this.elements_ = new ArrayList<>();
          mutableBits |= 1;
        }
        // readMessage reads the length prefix and parses exactly that many bytes with the element
        // parser, passing the extension registry down.
        this.elements_.add(stream.readMessage(PHPAgentProtobufs$StackTraceElement.PARSER, extensionRegistry));
      }
      while (!loopExitFlag);
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches this partly filled message to the exception, so callers can recover what was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are wrapped, so this constructor only ever throws
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so even an unfinished message handed out with an exception
      // has a read-only list and its unknown fields set.
      if ((mutableBits & 1) == 1)
        this.elements_ = Collections.unmodifiableList(this.elements_);
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$49000();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$49100().ensureFieldAccessorsInitialized(PHPAgentProtobufs$StackTrace.class, PHPAgentProtobufs$StackTrace$Builder.class);
  }

  public Parser<PHPAgentProtobufs$StackTrace> getParserForType()
  {
    return PARSER;
  }

  public List<PHPAgentProtobufs$StackTraceElement> getElementsList()
  {
    // Returns the stored list itself. After parsing, this is either the unmodifiable wrapper or
    // the shared empty list.
    return this.elements_;
  }

  public List<? extends PHPAgentProtobufs$StackTraceElementOrBuilder> getElementsOrBuilderList()
  {
    return this.elements_;
  }

  public int getElementsCount()
  {
    return this.elements_.size();
  }

  public PHPAgentProtobufs$StackTraceElement getElements(int index)
  {
    // Throws IndexOutOfBoundsException for an index outside 0 to getElementsCount() - 1.
    return this.elements_.get(index);
  }

  public PHPAgentProtobufs$StackTraceElementOrBuilder getElementsOrBuilder(int index)
  {
    return this.elements_.get(index);
  }

  private void initFields()
  {
    this.elements_ = Collections.emptyList();
  }

  public final boolean isInitialized()
  {
    byte memoizedIsInitialized = this.memoizedIsInitialized;
    if (memoizedIsInitialized != -1)
      return memoizedIsInitialized == 1;
    // There are no required fields to check, so the answer is true and is cached on the first
    // call.
    this.memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    boolean loopExitFlag = PHPAgentProtobufs.loopExitFlag;
    // Fills in memoizedSerializedSize, asking each element for its size through
    // computeMessageSize, before any bytes are written.
    getSerializedSize();
    int i = 0;
    while (i < this.elements_.size())
    {
      // Each element is written as tag 10, then its length, then its bytes, in list order.
      output.writeMessage(1, this.elements_.get(i));
      i++;
      if (loopExitFlag)
        break;
    }
    // Unknown fields kept from parsing are written after the known field, so they survive a
    // parse-and-write round trip.
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize()
  {
    boolean loopExitFlag = PHPAgentProtobufs.loopExitFlag;
    int memoizedSerializedSize = this.memoizedSerializedSize;
    if (memoizedSerializedSize != -1)
      return memoizedSerializedSize;
    int size = 0;
    int i = 0;
    while (i < this.elements_.size())
    {
      // computeMessageSize counts the tag, the length varint and the body. For example, an element
      // of 20 bytes adds 1 + 1 + 20 = 22.
      size += CodedOutputStream.computeMessageSize(1, this.elements_.get(i));
      i++;
      if (loopExitFlag)
        break;
    }
    int totalSize = size + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = totalSize;
    return totalSize;
  }

  @Override
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$StackTrace parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static PHPAgentProtobufs$StackTrace parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(CodedInputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$StackTrace parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$StackTrace$Builder newBuilder()
  {
    return PHPAgentProtobufs$StackTrace$Builder._access$49300();
  }

  @Override
  public PHPAgentProtobufs$StackTrace$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static PHPAgentProtobufs$StackTrace$Builder newBuilder(PHPAgentProtobufs$StackTrace prototype)
  {
    // Creates an empty builder and merges every set field of prototype into it.
    return newBuilder().mergeFrom(prototype);
  }

  @Override
  public PHPAgentProtobufs$StackTrace$Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$StackTrace$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    // Returns a builder tied to the given parent, which is passed on through the two-argument
    // builder constructor.
    return new PHPAgentProtobufs$StackTrace$Builder(parent, null);
  }

  PHPAgentProtobufs$StackTrace(CodedInputStream stream, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
    throws InvalidProtocolBufferException
  {
    this(stream, extensionRegistry);
  }

  static boolean _access$49500()
  {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$StackTrace(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused)
  {
    this(builder);
  }

  /**
   * Replaces the trace's element list with the given one and returns that same list. The
   * unmodifiable wrapping done by the parser is not applied here.
   */
  static List _access$49702(PHPAgentProtobufs$StackTrace trace, List elements)
  {
    trace.elements_ = elements;
    return elements;
  }

  static List _access$49700(PHPAgentProtobufs$StackTrace trace)
  {
    return trace.elements_;
  }

  static boolean _access$49800()
  {
    return alwaysUseFieldBuilders;
  }
}
