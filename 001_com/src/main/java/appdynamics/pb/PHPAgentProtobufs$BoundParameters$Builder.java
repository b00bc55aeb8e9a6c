/*
 * Collects the fields of a BoundParameters message and turns them into an immutable message
 * through build or buildPartial. The fields are a required type, a repeated list of positional
 * string parameters and a repeated list of OCINamedParameter messages. Every method shares
 * bitField0_: bit 0x1 records that type was set, and bits 0x2 and 0x4 record that the builder owns
 * a private, writable copy of the string list and the message list. The lists are copy-on-write:
 * buildPartial and merges share lists and clear the ownership bit, so the next edit copies first.
 * The message list lives in ociNamedParameters_ until a nested builder is asked for and in a
 * RepeatedFieldBuilder after that, and most list accessors branch on which store is active.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$BoundParameters$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BoundParameters$Builder> implements PHPAgentProtobufs$BoundParametersOrBuilder
{
  /**
   * Presence and ownership bits: 0x1 means type is set, 0x2 means posParameters_ is this builder's
   * own mutable list, and 0x4 means the same for ociNamedParameters_. The masks -2, -3 and -5 are
   * ~1, ~2 and ~4, and each clears one bit; for example 7 & -3 = 5.
   */
  private int bitField0_;
  /**
   * getType returns this default when no type was set, and hasType still reports false in that
   * case.
   */
  private PHPAgentProtobufs$BoundParameters$Type type_ = PHPAgentProtobufs$BoundParameters$Type.SUBSTITUTED;
  /**
   * Starts as the shared empty list; ensurePosParametersIsMutable copies it before the first
   * write.
   */
  private LazyStringList posParameters_ = LazyStringArrayList.EMPTY;
  /**
   * Holds the messages only while ociNamedParametersBuilder_ is null, and is set to null once the
   * field builder takes over.
   */
  private List<PHPAgentProtobufs$BoundParameters$OCINamedParameter> ociNamedParameters_ = Collections.emptyList();

  /**
   * Created lazily by getOciNamedParametersFieldBuilder; once it is non-null it is the only store
   * of the message list for this builder.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$BoundParameters$OCINamedParameter, PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder, PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder> ociNamedParametersBuilder_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$68500();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Sets up the reflection accessors for the message class and this builder class on first use,
    // then returns the table.
    return PHPAgentProtobufs._access$68600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$BoundParameters.class, PHPAgentProtobufs$BoundParameters$Builder.class);
  }

  private PHPAgentProtobufs$BoundParameters$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$BoundParameters$Builder(Object parent) {
    // Hands the resolved parent to the superclass, which uses it in onChanged to report edits made
    // here.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }

  /**
   * When the message class's flag returns true, creates the field builder up front, so the list
   * starts in field-builder mode instead of switching later.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$BoundParameters._access$70000())
      getOciNamedParametersFieldBuilder();
  }

  private static PHPAgentProtobufs$BoundParameters$Builder create()
  {
    return new PHPAgentProtobufs$BoundParameters$Builder();
  }

  @Override
  public PHPAgentProtobufs$BoundParameters$Builder clear()
  {
    // Resets the superclass state, such as unknown fields, before restoring each field's default
    // and dropping its presence or ownership bit.
    super.clear();
    this.type_ = PHPAgentProtobufs$BoundParameters$Type.SUBSTITUTED;
    this.bitField0_ &= -2;
    this.posParameters_ = LazyStringArrayList.EMPTY;
    this.bitField0_ &= -3;
    // In list mode the list is replaced by the shared empty list. In field-builder mode the field
    // builder is emptied in place.
    if (this.ociNamedParametersBuilder_ == null) {
      this.ociNamedParameters_ = Collections.emptyList();
      this.bitField0_ &= -5;
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.clear();
    return this;
  }

  @Override
  public PHPAgentProtobufs$BoundParameters$Builder clone()
  {
    // Takes a snapshot through buildPartial, so the copy may lack type. As a side effect this
    // builder loses list ownership and copies on its next edit.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$68500();
  }

  @Override
  public PHPAgentProtobufs$BoundParameters getDefaultInstanceForType() {
    return PHPAgentProtobufs$BoundParameters.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$BoundParameters build() {
    PHPAgentProtobufs$BoundParameters result = buildPartial();
    // Throws UninitializedMessageException when the result reports not initialized, for example
    // when no type was ever set.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$BoundParameters buildPartial() {
    // Builds without validating, so a partial message is allowed here.
    PHPAgentProtobufs$BoundParameters result = new PHPAgentProtobufs$BoundParameters(this, null);
    int i = this.bitField0_;
    int j = 0;
    // Carries only the type bit into the message's presence bits. The list bits describe builder
    // ownership and are not copied.
    if ((i & 0x1) == 1)
      j |= 1;
    PHPAgentProtobufs$BoundParameters._access$70202(result, this.type_);
    // Freezes the list handed to the message and clears bit 0x2, so later edits here copy the list
    // instead of changing the built message.
    if ((this.bitField0_ & 0x2) == 2) {
      this.posParameters_ = new UnmodifiableLazyStringList(this.posParameters_);
      this.bitField0_ &= -3;
    }
    PHPAgentProtobufs$BoundParameters._access$70302(result, this.posParameters_);
    // In list mode the message list gets the same freeze-and-share treatment. In field-builder
    // mode its build() produces the list.
    if (this.ociNamedParametersBuilder_ == null) {
      if ((this.bitField0_ & 0x4) == 4) {
        this.ociNamedParameters_ = Collections.unmodifiableList(this.ociNamedParameters_);
        this.bitField0_ &= -5;
      }
      PHPAgentProtobufs$BoundParameters._access$70402(result, this.ociNamedParameters_);
      if (PHPAgentProtobufs.alwaysTrue)
        PHPAgentProtobufs$BoundParameters._access$70402(result, this.ociNamedParametersBuilder_.build());
    }
    else
    {
      PHPAgentProtobufs$BoundParameters._access$70402(result, this.ociNamedParametersBuilder_.build());
    }

    PHPAgentProtobufs$BoundParameters._access$70502(result, j);
    // Tells the superclass that a message was built from this builder.
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$BoundParameters$Builder mergeFrom(Message message)
  {
    // Same-type messages take the typed field-by-field merge; any other Message goes to the
    // superclass's reflection-based merge.
    if ((message instanceof PHPAgentProtobufs$BoundParameters)) {
      return mergeFrom((PHPAgentProtobufs$BoundParameters)message);
    }
    super.mergeFrom(message);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder mergeFrom(PHPAgentProtobufs$BoundParameters other) {
    boolean alwaysTrue = PHPAgentProtobufs.alwaysTrue;
    // Merging the default instance changes nothing, so it returns at once without touching unknown
    // fields.
    if (other == PHPAgentProtobufs$BoundParameters.getDefaultInstance()) return this;
    // type is a single value: the other message's value wins only when that message set it.
    if (other.hasType()) {
      setType(other.getType());
    }
    // Repeated strings are appended after the existing entries; for example [a] merged with [b, c]
    // gives [a, b, c].
    if (!PHPAgentProtobufs$BoundParameters._access$70300(other).isEmpty()) {
      // An empty local list can share the other message's list; bit 0x2 is cleared so a later
      // write copies it.
      if (this.posParameters_.isEmpty()) {
        this.posParameters_ = PHPAgentProtobufs$BoundParameters._access$70300(other);
        this.bitField0_ &= -3;
        if (alwaysTrue) {
          ensurePosParametersIsMutable();
          this.posParameters_.addAll(PHPAgentProtobufs$BoundParameters._access$70300(other));
        }
      }
      else {
        ensurePosParametersIsMutable();
        this.posParameters_.addAll(PHPAgentProtobufs$BoundParameters._access$70300(other));
      }

      onChanged();
    }
    // In list mode an empty incoming list only merges unknown fields; otherwise the same
    // share-or-append rule applies to the messages.
    if (this.ociNamedParametersBuilder_ == null) {
      if (PHPAgentProtobufs$BoundParameters._access$70400(other).isEmpty()) {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      if (this.ociNamedParameters_.isEmpty()) {
        this.ociNamedParameters_ = PHPAgentProtobufs$BoundParameters._access$70400(other);
        this.bitField0_ &= -5;
        if (alwaysTrue) {
          ensureOciNamedParametersIsMutable();
          this.ociNamedParameters_.addAll(PHPAgentProtobufs$BoundParameters._access$70400(other));
        }
      }
      else {
        ensureOciNamedParametersIsMutable();
        this.ociNamedParameters_.addAll(PHPAgentProtobufs$BoundParameters._access$70400(other));
      }
      onChanged();
      if (!alwaysTrue) {
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
    }
    if (!PHPAgentProtobufs$BoundParameters._access$70400(other).isEmpty()) {
      // In field-builder mode with no entries, the field builder is dropped and the other list
      // adopted. The field builder is then rebuilt only if _access$70600() returns true.
      if (this.ociNamedParametersBuilder_.isEmpty()) {
        this.ociNamedParametersBuilder_.dispose();
        this.ociNamedParametersBuilder_ = null;
        this.ociNamedParameters_ = PHPAgentProtobufs$BoundParameters._access$70400(other);
        this.bitField0_ &= -5;
        this.ociNamedParametersBuilder_ = (PHPAgentProtobufs$BoundParameters._access$70600() ? getOciNamedParametersFieldBuilder() : null);

        if (alwaysTrue) this.ociNamedParametersBuilder_.addAllMessages(PHPAgentProtobufs$BoundParameters._access$70400(other));

      }
      else {
        this.ociNamedParametersBuilder_.addAllMessages(PHPAgentProtobufs$BoundParameters._access$70400(other));
      }
    }
    // Unknown fields are merged last on every path that reaches this point.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    boolean alwaysTrue = PHPAgentProtobufs.alwaysTrue;
    // A message without type is never initialized; after that the nested OCINamedParameter entries
    // are checked for their own required fields.
    if (!hasType()) {
      return false;
    }
    for (int i = 0; i < getOciNamedParametersCount(); i++) {
      if (!getOciNamedParameters(i).isInitialized()) {
        return false;
      }
      if (alwaysTrue) return true;
    }

    return true;
  }

  @Override
  public PHPAgentProtobufs$BoundParameters$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$BoundParameters parsed = null;
    try {
      parsed = (PHPAgentProtobufs$BoundParameters)PHPAgentProtobufs$BoundParameters.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e)
    {
      // Even on a parse error the partly read message is merged in the finally block before the
      // exception propagates, so fields read before the error stay in this builder.
      parsed = (PHPAgentProtobufs$BoundParameters)e.getUnfinishedMessage();
      throw e;
    }
    finally {
      if (parsed != null)
        mergeFrom(parsed);
    }
    return this;
  }

  public boolean hasType()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public PHPAgentProtobufs$BoundParameters$Type getType() {
    return this.type_;
  }

  public PHPAgentProtobufs$BoundParameters$Builder setType(PHPAgentProtobufs$BoundParameters$Type value) {
    // Null is rejected up front, which leaves the builder unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 1;
    this.type_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder clearType() {
    // Clears the presence bit and puts back the default, so hasType turns false and getType
    // returns SUBSTITUTED.
    this.bitField0_ &= -2;
    this.type_ = PHPAgentProtobufs$BoundParameters$Type.SUBSTITUTED;
    onChanged();
    return this;
  }

  private void ensurePosParametersIsMutable() {
    // Copy-on-write: the first write after the list is shared, whether by default, merge or
    // buildPartial, copies it into a fresh LazyStringArrayList. Later writes reuse that copy while
    // bit 0x2 stays set.
    if ((this.bitField0_ & 0x2) != 2) {
      this.posParameters_ = new LazyStringArrayList(this.posParameters_);
      this.bitField0_ |= 2;
    }
  }

  public List<String> getPosParametersList() {
    // Read-only view of the current list. A later copy-on-write replaces the list, so an earlier
    // view stops showing new edits.
    return Collections.unmodifiableList(this.posParameters_);
  }

  public int getPosParametersCount() {
    return this.posParameters_.size();
  }

  public String getPosParameters(int index) {
    return (String)this.posParameters_.get(index);
  }

  public ByteString getPosParametersBytes(int index) {
    // Returns the entry as a ByteString, converting it when it was stored as a String.
    return this.posParameters_.getByteString(index);
  }

  public PHPAgentProtobufs$BoundParameters$Builder setPosParameters(int index, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensurePosParametersIsMutable();
    // set needs an existing index; an index out of range throws from the list.
    this.posParameters_.set(index, value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addPosParameters(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensurePosParametersIsMutable();
    this.posParameters_.add(value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addAllPosParameters(Iterable<String> values)
  {
    ensurePosParametersIsMutable();
    GeneratedMessage.Builder.addAll(values, this.posParameters_);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder clearPosParameters() {
    // Goes back to the shared empty list instead of clearing in place, because the current list
    // may be shared with a built message.
    this.posParameters_ = LazyStringArrayList.EMPTY;
    this.bitField0_ &= -3;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addPosParametersBytes(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensurePosParametersIsMutable();
    // Stores raw bytes; getPosParameters converts them to a String when read.
    this.posParameters_.add(value);
    onChanged();
    return this;
  }

  private void ensureOciNamedParametersIsMutable() {
    // Same copy-on-write rule as the string list, guarded by bit 0x4 and copying into an
    // ArrayList.
    if ((this.bitField0_ & 0x4) != 4) {
      this.ociNamedParameters_ = new ArrayList(this.ociNamedParameters_);
      this.bitField0_ |= 4;
    }
  }

  public List<PHPAgentProtobufs$BoundParameters$OCINamedParameter> getOciNamedParametersList()
  {
    // Answers from whichever store is active; in list mode the caller gets a read-only view.
    if (this.ociNamedParametersBuilder_ == null) {
      return Collections.unmodifiableList(this.ociNamedParameters_);
    }
    return this.ociNamedParametersBuilder_.getMessageList();
  }

  public int getOciNamedParametersCount() {
    if (this.ociNamedParametersBuilder_ == null) {
      return this.ociNamedParameters_.size();
    }
    return this.ociNamedParametersBuilder_.getCount();
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter getOciNamedParameters(int index) {
    if (this.ociNamedParametersBuilder_ == null) {
      return this.ociNamedParameters_.get(index);
    }
    return (PHPAgentProtobufs$BoundParameters$OCINamedParameter)this.ociNamedParametersBuilder_.getMessage(index);
  }

  public PHPAgentProtobufs$BoundParameters$Builder setOciNamedParameters(int index, PHPAgentProtobufs$BoundParameters$OCINamedParameter value)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      // In list mode null is rejected explicitly before the copy-on-write write.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureOciNamedParametersIsMutable();
      this.ociNamedParameters_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.setMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder setOciNamedParameters(int index, PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder builderForValue)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      ensureOciNamedParametersIsMutable();
      // builderForValue is built at call time, so later edits to it do not reach this list.
      this.ociNamedParameters_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.setMessage(index, builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addOciNamedParameters(PHPAgentProtobufs$BoundParameters$OCINamedParameter value)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureOciNamedParametersIsMutable();
      this.ociNamedParameters_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.addMessage(value);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addOciNamedParameters(int index, PHPAgentProtobufs$BoundParameters$OCINamedParameter value) {
    if (this.ociNamedParametersBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureOciNamedParametersIsMutable();
      // Inserts at index and shifts later entries; index may equal the current count, which
      // appends.
      this.ociNamedParameters_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.addMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addOciNamedParameters(PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder builderForValue)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      ensureOciNamedParametersIsMutable();
      this.ociNamedParameters_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.addMessage(builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addOciNamedParameters(int index, PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder builderForValue)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      ensureOciNamedParametersIsMutable();
      this.ociNamedParameters_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.addMessage(index, builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder addAllOciNamedParameters(Iterable<? extends PHPAgentProtobufs$BoundParameters$OCINamedParameter> values)
  {
    if (this.ociNamedParametersBuilder_ == null) {
      ensureOciNamedParametersIsMutable();
      GeneratedMessage.Builder.addAll(values, this.ociNamedParameters_);
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.addAllMessages(values);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder clearOciNamedParameters() {
    if (this.ociNamedParametersBuilder_ == null) {
      // Clearing in list mode swaps in the shared empty list and drops ownership rather than
      // emptying a list that may be shared.
      this.ociNamedParameters_ = Collections.emptyList();
      this.bitField0_ &= -5;
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.clear();
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$Builder removeOciNamedParameters(int index) {
    if (this.ociNamedParametersBuilder_ == null) {
      ensureOciNamedParametersIsMutable();
      // remove needs an existing index and shifts later entries down by one.
      this.ociNamedParameters_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.alwaysTrue)
        return this;
    }
    this.ociNamedParametersBuilder_.remove(index);
    return this;
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder getOciNamedParametersBuilder(int index) {
    // Asking for a nested builder switches the field to field-builder mode for the rest of this
    // builder's life, and edits through the returned builder change this list.
    return (PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder)getOciNamedParametersFieldBuilder().getBuilder(index);
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder getOciNamedParametersOrBuilder(int index) {
    if (this.ociNamedParametersBuilder_ == null) {
      // In list mode the stored message itself serves as the read-only view.
      return this.ociNamedParameters_.get(index);
    }
    return (PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder)this.ociNamedParametersBuilder_.getMessageOrBuilder(index);
  }

  public List<? extends PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder> getOciNamedParametersOrBuilderList()
  {
    if (this.ociNamedParametersBuilder_ != null) {
      return this.ociNamedParametersBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.ociNamedParameters_);
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder addOciNamedParametersBuilder()
  {
    // Appends a default OCINamedParameter and returns its builder so it can be filled in place.
    return (PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder)getOciNamedParametersFieldBuilder().addBuilder(PHPAgentProtobufs$BoundParameters$OCINamedParameter.getDefaultInstance());
  }

  public PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder addOciNamedParametersBuilder(int index) {
    return (PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder)getOciNamedParametersFieldBuilder().addBuilder(index, PHPAgentProtobufs$BoundParameters$OCINamedParameter.getDefaultInstance());
  }

  public List<PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder> getOciNamedParametersBuilderList() {
    return getOciNamedParametersFieldBuilder().getBuilderList();
  }

  private RepeatedFieldBuilder<PHPAgentProtobufs$BoundParameters$OCINamedParameter, PHPAgentProtobufs$BoundParameters$OCINamedParameter$Builder, PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder> getOciNamedParametersFieldBuilder()
  {
    if (this.ociNamedParametersBuilder_ == null) {
      // Moves the current list into the field builder and passes bit 0x4 to say whether that list
      // is already owned. It also passes this builder as parent, together with its clean state.
      this.ociNamedParametersBuilder_ = new RepeatedFieldBuilder(this.ociNamedParameters_, (this.bitField0_ & 0x4) == 4, getParentForChildren(), isClean());

      // Once the list is null, every accessor must use the field builder from now on.
      this.ociNamedParameters_ = null;
    }
    return this.ociNamedParametersBuilder_;
  }

  // Lets the message class create a fresh builder.
  static PHPAgentProtobufs$BoundParameters$Builder _access$69800() {
    return create();
  }

  /**
   * The marker argument is ignored; it only gives this package-visible constructor a distinct
   * signature.
   */
  PHPAgentProtobufs$BoundParameters$Builder(Object parent, PHPAgentProtobufs$1 marker) {
    this(parent);
  }
}
