/*
 * Holds the editable state for a Discovery message: an enabled flag, a required NamingScheme, and
 * a repeated list of EntryPointMatchCondition excludes. Presence is tracked in bitField0_, and
 * build or buildPartial copy that state into an immutable Discovery. Each message field lives
 * either in a plain field or, once its field builder is created, only inside that builder; every
 * accessor branches on which one is active. Values arrive through setters, mergeFrom of another
 * Discovery, or parsing from a CodedInputStream. After build or buildPartial, the builder stays
 * usable, and later edits do not touch the message already built.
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

public final class PHPAgentProtobufs$MatchPointConfig$Discovery$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$MatchPointConfig$Discovery$Builder> implements PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder {
  /**
   * Bit 0x1 marks enabled_ as set and bit 0x2 marks the naming scheme as set. Bit 0x4 means
   * excludes_ is a private ArrayList this builder may change in place. For example, 7 & -2 gives
   * 6, which clears only the enabled bit.
   */
  private int bitField0_;
  private boolean enabled_;
  /**
   * Only used while namingSchemeBuilder_ is null; getNamingSchemeFieldBuilder moves the value into
   * the builder and sets this to null.
   */
  private PHPAgentProtobufs$NamingScheme namingScheme_ = PHPAgentProtobufs$NamingScheme.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$NamingScheme, PHPAgentProtobufs$NamingScheme$Builder, PHPAgentProtobufs$NamingSchemeOrBuilder> namingSchemeBuilder_;
  /**
   * Starts as the shared empty list and may be a list adopted from another message, so it is
   * copied before any in-place change unless bit 0x4 is set.
   */
  private List<PHPAgentProtobufs$EntryPointMatchCondition> excludes_ = Collections.emptyList();
  /**
   * Once created, this owns the excludes and excludes_ is null, so every list accessor checks this
   * first.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$EntryPointMatchCondition, PHPAgentProtobufs$EntryPointMatchCondition$Builder, PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> excludesBuilder_;

  /**
   * Returns the same descriptor as getDescriptorForType, through the static accessor
   * _access$22700.
   */
  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$22700();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the field accessors to this message and builder class pair, which the reflective
    // base-class operations rely on.
    return PHPAgentProtobufs._access$22800().ensureFieldAccessorsInitialized(PHPAgentProtobufs$MatchPointConfig$Discovery.class, PHPAgentProtobufs$MatchPointConfig$Discovery$Builder.class);
  }

  private PHPAgentProtobufs$MatchPointConfig$Discovery$Builder()
  {
    maybeForceBuilderInitialization();
  }

  /**
   * Builds a child builder whose changes are reported to the given parent through builderParent;
   * it is reached through the package-private constructor at the end of the class.
   */
  private PHPAgentProtobufs$MatchPointConfig$Discovery$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization(); } 
  /**
   * Creates both field builders up front when Discovery._access$23200() returns true; otherwise
   * they are created lazily on first builder access.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$MatchPointConfig$Discovery._access$23200())
    {
      getNamingSchemeFieldBuilder();
      getExcludesFieldBuilder();
    }
  }
  private static PHPAgentProtobufs$MatchPointConfig$Discovery$Builder create() {
    return new PHPAgentProtobufs$MatchPointConfig$Discovery$Builder();
  }

  /**
   * Resets all three fields and their presence bits. The masks 0xFFFFFFFE, -3 and -5 each clear
   * one bit (0x1, 0x2 and 0x4), so clearing only excludes from 7 leaves 3.
   */
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder clear() { boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;

    super.clear();
    this.enabled_ = false;
    this.bitField0_ = (this.bitField0_ & 0xFFFFFFFE);

    if (this.namingSchemeBuilder_ == null) {
      this.namingScheme_ = PHPAgentProtobufs$NamingScheme.getDefaultInstance();
      if (useFieldBuilders) {
        this.namingSchemeBuilder_.clear();
      }
    } else {
      this.namingSchemeBuilder_.clear();
    }
    this.bitField0_ &= -3;

    // Dropping back to the shared empty list also clears the mutable bit, so the next add must
    // copy into a fresh ArrayList.
    if (this.excludesBuilder_ == null) {
      this.excludes_ = Collections.emptyList();
      this.bitField0_ &= -5;
      if (!useFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.clear();

    return this;
  }

  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder clone()
  {
    // Copies through buildPartial, which has the side effect of freezing this builder's excludes
    // list.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$22700();
  }

  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance();
  }

  /**
   * Unlike buildPartial, this refuses a result that lacks enabled, the naming scheme, or an
   * initialized nested message, and throws the exception from newUninitializedMessageException
   * instead.
   */
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery build()
  {
    PHPAgentProtobufs$MatchPointConfig$Discovery result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Assembles the message without checking required fields. Only presence bits 0x1 and 0x2 go into
   * the message's bit field; the builder-only mutable bit 0x4 is never copied.
   */
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery buildPartial() { boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;

    PHPAgentProtobufs$MatchPointConfig$Discovery result = new PHPAgentProtobufs$MatchPointConfig$Discovery(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;

    // The enabled value is handed over even when unset; in that case it is the default false and
    // the bit stays 0.
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    PHPAgentProtobufs$MatchPointConfig$Discovery._access$23402(result, this.enabled_);

    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 2;
    }

    if (this.namingSchemeBuilder_ == null) {
      PHPAgentProtobufs$MatchPointConfig$Discovery._access$23502(result, this.namingScheme_);
      if (useFieldBuilders) {
        PHPAgentProtobufs$MatchPointConfig$Discovery._access$23502(result, (PHPAgentProtobufs$NamingScheme)this.namingSchemeBuilder_.build());
      }
    } else {
      PHPAgentProtobufs$MatchPointConfig$Discovery._access$23502(result, (PHPAgentProtobufs$NamingScheme)this.namingSchemeBuilder_.build());
    }

    // The list is wrapped as unmodifiable and the mutable bit cleared, so the message and builder
    // can share it. A later addExcludes then copies it through ensureExcludesIsMutable instead of
    // changing what the built message sees.
    if (this.excludesBuilder_ == null) {
      if ((this.bitField0_ & 0x4) == 4) {
        this.excludes_ = Collections.unmodifiableList(this.excludes_);
        this.bitField0_ &= -5;
      }
      PHPAgentProtobufs$MatchPointConfig$Discovery._access$23602(result, this.excludes_);
      if (useFieldBuilders) {
        PHPAgentProtobufs$MatchPointConfig$Discovery._access$23602(result, this.excludesBuilder_.build());
      }
    } else {
      PHPAgentProtobufs$MatchPointConfig$Discovery._access$23602(result, this.excludesBuilder_.build());
    }

    // Stores the gathered presence bits; for example, a builder with bitField0_ 7 gives the
    // message 3.
    PHPAgentProtobufs$MatchPointConfig$Discovery._access$23702(result, to_bitField0_);
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder mergeFrom(Message other)
  {
    if ((other instanceof PHPAgentProtobufs$MatchPointConfig$Discovery)) {
      return mergeFrom((PHPAgentProtobufs$MatchPointConfig$Discovery)other);
    }
    super.mergeFrom(other);
    return this;
  }

  /**
   * The scalar enabled is overwritten when present, the naming scheme is merged field by field,
   * and excludes are appended after the existing entries. The default instance returns at once, so
   * merging it changes nothing and skips the unknown fields.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder mergeFrom(PHPAgentProtobufs$MatchPointConfig$Discovery other) { boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;

    if (other == PHPAgentProtobufs$MatchPointConfig$Discovery.getDefaultInstance())
      return this;
    if (other.hasEnabled()) {
      setEnabled(other.getEnabled());
    }
    if (other.hasNamingScheme()) {
      mergeNamingScheme(other.getNamingScheme());
    }
    // On the plain-list path, an empty other list needs only its unknown fields merged.
    if (this.excludesBuilder_ == null) {
      if (PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other).isEmpty()) {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      // An empty local list adopts the other message's list without copying; the mutable bit is
      // cleared so that a later change copies it first rather than altering the other message.
      if (this.excludes_.isEmpty()) {
        this.excludes_ = PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other);
        this.bitField0_ &= -5;
        if (useFieldBuilders) {
          ensureExcludesIsMutable();
          this.excludes_.addAll(PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other));
        }
      }
      else
      {
        ensureExcludesIsMutable();
        this.excludes_.addAll(PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other));
      }

      onChanged();
      if (!useFieldBuilders) {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
    }
    // On the field-builder path, an empty builder is disposed and replaced with the other list.
    // The builder is then re-created only if Discovery._access$23800() returns true; otherwise the
    // plain-list path is used from then on.
    if (!PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other).isEmpty()) {
      if (this.excludesBuilder_.isEmpty()) {
        this.excludesBuilder_.dispose();
        this.excludesBuilder_ = null;
        this.excludes_ = PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other);
        this.bitField0_ &= -5;
        this.excludesBuilder_ = (PHPAgentProtobufs$MatchPointConfig$Discovery._access$23800() ? getExcludesFieldBuilder() : null);
        if (useFieldBuilders) {
          this.excludesBuilder_.addAllMessages(PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other));
        }
      } else {
        this.excludesBuilder_.addAllMessages(PHPAgentProtobufs$MatchPointConfig$Discovery._access$23600(other));
      }
    }
    // Unknown fields from the other message are merged on every path that gets past the
    // default-instance check.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Mirrors the checks that build enforces: enabled and the naming scheme must be present, and the
   * naming scheme and the exclude entries must themselves be initialized.
   */
  public final boolean isInitialized() { boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;

    if (!hasEnabled()) {
      return false;
    }
    if (!hasNamingScheme()) {
      return false;
    }
    if (!getNamingScheme().isInitialized()) {
      return false;
    }
    for (int i = 0; i < getExcludesCount(); ++i) {
      if (!getExcludes(i).isInitialized())
        return false;
      if (useFieldBuilders) {
        break;
      }
    }
    return true;
  }

  /**
   * Parses a partial message and merges it. If parsing fails, the unfinished message is still
   * merged in the finally block before the exception propagates. So fields read before the error
   * stay in this builder.
   */
  @Override
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$MatchPointConfig$Discovery parsedMessage = null;
    try {
      parsedMessage = (PHPAgentProtobufs$MatchPointConfig$Discovery)PHPAgentProtobufs$MatchPointConfig$Discovery.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$MatchPointConfig$Discovery)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null)
        mergeFrom(parsedMessage);
    }
    return this;
  }

  /**
   * Tests the presence bit, not the value, so an explicit setEnabled(false) still reports true.
   */
  public boolean hasEnabled()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public boolean getEnabled()
  {
    return this.enabled_;
  }

  /**
   * Sets the presence bit before the value and then calls onChanged so a parent builder learns of
   * the change.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder setEnabled(boolean value)
  {
    this.bitField0_ |= 1;
    this.enabled_ = value;
    onChanged();
    return this;
  }

  /**
   * Clears bit 0x1 with -2 and restores the default false.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder clearEnabled()
  {
    this.bitField0_ &= -2;
    this.enabled_ = false;
    onChanged();
    return this;
  }

  public boolean hasNamingScheme()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * Reads from whichever storage is active; with no value set this is the default instance, not
   * null.
   */
  public PHPAgentProtobufs$NamingScheme getNamingScheme()
  {
    if (this.namingSchemeBuilder_ == null) {
      return this.namingScheme_;
    }
    return (PHPAgentProtobufs$NamingScheme)this.namingSchemeBuilder_.getMessage();
  }

  /**
   * A null value is rejected with NullPointerException when no field builder exists. The presence
   * bit is set on both paths.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder setNamingScheme(PHPAgentProtobufs$NamingScheme value)
  {
    if (this.namingSchemeBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.namingScheme_ = value;
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
        this.namingSchemeBuilder_.setMessage(value);
      }
    }
    else {
      this.namingSchemeBuilder_.setMessage(value);
    }
    this.bitField0_ |= 2;
    return this;
  }

  /**
   * Calls build on the given builder, so the value stored is a snapshot, and later changes to that
   * builder do not reach this field.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder setNamingScheme(PHPAgentProtobufs$NamingScheme$Builder builderForValue)
  {
    if (this.namingSchemeBuilder_ == null) {
      this.namingScheme_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
        this.namingSchemeBuilder_.setMessage(builderForValue.build());
      }
    }
    else {
      this.namingSchemeBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 2;
    return this;
  }

  /**
   * When a non-default naming scheme is already present, the value's fields are merged over it
   * into a new message. Otherwise the value replaces it outright; for example, with bit 0x2 clear
   * the current value is ignored.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder mergeNamingScheme(PHPAgentProtobufs$NamingScheme value)
  {
    boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;

    if (this.namingSchemeBuilder_ == null) {
      if (((this.bitField0_ & 0x2) == 2) && (this.namingScheme_ != PHPAgentProtobufs$NamingScheme.getDefaultInstance())) {
        this.namingScheme_ = PHPAgentProtobufs$NamingScheme.newBuilder(this.namingScheme_).mergeFrom(value).buildPartial();
        if (useFieldBuilders) {
          this.namingScheme_ = value;
        }
      }
      else
        this.namingScheme_ = value;
      onChanged();
      if (useFieldBuilders) {
        this.namingSchemeBuilder_.mergeFrom(value);
      }
    }
    else {
      this.namingSchemeBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 2;
    return this;
  }

  /**
   * Resets to the default instance and clears bit 0x2 with -3, which makes isInitialized and build
   * fail until a new naming scheme is set.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder clearNamingScheme()
  {
    if (this.namingSchemeBuilder_ == null) {
      this.namingScheme_ = PHPAgentProtobufs$NamingScheme.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
        this.namingSchemeBuilder_.clear();
      }
    }
    else {
      this.namingSchemeBuilder_.clear();
    }
    this.bitField0_ &= -3;
    return this;
  }

  /**
   * Marks the field present and switches it to field-builder storage for good, so edits through
   * the returned builder show up in this builder.
   */
  public PHPAgentProtobufs$NamingScheme$Builder getNamingSchemeBuilder()
  {
    this.bitField0_ |= 2;
    onChanged();
    return (PHPAgentProtobufs$NamingScheme$Builder)getNamingSchemeFieldBuilder().getBuilder();
  }

  /**
   * Returns the live builder view when one exists, so the result may change with later edits.
   */
  public PHPAgentProtobufs$NamingSchemeOrBuilder getNamingSchemeOrBuilder()
  {
    if (this.namingSchemeBuilder_ != null) {
      return (PHPAgentProtobufs$NamingSchemeOrBuilder)this.namingSchemeBuilder_.getMessageOrBuilder();
    }
    return this.namingScheme_;
  }

  /**
   * Lazily moves the current value into a SingleFieldBuilder tied to this builder's parent and
   * clean state, then drops the plain field so only one copy holds the value.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$NamingScheme, PHPAgentProtobufs$NamingScheme$Builder, PHPAgentProtobufs$NamingSchemeOrBuilder> getNamingSchemeFieldBuilder()
  {
    if (this.namingSchemeBuilder_ == null) {
      this.namingSchemeBuilder_ = new SingleFieldBuilder(this.namingScheme_, getParentForChildren(), isClean());

      this.namingScheme_ = null;
    }
    return this.namingSchemeBuilder_;
  }

  /**
   * Copy-on-write guard: the first change after adopting a shared or frozen list copies it into a
   * new ArrayList and sets bit 0x4. Later changes skip the copy until buildPartial or
   * clearExcludes clear the bit.
   */
  private void ensureExcludesIsMutable() {
    if ((this.bitField0_ & 0x4) != 4) {
      this.excludes_ = new ArrayList(this.excludes_);
      this.bitField0_ |= 4;
    }
  }

  /**
   * The plain-list path returns an unmodifiable view so callers cannot bypass the mutable-bit
   * bookkeeping.
   */
  public List<PHPAgentProtobufs$EntryPointMatchCondition> getExcludesList() {
    if (this.excludesBuilder_ == null) {
      return Collections.unmodifiableList(this.excludes_);
    }
    return this.excludesBuilder_.getMessageList();
  }

  /**
   * Count and indexed get read from the active storage; an index outside 0 to count minus 1 fails
   * in the underlying list or builder.
   */
  public int getExcludesCount()
  {
    if (this.excludesBuilder_ == null) {
      return this.excludes_.size();
    }
    return this.excludesBuilder_.getCount();
  }

  public PHPAgentProtobufs$EntryPointMatchCondition getExcludes(int index)
  {
    if (this.excludesBuilder_ == null) {
      return this.excludes_.get(index);
    }
    return (PHPAgentProtobufs$EntryPointMatchCondition)this.excludesBuilder_.getMessage(index);
  }

  /**
   * Replaces an existing entry; null is rejected with NullPointerException on the plain-list path,
   * and the list is made private before set is called.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder setExcludes(int index, PHPAgentProtobufs$EntryPointMatchCondition value)
  {
    if (this.excludesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExcludesIsMutable();
      this.excludes_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.setMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder setExcludes(int index, PHPAgentProtobufs$EntryPointMatchCondition$Builder builderForValue)
  {
    if (this.excludesBuilder_ == null) {
      ensureExcludesIsMutable();
      this.excludes_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.setMessage(index, builderForValue.build());
    return this;
  }

  /**
   * Appends after the existing entries; null is rejected on the plain-list path, and the list is
   * copied first if it is still shared.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder addExcludes(PHPAgentProtobufs$EntryPointMatchCondition value)
  {
    if (this.excludesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExcludesIsMutable();
      this.excludes_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.addMessage(value);
    return this;
  }

  /**
   * Inserts at the index and shifts later entries right, so for a list of 2 the valid indexes are
   * 0 to 2.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder addExcludes(int index, PHPAgentProtobufs$EntryPointMatchCondition value)
  {
    if (this.excludesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExcludesIsMutable();
      this.excludes_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.addMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder addExcludes(PHPAgentProtobufs$EntryPointMatchCondition$Builder builderForValue)
  {
    if (this.excludesBuilder_ == null) {
      ensureExcludesIsMutable();
      this.excludes_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.addMessage(builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder addExcludes(int index, PHPAgentProtobufs$EntryPointMatchCondition$Builder builderForValue)
  {
    if (this.excludesBuilder_ == null) {
      ensureExcludesIsMutable();
      this.excludes_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.addMessage(index, builderForValue.build());
    return this;
  }

  /**
   * Appends every element through GeneratedMessage.Builder.addAll after the list is made mutable.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder addAllExcludes(Iterable<? extends PHPAgentProtobufs$EntryPointMatchCondition> values)
  {
    if (this.excludesBuilder_ == null) {
      ensureExcludesIsMutable();
      GeneratedMessage.Builder.addAll(values, this.excludes_);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.addAllMessages(values);
    return this;
  }

  /**
   * Returns the plain path to the shared empty list and clears the mutable bit. The field-builder
   * path empties the builder instead.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder clearExcludes()
  {
    if (this.excludesBuilder_ == null) {
      this.excludes_ = Collections.emptyList();
      this.bitField0_ &= -5;
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.clear();
    return this;
  }

  /**
   * Makes the list private before removing, so a list shared with a built message is never
   * shortened.
   */
  public PHPAgentProtobufs$MatchPointConfig$Discovery$Builder removeExcludes(int index)
  {
    if (this.excludesBuilder_ == null) {
      ensureExcludesIsMutable();
      this.excludes_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.excludesBuilder_.remove(index);
    return this;
  }

  /**
   * Forces field-builder storage, so from then on excludes are read and written only through
   * excludesBuilder_.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$Builder getExcludesBuilder(int index)
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$Builder)getExcludesFieldBuilder().getBuilder(index);
  }

  public PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getExcludesOrBuilder(int index)
  {
    if (this.excludesBuilder_ == null) {
      return this.excludes_.get(index);
    }
    return (PHPAgentProtobufs$EntryPointMatchConditionOrBuilder)this.excludesBuilder_.getMessageOrBuilder(index);
  }

  public List<? extends PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> getExcludesOrBuilderList()
  {
    if (this.excludesBuilder_ != null) {
      return this.excludesBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.excludes_);
  }

  /**
   * Appends a builder seeded from the default instance; it has to be filled in before build
   * succeeds if its type has required fields.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$Builder addExcludesBuilder()
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$Builder)getExcludesFieldBuilder().addBuilder(PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance());
  }

  public PHPAgentProtobufs$EntryPointMatchCondition$Builder addExcludesBuilder(int index)
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$Builder)getExcludesFieldBuilder().addBuilder(index, PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance());
  }

  public List<PHPAgentProtobufs$EntryPointMatchCondition$Builder> getExcludesBuilderList()
  {
    return getExcludesFieldBuilder().getBuilderList();
  }

  /**
   * Lazily hands excludes_ to a RepeatedFieldBuilder. It passes bit 0x4 so the builder knows
   * whether it may change the list in place, then sets excludes_ to null.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$EntryPointMatchCondition, PHPAgentProtobufs$EntryPointMatchCondition$Builder, PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> getExcludesFieldBuilder()
  {
    if (this.excludesBuilder_ == null) {
      this.excludesBuilder_ = new RepeatedFieldBuilder(this.excludes_, (this.bitField0_ & 0x4) == 4, getParentForChildren(), isClean());

      this.excludes_ = null;
    }
    return this.excludesBuilder_;
  }

  /**
   * Static entry point that returns a new builder with no parent, the same as create.
   */
  static PHPAgentProtobufs$MatchPointConfig$Discovery$Builder _access$23000()
  {
    return create();
  }

  /**
   * The accessTag argument is not used; this simply delegates to the parent-taking constructor.
   */
  PHPAgentProtobufs$MatchPointConfig$Discovery$Builder(Object parent, PHPAgentProtobufs$1 accessTag)
  {
    this(parent);
  }
}
