/*
 * Accumulates the fields of a PHPAgentProtobufs$IgnoredException (a repeated list of class-name
 * strings and an optional StringMatchCondition) and produces immutable messages from them.
 * bitField0_ carries two flags: 0x1 means classNames_ is a private mutable copy, and 0x2 means the
 * match condition has been set. The match condition is held in matchCondition_ until
 * getMatchConditionFieldBuilder runs; from then on it lives only in matchConditionBuilder_, and
 * every accessor checks which of the two is active. buildPartial freezes the list and hands it to
 * the message, so the next edit of the list must copy it first.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$IgnoredException$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$IgnoredException$Builder> implements PHPAgentProtobufs$IgnoredExceptionOrBuilder
{
  /**
   * Bit 0x1 marks classNames_ as owned and mutable; bit 0x2 records that a match condition is
   * present, independent of whether its value equals the default instance.
   */
  private int bitField0_;
  /**
   * Starts as the shared empty list and is replaced by a copy in ensureClassNamesIsMutable before
   * any write, so lists shared with a built or merged message are not modified.
   */
  private LazyStringList classNames_ = LazyStringArrayList.EMPTY;
  private PHPAgentProtobufs$StringMatchCondition matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  /**
   * Null until first requested; once created it replaces matchCondition_ as the holder of the
   * value.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> matchConditionBuilder_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$5400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$5500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$IgnoredException.class, PHPAgentProtobufs$IgnoredException$Builder.class);
  }

  private PHPAgentProtobufs$IgnoredException$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$IgnoredException$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }

  /**
   * Creates the nested field builder eagerly only when
   * PHPAgentProtobufs$IgnoredException._access$5900() returns true; otherwise it is created
   * lazily.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$IgnoredException._access$5900())
      getMatchConditionFieldBuilder();
  }

  private static PHPAgentProtobufs$IgnoredException$Builder create()
  {
    return new PHPAgentProtobufs$IgnoredException$Builder();
  }

  @Override
  public PHPAgentProtobufs$IgnoredException$Builder clear()
  {
    super.clear();
    this.classNames_ = LazyStringArrayList.EMPTY;
    // -2 is all ones except bit 0, so this drops the mutable-copy flag while leaving bit 0x2 for
    // the step below.
    this.bitField0_ &= -2;
    if (this.matchConditionBuilder_ == null)
    {
      this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.branchFlag)
        this.matchConditionBuilder_.clear();
    }
    else
    {
      this.matchConditionBuilder_.clear();
    }
    // -3 clears only bit 0x2, so hasMatchCondition reports false after clear.
    this.bitField0_ &= -3;
    return this;
  }

  @Override
  public PHPAgentProtobufs$IgnoredException$Builder clone()
  {
    // Copies via a full buildPartial, which also freezes this builder's list; the clone then
    // shares that frozen list until either side writes to it.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$5400();
  }

  @Override
  public PHPAgentProtobufs$IgnoredException getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$IgnoredException.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$IgnoredException build()
  {
    PHPAgentProtobufs$IgnoredException result = buildPartial();
    // Fails when a present match condition is itself not initialized, as checked by isInitialized
    // below.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$IgnoredException buildPartial()
  {
    PHPAgentProtobufs$IgnoredException result = new PHPAgentProtobufs$IgnoredException(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    // Wraps the list read-only and drops the mutable flag, so the built message and this builder
    // can share it; a later add copies it again through ensureClassNamesIsMutable.
    if ((this.bitField0_ & 0x1) == 1)
    {
      this.classNames_ = new UnmodifiableLazyStringList(this.classNames_);
      this.bitField0_ &= -2;
    }
    PHPAgentProtobufs$IgnoredException._access$6102(result, this.classNames_);
    // The builder's bit 0x2 becomes the message's bit 0x1; for example bitField0_ = 3 yields
    // to_bitField0_ = 1, and bitField0_ = 1 yields 0.
    if ((from_bitField0_ & 0x2) == 2)
      to_bitField0_ |= 1;
    // Reads the condition from whichever holder is active, matching getMatchCondition.
    if (this.matchConditionBuilder_ == null)
    {
      PHPAgentProtobufs$IgnoredException._access$6202(result, this.matchCondition_);
      if (PHPAgentProtobufs.branchFlag)
        PHPAgentProtobufs$IgnoredException._access$6202(result, (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.build());
    }
    else
    {
      PHPAgentProtobufs$IgnoredException._access$6202(result, (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.build());
    }

    PHPAgentProtobufs$IgnoredException._access$6302(result, to_bitField0_);
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$IgnoredException$Builder mergeFrom(Message other)
  {
    if ((other instanceof PHPAgentProtobufs$IgnoredException))
      return mergeFrom((PHPAgentProtobufs$IgnoredException)other);
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder mergeFrom(PHPAgentProtobufs$IgnoredException other)
  {
    // Merging the default instance adds nothing, so it returns early without calling onChanged.
    if (other == PHPAgentProtobufs$IgnoredException.getDefaultInstance())
      return this;
    if (!PHPAgentProtobufs$IgnoredException._access$6100(other).isEmpty())
    {
      // An empty builder list adopts the other message's list without copying and keeps bit 0x1
      // cleared, so the first later edit copies it instead of writing into the other message.
      if (this.classNames_.isEmpty())
      {
        this.classNames_ = PHPAgentProtobufs$IgnoredException._access$6100(other);
        this.bitField0_ &= -2;
        if (PHPAgentProtobufs.branchFlag)
        {
          ensureClassNamesIsMutable();
          this.classNames_.addAll(PHPAgentProtobufs$IgnoredException._access$6100(other));
        }
      }
      else
      {
        // Appends rather than replaces: this ["A"] merged with other ["B","C"] gives
        // ["A","B","C"], and duplicates are kept.
        ensureClassNamesIsMutable();
        this.classNames_.addAll(PHPAgentProtobufs$IgnoredException._access$6100(other));
      }
      onChanged();
    }
    // The condition is merged only when the other message has it set; an unset condition leaves
    // this builder's condition and bit 0x2 untouched.
    if (other.hasMatchCondition())
    {
      mergeMatchCondition(other.getMatchCondition());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized()
  {
    // The only required check is on the nested condition, and only when it is present; the
    // class-name list never makes the message uninitialized.
    if ((hasMatchCondition()) && (!getMatchCondition().isInitialized()))
    {
      return false;
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$IgnoredException$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$IgnoredException parsedMessage = null;
    try {
      parsedMessage = (PHPAgentProtobufs$IgnoredException)PHPAgentProtobufs$IgnoredException.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error the partly parsed message is still captured so the finally block merges
      // the fields read so far before the exception propagates.
      parsedMessage = (PHPAgentProtobufs$IgnoredException)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null)
        mergeFrom(parsedMessage);
    }
    return this;
  }

  private void ensureClassNamesIsMutable()
  {
    // Copies at most once per ownership period; after buildPartial or an adopting merge clears bit
    // 0x1, the next write copies again.
    if ((this.bitField0_ & 0x1) != 1)
    {
      this.classNames_ = new LazyStringArrayList(this.classNames_);
      this.bitField0_ |= 1;
    }
  }

  public List<String> getClassNamesList()
  {
    // Read-only view of the live list, so later edits to this builder show through it.
    return Collections.unmodifiableList(this.classNames_);
  }

  public int getClassNamesCount() {
    return this.classNames_.size();
  }
  public String getClassNames(int index) {
    return (String)this.classNames_.get(index);
  }

  public ByteString getClassNamesBytes(int index)
  {
    return this.classNames_.getByteString(index);
  }

  public PHPAgentProtobufs$IgnoredException$Builder setClassNames(int index, String value)
  {
    // Null elements are rejected before any copy or change notification happens.
    if (value == null) {
      throw new NullPointerException();
    }
    ensureClassNamesIsMutable();
    this.classNames_.set(index, value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder addClassNames(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureClassNamesIsMutable();
    this.classNames_.add(value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder addAllClassNames(Iterable<String> values)
  {
    ensureClassNamesIsMutable();
    // Unlike addClassNames, no null check is made here; element handling is left to
    // GeneratedMessage.Builder.addAll.
    GeneratedMessage.Builder.addAll(values, this.classNames_);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder clearClassNames()
  {
    // Drops the list by pointing at the shared empty instance rather than clearing it, leaving any
    // list shared with a built message intact.
    this.classNames_ = LazyStringArrayList.EMPTY;
    this.bitField0_ &= -2;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder addClassNamesBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureClassNamesIsMutable();
    this.classNames_.add(value);
    onChanged();
    return this;
  }

  public boolean hasMatchCondition()
  {
    // Reflects only the flag, so a condition set to the default instance still counts as present.
    return (this.bitField0_ & 0x2) == 2;
  }

  public PHPAgentProtobufs$StringMatchCondition getMatchCondition()
  {
    // Once the field builder exists matchCondition_ is null, so the value must come from the
    // builder.
    if (this.matchConditionBuilder_ == null) {
      return this.matchCondition_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.getMessage();
  }

  public PHPAgentProtobufs$IgnoredException$Builder setMatchCondition(PHPAgentProtobufs$StringMatchCondition value)
  {
    if (this.matchConditionBuilder_ == null)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.matchCondition_ = value;
      onChanged();
      if (PHPAgentProtobufs.branchFlag)
        this.matchConditionBuilder_.setMessage(value);
    }
    else {
      this.matchConditionBuilder_.setMessage(value);
    }
    this.bitField0_ |= 2;
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder setMatchCondition(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue)
  {
    if (this.matchConditionBuilder_ == null)
    {
      this.matchCondition_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.branchFlag)
        this.matchConditionBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.matchConditionBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 2;
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder mergeMatchCondition(PHPAgentProtobufs$StringMatchCondition value)
  {
    boolean flag = PHPAgentProtobufs.branchFlag;

    if (this.matchConditionBuilder_ == null)
    {
      // Field-by-field merge happens only when a non-default condition is already set; for example
      // an unset condition merged with value V simply becomes V.
      if (((this.bitField0_ & 0x2) == 2) && (this.matchCondition_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.matchCondition_).mergeFrom(value).buildPartial();
        if (flag)
          this.matchCondition_ = value;
      }
      else {
        this.matchCondition_ = value;
      }
      onChanged();
      if (flag)
      {
        this.matchConditionBuilder_.mergeFrom(value); }
    }
    else
      this.matchConditionBuilder_.mergeFrom(value);
    // Set in both branches, so merging even a default condition marks the field present.
    this.bitField0_ |= 2;
    return this;
  }

  public PHPAgentProtobufs$IgnoredException$Builder clearMatchCondition()
  {
    if (this.matchConditionBuilder_ == null)
    {
      this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.branchFlag)
        this.matchConditionBuilder_.clear();
    }
    else {
      this.matchConditionBuilder_.clear();
    }
    this.bitField0_ &= -3;
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder getMatchConditionBuilder()
  {
    // Marks the field present before handing out the nested builder, since the caller may edit it
    // in place.
    this.bitField0_ |= 2;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getMatchConditionFieldBuilder().getBuilder();
  }

  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder()
  {
    if (this.matchConditionBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.matchConditionBuilder_.getMessageOrBuilder();
    }
    return this.matchCondition_;
  }

  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getMatchConditionFieldBuilder()
  {
    if (this.matchConditionBuilder_ == null)
    {
      // isClean() tells the nested builder whether this builder currently has pending changes to
      // report to its parent.
      this.matchConditionBuilder_ = new SingleFieldBuilder(this.matchCondition_, getParentForChildren(), isClean());

      // Nulled so the nested builder is the single holder of the value from here on.
      this.matchCondition_ = null;
    }
    return this.matchConditionBuilder_;
  }

  /**
   * Package-level entry for creating a builder, used from outside this class by name.
   */
  static PHPAgentProtobufs$IgnoredException$Builder _access$5700()
  {
    return create();
  }

  /**
   * Delegates to the parent-aware constructor; the second argument is not used.
   */
  PHPAgentProtobufs$IgnoredException$Builder(Object parent, PHPAgentProtobufs$1 o)
  {
    this(parent);
  }
}
