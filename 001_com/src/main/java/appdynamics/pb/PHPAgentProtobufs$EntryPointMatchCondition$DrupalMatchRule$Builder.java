/*
 * Builds DrupalMatchRule messages, whose one optional field is a nested StringMatchCondition
 * holding the page callback name. The field value sits in one of two places: the plain
 * pageCallbackName_ message, or the SingleFieldBuilder pageCallbackNameBuilder_ once
 * getPageCallbackNameFieldBuilder has created it. After that the plain slot is nulled, so every
 * getter and setter first checks which holder is active. Bit 0 of bitField0_ records presence, and
 * buildPartial copies that bit and the current value into a new message through the message
 * class's static _access setters.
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

public final class PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder
  extends GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder>
  implements PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder
{
  /**
   * Presence bits for this builder. Only bit 0x1, the page callback name, is used: setters,
   * mergers and getPageCallbackNameBuilder raise it, and the clear methods lower it with the mask
   * 0xFFFFFFFE.
   */
  private int bitField0_;
  /**
   * Holds the value while no nested builder exists. It starts as the StringMatchCondition default
   * instance and is set to null once the nested builder takes ownership.
   */
  private PHPAgentProtobufs$StringMatchCondition pageCallbackName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  /**
   * Created lazily. While it is non-null it is the only holder of the field value, so reads must
   * go through it and not through pageCallbackName_.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> pageCallbackNameBuilder_;
  
  public static final Descriptors.Descriptor
      getDescriptor()
  {
    return PHPAgentProtobufs._access$15500();
  }
  
  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable()
  {
    // Binds the field accessors to this message and builder pair. ensureFieldAccessorsInitialized
    // does the binding on first use and returns the shared table on later calls.
    return PHPAgentProtobufs._access$15600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder.class);
  }
  
  private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder()
  {
    maybeForceBuilderInitialization();
  }
  
  private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder(Object parent)
  {
    // A builder with a parent reports its changes upward, so an enclosing builder sees edits made
    // to this nested one.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  
  private void maybeForceBuilderInitialization()
  {
    // When alwaysUseFieldBuilders is on, the nested builder is created at construction time, so
    // all later calls take the builder branch.
    if (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule._access$16000())
    {
      getPageCallbackNameFieldBuilder();
    }
  }
  
  private static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder create() {
    return new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder();
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder clear()
  {
    super.clear();
    if (this.pageCallbackNameBuilder_ == null)
    {
      this.pageCallbackName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        this.pageCallbackNameBuilder_.clear();
      }
    }
    else {
      this.pageCallbackNameBuilder_.clear();
    }
    // Clearing bit 0 makes hasPageCallbackName false, while the value slot keeps the default
    // instance.
    this.bitField0_ &= 0xFFFFFFFE;
    return this;
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder clone()
  {
    // Builds a partial snapshot and merges it into a fresh builder, so the clone shares no nested
    // builder with this one.
    return create().mergeFrom(buildPartial());
  }
  
  public Descriptors.Descriptor
      getDescriptorForType()
  {
    return PHPAgentProtobufs._access$15500();
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance();
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule build()
  {
    // Only build enforces initialization. Callers that must accept incomplete data use
    // buildPartial instead.
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule buildPartial() {
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule result = new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(this, null);
    // Maps builder presence bits to message presence bits. With one field this is bit 0x1 to bit
    // 0x1, e.g. bitField0_ 1 gives to_bitField0_ 1 and 0 gives 0.
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 0x1;
    }
    if (this.pageCallbackNameBuilder_ == null)
    {
      // The value is copied even when bit 0 is clear, so an unset field carries the default
      // instance into the message.
      PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule._access$16202(result, this.pageCallbackName_);
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule._access$16202(result, (PHPAgentProtobufs$StringMatchCondition)this.pageCallbackNameBuilder_.build());
      }
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule._access$16202(result, (PHPAgentProtobufs$StringMatchCondition)this.pageCallbackNameBuilder_.build());
    }
    // Presence bits are stored on the result, so its hasPageCallbackName matches this builder at
    // the moment of building.
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule._access$16302(result, to_bitField0_);
    onBuilt();
    return result;
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder mergeFrom(Message other) {
    // A message of the same type takes the typed merge below; any other Message goes through the
    // superclass's generic merge.
    if ((other instanceof PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)) {
      return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)other);
    }
    super.mergeFrom(other);
    return this;
  }
  
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule other) {
    // Reference equality with the default instance is a shortcut, since merging an all-default
    // message would change nothing.
    if (other == PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance()) { return this;
    }
    // A set field is merged into any value already held here rather than replacing it.
    if (other.hasPageCallbackName()) {
      mergePageCallbackName(other.getPageCallbackName());
    }
    // Unknown fields of other are carried over, so they survive a round trip through this builder.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
  
  public final boolean isInitialized()
  {
    // An unset field counts as initialized; only a set nested condition that is itself
    // uninitialized makes this false.
    if ((hasPageCallbackName()) && (!getPageCallbackName().isInitialized()))
    {
      return false;
    }
    return true;
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parsedMessage = null;
    try {
      // parsePartialFrom skips the required-field check, so incomplete input still produces a
      // message to merge.
      parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e) {
      // On a parse error, the partly read message is still merged in the finally block before the
      // exception propagates. Fields read before the error therefore stay in this builder.
      parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  
  public boolean hasPageCallbackName()
  {
    // Presence comes from bit 0, not from whether the value differs from the default.
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public PHPAgentProtobufs$StringMatchCondition getPageCallbackName() {
    // After the nested builder exists, pageCallbackName_ is null, so the builder's current message
    // is returned instead.
    if (this.pageCallbackNameBuilder_ == null) {
      return this.pageCallbackName_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.pageCallbackNameBuilder_.getMessage();
  }
  
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder setPageCallbackName(PHPAgentProtobufs$StringMatchCondition value)
  {
    if (this.pageCallbackNameBuilder_ == null) {
      // Null is checked here only on the plain-field branch.
      if (value == null) throw new NullPointerException();
      this.pageCallbackName_ = value;
      // onChanged tells a parent builder, if there is one, that this builder's content changed.
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        this.pageCallbackNameBuilder_.setMessage(value);
      }
    } else {
      this.pageCallbackNameBuilder_.setMessage(value);
    }
    this.bitField0_ |= 0x1;
    return this;
  }
  
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder setPageCallbackName(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (this.pageCallbackNameBuilder_ == null) {
      // The given builder is built immediately, so later edits to builderForValue do not reach
      // this field.
      this.pageCallbackName_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        this.pageCallbackNameBuilder_.setMessage(builderForValue.build());
      }
    } else {
      this.pageCallbackNameBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 0x1;
    return this;
  }
  
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder mergePageCallbackName(PHPAgentProtobufs$StringMatchCondition value) {
    boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
    if (this.pageCallbackNameBuilder_ == null) {
      // Values are combined only when a non-default value is already set; otherwise value replaces
      // it. For example, with bit 0 clear, value is stored as is. With bit 0 set and a non-default
      // value, value's fields are merged over the old ones through a StringMatchCondition builder.
      if (((this.bitField0_ & 0x1) == 1) && (this.pageCallbackName_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        this.pageCallbackName_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.pageCallbackName_).mergeFrom(value).buildPartial();
        if (useFieldBuilders) {
          this.pageCallbackName_ = value;
        }
      }
      else
      {
        this.pageCallbackName_ = value;
      }
      onChanged();
      if (useFieldBuilders) {
        this.pageCallbackNameBuilder_.mergeFrom(value);
      }
    }
    else {
      this.pageCallbackNameBuilder_.mergeFrom(value);
    }
    // The field counts as set after a merge, even if value was the default instance.
    this.bitField0_ |= 0x1;
    return this;
  }
  
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder clearPageCallbackName() {
    if (this.pageCallbackNameBuilder_ == null)
    {
      // Resets to the default instance rather than null, so getPageCallbackName stays non-null on
      // this branch.
      this.pageCallbackName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        this.pageCallbackNameBuilder_.clear();
      }
    }
    else {
      this.pageCallbackNameBuilder_.clear();
    }
    this.bitField0_ &= 0xFFFFFFFE;
    return this;
  }
  
  public PHPAgentProtobufs$StringMatchCondition$Builder getPageCallbackNameBuilder() {
    // Marks the field set before handing out the nested builder, because the caller edits it in
    // place. The switch to the nested builder lasts for the rest of this builder's life.
    this.bitField0_ |= 0x1;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getPageCallbackNameFieldBuilder().getBuilder();
  }
  
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getPageCallbackNameOrBuilder() {
    // Returns the live builder view when one exists, so no message is built just to read it.
    if (this.pageCallbackNameBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.pageCallbackNameBuilder_.getMessageOrBuilder();
    }
    return this.pageCallbackName_;
  }
  
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getPageCallbackNameFieldBuilder()
  {
    if (this.pageCallbackNameBuilder_ == null) {
      // The nested builder starts from the current value and is given this builder's parent hook
      // and clean state, so edits made to it mark this builder changed.
      this.pageCallbackNameBuilder_ = new SingleFieldBuilder(this.pageCallbackName_, getParentForChildren(), isClean());
      // Nulling the plain slot hands ownership to the nested builder; from here on all reads and
      // writes go through pageCallbackNameBuilder_.
      this.pageCallbackName_ = null;
    }
    return this.pageCallbackNameBuilder_;
  }
  
  static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder _access$15800() {
    return create();
  }
  
  /**
   * Used by the message's newBuilderForType(parent). The second argument is ignored and only
   * selects this overload.
   */
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder(Object parent, PHPAgentProtobufs$1 ignored) {
    this(parent);
  }
}
