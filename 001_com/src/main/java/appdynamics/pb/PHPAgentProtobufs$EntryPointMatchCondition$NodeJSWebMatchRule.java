/*
 * Holds an immutable protobuf message for a web match rule: an HTTP method, three string match
 * conditions (uri, host, port), and four repeated lists (params, cookies and headers of
 * KeyValueMatch, plus properties of NameValuePair). Instances come from three places: the private
 * parsing constructor, reached through PARSER and the static parseFrom methods; the builder
 * constructor; or the shared default instance. bitField0_ records which singular fields were
 * explicitly set, and the hasX methods, writeTo and getSerializedSize all consult it, so a
 * singular field that was never set is not written. Validation and size results are cached per
 * instance, and the static _access$ methods give direct reads and writes of the fields.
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

/**
 * Exposes read access through the OrBuilder interface, so an instance can be passed wherever that
 * read-only view is expected.
 */
public final class PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule extends GeneratedMessage
  implements PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder
{
  /**
   * Shared instance with every field at its default and no has-bits set; both getDefaultInstance
   * and getDefaultInstanceForType return this same object.
   */
  private static final PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule defaultInstance;
  /**
   * Keeps fields the parser did not recognise, including out-of-range method numbers, so they are
   * written back at the end of writeTo and counted in the size.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * The parser behind every static parseFrom and parseDelimitedFrom method and getParserForType.
   */
  public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule> PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$1();
  /**
   * Has-bits for the singular fields: 0x1 method, 0x2 uri, 0x4 host, 0x8 port. The lists have no
   * has-bit and are simply empty when absent.
   */
  private int bitField0_;
  public static final int METHOD_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$HTTPMethod method_;
  public static final int URI_FIELD_NUMBER = 2;
  private PHPAgentProtobufs$StringMatchCondition uri_;
  public static final int HOST_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$StringMatchCondition host_;
  public static final int PORT_FIELD_NUMBER = 4;
  private PHPAgentProtobufs$StringMatchCondition port_;
  public static final int PARAMS_FIELD_NUMBER = 5;
  /**
   * After parsing, each list is either an unmodifiable wrapper or the shared empty list from
   * initFields.
   */
  private List<PHPAgentProtobufs$KeyValueMatch> params_;
  public static final int COOKIES_FIELD_NUMBER = 6;
  private List<PHPAgentProtobufs$KeyValueMatch> cookies_;
  public static final int HEADERS_FIELD_NUMBER = 7;
  private List<PHPAgentProtobufs$KeyValueMatch> headers_;
  public static final int PROPERTIES_FIELD_NUMBER = 8;
  private List<PHPAgentProtobufs$NameValuePair> properties_;
  /**
   * Tri-state cache: -1 not yet computed, 0 not initialized, 1 initialized.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; any other value is the cached byte count.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  /**
   * The noInit constructor leaves every field null, so initFields must run here before the default
   * instance is handed out.
   */
  static
  {
    defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(true);
    defaultInstance.initFields();
  }

  /**
   * Only unknown fields are taken from the builder; the field values stay null and bitField0_
   * stays 0 until assigned, for example through the static _access$ setters below.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Skips initFields and leaves the fields null; within this class it is called only by the static
   * block.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField reports that it should stop.
   * Each tag packs the field number and wire type as number << 3 | type.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    initFields();
    // Separate from bitField0_: bits 0x10, 0x20, 0x40 and 0x80 record which of params, cookies,
    // headers and properties got a fresh ArrayList during this parse.
    int mutableBits = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try
    {
      boolean done = false;
      do
      {
        if (done)
          break;
        int tag = input.readTag();
        // cases only fall through into the next one when breakLoops is set
        switch (tag) {
        // Tag 0 means the input is exhausted.
        case 0:
          done = true;
          if (!breakLoops)
            continue;
        // Unrecognised tags are stored in unknownFieldsBuilder. A false result from
        // parseUnknownField, as for an end-group tag, ends the parse.
        default:
          if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            continue;
          done = true;
          if (!breakLoops)
            continue;
        // Tag 8 is field 1 with varint wire type (1 << 3 | 0).
        case 8:
          int rawMethod = input.readEnum();
          PHPAgentProtobufs$HTTPMethod method = PHPAgentProtobufs$HTTPMethod.valueOf(rawMethod);
          // An enum number with no matching constant is kept as varint field 1 among the unknown
          // fields. method_ keeps its GET default and bit 0x1 stays clear, so hasMethod is false
          // but the raw value still round-trips.
          if (method == null)
          {
            unknownFieldsBuilder.mergeVarintField(1, rawMethod);
            if (!breakLoops)
              continue;
          }
          this.bitField0_ |= 1;
          this.method_ = method;
          if (!breakLoops)
            continue;
        // Tag 18 is field 2, length-delimited (2 << 3 | 2).
        case 18:
          PHPAgentProtobufs$StringMatchCondition$Builder uriBuilder = null;
          // If uri was already read, the new occurrence is merged into the earlier one instead of
          // replacing it. Fields set in the later occurrence win, and its repeated fields are
          // appended.
          if ((this.bitField0_ & 0x2) == 2)
            uriBuilder = this.uri_.toBuilder();
          this.uri_ = ((PHPAgentProtobufs$StringMatchCondition)input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry));
          if (uriBuilder != null)
          {
            uriBuilder.mergeFrom(this.uri_);
            this.uri_ = uriBuilder.buildPartial();
          }
          this.bitField0_ |= 2;
          if (!breakLoops)
            continue;
        // Tag 26 is field 3 (3 << 3 | 2), merged the same way as uri.
        case 26:
          PHPAgentProtobufs$StringMatchCondition$Builder hostBuilder = null;
          if ((this.bitField0_ & 0x4) == 4)
            hostBuilder = this.host_.toBuilder();
          this.host_ = ((PHPAgentProtobufs$StringMatchCondition)input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry));
          if (hostBuilder != null)
          {
            hostBuilder.mergeFrom(this.host_);
            this.host_ = hostBuilder.buildPartial();
          }
          this.bitField0_ |= 4;
          if (!breakLoops)
            continue;
        // Tag 34 is field 4 (4 << 3 | 2), merged the same way as uri.
        case 34:
          PHPAgentProtobufs$StringMatchCondition$Builder portBuilder = null;
          if ((this.bitField0_ & 0x8) == 8)
            portBuilder = this.port_.toBuilder();
          this.port_ = ((PHPAgentProtobufs$StringMatchCondition)input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry));
          if (portBuilder != null)
          {
            portBuilder.mergeFrom(this.port_);
            this.port_ = portBuilder.buildPartial();
          }
          this.bitField0_ |= 8;
          if (!breakLoops)
            continue;
        // Tag 42 is field 5 (5 << 3 | 2), and each occurrence appends one KeyValueMatch. The first
        // occurrence swaps out the shared empty list from initFields, because that list rejects
        // add.
        case 42:
          if ((mutableBits & 0x10) != 16)
          {
            this.params_ = new ArrayList();
            mutableBits |= 16;
          }
          this.params_.add(input.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, extensionRegistry));
          if (!breakLoops)
            continue;
        // Tag 50 is field 6 (6 << 3 | 2), appended to cookies.
        case 50:
          if ((mutableBits & 0x20) != 32)
          {
            this.cookies_ = new ArrayList();
            mutableBits |= 32;
          }
          this.cookies_.add(input.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, extensionRegistry));
          if (!breakLoops)
            continue;
        // Tag 58 is field 7 (7 << 3 | 2), appended to headers.
        case 58:
          if ((mutableBits & 0x40) != 64)
          {
            this.headers_ = new ArrayList();
            mutableBits |= 64;
          }
          this.headers_.add(input.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, extensionRegistry));
          if (!breakLoops)
            continue;
        // Tag 66 is field 8 (8 << 3 | 2), appended to properties as a NameValuePair.
        case 66:
          if ((mutableBits & 0x80) != 128)
          {
            this.properties_ = new ArrayList();
            mutableBits |= 128;
          }
          this.properties_.add(input.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, extensionRegistry));
        }
      }
      while (!breakLoops);
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message, so the caller can see what had been read before the
      // error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Any other I/O failure is rewrapped with the same message and also carries the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so even a partial message exposes only unmodifiable lists.
      // Lists that were never touched keep the shared empty list.
      if ((mutableBits & 0x10) == 16)
        this.params_ = Collections.unmodifiableList(this.params_);
      if ((mutableBits & 0x20) == 32)
        this.cookies_ = Collections.unmodifiableList(this.cookies_);
      if ((mutableBits & 0x40) == 64)
        this.headers_ = Collections.unmodifiableList(this.headers_);
      if ((mutableBits & 0x80) == 128)
        this.properties_ = Collections.unmodifiableList(this.properties_);
      // unknownFields is assigned only here. Anything gathered before an exception is kept as
      // well.
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    // Returns the message descriptor obtained from PHPAgentProtobufs._access$18200().
    return PHPAgentProtobufs._access$18200();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflective field accessors to this class and its Builder on first use; later calls
    // reuse the bound table.
    return PHPAgentProtobufs._access$18300().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder.class);
  }

  public Parser<PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule> getParserForType()
  {
    return PARSER;
  }

  /**
   * True only when a recognised method value was parsed or bit 0x1 was set some other way.
   */
  public boolean hasMethod()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * For parsed and default instances this returns GET when hasMethod is false, so check hasMethod
   * to tell an explicit GET from an absent one.
   */
  public PHPAgentProtobufs$HTTPMethod getMethod()
  {
    return this.method_;
  }

  public boolean hasUri()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * For parsed and default instances this returns the StringMatchCondition default instance when
   * hasUri is false, never null.
   */
  public PHPAgentProtobufs$StringMatchCondition getUri()
  {
    return this.uri_;
  }

  /**
   * Returns the same object as getUri, since a built message also implements the OrBuilder
   * interface.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder()
  {
    return this.uri_;
  }

  public boolean hasHost()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public PHPAgentProtobufs$StringMatchCondition getHost()
  {
    return this.host_;
  }

  public PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder()
  {
    return this.host_;
  }

  public boolean hasPort()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public PHPAgentProtobufs$StringMatchCondition getPort()
  {
    return this.port_;
  }

  public PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder()
  {
    return this.port_;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getParamsList()
  {
    return this.params_;
  }

  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsOrBuilderList()
  {
    return this.params_;
  }

  /**
   * getParams(index) with an index outside 0..count-1 throws the List's IndexOutOfBoundsException.
   */
  public int getParamsCount()
  {
    return this.params_.size();
  }

  public PHPAgentProtobufs$KeyValueMatch getParams(int index)
  {
    return this.params_.get(index);
  }

  public PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(int index)
  {
    return this.params_.get(index);
  }

  /**
   * Cookies accessors behave like the params accessors above.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getCookiesList()
  {
    return this.cookies_;
  }

  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesOrBuilderList()
  {
    return this.cookies_;
  }

  public int getCookiesCount()
  {
    return this.cookies_.size();
  }

  public PHPAgentProtobufs$KeyValueMatch getCookies(int index)
  {
    return this.cookies_.get(index);
  }

  public PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(int index)
  {
    return this.cookies_.get(index);
  }

  /**
   * Headers accessors behave like the params accessors above.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getHeadersList()
  {
    return this.headers_;
  }

  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersOrBuilderList()
  {
    return this.headers_;
  }

  public int getHeadersCount()
  {
    return this.headers_.size();
  }

  public PHPAgentProtobufs$KeyValueMatch getHeaders(int index)
  {
    return this.headers_.get(index);
  }

  public PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(int index)
  {
    return this.headers_.get(index);
  }

  /**
   * Properties accessors behave like the params accessors, but their elements are NameValuePair.
   */
  public List<PHPAgentProtobufs$NameValuePair> getPropertiesList()
  {
    return this.properties_;
  }

  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList()
  {
    return this.properties_;
  }

  public int getPropertiesCount()
  {
    return this.properties_.size();
  }

  public PHPAgentProtobufs$NameValuePair getProperties(int index)
  {
    return this.properties_.get(index);
  }

  public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index)
  {
    return this.properties_.get(index);
  }

  /**
   * Sets defaults without touching bitField0_. The lists all share the immutable empty list, so a
   * message with no list entries allocates no list.
   */
  private void initFields()
  {
    this.method_ = PHPAgentProtobufs$HTTPMethod.GET;
    this.uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    this.host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    this.port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    this.params_ = Collections.emptyList();
    this.cookies_ = Collections.emptyList();
    this.headers_ = Collections.emptyList();
    this.properties_ = Collections.emptyList();
  }

  /**
   * The message declares no required fields of its own. The result depends only on nested
   * messages: the present uri, host and port, plus every element of the four lists.
   */
  public final boolean isInitialized()
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    byte isInitialized = this.memoizedIsInitialized;
    // A cached 0 or 1 answers at once. Only -1 triggers the full check.
    if (isInitialized != -1)
    {
      return isInitialized == 1;
    }
    // Nested conditions are checked only when their has-bit is set; unset ones hold default
    // instances and are skipped.
    if ((hasUri()) && (!getUri().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasHost()) && (!getHost().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasPort()) && (!getPort().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // With breakLoops false, every element is checked. The first failing element caches 0 and
    // returns at once.
    int j = 0;
    while (j < getParamsCount())
    {
      if (!getParams(j).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      j++;
      if (breakLoops)
        break;
    }
    int k = 0;
    while (k < getCookiesCount())
    {
      if (!getCookies(k).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      k++;
      if (breakLoops)
        break;
    }
    int m = 0;
    while (m < getHeadersCount())
    {
      if (!getHeaders(m).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      m++;
      if (breakLoops)
        break;
    }
    int n = 0;
    while (n < getPropertiesCount())
    {
      if (!getProperties(n).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      n++;
      if (breakLoops)
        break;
    }
    // Caches success, so later calls skip the nested checks.
    this.memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    // Computes and caches this message's size before writing; the returned value is not needed
    // here.
    getSerializedSize();
    // Singular fields are written in ascending field-number order and only when their has-bit is
    // set. Each list element is written as its own entry under the list's field number.
    if ((this.bitField0_ & 0x1) == 1)
      output.writeEnum(1, this.method_.getNumber());
    if ((this.bitField0_ & 0x2) == 2)
      output.writeMessage(2, this.uri_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeMessage(3, this.host_);
    if ((this.bitField0_ & 0x8) == 8)
      output.writeMessage(4, this.port_);
    int i = 0;
    while (i < this.params_.size())
    {
      output.writeMessage(5, this.params_.get(i));
      i++;
      if (breakLoops)
        break;
    }
    int j = 0;
    while (j < this.cookies_.size())
    {
      output.writeMessage(6, this.cookies_.get(j));
      j++;
      if (breakLoops)
        break;
    }
    int k = 0;
    while (k < this.headers_.size())
    {
      output.writeMessage(7, this.headers_.get(k));
      k++;
      if (breakLoops)
        break;
    }
    int m = 0;
    while (m < this.properties_.size())
    {
      output.writeMessage(8, this.properties_.get(m));
      m++;
      if (breakLoops)
        break;
    }
    // Unknown fields come last, after all known fields.
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize()
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    int memoized = this.memoizedSerializedSize;
    if (memoized != -1)
      return memoized;
    int size = 0;
    // Only fields with a set has-bit count. For example, if only uri is set and its body is 5
    // bytes, computeMessageSize gives 1 tag byte + 1 length byte + 5 = 7.
    if ((this.bitField0_ & 0x1) == 1)
      size += CodedOutputStream.computeEnumSize(1, this.method_.getNumber());
    if ((this.bitField0_ & 0x2) == 2)
      size += CodedOutputStream.computeMessageSize(2, this.uri_);
    if ((this.bitField0_ & 0x4) == 4)
      size += CodedOutputStream.computeMessageSize(3, this.host_);
    if ((this.bitField0_ & 0x8) == 8)
      size += CodedOutputStream.computeMessageSize(4, this.port_);
    int m = 0;
    while (m < this.params_.size())
    {
      size += CodedOutputStream.computeMessageSize(5, this.params_.get(m));
      m++;
      if (breakLoops)
        break;
    }
    int n = 0;
    while (n < this.cookies_.size())
    {
      size += CodedOutputStream.computeMessageSize(6, this.cookies_.get(n));
      n++;
      if (breakLoops)
        break;
    }
    int i1 = 0;
    while (i1 < this.headers_.size())
    {
      size += CodedOutputStream.computeMessageSize(7, this.headers_.get(i1));
      i1++;
      if (breakLoops)
        break;
    }
    int i2 = 0;
    while (i2 < this.properties_.size())
    {
      size += CodedOutputStream.computeMessageSize(8, this.properties_.get(i2));
      i2++;
      if (breakLoops)
        break;
    }
    // Unknown fields are added, so the total matches exactly what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    // The count is cached and not recomputed on later calls.
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected Object writeReplace()
    throws ObjectStreamException
  {
    // Defers to GeneratedMessage for the object written in this one's place during Java
    // serialization.
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    // Every static parse method delegates to PARSER and casts the result. Malformed data surfaces
    // as InvalidProtocolBufferException.
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(InputStream input)
    throws IOException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseDelimitedFrom(InputStream input)
    throws IOException
  {
    // Reads a varint length prefix first, then parses exactly that many bytes as one message.
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseDelimitedFrom(input);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(CodedInputStream input)
    throws IOException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder newBuilder()
  {
    // Returns a fresh, empty builder from the Builder's static accessor.
    return PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder._access$18500();
  }

  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder newBuilder(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule prototype)
  {
    // A new builder with every field of prototype merged in.
    return newBuilder().mergeFrom(prototype);
  }

  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder toBuilder()
  {
    // Copies this message's values into a new builder; this message itself is left unchanged.
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    // Creates a builder attached to the given parent; the second constructor argument is passed as
    // null.
    return new PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder(parent, null);
  }

  /**
   * The marker argument is not used. This package-visible constructor only forwards to the private
   * parsing constructor.
   */
  PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 marker)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  /**
   * Exposes the inherited alwaysUseFieldBuilders flag; the other boolean accessors below return
   * the same flag.
   */
  static boolean _access$18700()
  {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 marker)
  {
    this(builder);
  }

  /**
   * Writes method_ directly and returns the value written. None of the _access$ setters touch
   * bitField0_ or the cached results.
   */
  static PHPAgentProtobufs$HTTPMethod _access$18902(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, PHPAgentProtobufs$HTTPMethod method_)
  {
    rule.method_ = method_;
    return method_;
  }

  static PHPAgentProtobufs$StringMatchCondition _access$19002(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, PHPAgentProtobufs$StringMatchCondition uri_)
  {
    rule.uri_ = uri_;
    return uri_;
  }

  static PHPAgentProtobufs$StringMatchCondition _access$19102(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, PHPAgentProtobufs$StringMatchCondition host_)
  {
    rule.host_ = host_;
    return host_;
  }

  static PHPAgentProtobufs$StringMatchCondition _access$19202(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, PHPAgentProtobufs$StringMatchCondition port_)
  {
    rule.port_ = port_;
    return port_;
  }

  static List _access$19302(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, List params_)
  {
    rule.params_ = params_;
    return params_;
  }

  static List _access$19402(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, List cookies_)
  {
    rule.cookies_ = cookies_;
    return cookies_;
  }

  static List _access$19502(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, List headers_)
  {
    rule.headers_ = headers_;
    return headers_;
  }

  static List _access$19602(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, List properties_)
  {
    rule.properties_ = properties_;
    return properties_;
  }

  /**
   * Replaces the whole has-bit mask. For example, 0x6 marks uri and host present and method and
   * port absent.
   */
  static int _access$19702(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule, int bitField0_)
  {
    rule.bitField0_ = bitField0_;
    return bitField0_;
  }

  /**
   * Returns the stored params list reference; the matching getters below do the same for cookies,
   * headers and properties.
   */
  static List _access$19300(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule)
  {
    return rule.params_;
  }

  static boolean _access$19800()
  {
    return alwaysUseFieldBuilders;
  }

  static List _access$19400(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule)
  {
    return rule.cookies_;
  }

  static boolean _access$19900()
  {
    return alwaysUseFieldBuilders;
  }

  static List _access$19500(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule)
  {
    return rule.headers_;
  }

  static boolean _access$20000()
  {
    return alwaysUseFieldBuilders;
  }

  static List _access$19600(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule rule)
  {
    return rule.properties_;
  }

  static boolean _access$20100()
  {
    return alwaysUseFieldBuilders;
  }
}
