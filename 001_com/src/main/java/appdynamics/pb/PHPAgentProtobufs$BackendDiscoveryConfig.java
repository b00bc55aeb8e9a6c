/*
 * Holds one immutable protobuf message describing backend discovery: two repeated sub-message
 * lists (discovery conditions and identity options) and five optional scalars (three flags, a
 * priority and an exit point type). The parsing constructor reads tagged fields from a
 * CodedInputStream into the private fields and records each scalar's presence as a bit in
 * bitField0_. writeTo and getSerializedSize emit only present fields, in field-number order,
 * followed by any unknown fields kept from parsing. A builder fills new instances through the
 * static _access methods, and PARSER and the parseFrom overloads route input into the parsing
 * constructor.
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

public final class PHPAgentProtobufs$BackendDiscoveryConfig extends GeneratedMessage
  implements PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder
{
  /**
   * Builder path: only the unknown fields are taken here; the builder then sets field values and
   * presence bits through the static _access setters, and -1 in both memo fields means "not yet
   * computed".
   */
  private PHPAgentProtobufs$BackendDiscoveryConfig(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only by the static block to make the default instance, so it skips the builder and starts
   * with an empty unknown-field set.
   */
  private PHPAgentProtobufs$BackendDiscoveryConfig(boolean noInit)
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig getDefaultInstance()
  {
    return defaultInstance;
  }

  public PHPAgentProtobufs$BackendDiscoveryConfig getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  /**
   * Parses one message from the stream: each tag selects a field, repeated fields append to a
   * list, scalars overwrite the previous value and set a presence bit, and unknown tags are kept
   * in unknownFieldsBuilder.
   */
  private PHPAgentProtobufs$BackendDiscoveryConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    // Defaults go in first so absent fields read as defaults; the lists start as the shared
    // immutable empty list, which is why mutableBits tracks whether a private ArrayList has been
    // created yet.
    initFields();
    int mutableBits = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try
    {
      boolean done = false;
      do
      {
        if (done)
          return;
        // readTag returns 0 at end of input, which the case 0 branch treats as the end of the
        // message.
        int tag = input.readTag();
        readExitPointType:
        {
          readPriority:
          {
            readSupportsCorrelation:
            {
              readCorrelationEnabled:
              {
                readDiscoveryEnabled:
                {
                  readIdentityOption:
                  {
                    readDiscoveryCondition:
                    {
                      // A tag is field number shifted left three bits plus wire type: 18 is field
                      // 2 with wire type 2 (length-delimited message) and 32 is field 4 with wire
                      // type 0 (varint). Each case breaks out of the label whose block is followed
                      // by that field's reading code, so control falls straight to the matching
                      // read.
                      switch (tag)
                      {
                      case 0:
                        done = true;
                        if (breakLoops)
                          break;
                        continue;
                      case 18:
                        break readDiscoveryCondition;
                      case 26:
                        break readIdentityOption;
                      case 32:
                        break readDiscoveryEnabled;
                      case 40:
                        break readCorrelationEnabled;
                      case 48:
                        break readSupportsCorrelation;
                      case 56:
                        break readPriority;
                      case 64:
                        break readExitPointType;
                      default:
                        break;
                      }
                      // Unrecognized tags are stored as unknown fields and parsing continues; a
                      // false return, as for an end-group tag, ends the message.
                      if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
                        continue;
                      done = true;
                      if (!breakLoops)
                        continue;
                    }
                    // The first discovery condition replaces the immutable empty list with an
                    // ArrayList, and bit 1 ensures later elements append to that same list instead
                    // of starting a new one.
                    if ((mutableBits & 0x1) != 1)
                    {
                      this.discoveryConditions_ = new ArrayList<>();
                      mutableBits |= 1;
                    }
                    this.discoveryConditions_.add(input.readMessage(PHPAgentProtobufs$BackendDiscoveryCondition.PARSER, extensionRegistry));
                    if (!breakLoops)
                      continue;
                  }
                  // Same lazy list creation as for discovery conditions, tracked by bit 2 of
                  // mutableBits.
                  if ((mutableBits & 0x2) != 2)
                  {
                    this.identityOptions_ = new ArrayList<>();
                    mutableBits |= 2;
                  }
                  this.identityOptions_.add(input.readMessage(PHPAgentProtobufs$BackendIdentityOption.PARSER, extensionRegistry));
                  if (!breakLoops)
                    continue;
                }
                // The presence bit lets hasDiscoveryEnabled tell an explicitly sent false from an
                // absent field, because both leave discoveryEnabled_ false.
                this.bitField0_ |= 1;
                this.discoveryEnabled_ = input.readBool();
                if (!breakLoops)
                  continue;
              }
              this.bitField0_ |= 2;
              this.correlationEnabled_ = input.readBool();
              if (!breakLoops)
                continue;
            }
            this.bitField0_ |= 4;
            this.supportsCorrelation_ = input.readBool();
            if (!breakLoops)
              continue;
          }
          this.bitField0_ |= 8;
          this.priority_ = input.readInt32();
          if (!breakLoops)
            continue;
        }
        // valueOf returns null for a number with no matching enum constant, so such values never
        // reach exitPointType_.
        int enumValue = input.readEnum();
        PHPAgentProtobufs$ExitPointType exitPointType = PHPAgentProtobufs$ExitPointType.valueOf(enumValue);
        if (exitPointType == null)
        {
          // Unrecognized enum values are kept as unknown fields
          unknownFieldsBuilder.mergeVarintField(8, enumValue);
          if (!breakLoops)
            continue;
        }
        this.bitField0_ |= 16;
        this.exitPointType_ = exitPointType;
      }
      while (!breakLoops);
    }
    catch (InvalidProtocolBufferException e)
    {
      // The partly filled message is attached to the exception so a caller can inspect what was
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Plain I/O failures are rewrapped so every parse error reaches callers as
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // The finally block runs on success and on failure, so even a partially parsed message
      // exposes unmodifiable lists and a built unknown-field set.
      if ((mutableBits & 0x1) == 1)
        this.discoveryConditions_ = Collections.unmodifiableList(this.discoveryConditions_);
      if ((mutableBits & 0x2) == 2)
        this.identityOptions_ = Collections.unmodifiableList(this.identityOptions_);
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs.getBackendDiscoveryConfigDescriptor();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs.getBackendDiscoveryConfigFieldAccessorTable().ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendDiscoveryConfig.class, PHPAgentProtobufs$BackendDiscoveryConfig$Builder.class);
  }

  public Parser<PHPAgentProtobufs$BackendDiscoveryConfig> getParserForType()
  {
    return PARSER;
  }

  /**
   * The internal list is returned without copying; after parsing it is either unmodifiable or the
   * shared empty list.
   */
  public List<PHPAgentProtobufs$BackendDiscoveryCondition> getDiscoveryConditionsList()
  {
    return this.discoveryConditions_;
  }

  public List<? extends PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder> getDiscoveryConditionsOrBuilderList()
  {
    return this.discoveryConditions_;
  }

  public int getDiscoveryConditionsCount()
  {
    return this.discoveryConditions_.size();
  }

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to getDiscoveryConditionsCount() - 1.
   */
  public PHPAgentProtobufs$BackendDiscoveryCondition getDiscoveryConditions(int index)
  {
    return this.discoveryConditions_.get(index);
  }

  public PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder getDiscoveryConditionsOrBuilder(int index)
  {
    return this.discoveryConditions_.get(index);
  }

  public List<PHPAgentProtobufs$BackendIdentityOption> getIdentityOptionsList()
  {
    return this.identityOptions_;
  }

  public List<? extends PHPAgentProtobufs$BackendIdentityOptionOrBuilder> getIdentityOptionsOrBuilderList()
  {
    return this.identityOptions_;
  }

  public int getIdentityOptionsCount()
  {
    return this.identityOptions_.size();
  }

  public PHPAgentProtobufs$BackendIdentityOption getIdentityOptions(int index)
  {
    return this.identityOptions_.get(index);
  }

  public PHPAgentProtobufs$BackendIdentityOptionOrBuilder getIdentityOptionsOrBuilder(int index)
  {
    return this.identityOptions_.get(index);
  }

  /**
   * Presence masks in bitField0_: 0x1 discoveryEnabled, 0x2 correlationEnabled, 0x4
   * supportsCorrelation, 0x8 priority, 0x10 exitPointType.
   */
  public boolean hasDiscoveryEnabled()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Returns false when the field is absent, because initFields sets that default; check
   * hasDiscoveryEnabled to tell the cases apart.
   */
  public boolean getDiscoveryEnabled()
  {
    return this.discoveryEnabled_;
  }

  public boolean hasCorrelationEnabled()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public boolean getCorrelationEnabled()
  {
    return this.correlationEnabled_;
  }

  public boolean hasSupportsCorrelation()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public boolean getSupportsCorrelation()
  {
    return this.supportsCorrelation_;
  }

  public boolean hasPriority()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  /**
   * Returns 0 when the field is absent.
   */
  public int getPriority()
  {
    return this.priority_;
  }

  public boolean hasExitPointType()
  {
    // 0x10 is 16, the bit set when field 8 was read or set.
    return (this.bitField0_ & 0x10) == 16;
  }

  public PHPAgentProtobufs$ExitPointType getExitPointType()
  {
    // Returns EXIT_HTTP when the field is absent, the default from initFields.
    return this.exitPointType_;
  }

  /**
   * Values reported for absent fields; the parsing constructor and the static block both call this
   * before any field is filled.
   */
  private void initFields()
  {
    this.discoveryConditions_ = Collections.emptyList();
    this.identityOptions_ = Collections.emptyList();
    this.discoveryEnabled_ = false;
    this.correlationEnabled_ = false;
    this.supportsCorrelation_ = false;
    this.priority_ = 0;
    this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
  }

  /**
   * The result is cached in memoizedIsInitialized as -1 unknown, 0 false, 1 true. No own field is
   * checked here; the outcome depends only on the nested condition and identity-option messages.
   */
  public final boolean isInitialized()
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    byte memoized = this.memoizedIsInitialized;
    if (memoized != -1)
      return memoized == 1;
    for (int i = 0; i < getDiscoveryConditionsCount(); i++)
    {
      if (!getDiscoveryConditions(i).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      if (breakLoops)
        break;
    }
    for (int j = 0; j < getIdentityOptionsCount(); j++)
    {
      if (!getIdentityOptions(j).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      if (breakLoops)
        break;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    // Computing the size first memoizes nested message sizes, which writeMessage needs for the
    // length prefix written before each element.
    getSerializedSize();
    for (int i = 0; i < this.discoveryConditions_.size(); i++)
    {
      // Each list element is written as its own field 2 entry, so a list of three conditions
      // produces three tagged records.
      output.writeMessage(2, this.discoveryConditions_.get(i));
      if (breakLoops)
        break;
    }
    for (int j = 0; j < this.identityOptions_.size(); j++)
    {
      output.writeMessage(3, this.identityOptions_.get(j));
      if (breakLoops)
        break;
    }
    // Only fields with a presence bit are written, so an explicitly set false is still emitted
    // while an absent flag is not.
    if ((this.bitField0_ & 0x1) == 1)
      output.writeBool(4, this.discoveryEnabled_);
    if ((this.bitField0_ & 0x2) == 2)
      output.writeBool(5, this.correlationEnabled_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeBool(6, this.supportsCorrelation_);
    if ((this.bitField0_ & 0x8) == 8)
      output.writeInt32(7, this.priority_);
    // The enum goes out as its numeric value, not its name.
    if ((this.bitField0_ & 0x10) == 16)
      output.writeEnum(8, this.exitPointType_.getNumber());
    // Unknown fields go last, so data kept from parsing is written back out.
    getUnknownFields().writeTo(output);
  }

  /**
   * The size is computed once and cached, since the message does not change after construction.
   * Example: discoveryEnabled present adds 2 bytes (1 tag byte, 1 value byte), and priority 5 adds
   * 2 bytes.
   */
  public int getSerializedSize()
  {
    boolean breakLoops = PHPAgentProtobufs.breakLoops;
    int memoized = this.memoizedSerializedSize;
    if (memoized != -1)
      return memoized;
    int size = 0;
    for (int k = 0; k < this.discoveryConditions_.size(); k++)
    {
      // computeMessageSize counts the tag, the length prefix and the nested message's own size.
      size += CodedOutputStream.computeMessageSize(2, this.discoveryConditions_.get(k));
      if (breakLoops)
        break;
    }
    for (int m = 0; m < this.identityOptions_.size(); m++)
    {
      size += CodedOutputStream.computeMessageSize(3, this.identityOptions_.get(m));
      if (breakLoops)
        break;
    }
    if ((this.bitField0_ & 0x1) == 1)
      size += CodedOutputStream.computeBoolSize(4, this.discoveryEnabled_);
    if ((this.bitField0_ & 0x2) == 2)
      size += CodedOutputStream.computeBoolSize(5, this.correlationEnabled_);
    if ((this.bitField0_ & 0x4) == 4)
      size += CodedOutputStream.computeBoolSize(6, this.supportsCorrelation_);
    // A negative priority is encoded as a 10-byte varint, so its size is much larger than a small
    // positive value's.
    if ((this.bitField0_ & 0x8) == 8)
      size += CodedOutputStream.computeInt32Size(7, this.priority_);
    if ((this.bitField0_ & 0x10) == 16)
      size += CodedOutputStream.computeEnumSize(8, this.exitPointType_.getNumber());
    // Unknown fields are counted so the total matches exactly what writeTo emits.
    int total = size + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = total;
    return total;
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    // Delegates to GeneratedMessage, which replaces the object with its serialized bytes for Java
    // serialization.
    return super.writeReplace();
  }

  /**
   * Every parseFrom overload hands its input to PARSER, which ends in the parsing constructor;
   * malformed input raises InvalidProtocolBufferException.
   */
  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(data, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(InputStream input)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * be read one after another from one stream.
   */
  public static PHPAgentProtobufs$BackendDiscoveryConfig parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseDelimitedFrom(input);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(CodedInputStream input)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(input);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (PHPAgentProtobufs$BackendDiscoveryConfig)PARSER.parseFrom(input, extensionRegistry);
  }

  public static PHPAgentProtobufs$BackendDiscoveryConfig$Builder newBuilder()
  {
    return PHPAgentProtobufs$BackendDiscoveryConfig$Builder.create();
  }

  public PHPAgentProtobufs$BackendDiscoveryConfig$Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * The new builder starts with a copy of the prototype's fields via mergeFrom.
   */
  public static PHPAgentProtobufs$BackendDiscoveryConfig$Builder newBuilder(PHPAgentProtobufs$BackendDiscoveryConfig prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public PHPAgentProtobufs$BackendDiscoveryConfig$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Used when this message is nested inside another builder, so changes can be reported to the
   * parent.
   */
  protected PHPAgentProtobufs$BackendDiscoveryConfig$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new PHPAgentProtobufs$BackendDiscoveryConfig$Builder(parent, null);
  }

  /**
   * Package-visible route to the private parsing constructor; the marker argument is not used
   * here.
   */
  PHPAgentProtobufs$BackendDiscoveryConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 marker)
    throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }

  // Accessors used by the builder
  static boolean _access$73300()
  {
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$BackendDiscoveryConfig(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 marker)
  {
    this(builder);
  }

  /**
   * Each setter below replaces one field directly and returns the value it assigned.
   */
  static List _access$73502(PHPAgentProtobufs$BackendDiscoveryConfig config, List discoveryConditions)
  {
    config.discoveryConditions_ = discoveryConditions;
    return discoveryConditions;
  }

  static List _access$73602(PHPAgentProtobufs$BackendDiscoveryConfig config, List identityOptions)
  {
    config.identityOptions_ = identityOptions;
    return identityOptions;
  }

  static boolean _access$73702(PHPAgentProtobufs$BackendDiscoveryConfig config, boolean discoveryEnabled)
  {
    config.discoveryEnabled_ = discoveryEnabled;
    return discoveryEnabled;
  }

  static boolean _access$73802(PHPAgentProtobufs$BackendDiscoveryConfig config, boolean correlationEnabled)
  {
    config.correlationEnabled_ = correlationEnabled;
    return correlationEnabled;
  }

  static boolean _access$73902(PHPAgentProtobufs$BackendDiscoveryConfig config, boolean supportsCorrelation)
  {
    config.supportsCorrelation_ = supportsCorrelation;
    return supportsCorrelation;
  }

  static int _access$74002(PHPAgentProtobufs$BackendDiscoveryConfig config, int priority)
  {
    config.priority_ = priority;
    return priority;
  }

  static PHPAgentProtobufs$ExitPointType _access$74102(PHPAgentProtobufs$BackendDiscoveryConfig config, PHPAgentProtobufs$ExitPointType exitPointType)
  {
    config.exitPointType_ = exitPointType;
    return exitPointType;
  }

  /**
   * Replaces the whole presence mask at once, so the builder must pass the bits for every present
   * scalar together.
   */
  static int _access$74202(PHPAgentProtobufs$BackendDiscoveryConfig config, int bitField)
  {
    config.bitField0_ = bitField;
    return bitField;
  }

  static List _access$73500(PHPAgentProtobufs$BackendDiscoveryConfig config)
  {
    return config.discoveryConditions_;
  }

  static boolean _access$74300()
  {
    return alwaysUseFieldBuilders;
  }

  static List _access$73600(PHPAgentProtobufs$BackendDiscoveryConfig config)
  {
    return config.identityOptions_;
  }

  static boolean _access$74400()
  {
    return alwaysUseFieldBuilders;
  }

  /**
   * Shared parser instance used by getParserForType and all parseFrom methods.
   */
  public static Parser<PHPAgentProtobufs$BackendDiscoveryConfig> PARSER = new PHPAgentProtobufs$BackendDiscoveryConfig$1();
  private static final PHPAgentProtobufs$BackendDiscoveryConfig defaultInstance;
  /**
   * Presence bits for the five scalar fields; list fields need none, since an empty list means
   * absent.
   */
  private int bitField0_;
  private List<PHPAgentProtobufs$BackendDiscoveryCondition> discoveryConditions_;
  public static final int DISCOVERYCONDITIONS_FIELD_NUMBER = 2;
  private List<PHPAgentProtobufs$BackendIdentityOption> identityOptions_;
  public static final int IDENTITYOPTIONS_FIELD_NUMBER = 3;
  private boolean discoveryEnabled_;
  public static final int DISCOVERYENABLED_FIELD_NUMBER = 4;
  private boolean correlationEnabled_;
  public static final int CORRELATIONENABLED_FIELD_NUMBER = 5;
  private boolean supportsCorrelation_;
  public static final int SUPPORTSCORRELATION_FIELD_NUMBER = 6;
  private int priority_;
  public static final int PRIORITY_FIELD_NUMBER = 7;
  private PHPAgentProtobufs$ExitPointType exitPointType_;
  public static final int EXITPOINTTYPE_FIELD_NUMBER = 8;
  /**
   * Assigned once per instance: from the builder, from parsing or as the empty default.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Tri-state cache for isInitialized, which is safe because the fields do not change after
   * construction.
   */
  private byte memoizedIsInitialized;
  /**
   * Cached byte count from getSerializedSize; -1 until first computed.
   */
  private int memoizedSerializedSize;
  private static final long serialVersionUID = 0L;

  /**
   * Builds the shared default instance without a builder and fills it with initFields;
   * getDefaultInstance and getDefaultInstanceForType return this one object.
   */
  static
  {
    defaultInstance = new PHPAgentProtobufs$BackendDiscoveryConfig(true);
    defaultInstance.initFields();
  }
}
