/*
 * Builds NodeResolutionInfo messages from two fields: an exit point type whose presence is tracked
 * by a bit, and a repeated list of name/value pairs. The pairs live either in a plain list or,
 * once a nested builder is requested, in a RepeatedFieldBuilder, and every accessor first checks
 * which of the two holds them. The plain list is copy-on-write: a bit in bitField0_ records
 * whether this builder owns a mutable copy, and buildPartial hands the list to the message and
 * gives up that ownership. Content arrives through setters, merges from another message or parsing
 * from a CodedInputStream, and leaves through build or buildPartial.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$NodeResolutionInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$NodeResolutionInfo$Builder>
  implements PHPAgentProtobufs$NodeResolutionInfoOrBuilder
{
  /**
   * Bit 0x1 means the exit point type was set explicitly. Bit 0x2 means properties_ is a private
   * ArrayList this builder may modify in place. The masks -2 and -3 elsewhere are ~1 and ~2,
   * clearing one bit each.
   */
  private int bitField0_;
  /**
   * Holds EXIT_HTTP as the default even when unset, so the getter never returns null;
   * hasExitPointType tells an explicit EXIT_HTTP apart from the default.
   */
  private PHPAgentProtobufs$ExitPointType exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
  /**
   * May be the shared empty list, a list borrowed from another message or a private copy; only bit
   * 0x2 says which, so write through ensurePropertiesIsMutable.
   */
  private List<PHPAgentProtobufs$NameValuePair> properties_ =
    Collections.emptyList();

  /**
   * Stays null until a nested builder is asked for; once it exists it, not properties_, holds the
   * pairs.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> propertiesBuilder_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$70700();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the message and builder classes to the descriptor's fields so reflective get/set calls
    // resolve to the methods below.
    return PHPAgentProtobufs._access$70800()
      .ensureFieldAccessorsInitialized(PHPAgentProtobufs$NodeResolutionInfo.class, PHPAgentProtobufs$NodeResolutionInfo$Builder.class);
  }

  private PHPAgentProtobufs$NodeResolutionInfo$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$NodeResolutionInfo$Builder(Object parent) {
    // The parent passed to the superclass is the one that gets told when this nested builder
    // changes.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }

  private void maybeForceBuilderInitialization() {
    // When the outer class's flag is set, the field builder is created at construction instead of
    // lazily.
    if (PHPAgentProtobufs$NodeResolutionInfo._access$71200())
      getPropertiesFieldBuilder();
  }

  private static PHPAgentProtobufs$NodeResolutionInfo$Builder create() {
    return new PHPAgentProtobufs$NodeResolutionInfo$Builder();
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo$Builder clear()
  {
    super.clear();
    this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
    // Clears the presence bit along with resetting the value, so hasExitPointType reports false
    // afterwards.
    this.bitField0_ &= -2;
    if (this.propertiesBuilder_ == null) {
      this.properties_ = Collections.emptyList();
      // The shared empty list is not owned, so the ownership bit must drop too; the next add then
      // copies it into a fresh ArrayList.
      this.bitField0_ &= -3;
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.clear();
    return this;
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo$Builder clone()
  {
    // Copies by building a message and merging it into a fresh builder; because buildPartial
    // freezes the list and drops ownership, the clone and this builder share the pairs until
    // either one writes and takes its own copy.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$70700();
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$NodeResolutionInfo.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo build()
  {
    // Unlike buildPartial, this refuses to return a message that reports itself uninitialized and
    // throws the exception made by newUninitializedMessageException instead.
    PHPAgentProtobufs$NodeResolutionInfo info = buildPartial();
    if (!info.isInitialized()) {
      throw newUninitializedMessageException(info);
    }
    return info;
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo buildPartial() {
    PHPAgentProtobufs$NodeResolutionInfo info = new PHPAgentProtobufs$NodeResolutionInfo(this, null);
    int i = this.bitField0_;
    // j collects the presence bits copied into the message; only 0x1 carries over, since 0x2 is
    // builder-side ownership. Example: bitField0_ = 3 gives j = 1.
    int j = 0;
    if ((i & 0x1) == 1) {
      j |= 1;
    }
    // The value is copied whether or not it was set; the presence bit in j is what marks it as
    // set.
    PHPAgentProtobufs$NodeResolutionInfo._access$71402(info, this.exitPointType_);
    if (this.propertiesBuilder_ == null) {
      if ((this.bitField0_ & 0x2) == 2) {
        // The message gets an unmodifiable view and the builder gives up ownership, so a later
        // edit here copies the list rather than changing the built message.
        this.properties_ = Collections.unmodifiableList(this.properties_);
        this.bitField0_ &= -3;
      }
      PHPAgentProtobufs$NodeResolutionInfo._access$71502(info, this.properties_);
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        PHPAgentProtobufs$NodeResolutionInfo._access$71502(info, this.propertiesBuilder_.build());
    } else {
      PHPAgentProtobufs$NodeResolutionInfo._access$71502(info, this.propertiesBuilder_.build());
    }
    PHPAgentProtobufs$NodeResolutionInfo._access$71602(info, j);
    onBuilt();
    return info;
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo$Builder mergeFrom(Message message) {
    // A message of the same type takes the typed merge below; any other message is merged by the
    // superclass.
    if ((message instanceof PHPAgentProtobufs$NodeResolutionInfo)) {
      return mergeFrom((PHPAgentProtobufs$NodeResolutionInfo)message);
    }
    super.mergeFrom(message);
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder mergeFrom(PHPAgentProtobufs$NodeResolutionInfo info) {
    boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
    // Compares by identity with the default instance, which has nothing to merge, so it returns at
    // once.
    if (info == PHPAgentProtobufs$NodeResolutionInfo.getDefaultInstance())
      return this;
    // Only an explicitly set exit point type overwrites ours; an unset one leaves this builder's
    // value alone.
    if (info.hasExitPointType()) {
      setExitPointType(info.getExitPointType());
    }
    if (this.propertiesBuilder_ == null) {
      if (PHPAgentProtobufs$NodeResolutionInfo._access$71500(info).isEmpty()) {
        mergeUnknownFields(info.getUnknownFields());
        return this;
      }
      // With no pairs of our own, the other message's list is borrowed by reference and the
      // ownership bit is cleared, so it is copied only if this builder later writes to it.
      if (this.properties_.isEmpty()) {
        this.properties_ = PHPAgentProtobufs$NodeResolutionInfo._access$71500(info);
        this.bitField0_ &= -3;
        if (alwaysUseFieldBuilders) {
          ensurePropertiesIsMutable();
          this.properties_.addAll(PHPAgentProtobufs$NodeResolutionInfo._access$71500(info));
        }
      } else {
        // With pairs already present, the list is made private first and the incoming pairs are
        // appended after the existing ones, not replacing them.
        ensurePropertiesIsMutable();
        this.properties_.addAll(PHPAgentProtobufs$NodeResolutionInfo._access$71500(info));
      }
      onChanged();
      if (!alwaysUseFieldBuilders) {
        mergeUnknownFields(info.getUnknownFields());
        return this;
      }
    }
    if (!PHPAgentProtobufs$NodeResolutionInfo._access$71500(info).isEmpty()) {
      // An empty field builder is thrown away so the incoming list can be borrowed by reference
      // instead of being copied element by element.
      if (this.propertiesBuilder_.isEmpty()) {
        this.propertiesBuilder_.dispose();
        this.propertiesBuilder_ = null;
        this.properties_ = PHPAgentProtobufs$NodeResolutionInfo._access$71500(info);
        this.bitField0_ &= -3;
        this.propertiesBuilder_ = (PHPAgentProtobufs$NodeResolutionInfo._access$71700() ? getPropertiesFieldBuilder() : null);
        if (alwaysUseFieldBuilders)
          this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$NodeResolutionInfo._access$71500(info));
      }
      else {
        this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$NodeResolutionInfo._access$71500(info));
      }
    }

    // Unknown fields from the other message are merged too, so data this schema cannot read
    // survives the merge.
    mergeUnknownFields(info.getUnknownFields());
    return this;
  }

  public final boolean isInitialized()
  {
    boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
    int i = 0;
    // An empty list yields true; it returns false on the first pair it reaches that reports itself
    // not initialized.
    while (i < getPropertiesCount()) {
      if (!getProperties(i).isInitialized()) {
        return false;
      }
      i++; if (alwaysUseFieldBuilders)
        return true;
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$NodeResolutionInfo$Builder mergeFrom(CodedInputStream stream, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$NodeResolutionInfo info = null;
    try {
      // On a parse error the partly read message is taken from the exception before it is
      // rethrown.
      info = (PHPAgentProtobufs$NodeResolutionInfo)PHPAgentProtobufs$NodeResolutionInfo.PARSER.parsePartialFrom(stream, extensionRegistry); } catch (InvalidProtocolBufferException e) { info = (PHPAgentProtobufs$NodeResolutionInfo)e.getUnfinishedMessage();
      throw e; } finally {
      // Runs on success and failure alike, so whatever was parsed before an error is still merged
      // into this builder while the exception propagates.
      if (info != null)
        mergeFrom(info);
    }
    return this;
  }

  public boolean hasExitPointType()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public PHPAgentProtobufs$ExitPointType getExitPointType() {
    return this.exitPointType_;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder setExitPointType(PHPAgentProtobufs$ExitPointType exitPointType) {
    // Null is rejected up front, since an enum field cannot hold it.
    if (exitPointType == null)
      throw new NullPointerException();
    this.bitField0_ |= 1;
    this.exitPointType_ = exitPointType;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder clearExitPointType() {
    this.bitField0_ &= -2;
    // Restores the default along with clearing the bit, so the getter again returns EXIT_HTTP.
    this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
    onChanged();
    return this;
  }

  private void ensurePropertiesIsMutable() {
    // Copies only when the list is not yet owned, so writes never reach the shared empty list or a
    // list borrowed from a message. Repeated calls copy at most once until ownership is given up
    // again.
    if ((this.bitField0_ & 0x2) != 2) {
      this.properties_ = new ArrayList<>(this.properties_);
      this.bitField0_ |= 2;
    }
  }

  public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
    if (this.propertiesBuilder_ == null) {
      // Returns a read-only view so callers cannot change the list without going through
      // ensurePropertiesIsMutable.
      return Collections.unmodifiableList(this.properties_);
    }
    return this.propertiesBuilder_.getMessageList();
  }

  public int getPropertiesCount() {
    if (this.propertiesBuilder_ == null) {
      return this.properties_.size();
    }
    return this.propertiesBuilder_.getCount();
  }

  public PHPAgentProtobufs$NameValuePair getProperties(int index) {
    if (this.propertiesBuilder_ == null) {
      // An index out of range throws from List.get.
      return this.properties_.get(index);
    }
    return (PHPAgentProtobufs$NameValuePair)this.propertiesBuilder_.getMessage(index);
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder setProperties(int index, PHPAgentProtobufs$NameValuePair pair) {
    if (this.propertiesBuilder_ == null) {
      if (pair == null)
        throw new NullPointerException();
      ensurePropertiesIsMutable();
      this.properties_.set(index, pair);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.setMessage(index, pair);
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder setProperties(int index, PHPAgentProtobufs$NameValuePair$Builder builder) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      // The nested builder is built now, so later changes to it do not show up here; a null
      // builder fails on the build call.
      this.properties_.set(index, builder.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.setMessage(index, builder.build());
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder addProperties(PHPAgentProtobufs$NameValuePair pair) {
    if (this.propertiesBuilder_ == null) {
      if (pair == null)
        throw new NullPointerException();
      ensurePropertiesIsMutable();
      this.properties_.add(pair);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.addMessage(pair);
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder addProperties(int index, PHPAgentProtobufs$NameValuePair pair) {
    if (this.propertiesBuilder_ == null) {
      if (pair == null)
        throw new NullPointerException();
      ensurePropertiesIsMutable();
      this.properties_.add(index, pair);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.addMessage(index, pair);
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder addProperties(PHPAgentProtobufs$NameValuePair$Builder builder) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.add(builder.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.addMessage(builder.build());
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder addProperties(int index, PHPAgentProtobufs$NameValuePair$Builder builder) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.add(index, builder.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.addMessage(index, builder.build());
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder addAllProperties(Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      // The list is made private first, then all values are appended in iteration order.
      GeneratedMessage.Builder.addAll(values, this.properties_);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.addAllMessages(values);
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder clearProperties() {
    if (this.propertiesBuilder_ == null) {
      // Goes back to the shared empty list rather than emptying the old one, which may still be
      // borrowed by a built message.
      this.properties_ = Collections.emptyList();
      this.bitField0_ &= -3;
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.clear();
    return this;
  }

  public PHPAgentProtobufs$NodeResolutionInfo$Builder removeProperties(int index) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      // The private copy is taken before removing, so a borrowed list is never shrunk; an index
      // out of range throws from ArrayList.remove.
      this.properties_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.alwaysUseFieldBuilders)
        return this;
    }
    this.propertiesBuilder_.remove(index);
    return this;
  }

  public PHPAgentProtobufs$NameValuePair$Builder getPropertiesBuilder(int index) {
    // Asking for an element builder moves the pairs into the field builder for good, so edits to
    // the returned builder reach this list.
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().getBuilder(index);
  }

  public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index) {
    if (this.propertiesBuilder_ == null) {
      // Without a field builder the stored message itself serves as the read-only view.
      return this.properties_.get(index);
    }
    return (PHPAgentProtobufs$NameValuePairOrBuilder)this.propertiesBuilder_.getMessageOrBuilder(index);
  }

  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
    if (this.propertiesBuilder_ != null) {
      return this.propertiesBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.properties_);
  }

  public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder() {
    // Appends a builder seeded with the default NameValuePair and returns it for editing in place;
    // this also forces the field builder into use.
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().addBuilder(PHPAgentProtobufs$NameValuePair.getDefaultInstance());
  }

  public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder(int index) {
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().addBuilder(index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
  }

  public List<PHPAgentProtobufs$NameValuePair$Builder> getPropertiesBuilderList() {
    return getPropertiesFieldBuilder().getBuilderList();
  }

  private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesFieldBuilder()
  {
    if (this.propertiesBuilder_ == null) {
      // The field builder takes the current list along with whether this builder owns it, so it
      // knows whether it must copy before writing. properties_ is then nulled, leaving the field
      // builder as the one holder of the pairs.
      this.propertiesBuilder_ = new RepeatedFieldBuilder(this.properties_, (this.bitField0_ & 0x2) == 2, getParentForChildren(), isClean());
      this.properties_ = null;
    }
    return this.propertiesBuilder_;
  }

  static PHPAgentProtobufs$NodeResolutionInfo$Builder _access$71000() {
    // Static entry point that lets the outer message classes obtain a fresh builder through the
    // private create.
    return create();
  }

  PHPAgentProtobufs$NodeResolutionInfo$Builder(Object parent, PHPAgentProtobufs$1 marker) {
    // Delegates to the private parent constructor, so the new builder reports its changes to that
    // parent.
    this(parent);
  }
}
