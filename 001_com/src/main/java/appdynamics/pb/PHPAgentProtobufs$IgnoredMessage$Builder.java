/*
 * Mutable builder for IgnoredMessage, whose only field is an optional StringMatchCondition. The
 * value lives either in matchCondition_ or, once getMatchConditionFieldBuilder has run, in the
 * SingleFieldBuilder matchConditionBuilder_, after which matchCondition_ is null; every accessor
 * checks which of the two is active. Bit 0 of bitField0_ records presence and is copied into the
 * message by buildPartial through the message's static _access$ setters. Stream input is parsed by
 * IgnoredMessage.PARSER and then merged in, including the partial result of a failed parse.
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
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$IgnoredMessage$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$IgnoredMessage$Builder>
  implements PHPAgentProtobufs$IgnoredMessageOrBuilder
{
  private int bitField0_;
  /**
   * Starts as the default instance rather than null, so the getters work before anything is set.
   */
  private PHPAgentProtobufs$StringMatchCondition matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();

  /**
   * Created lazily; from then on it owns the value, edits go to it, and changes are reported to
   * this builder as its parent.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> matchConditionBuilder_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$7500();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$7600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$IgnoredMessage.class, PHPAgentProtobufs$IgnoredMessage$Builder.class);
  }
  private PHPAgentProtobufs$IgnoredMessage$Builder() {
    maybeForceBuilderInitialization();
  }
  /**
   * Builder nested in a parent, so that changes made here are reported upward.
   */
  private PHPAgentProtobufs$IgnoredMessage$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  /**
   * Creates the field builder up front when IgnoredMessage._access$8000 returns true; otherwise it
   * is created on first use.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$IgnoredMessage._access$8000())
      getMatchConditionFieldBuilder();
  }
  private static PHPAgentProtobufs$IgnoredMessage$Builder create()
  {
    return new PHPAgentProtobufs$IgnoredMessage$Builder();
  }

  /**
   * Resets whichever storage is active and clears bit 0; -2 is ~1, so only the lowest bit is
   * cleared.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder clear() {
    super.clear();
    if (this.matchConditionBuilder_ == null) {
      this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.flowGuard)
        this.matchConditionBuilder_.clear();
    }
    else {
      this.matchConditionBuilder_.clear();
    }
    this.bitField0_ &= -2;
    return this;
  }
  /**
   * Copies through a partial build, so a clone succeeds even when the nested condition is
   * uninitialized.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs._access$7500();
  }

  @Override
  public PHPAgentProtobufs$IgnoredMessage getDefaultInstanceForType() {
    return PHPAgentProtobufs$IgnoredMessage.getDefaultInstance();
  }

  /**
   * Works like buildPartial, but throws when a present match condition is not fully initialized.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage build() {
    PHPAgentProtobufs$IgnoredMessage result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * The condition is always copied, and when bit 0 is clear the copied value is the default
   * condition; only the copied bit decides hasMatchCondition on the result.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage buildPartial() {
    PHPAgentProtobufs$IgnoredMessage result = new PHPAgentProtobufs$IgnoredMessage(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    if (this.matchConditionBuilder_ == null) {
      PHPAgentProtobufs$IgnoredMessage._access$8202(result, this.matchCondition_);
      if (PHPAgentProtobufs.flowGuard)
        PHPAgentProtobufs$IgnoredMessage._access$8202(result, (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.build());
    }
    else {
      PHPAgentProtobufs$IgnoredMessage._access$8202(result, (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.build());
    }
    PHPAgentProtobufs$IgnoredMessage._access$8302(result, to_bitField0_);
    onBuilt();
    return result;
  }

  /**
   * A message of the same type takes the field-by-field path below; any other Message is merged by
   * the superclass through descriptors.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder mergeFrom(Message other) {
    if ((other instanceof PHPAgentProtobufs$IgnoredMessage)) {
      return mergeFrom((PHPAgentProtobufs$IgnoredMessage)other);
    }
    super.mergeFrom(other);
    return this;
  }

  /**
   * Merging the default instance changes nothing, so it returns at once. Otherwise a present
   * condition is merged into this builder's condition, and the unknown fields are merged.
   */
  public PHPAgentProtobufs$IgnoredMessage$Builder mergeFrom(PHPAgentProtobufs$IgnoredMessage other) {
    if (other == PHPAgentProtobufs$IgnoredMessage.getDefaultInstance())
    {
      return this;
    }
    if (other.hasMatchCondition()) {
      mergeMatchCondition(other.getMatchCondition());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
  /**
   * Computed afresh on each call because the builder can change; only a present condition can fail
   * the check.
   */
  public final boolean isInitialized() {
    if ((hasMatchCondition()) && (!getMatchCondition().isInitialized()))
    {
      return false;
    }
    return true;
  }

  /**
   * On a parse error, the partly read message is still merged in the finally block before the
   * exception is rethrown, so the fields read before the error stay in the builder.
   */
  @Override
  public PHPAgentProtobufs$IgnoredMessage$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$IgnoredMessage parsedMessage = null;
    try {
      parsedMessage = (PHPAgentProtobufs$IgnoredMessage)PHPAgentProtobufs$IgnoredMessage.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$IgnoredMessage)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasMatchCondition()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  public PHPAgentProtobufs$StringMatchCondition getMatchCondition() {
    if (this.matchConditionBuilder_ == null) {
      return this.matchCondition_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.matchConditionBuilder_.getMessage();
  }

  /**
   * Replaces the condition outright and sets bit 0; when no field builder exists, a null value is
   * rejected with NullPointerException.
   */
  public PHPAgentProtobufs$IgnoredMessage$Builder setMatchCondition(PHPAgentProtobufs$StringMatchCondition value) { if (this.matchConditionBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }

      this.matchCondition_ = value;
      onChanged();
      if (PHPAgentProtobufs.flowGuard)
        this.matchConditionBuilder_.setMessage(value);
    }
    else {
      this.matchConditionBuilder_.setMessage(value);
    }
    this.bitField0_ |= 1;
    return this;
  }

  /**
   * Builds the given builder at once, so later edits to builderForValue do not reach this builder.
   */
  public PHPAgentProtobufs$IgnoredMessage$Builder setMatchCondition(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (this.matchConditionBuilder_ == null) {
      this.matchCondition_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.flowGuard)
        this.matchConditionBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.matchConditionBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 1;
    return this;
  }

  /**
   * Merges into an existing, set, non-default condition field by field; otherwise value is stored
   * as is. For example, an existing condition with one field set, merged with a value that sets
   * another field, ends with both set; with bit 0 clear, the result is value itself.
   */
  public PHPAgentProtobufs$IgnoredMessage$Builder mergeMatchCondition(PHPAgentProtobufs$StringMatchCondition value) {
    boolean flowGuard = PHPAgentProtobufs.flowGuard; if (this.matchConditionBuilder_ == null) {
      if (((this.bitField0_ & 0x1) == 1) && (this.matchCondition_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        this.matchCondition_ = ((PHPAgentProtobufs$StringMatchCondition)PHPAgentProtobufs$StringMatchCondition.newBuilder(this.matchCondition_).mergeFrom(value).buildPartial());
        if (flowGuard)
          this.matchCondition_ = value;
      }
      else {
        this.matchCondition_ = value;
      }
      onChanged();
      if (flowGuard)
        this.matchConditionBuilder_.mergeFrom(value);
    }
    else
    {
      this.matchConditionBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 1;
    return this;
  }

  /**
   * Resets the condition to the default and clears bit 0, so hasMatchCondition becomes false.
   */
  public PHPAgentProtobufs$IgnoredMessage$Builder clearMatchCondition() {
    if (this.matchConditionBuilder_ == null) {
      this.matchCondition_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.flowGuard)
        this.matchConditionBuilder_.clear();
    }
    else {
      this.matchConditionBuilder_.clear();
    }
    this.bitField0_ &= -2;
    return this;
  }

  /**
   * Sets bit 0 before returning, since the caller edits through the returned builder; this also
   * moves the storage to the field builder for good.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder getMatchConditionBuilder() {
    this.bitField0_ |= 1;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getMatchConditionFieldBuilder().getBuilder();
  }

  /**
   * Returns the live value without building: the field builder's message or builder when the field
   * builder exists, otherwise the stored message.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder() {
    if (this.matchConditionBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.matchConditionBuilder_.getMessageOrBuilder();
    }
    return this.matchCondition_;
  }

  /**
   * On the first call, the field builder is seeded with the current value and with this builder as
   * parent; matchCondition_ is then set to null so the value is held in one place only.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getMatchConditionFieldBuilder()
  {
    if (this.matchConditionBuilder_ == null) {
      this.matchConditionBuilder_ = new SingleFieldBuilder(this.matchCondition_, getParentForChildren(), isClean());

      this.matchCondition_ = null;
    }
    return this.matchConditionBuilder_;
  }

  /**
   * Static access to the private create() factory.
   */
  static PHPAgentProtobufs$IgnoredMessage$Builder _access$7800() {
    return create();
  }

  /**
   * Package-visible route to the parent constructor; the second argument is ignored.
   */
  PHPAgentProtobufs$IgnoredMessage$Builder(Object parent, PHPAgentProtobufs$1 unused) {
    this(parent);
  }
}
