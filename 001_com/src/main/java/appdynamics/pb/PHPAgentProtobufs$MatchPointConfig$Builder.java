/*
 * Accumulates the fields of a match-point configuration message and produces immutable
 * PHPAgentProtobufs$MatchPointConfig instances under the protobuf GeneratedMessage.Builder
 * contract. The two scalar fields live directly in the builder. The nested discovery message and
 * the repeated custom-definition list each start as plain values. Once their field builder is
 * requested, a SingleFieldBuilder or RepeatedFieldBuilder takes over and owns that data. One bit
 * mask tracks both field presence and list ownership, and buildPartial turns it into the result's
 * own presence bits. Values arrive through setters, the merge methods or stream parsing, and build
 * returns them only when both scalar fields have been set.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$MatchPointConfig$Builder
  extends GeneratedMessage.Builder<PHPAgentProtobufs$MatchPointConfig$Builder>
  implements PHPAgentProtobufs$MatchPointConfigOrBuilder
{
  /**
   * Bit 0x1 marks entryPointType as set, 0x2 marks enabled, 0x4 marks discoveryConfig, and 0x8
   * means customDefinitions_ is this builder's own ArrayList rather than a shared or read-only
   * list. Each clear mask, such as 0xFFFFFFFB, drops exactly one of these bits.
   */
  private int bitField0_;
  /**
   * Holds PHP_WEB until set, and the getter returns that default even while bit 0x1 is clear, so
   * only hasEntryPointType tells whether the field was set.
   */
  private PHPAgentProtobufs$EntryPointType entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
  private boolean enabled_;
  /**
   * Plain slot for the discovery message, used only while discoveryConfigBuilder_ is null;
   * getDiscoveryConfigFieldBuilder hands its value to the field builder and nulls it.
   */
  private PHPAgentProtobufs$MatchPointConfig$Discovery discoveryConfig_ = PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance();
  /**
   * Once created, this field builder owns the discovery value, so every discovery accessor first
   * checks whether it is null.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$MatchPointConfig$Discovery, PHPAgentProtobufs$MatchPointConfig$Discovery$Builder, PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder> discoveryConfigBuilder_;
  /**
   * Starts as the shared read-only empty list and may point at another message's list after a
   * merge. It is copied before any write unless bit 0x8 is set.
   */
  private List<PHPAgentProtobufs$MatchPointConfig$CustomMatch> customDefinitions_ = Collections.emptyList();
  /**
   * Replaces customDefinitions_ once created; mergeFrom is the one place that can dispose it and
   * fall back to a plain list.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$MatchPointConfig$CustomMatch, PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder, PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder> customDefinitionsBuilder_;
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    // Static descriptor lookup delegated to the outer class; getDescriptorForType returns the same
    // descriptor for instances.
    return PHPAgentProtobufs._access$22400();
  }
  
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflection accessors between the message class and this builder class on first
    // use; the base builder relies on this table for its descriptor-driven operations.
    return PHPAgentProtobufs._access$22500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$MatchPointConfig.class, PHPAgentProtobufs$MatchPointConfig$Builder.class);
  }
  
  private PHPAgentProtobufs$MatchPointConfig$Builder()
  {
    // Eager field-builder creation has to run after the field initializers, which is why each
    // constructor calls it last.
    maybeForceBuilderInitialization();
  }
  
  private PHPAgentProtobufs$MatchPointConfig$Builder(Object parent)
  {
    // The parent is wrapped so that onChanged can notify an enclosing builder when this one is
    // nested inside another message's builder.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  
  private void maybeForceBuilderInitialization()
  {
    // When this static check on the message class returns true, both nested field builders are
    // created up front, so later accesses take the builder branch instead of the plain-value
    // branch.
    if (PHPAgentProtobufs$MatchPointConfig._access$25300())
    {
      getDiscoveryConfigFieldBuilder();
      getCustomDefinitionsFieldBuilder();
    }
  }
  
  private static PHPAgentProtobufs$MatchPointConfig$Builder create()
  {
    // Fresh builder with no parent, used by clone and by the package-level factory at the end.
    return new PHPAgentProtobufs$MatchPointConfig$Builder();
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder clear()
  {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    super.clear();
    this.entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
    // Each scalar is reset in both its value and its presence bit, so afterwards build fails until
    // both scalars are set again.
    this.bitField0_ &= 0xFFFFFFFE;
    this.enabled_ = false;
    this.bitField0_ &= 0xFFFFFFFD;
    // In plain-value mode the discovery slot goes back to the default instance; in builder mode
    // the field builder is cleared in place and kept.
    if (this.discoveryConfigBuilder_ == null)
    {
      this.discoveryConfig_ = PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance();
      if (controlFlag) {
        this.discoveryConfigBuilder_.clear();
      }
    }
    else
    {
      this.discoveryConfigBuilder_.clear();
    }
    this.bitField0_ &= 0xFFFFFFFB;
    if (this.customDefinitionsBuilder_ == null)
    {
      // The emptyList assignment and the dropped bit 0x8 go together, keeping the rule that the
      // list is owned only while that bit is set.
      this.customDefinitions_ = Collections.emptyList();
      this.bitField0_ &= 0xFFFFFFF7;
      if (!controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.clear();
    return this;
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder clone()
  {
    // Copies by building a partial snapshot and merging it into a new builder, so the clone shares
    // only immutable values with this one.
    return create().mergeFrom(buildPartial());
  }
  
  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$22400();
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig build()
  {
    // Validation runs after the snapshot is built, so a failure throws
    // UninitializedMessageException built from that partial result.
    PHPAgentProtobufs$MatchPointConfig result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig buildPartial()
  {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    PHPAgentProtobufs$MatchPointConfig result = new PHPAgentProtobufs$MatchPointConfig(this, null);
    // Only bits 0x1 to 0x4 are copied, because bit 0x8 describes list ownership in the builder and
    // has no meaning in the message. For example, a mask of 0xB (entry type, enabled, owned list)
    // becomes 0x3 in the result.
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 0x1;
    }
    // Values are copied whether or not their bit is set, so an unset field still carries its
    // default into the message.
    PHPAgentProtobufs$MatchPointConfig._access$25502(result, this.entryPointType_);
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 0x2;
    }
    PHPAgentProtobufs$MatchPointConfig._access$25602(result, this.enabled_);
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 0x4;
    }
    // In builder mode the nested builder is built into a Discovery instance; otherwise the stored
    // value is passed through as is.
    if (this.discoveryConfigBuilder_ == null)
    {
      PHPAgentProtobufs$MatchPointConfig._access$25702(result, this.discoveryConfig_);
      if (controlFlag) {
        PHPAgentProtobufs$MatchPointConfig._access$25702(result, (PHPAgentProtobufs$MatchPointConfig$Discovery)this.discoveryConfigBuilder_.build());
      }
    }
    else
    {
      PHPAgentProtobufs$MatchPointConfig._access$25702(result, (PHPAgentProtobufs$MatchPointConfig$Discovery)this.discoveryConfigBuilder_.build());
    }
    if (this.customDefinitionsBuilder_ == null)
    {
      // An owned list is wrapped as unmodifiable and bit 0x8 is dropped. The message and the
      // builder then share the same read-only list, and the next write here copies it first
      // instead of altering the built message.
      if ((this.bitField0_ & 0x8) == 8)
      {
        this.customDefinitions_ = Collections.unmodifiableList(this.customDefinitions_);
        this.bitField0_ &= 0xFFFFFFF7;
      }
      PHPAgentProtobufs$MatchPointConfig._access$25802(result, this.customDefinitions_);
      if (controlFlag) {
        PHPAgentProtobufs$MatchPointConfig._access$25802(result, this.customDefinitionsBuilder_.build());
      }
    }
    else
    {
      PHPAgentProtobufs$MatchPointConfig._access$25802(result, this.customDefinitionsBuilder_.build());
    }
    PHPAgentProtobufs$MatchPointConfig._access$25902(result, to_bitField0_);
    onBuilt();
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder mergeFrom(Message other)
  {
    // Same-type messages take the typed path; any other Message goes through the base class's
    // descriptor-driven merge.
    if ((other instanceof PHPAgentProtobufs$MatchPointConfig)) {
      return mergeFrom((PHPAgentProtobufs$MatchPointConfig)other);
    }
    super.mergeFrom(other);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder mergeFrom(PHPAgentProtobufs$MatchPointConfig other)
  {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    // Merging the default instance would add nothing, so identity with it returns at once.
    if (other == PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
      return this;
    }
    // Scalars present in the other message overwrite this builder's values, while the discovery
    // message is merged field by field through mergeDiscoveryConfig.
    if (other.hasEntryPointType()) {
      setEntryPointType(other.getEntryPointType());
    }
    if (other.hasEnabled()) {
      setEnabled(other.getEnabled());
    }
    if (other.hasDiscoveryConfig()) {
      mergeDiscoveryConfig(other.getDiscoveryConfig());
    }
    // In plain-list mode an empty incoming list needs only the unknown fields merged. When this
    // list is empty, the other list is adopted by reference with bit 0x8 cleared, so a later add
    // copies it rather than changing the other message. Otherwise the entries are appended in
    // order, for example 2 local plus 3 incoming give 5.
    if (this.customDefinitionsBuilder_ == null)
    {
      if (PHPAgentProtobufs$MatchPointConfig._access$25800(other).isEmpty())
      {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      if (this.customDefinitions_.isEmpty())
      {
        this.customDefinitions_ = PHPAgentProtobufs$MatchPointConfig._access$25800(other);
        this.bitField0_ &= 0xFFFFFFF7;
        if (controlFlag)
        {
          ensureCustomDefinitionsIsMutable();
          this.customDefinitions_.addAll(PHPAgentProtobufs$MatchPointConfig._access$25800(other));
        }
      }
      else
      {
        ensureCustomDefinitionsIsMutable();
        this.customDefinitions_.addAll(PHPAgentProtobufs$MatchPointConfig._access$25800(other));
      }
      onChanged();
      if (!controlFlag)
      {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
    }
    // In builder mode an empty field builder is disposed and replaced by the adopted list, as in
    // the plain-list case; a non-empty one appends the incoming messages after its own.
    if (!PHPAgentProtobufs$MatchPointConfig._access$25800(other).isEmpty()) {
      if (this.customDefinitionsBuilder_.isEmpty())
      {
        this.customDefinitionsBuilder_.dispose();
        this.customDefinitionsBuilder_ = null;
        this.customDefinitions_ = PHPAgentProtobufs$MatchPointConfig._access$25800(other);
        this.bitField0_ &= 0xFFFFFFF7;
        // The field builder is recreated right away only when this static check on the message
        // class returns true; otherwise it stays null and later calls use the plain list.
        this.customDefinitionsBuilder_ = (PHPAgentProtobufs$MatchPointConfig._access$26000() ? getCustomDefinitionsFieldBuilder() : null);
        if (controlFlag) {
          this.customDefinitionsBuilder_.addAllMessages(PHPAgentProtobufs$MatchPointConfig._access$25800(other));
        }
      }
      else
      {
        this.customDefinitionsBuilder_.addAllMessages(PHPAgentProtobufs$MatchPointConfig._access$25800(other));
      }
    }
    // Unknown fields are merged last, after all known fields.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
  
  public final boolean isInitialized()
  {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    // Both scalar fields must have been explicitly set for the message to count as initialized.
    if (!hasEntryPointType()) {
      return false;
    }
    if (!hasEnabled()) {
      return false;
    }
    // The discovery message is checked only when present, so an absent one does not block
    // building.
    if ((hasDiscoveryConfig()) && (!getDiscoveryConfig().isInitialized())) {
      return false;
    }
    // Custom definitions are checked in order, and the first uninitialized one makes the result
    // false; an empty list passes.
    for (int i = 0; i < getCustomDefinitionsCount(); i++)
    {
      if (!getCustomDefinitions(i).isInitialized()) {
        return false;
      }
      if (controlFlag) {
        break;
      }
    }
    return true;
  }
  
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$MatchPointConfig parsedMessage = null;
    try
    {
      // parsePartialFrom reads the input without requiring the required fields, so build still
      // enforces them afterwards.
      parsedMessage = (PHPAgentProtobufs$MatchPointConfig)PHPAgentProtobufs$MatchPointConfig.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e)
    {
      // On a parse error the partly read message is recovered from the exception before the
      // exception is rethrown.
      parsedMessage = (PHPAgentProtobufs$MatchPointConfig)e.getUnfinishedMessage();
      throw e;
    }
    finally
    {
      // Runs on success and failure alike, so fields read before a parse error are merged here
      // even though the caller still gets the exception. A null result, as when some other
      // IOException stops the parse, merges nothing.
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  
  public boolean hasEntryPointType()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public PHPAgentProtobufs$EntryPointType getEntryPointType()
  {
    return this.entryPointType_;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setEntryPointType(PHPAgentProtobufs$EntryPointType value)
  {
    // Null is rejected before the presence bit is set, so a failed call leaves the field
    // unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 0x1;
    this.entryPointType_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder clearEntryPointType()
  {
    this.bitField0_ &= 0xFFFFFFFE;
    // Clearing restores PHP_WEB, the same value the field starts with.
    this.entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
    onChanged();
    return this;
  }
  
  public boolean hasEnabled()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  public boolean getEnabled()
  {
    return this.enabled_;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setEnabled(boolean value)
  {
    // The presence bit is set for false too, which lets isInitialized tell an explicit false from
    // a value that was never set.
    this.bitField0_ |= 0x2;
    this.enabled_ = value;
    onChanged();
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder clearEnabled()
  {
    this.bitField0_ &= 0xFFFFFFFD;
    this.enabled_ = false;
    onChanged();
    return this;
  }
  
  public boolean hasDiscoveryConfig()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Discovery getDiscoveryConfig()
  {
    // Reads from whichever store currently owns the value; in builder mode getMessage builds the
    // nested builder's current state.
    if (this.discoveryConfigBuilder_ == null) {
      return this.discoveryConfig_;
    }
    return (PHPAgentProtobufs$MatchPointConfig$Discovery)this.discoveryConfigBuilder_.getMessage();
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setDiscoveryConfig(PHPAgentProtobufs$MatchPointConfig$Discovery value)
  {
    if (this.discoveryConfigBuilder_ == null)
    {
      // In plain-value mode null is rejected before anything is stored.
      if (value == null) {
        throw new NullPointerException();
      }
      this.discoveryConfig_ = value;
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        this.discoveryConfigBuilder_.setMessage(value);
      }
    }
    else
    {
      this.discoveryConfigBuilder_.setMessage(value);
    }
    // The presence bit is set after the value is stored, in both modes.
    this.bitField0_ |= 0x4;
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setDiscoveryConfig(PHPAgentProtobufs$MatchPointConfig$Discovery$Builder builderForValue)
  {
    if (this.discoveryConfigBuilder_ == null)
    {
      // The nested builder is built at call time, so later edits to builderForValue do not reach
      // this field, and build throws if that value is not initialized.
      this.discoveryConfig_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        this.discoveryConfigBuilder_.setMessage(builderForValue.build());
      }
    }
    else
    {
      this.discoveryConfigBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 0x4;
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder mergeDiscoveryConfig(PHPAgentProtobufs$MatchPointConfig$Discovery value)
  {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    if (this.discoveryConfigBuilder_ == null)
    {
      // When a non-default discovery value is already present, the incoming one is merged field by
      // field into a copy of it. Otherwise the incoming value simply replaces it; for example,
      // merging into an unset field stores value itself.
      if (((this.bitField0_ & 0x4) == 4) && (this.discoveryConfig_ != PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance()))
      {
        this.discoveryConfig_ = PHPAgentProtobufs$MatchPointConfig$Discovery.newBuilder(this.discoveryConfig_).mergeFrom(value).buildPartial();
        if (controlFlag) {
          this.discoveryConfig_ = value;
        }
      }
      else
      {
        this.discoveryConfig_ = value;
      }
      onChanged();
      if (controlFlag) {
        this.discoveryConfigBuilder_.mergeFrom(value);
      }
    }
    else
    {
      this.discoveryConfigBuilder_.mergeFrom(value);
    }
    // After a merge the field counts as present, even when the incoming value was the default
    // instance.
    this.bitField0_ |= 0x4;
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder clearDiscoveryConfig()
  {
    if (this.discoveryConfigBuilder_ == null)
    {
      // Resets to the default instance, or clears the nested builder, and drops bit 0x4, so
      // getDiscoveryConfig still returns a usable default.
      this.discoveryConfig_ = PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        this.discoveryConfigBuilder_.clear();
      }
    }
    else
    {
      this.discoveryConfigBuilder_.clear();
    }
    this.bitField0_ &= 0xFFFFFFFB;
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder getDiscoveryConfigBuilder()
  {
    // Requesting the nested builder marks the field present and moves it into builder mode, since
    // the plain slot is nulled when the field builder is created.
    this.bitField0_ |= 4;
    onChanged();
    return (PHPAgentProtobufs$MatchPointConfig$Discovery$Builder)getDiscoveryConfigFieldBuilder().getBuilder();
  }
  
  public PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder getDiscoveryConfigOrBuilder()
  {
    // In builder mode this returns the live nested builder view, so reads reflect later edits made
    // through getDiscoveryConfigBuilder.
    if (this.discoveryConfigBuilder_ != null) {
      return (PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder)this.discoveryConfigBuilder_.getMessageOrBuilder();
    }
    return this.discoveryConfig_;
  }
  
  private SingleFieldBuilder<PHPAgentProtobufs$MatchPointConfig$Discovery, PHPAgentProtobufs$MatchPointConfig$Discovery$Builder, PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder> getDiscoveryConfigFieldBuilder()
  {
    if (this.discoveryConfigBuilder_ == null)
    {
      // The current value, the parent for change notices and the clean state are handed over, then
      // the plain slot is nulled so that only the field builder holds the value.
      this.discoveryConfigBuilder_ = new SingleFieldBuilder(this.discoveryConfig_, getParentForChildren(), isClean());
      this.discoveryConfig_ = null;
    }
    return this.discoveryConfigBuilder_;
  }
  
  private void ensureCustomDefinitionsIsMutable()
  {
    // Without bit 0x8 the list may be the shared empty list, a list adopted from another message,
    // or the frozen list given to a built message. It is therefore copied into a new ArrayList
    // before the first write, and the bit records that the copy is owned.
    if ((this.bitField0_ & 0x8) != 8)
    {
      this.customDefinitions_ = new ArrayList<>(this.customDefinitions_);
      this.bitField0_ |= 0x8;
    }
  }
  
  public List<PHPAgentProtobufs$MatchPointConfig$CustomMatch> getCustomDefinitionsList()
  {
    if (this.customDefinitionsBuilder_ == null) {
      // Callers get a read-only view, so edits must go through the add, set and remove methods,
      // which keep bit 0x8 in step.
      return Collections.unmodifiableList(this.customDefinitions_);
    }
    return this.customDefinitionsBuilder_.getMessageList();
  }
  
  public int getCustomDefinitionsCount()
  {
    if (this.customDefinitionsBuilder_ == null) {
      return this.customDefinitions_.size();
    }
    return this.customDefinitionsBuilder_.getCount();
  }
  
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch getCustomDefinitions(int index)
  {
    if (this.customDefinitionsBuilder_ == null) {
      // Bounds are those of the underlying list, which throws IndexOutOfBoundsException for a bad
      // index.
      return this.customDefinitions_.get(index);
    }
    return (PHPAgentProtobufs$MatchPointConfig$CustomMatch)this.customDefinitionsBuilder_.getMessage(index);
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setCustomDefinitions(int index, PHPAgentProtobufs$MatchPointConfig$CustomMatch value)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      // Null is rejected before the list is copied or changed.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCustomDefinitionsIsMutable();
      // The copy made just before means a list shared with a built message is never modified here.
      this.customDefinitions_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.setMessage(index, value);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder setCustomDefinitions(int index, PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder builderForValue)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      ensureCustomDefinitionsIsMutable();
      // The element is built at call time, so the list holds a snapshot of builderForValue.
      this.customDefinitions_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder addCustomDefinitions(PHPAgentProtobufs$MatchPointConfig$CustomMatch value)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCustomDefinitionsIsMutable();
      this.customDefinitions_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.addMessage(value);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder addCustomDefinitions(int index, PHPAgentProtobufs$MatchPointConfig$CustomMatch value)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCustomDefinitionsIsMutable();
      // Inserting shifts later entries right; as with List.add, index may equal the size to
      // append.
      this.customDefinitions_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.addMessage(index, value);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder addCustomDefinitions(PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder builderForValue)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      ensureCustomDefinitionsIsMutable();
      this.customDefinitions_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.addMessage(builderForValue.build());
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder addCustomDefinitions(int index, PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder builderForValue)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      ensureCustomDefinitionsIsMutable();
      this.customDefinitions_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder addAllCustomDefinitions(Iterable<? extends PHPAgentProtobufs$MatchPointConfig$CustomMatch> values)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      ensureCustomDefinitionsIsMutable();
      // The bulk add goes through the base builder's helper into the list that was just made
      // owned.
      GeneratedMessage.Builder.addAll(values, this.customDefinitions_);
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.addAllMessages(values);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder clearCustomDefinitions()
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      // Clearing swaps in the shared empty list and drops ownership, so the next add copies it
      // instead of writing into a read-only list.
      this.customDefinitions_ = Collections.emptyList();
      this.bitField0_ &= 0xFFFFFFF7;
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.clear();
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$Builder removeCustomDefinitions(int index)
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      ensureCustomDefinitionsIsMutable();
      // Removal shifts later entries left; for example, removing index 1 from three entries leaves
      // the former third entry at index 1.
      this.customDefinitions_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.controlFlag) {
        return this;
      }
    }
    this.customDefinitionsBuilder_.remove(index);
    return this;
  }
  
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder getCustomDefinitionsBuilder(int index)
  {
    // Asking for an element builder moves the whole field into builder mode, after which the plain
    // list is no longer used.
    return (PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder)getCustomDefinitionsFieldBuilder().getBuilder(index);
  }
  
  public PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder getCustomDefinitionsOrBuilder(int index)
  {
    if (this.customDefinitionsBuilder_ == null) {
      // In plain mode the stored immutable element is returned, since a message also satisfies the
      // OrBuilder interface.
      return this.customDefinitions_.get(index);
    }
    return (PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder)this.customDefinitionsBuilder_.getMessageOrBuilder(index);
  }
  
  public List<? extends PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder> getCustomDefinitionsOrBuilderList()
  {
    if (this.customDefinitionsBuilder_ != null) {
      return this.customDefinitionsBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.customDefinitions_);
  }
  
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder addCustomDefinitionsBuilder()
  {
    // Appends a builder seeded from the default instance and returns it for in-place editing; like
    // the other builder accessors, it moves the field into builder mode.
    return (PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder)getCustomDefinitionsFieldBuilder().addBuilder(PHPAgentProtobufs$MatchPointConfig$CustomMatch.getDefaultInstance());
  }
  
  public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder addCustomDefinitionsBuilder(int index)
  {
    // Same as the method above, but inserts at index and shifts later entries right.
    return (PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder)getCustomDefinitionsFieldBuilder().addBuilder(index, PHPAgentProtobufs$MatchPointConfig$CustomMatch.getDefaultInstance());
  }
  
  public List<PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder> getCustomDefinitionsBuilderList()
  {
    return getCustomDefinitionsFieldBuilder().getBuilderList();
  }
  
  private RepeatedFieldBuilder<PHPAgentProtobufs$MatchPointConfig$CustomMatch, PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder, PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder> getCustomDefinitionsFieldBuilder()
  {
    if (this.customDefinitionsBuilder_ == null)
    {
      // Bit 0x8 tells the field builder whether the handed-over list may be changed in place or
      // must be copied first; the plain reference is then nulled.
      this.customDefinitionsBuilder_ = new RepeatedFieldBuilder(this.customDefinitions_, (this.bitField0_ & 0x8) == 8, getParentForChildren(), isClean());
      this.customDefinitions_ = null;
    }
    return this.customDefinitionsBuilder_;
  }
  
  static PHPAgentProtobufs$MatchPointConfig$Builder _access$25100()
  {
    // Package-level factory that delegates to the private create method, since both constructors
    // above are private.
    return create();
  }
  
  PHPAgentProtobufs$MatchPointConfig$Builder(Object parent, PHPAgentProtobufs$1 ignored)
  {
    // Package-level constructor that passes only the parent on to the private constructor.
    this(parent);
  }
}
