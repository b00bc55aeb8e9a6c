/*
 * Holds one match-point configuration as a protobuf message: a required entry-point type and
 * enabled flag, an optional nested Discovery message and a repeated list of CustomMatch messages.
 * Instances do not change once built. They come either from a builder, through the builder
 * constructor, or from the wire, through the parsing constructor that a separate parser class
 * reaches via a package-visible entry point. Presence of the three singular fields is kept in
 * bitField0_, which writeTo, getSerializedSize and isInitialized all read; the last two cache
 * their results in the instance. Static _access methods let the builder write private fields
 * directly while building.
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

public  final class PHPAgentProtobufs$MatchPointConfig extends
    GeneratedMessage
    implements PHPAgentProtobufs$MatchPointConfigOrBuilder {
  // Use MatchPointConfig.newBuilder() to construct.
  private PHPAgentProtobufs$MatchPointConfig(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Carries over fields the builder held but did not recognize, so writeTo emits them again.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Skips initFields and leaves every presence bit clear; the static initializer fills in defaults
   * afterwards for the shared default instance.
   */
  private PHPAgentProtobufs$MatchPointConfig(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  /**
   * Shared empty instance: every field holds the defaults from initFields, and no has* method
   * returns true for it.
   */
  private static final PHPAgentProtobufs$MatchPointConfig defaultInstance;
  public static PHPAgentProtobufs$MatchPointConfig getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public PHPAgentProtobufs$MatchPointConfig getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  private PHPAgentProtobufs$MatchPointConfig(
      CodedInputStream input,
      ExtensionRegistryLite unknownFAltInFileds)
      throws InvalidProtocolBufferException {
    // Defaults are set first, so fields absent from the input keep their default values instead of
    // null.
    initFields();
    // Bit 0x08 records whether customDefinitions_ has been replaced by a fresh ArrayList; without
    // that check the first element would be added to the immutable empty list set by initFields.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs (field << 3) | wireType, so 8 is field 1 as a varint, 16 is field 2 as a
        // varint, 26 is field 3 length-delimited and 34 is field 4 length-delimited; 0 means end
        // of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unrecognized tags are kept in the unknown-field set; a false return, such as for an
            // end-group tag, stops the loop.
            if (!parseUnknownField(input, unknownFields,
                                   unknownFAltInFileds, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            int rawValue = input.readEnum();
            PHPAgentProtobufs$EntryPointType value = PHPAgentProtobufs$EntryPointType.valueOf(rawValue);
            // A number with no matching enum constant is kept as unknown field 1 rather than
            // dropped, and the presence bit stays clear, so hasEntryPointType returns false.
            if (value == null) {
              unknownFields.mergeVarintField(1, rawValue);
            } else {
              bitField0_ |= 0x00000001;
              entryPointType_ = value;
            }
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            enabled_ = input.readBool();
            break;
          }
          case 26: {
            PHPAgentProtobufs$MatchPointConfig$Discovery$Builder subBuilder = null;
            // If field 3 appears more than once, the new message is merged onto the earlier one
            // instead of replacing it, as protobuf requires for singular message fields.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              subBuilder = discoveryConfig_.toBuilder();
            }
            discoveryConfig_ = input.readMessage(PHPAgentProtobufs$MatchPointConfig$Discovery.PARSER, unknownFAltInFileds);
            if (subBuilder != null) {
              subBuilder.mergeFrom(discoveryConfig_);
              discoveryConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000004;
            break;
          }
          case 34: {
            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
              customDefinitions_ = new ArrayList<PHPAgentProtobufs$MatchPointConfig$CustomMatch>();
              mutable_bitField0_ |= 0x00000008;
            }
            customDefinitions_.add(
                input.readMessage(PHPAgentProtobufs$MatchPointConfig$CustomMatch.PARSER, unknownFAltInFileds));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can inspect what was read before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are rewrapped as InvalidProtocolBufferException with the same message,
      // again carrying the partial message.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, and freezes the list only when this parse created it, so
      // the list cannot be changed after construction.
      if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
        customDefinitions_ = Collections.unmodifiableList(customDefinitions_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PHPAgentProtobufs._access$22400();
  }

  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the table to this class and its builder for
    // reflection-based field access.
    return PHPAgentProtobufs._access$22500()
        .ensureFieldAccessorsInitialized(
            PHPAgentProtobufs$MatchPointConfig.class, PHPAgentProtobufs$MatchPointConfig$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$MatchPointConfig> PARSER =
      new PHPAgentProtobufs$MatchPointConfig$1();

  @Override
  public Parser<PHPAgentProtobufs$MatchPointConfig> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x01 entryPointType, 0x02 enabled, 0x04 discoveryConfig. The repeated list has
   * no bit and is judged by its size.
   */
  private int bitField0_;
  // Field 1: entryPointType (required)
  public static final int ENTRYPOINTTYPE_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$EntryPointType entryPointType_;
  public boolean hasEntryPointType() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public PHPAgentProtobufs$EntryPointType getEntryPointType() {
    // Returns the PHP_WEB default when the field is unset, so use hasEntryPointType to tell an
    // explicit value from the default.
    return entryPointType_;
  }

  // Field 2: enabled (required)
  public static final int ENABLED_FIELD_NUMBER = 2;
  private boolean enabled_;
  public boolean hasEnabled() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public boolean getEnabled() {
    return enabled_;
  }

  // Field 3: discoveryConfig (optional)
  public static final int DISCOVERYCONFIG_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$MatchPointConfig$Discovery discoveryConfig_;
  public boolean hasDiscoveryConfig() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public PHPAgentProtobufs$MatchPointConfig$Discovery getDiscoveryConfig() {
    // After initFields, an unset field yields the Discovery default instance rather than null.
    return discoveryConfig_;
  }
  public PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder getDiscoveryConfigOrBuilder() {
    return discoveryConfig_;
  }

  // Field 4: customDefinitions (repeated)
  public static final int CUSTOMDEFINITIONS_FIELD_NUMBER = 4;
  private List<PHPAgentProtobufs$MatchPointConfig$CustomMatch> customDefinitions_;
  public List<PHPAgentProtobufs$MatchPointConfig$CustomMatch> getCustomDefinitionsList() {
    // Returned directly without a copy; after parsing it is either the shared empty list or an
    // unmodifiable wrapper.
    return customDefinitions_;
  }
  public List<? extends PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder>
      getCustomDefinitionsOrBuilderList() {
    return customDefinitions_;
  }
  public int getCustomDefinitionsCount() {
    return customDefinitions_.size();
  }
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch getCustomDefinitions(int index) {
    // An index outside 0 to count-1 throws IndexOutOfBoundsException from the list.
    return customDefinitions_.get(index);
  }
  public PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder getCustomDefinitionsOrBuilder(
      int index) {
    return customDefinitions_.get(index);
  }

  private void initFields() {
    entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
    enabled_ = false;
    discoveryConfig_ = PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance();
    customDefinitions_ = Collections.emptyList();
  }
  /**
   * Three-state cache: -1 not yet computed, 0 false, 1 true. The message cannot change after
   * construction, so the check runs at most once.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
	    byte isInitialized = memoizedIsInitialized;
	    if (isInitialized != -1) return isInitialized == 1;

	    // Fields 1 and 2 must both be present, and a present Discovery and every CustomMatch must
	    // themselves be initialized; an empty list passes.
	    if (!hasEntryPointType()) {
	      memoizedIsInitialized = 0;
	      return false;
	    }
	    if (!hasEnabled()) {
	      memoizedIsInitialized = 0;
	      return false;
	    }
	    if (hasDiscoveryConfig()) {
	      if (!getDiscoveryConfig().isInitialized()) {
	        memoizedIsInitialized = 0;
	        return false;
	      }
	    }
	    for (int i = 0; i < getCustomDefinitionsCount(); i++) {
	      if (!getCustomDefinitions(i).isInitialized()) {
	        memoizedIsInitialized = 0;
	        return false;
	      }
	    }
	    memoizedIsInitialized = 1;
	    return true;
	  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
	    // Fills the size cache before any bytes are written.
	    getSerializedSize();
	    if (((bitField0_ & 0x00000001) == 0x00000001)) {
	      output.writeEnum(1, entryPointType_.getNumber());
	    }
	    if (((bitField0_ & 0x00000002) == 0x00000002)) {
	      output.writeBool(2, enabled_);
	    }
	    if (((bitField0_ & 0x00000004) == 0x00000004)) {
	      output.writeMessage(3, discoveryConfig_);
	    }
	    // Each list element is written as its own field-4 entry, in list order, after the singular
	    // fields; unknown fields go last.
	    for (int i = 0; i < customDefinitions_.size(); i++) {
	      output.writeMessage( 4, customDefinitions_.get(i));
	    }
	      getUnknownFields().writeTo(output);
	  }

  private int memoizedSerializedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed; the result is cached because the message cannot change after
    // construction.
    if (size != -1) return size;

    size = 0;
    // Each term counts tag and value together. For example, enabled costs one tag byte plus one
    // value byte, 2 in all, and an enum whose number is below 128 also costs 2.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeEnumSize(1, entryPointType_.getNumber());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeBoolSize(2, enabled_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeMessageSize(3, discoveryConfig_);
    }
    for (int i = 0; i < customDefinitions_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, customDefinitions_.get(i));
    }
    // Unknown fields are counted too, so a re-serialized message keeps them.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @Override
  protected java.lang.Object writeReplace()
      throws ObjectStreamException {
    // Hands Java serialization over to GeneratedMessage's replacement object.
    return super.writeReplace();
  }

  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // Every parseFrom and parseDelimitedFrom overload hands off to PARSER; the delimited forms
    // first read a varint length prefix.
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      ByteString data,
      ExtensionRegistryLite unknownAltInFileds)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, unknownAltInFileds);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      byte[] data,
      ExtensionRegistryLite unknownAltInFileds)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, unknownAltInFileds);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(InputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      InputStream input,
      ExtensionRegistryLite unknownAltInFileds)
      throws IOException {
    return PARSER.parseFrom(input, unknownAltInFileds);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseDelimitedFrom(InputStream input)
      throws IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite unknownAltInFileds)
      throws IOException {
    return PARSER.parseDelimitedFrom(input, unknownAltInFileds);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      CodedInputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$MatchPointConfig parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite unknownAltInFileds)
      throws IOException {
    return PARSER.parseFrom(input, unknownAltInFileds);
  }

  public static PHPAgentProtobufs$MatchPointConfig$Builder newBuilder() { return PHPAgentProtobufs$MatchPointConfig$Builder._access$25100(); }
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder newBuilderForType() { return newBuilder(); }
  public static PHPAgentProtobufs$MatchPointConfig$Builder newBuilder(PHPAgentProtobufs$MatchPointConfig prototype) {
    // Starts from a fresh builder and merges the prototype's set fields into it.
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected PHPAgentProtobufs$MatchPointConfig$Builder newBuilderForType(
      GeneratedMessage.BuilderParent parent) {
    // Creates a builder attached to a parent builder, for when this message is edited as a nested
    // field.
    PHPAgentProtobufs$MatchPointConfig$Builder builder = new PHPAgentProtobufs$MatchPointConfig$Builder(parent, null);
    return builder;
  }

  // Entry points and field accessors used by the parser and builder classes.
  PHPAgentProtobufs$MatchPointConfig(CodedInputStream input, ExtensionRegistryLite unknownAltInFileds,
      PHPAgentProtobufs$1 ignored) throws InvalidProtocolBufferException {
    // Forwards to the private parsing constructor; the ignored third parameter only gives this
    // package-visible entry point a signature of its own.
    this(input, unknownAltInFileds);
  }

  static boolean _access$25300() {
    // Exposes GeneratedMessage's alwaysUseFieldBuilders flag to package code.
    return alwaysUseFieldBuilders;
  }

  PHPAgentProtobufs$MatchPointConfig(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 ignored) {
    this(builder);
  }

  static PHPAgentProtobufs$EntryPointType _access$25502(PHPAgentProtobufs$MatchPointConfig config,
      PHPAgentProtobufs$EntryPointType entryPointType) {
    // Each of these setters writes a private field and returns the value written; none of them
    // touches bitField0_, which is set separately through _access$25902.
    config.entryPointType_ = entryPointType;
    return entryPointType;
  }

  static boolean _access$25602(PHPAgentProtobufs$MatchPointConfig config, boolean enabled) {
    config.enabled_ = enabled;
    return enabled;
  }

  static PHPAgentProtobufs$MatchPointConfig$Discovery _access$25702(PHPAgentProtobufs$MatchPointConfig config,
      PHPAgentProtobufs$MatchPointConfig$Discovery discoveryConfig) {
    config.discoveryConfig_ = discoveryConfig;
    return discoveryConfig;
  }

  static List _access$25802(PHPAgentProtobufs$MatchPointConfig config, List customDefinitions) {
    config.customDefinitions_ = customDefinitions;
    return customDefinitions;
  }

  static int _access$25902(PHPAgentProtobufs$MatchPointConfig config, int bitField0) {
    config.bitField0_ = bitField0;
    return bitField0;
  }

  static List _access$25800(PHPAgentProtobufs$MatchPointConfig config) {
    // Lets package code read the current list directly.
    return config.customDefinitions_;
  }

  static boolean _access$26000() {
    return alwaysUseFieldBuilders;
  }

  static {
    // Built with the noInit constructor and then filled by initFields; bitField0_ stays zero, so
    // the instance reports no fields present.
    defaultInstance = new PHPAgentProtobufs$MatchPointConfig(true);
    defaultInstance.initFields();
  }
}
