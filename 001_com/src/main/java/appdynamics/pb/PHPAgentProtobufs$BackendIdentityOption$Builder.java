/*
 * Mutable builder that assembles a BackendIdentityOption message from a name string, two repeated
 * lists of NameValuePair entries (naming options and naming actions), and an enabled flag. Callers
 * set fields, add or remove list entries, or merge another message or a wire stream, then call
 * build() or buildPartial() to get the immutable message. A single int, bitField0_, records which
 * scalar fields were set and whether this builder owns each list and may change it in place. Each
 * list lives either as a plain java.util.List or, once a nested builder is requested, inside a
 * RepeatedFieldBuilder, and every list method first checks which form is active.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.GeneratedMessage;

public final class PHPAgentProtobufs$BackendIdentityOption$Builder
    extends GeneratedMessage.Builder<PHPAgentProtobufs$BackendIdentityOption$Builder>
    implements PHPAgentProtobufs$BackendIdentityOptionOrBuilder {

    /**
     * Returns the same descriptor as getDescriptorForType, but needs no instance.
     */
    public static final Descriptor getDescriptor() {
      return PHPAgentProtobufs._access$74500();
    }

    /**
     * Gives the reflection layer a table that maps field names to this builder's and the message's
     * accessors; ensureFieldAccessorsInitialized binds them on first use.
     */
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return PHPAgentProtobufs._access$74600()
          .ensureFieldAccessorsInitialized(
              PHPAgentProtobufs$BackendIdentityOption.class,
              PHPAgentProtobufs$BackendIdentityOption$Builder.class);
    }

    /**
     * Top-level builder with no parent; it may create the list builders eagerly.
     */
    private PHPAgentProtobufs$BackendIdentityOption$Builder() {
      maybeForceBuilderInitialization();
    }

    /**
     * Builder nested in a parent builder; the parent wrapped by builderParent is notified through
     * onChanged whenever this builder changes.
     */
    private PHPAgentProtobufs$BackendIdentityOption$Builder(Object parent) {
      super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
      maybeForceBuilderInitialization();
    }

    /**
     * When _access$75000() on the message class returns true, both lists move into
     * RepeatedFieldBuilder form at once, so every later list call takes the builder branch.
     */
    private void maybeForceBuilderInitialization() {
      if (PHPAgentProtobufs$BackendIdentityOption._access$75000()) {
        getNamingOptionsFieldBuilder();
        getNamingActionsFieldBuilder();
      }
    }

    private static PHPAgentProtobufs$BackendIdentityOption$Builder create() {
      return new PHPAgentProtobufs$BackendIdentityOption$Builder();
    }

    /**
     * Resets every field to its default and clears all four bits. A list in plain form is replaced
     * by the shared empty list and loses ownership (bit 0x2 or 0x4), so the next add copies it
     * first. A list in builder form is cleared inside its builder, which stays active.
     */
    @Override
    public PHPAgentProtobufs$BackendIdentityOption$Builder clear() {
      super.clear();
      name_ = "";
      bitField0_ = (bitField0_ & ~0x00000001);
      if (namingOptionsBuilder_ == null) {
        namingOptions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        namingOptionsBuilder_.clear();
      }
      if (namingActionsBuilder_ == null) {
        namingActions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        namingActionsBuilder_.clear();
      }
      enabled_ = false;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    /**
     * Copies by freezing the current state with buildPartial and merging that message into a
     * fresh, parentless builder. Both builders then share the same unmodifiable lists until one of
     * them changes a list, which triggers a copy.
     */
    @Override
    public PHPAgentProtobufs$BackendIdentityOption$Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptor getDescriptorForType() {
      return PHPAgentProtobufs._access$74500();
    }

    @Override
    public PHPAgentProtobufs$BackendIdentityOption getDefaultInstanceForType() {
      return PHPAgentProtobufs$BackendIdentityOption.getDefaultInstance();
    }

    /**
     * Works like buildPartial but rejects a result whose nested NameValuePair entries fail
     * isInitialized. In that case it throws the exception made by newUninitializedMessageException
     * and returns nothing.
     */
    @Override
    public PHPAgentProtobufs$BackendIdentityOption build() {
      PHPAgentProtobufs$BackendIdentityOption result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Converts builder presence bits to message bits. Builder bit 0x1 (name) stays 0x1 and builder
     * bit 0x8 (enabled) becomes 0x2. Bits 0x2 and 0x4 only track list ownership and are not
     * carried over. Example: bitField0_ = 0xB (name set, options owned, enabled set) gives
     * to_bitField0_ = 0x3.
     */
    @Override
    public PHPAgentProtobufs$BackendIdentityOption buildPartial() {
      PHPAgentProtobufs$BackendIdentityOption result = new PHPAgentProtobufs$BackendIdentityOption(this, null);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      // name_ is passed in whichever form it holds now, String or ByteString. When the name is
      // unset it still holds its reset value.
      PHPAgentProtobufs$BackendIdentityOption._access$75202(result, name_);
      // In plain form, an owned list is wrapped as unmodifiable and its ownership bit is dropped,
      // so the message and this builder share one list. The next change on this builder goes
      // through ensureNamingOptionsIsMutable, which copies the list and leaves the message
      // untouched.
      if (namingOptionsBuilder_ == null) {
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          namingOptions_ = java.util.Collections.unmodifiableList(namingOptions_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        PHPAgentProtobufs$BackendIdentityOption._access$75302(result, namingOptions_);
      } else {
        // In builder form, the RepeatedFieldBuilder produces the immutable list itself.
        PHPAgentProtobufs$BackendIdentityOption._access$75302(result, namingOptionsBuilder_.build());
      }
      // Same sharing rule as namingOptions, using ownership bit 0x4.
      if (namingActionsBuilder_ == null) {
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          namingActions_ = java.util.Collections.unmodifiableList(namingActions_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        PHPAgentProtobufs$BackendIdentityOption._access$75402(result, namingActions_);
      } else {
        PHPAgentProtobufs$BackendIdentityOption._access$75402(result, namingActionsBuilder_.build());
      }
      // the message keeps only name (bit 1) and enabled (bit 2) in its presence bits
      if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
        to_bitField0_ |= 0x00000002;
      }
      // enabled_ is copied even when unset. That is harmless, because enabled_ is false whenever
      // bit 0x8 is clear.
      PHPAgentProtobufs$BackendIdentityOption._access$75502(result, enabled_);
      PHPAgentProtobufs$BackendIdentityOption._access$75602(result, to_bitField0_);
      onBuilt();
      return result;
    }

    /**
     * A typed BackendIdentityOption takes the field-by-field merge below. Any other Message goes
     * through the base class's reflective merge.
     */
    @Override
    public PHPAgentProtobufs$BackendIdentityOption$Builder
        mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof PHPAgentProtobufs$BackendIdentityOption) {
        return mergeFrom((PHPAgentProtobufs$BackendIdentityOption)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merge rules: scalars set in other overwrite this builder's values, list entries from other
     * are appended after the existing ones, and fields unset in other leave ours alone. The
     * default instance is recognised by identity and skipped, since it carries nothing.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder mergeFrom(PHPAgentProtobufs$BackendIdentityOption other) {
      if (other == PHPAgentProtobufs$BackendIdentityOption.getDefaultInstance()) return this;
      if (other.hasName()) {
        bitField0_ |= 0x00000001;
        name_ = PHPAgentProtobufs$BackendIdentityOption._access$75200(other);
        onChanged();
      }
      // If our list is empty, other's list is adopted as is, without copying, and the ownership
      // bit is dropped so the list is copied before any change. Example: we hold 2 entries and
      // other holds 3, so ensure copies our 2 into an ArrayList and addAll brings the total to 5.
      if (namingOptionsBuilder_ == null) {
        if (!PHPAgentProtobufs$BackendIdentityOption._access$75300(other).isEmpty()) {
          if (namingOptions_.isEmpty()) {
            namingOptions_ = PHPAgentProtobufs$BackendIdentityOption._access$75300(other);
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureNamingOptionsIsMutable();
            namingOptions_.addAll(PHPAgentProtobufs$BackendIdentityOption._access$75300(other));
          }
          onChanged();
        }
      } else {
        // In builder form, an empty builder is disposed and other's plain list is adopted. A new
        // builder is then created only if _access$75700() returns true; otherwise the field stays
        // in plain form. A non-empty builder simply appends other's messages.
        if (!PHPAgentProtobufs$BackendIdentityOption._access$75300(other).isEmpty()) {
          if (namingOptionsBuilder_.isEmpty()) {
            namingOptionsBuilder_.dispose();
            namingOptionsBuilder_ = null;
            namingOptions_ = PHPAgentProtobufs$BackendIdentityOption._access$75300(other);
            bitField0_ = (bitField0_ & ~0x00000002);
            namingOptionsBuilder_ = 
              PHPAgentProtobufs$BackendIdentityOption._access$75700() ?
                 getNamingOptionsFieldBuilder() : null;
          } else {
            namingOptionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendIdentityOption._access$75300(other));
          }
        }
      }
      // Same steps for namingActions, using bit 0x4 and the flag from _access$75800().
      if (namingActionsBuilder_ == null) {
        if (!PHPAgentProtobufs$BackendIdentityOption._access$75400(other).isEmpty()) {
          if (namingActions_.isEmpty()) {
            namingActions_ = PHPAgentProtobufs$BackendIdentityOption._access$75400(other);
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureNamingActionsIsMutable();
            namingActions_.addAll(PHPAgentProtobufs$BackendIdentityOption._access$75400(other));
          }
          onChanged();
        }
      } else {
        if (!PHPAgentProtobufs$BackendIdentityOption._access$75400(other).isEmpty()) {
          if (namingActionsBuilder_.isEmpty()) {
            namingActionsBuilder_.dispose();
            namingActionsBuilder_ = null;
            namingActions_ = PHPAgentProtobufs$BackendIdentityOption._access$75400(other);
            bitField0_ = (bitField0_ & ~0x00000004);
            namingActionsBuilder_ = 
              PHPAgentProtobufs$BackendIdentityOption._access$75800() ?
                 getNamingActionsFieldBuilder() : null;
          } else {
            namingActionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendIdentityOption._access$75400(other));
          }
        }
      }
      // Goes through setEnabled so that bit 0x8 is set and onChanged fires. An other whose enabled
      // is set to false still overrides a true value here.
      if (other.hasEnabled()) {
        setEnabled(other.getEnabled());
      }
      // Unknown fields carried by other are merged in, not dropped.
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    /**
     * The message has no required fields of its own. This returns true unless some nested entry in
     * either list reports false, and it is true when both lists are empty.
     */
    public final boolean isInitialized() {
      for (int i = 0; i < getNamingOptionsCount(); i++) {
        if (!getNamingOptions(i).isInitialized()) {
          
          return false;
        }
      }
      for (int i = 0; i < getNamingActionsCount(); i++) {
        if (!getNamingActions(i).isInitialized()) {
          
          return false;
        }
      }
      return true;
    }

    /**
     * Parses a message from the stream, then merges it in. On InvalidProtocolBufferException, the
     * finally block still merges whatever was read before the failure, then the exception is
     * rethrown, so the builder can hold partial data. For any other IOException, parsedMessage
     * stays null and nothing is merged.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      PHPAgentProtobufs$BackendIdentityOption parsedMessage = null;
      try {
        parsedMessage = PHPAgentProtobufs$BackendIdentityOption.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (PHPAgentProtobufs$BackendIdentityOption) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 means name is set and bit 0x8 means enabled is set. Bit 0x2 means namingOptions_ is
     * this builder's own mutable ArrayList, and bit 0x4 means the same for namingActions_; these
     * two bits track ownership, not presence.
     */
    private int bitField0_;

    /**
     * Holds either a String or a ByteString. getName and getNameBytes convert between the two on
     * demand and cache the converted form here.
     */
    private Object name_ = "";
    public boolean hasName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Example: after setNameBytes, the first getName decodes the bytes as UTF-8 and replaces name_
     * with the String, so later calls skip decoding.
     */
    public String getName() {
      Object ref = name_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        name_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * Reverse of getName: encodes a cached String to UTF-8 once and keeps the ByteString, so
     * repeated calls reuse it.
     */
    public com.google.protobuf.ByteString
        getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        name_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * Null is rejected before any state changes, so a failed call leaves the builder as it was.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      name_ = value;
      onChanged();
      return this;
    }
    /**
     * Resets to the default message's name instead of a literal, so it always matches the message
     * default.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder clearName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      name_ = PHPAgentProtobufs$BackendIdentityOption.getDefaultInstance().getName();
      onChanged();
      return this;
    }
    /**
     * Stores the bytes unchecked; any UTF-8 decoding happens later, in getName.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      name_ = value;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list, not owned (bit 0x2 clear). It becomes null once
     * namingOptionsBuilder_ takes over.
     */
    private java.util.List<PHPAgentProtobufs$NameValuePair> namingOptions_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write step. The first change after construction, clear, adoption in mergeFrom or
     * buildPartial copies the current list into a fresh ArrayList and sets 0x2; later changes
     * write in place. It is only called in plain form, because namingOptions_ is null in builder
     * form.
     */
    private void ensureNamingOptionsIsMutable() {
      if (!((bitField0_ & 0x00000002) == 0x00000002)) {
        namingOptions_ = new java.util.ArrayList<PHPAgentProtobufs$NameValuePair>(namingOptions_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Null until a nested builder is requested. From then on it holds the entries and
     * namingOptions_ is not read.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
        PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> namingOptionsBuilder_;

    /**
     * In plain form this returns a read-only view of the current list. A later copy-on-write
     * replaces that list, so an old view does not show later edits.
     */
    public java.util.List<PHPAgentProtobufs$NameValuePair> getNamingOptionsList() {
      if (namingOptionsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(namingOptions_);
      } else {
        return namingOptionsBuilder_.getMessageList();
      }
    }
    public int getNamingOptionsCount() {
      if (namingOptionsBuilder_ == null) {
        return namingOptions_.size();
      } else {
        return namingOptionsBuilder_.getCount();
      }
    }
    public PHPAgentProtobufs$NameValuePair getNamingOptions(int index) {
      if (namingOptionsBuilder_ == null) {
        return namingOptions_.get(index);
      } else {
        return namingOptionsBuilder_.getMessage(index);
      }
    }
    /**
     * In plain form null is rejected here, and index must be within 0 to size-1 or the list
     * throws.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setNamingOptions(
        int index, PHPAgentProtobufs$NameValuePair value) {
      if (namingOptionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingOptionsIsMutable();
        namingOptions_.set(index, value);
        onChanged();
      } else {
        namingOptionsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * The passed builder is built at call time, so later edits to it do not reach this list.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setNamingOptions(
        int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingOptionsBuilder_ == null) {
        ensureNamingOptionsIsMutable();
        namingOptions_.set(index, builderForValue.build());
        onChanged();
      } else {
        namingOptionsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingOptions(PHPAgentProtobufs$NameValuePair value) {
      if (namingOptionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingOptionsIsMutable();
        namingOptions_.add(value);
        onChanged();
      } else {
        namingOptionsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * index may equal the current size, which appends at the end.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingOptions(
        int index, PHPAgentProtobufs$NameValuePair value) {
      if (namingOptionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingOptionsIsMutable();
        namingOptions_.add(index, value);
        onChanged();
      } else {
        namingOptionsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingOptions(
        PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingOptionsBuilder_ == null) {
        ensureNamingOptionsIsMutable();
        namingOptions_.add(builderForValue.build());
        onChanged();
      } else {
        namingOptionsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingOptions(
        int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingOptionsBuilder_ == null) {
        ensureNamingOptionsIsMutable();
        namingOptions_.add(index, builderForValue.build());
        onChanged();
      } else {
        namingOptionsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Takes ownership of the list first, then super.addAll appends the values in iteration order.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder addAllNamingOptions(
        Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
      if (namingOptionsBuilder_ == null) {
        ensureNamingOptionsIsMutable();
        super.addAll(values, namingOptions_);
        onChanged();
      } else {
        namingOptionsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Plain form goes back to the shared empty list and gives up ownership. Builder form clears
     * inside the builder, which stays active.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder clearNamingOptions() {
      if (namingOptionsBuilder_ == null) {
        namingOptions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        namingOptionsBuilder_.clear();
      }
      return this;
    }
    /**
     * Later entries shift down by one. An index out of range throws from the list, after the
     * copy-on-write has already happened.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder removeNamingOptions(int index) {
      if (namingOptionsBuilder_ == null) {
        ensureNamingOptionsIsMutable();
        namingOptions_.remove(index);
        onChanged();
      } else {
        namingOptionsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Calling this switches the field to builder form for good, because
     * getNamingOptionsFieldBuilder creates the builder.
     */
    public PHPAgentProtobufs$NameValuePair$Builder getNamingOptionsBuilder(
        int index) {
      return getNamingOptionsFieldBuilder().getBuilder(index);
    }
    /**
     * Does not switch forms: in plain form it returns the stored message itself.
     */
    public PHPAgentProtobufs$NameValuePairOrBuilder getNamingOptionsOrBuilder(
        int index) {
      if (namingOptionsBuilder_ == null) {
        return namingOptions_.get(index);  } else {
        return namingOptionsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
         getNamingOptionsOrBuilderList() {
      if (namingOptionsBuilder_ != null) {
        return namingOptionsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(namingOptions_);
      }
    }
    /**
     * Appends a default NameValuePair and returns its builder. Edits made through that builder
     * show up in later getNamingOptions and build calls.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addNamingOptionsBuilder() {
      return getNamingOptionsFieldBuilder().addBuilder(
          PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    public PHPAgentProtobufs$NameValuePair$Builder addNamingOptionsBuilder(
        int index) {
      return getNamingOptionsFieldBuilder().addBuilder(
          index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    public java.util.List<PHPAgentProtobufs$NameValuePair$Builder> 
         getNamingOptionsBuilderList() {
      return getNamingOptionsFieldBuilder().getBuilderList();
    }
    /**
     * Moves the list into a RepeatedFieldBuilder. It passes the ownership bit 0x2, so the builder
     * knows whether it may change the list in place, along with the parent hook and the current
     * clean state. namingOptions_ is then nulled so that nothing reads the stale list.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
        PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> 
        getNamingOptionsFieldBuilder() {
      if (namingOptionsBuilder_ == null) {
        namingOptionsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(
                namingOptions_,
                ((bitField0_ & 0x00000002) == 0x00000002),
                getParentForChildren(),
                isClean());
        namingOptions_ = null;
      }
      return namingOptionsBuilder_;
    }

    /**
     * Same rules as namingOptions_, with ownership bit 0x4; it becomes null once
     * namingActionsBuilder_ exists.
     */
    private java.util.List<PHPAgentProtobufs$NameValuePair> namingActions_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write for namingActions_: copies into a fresh ArrayList and sets 0x4 only if this
     * builder does not own the list yet.
     */
    private void ensureNamingActionsIsMutable() {
      if (!((bitField0_ & 0x00000004) == 0x00000004)) {
        namingActions_ = new java.util.ArrayList<PHPAgentProtobufs$NameValuePair>(namingActions_);
        bitField0_ |= 0x00000004;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilder<
        PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> namingActionsBuilder_;

    public java.util.List<PHPAgentProtobufs$NameValuePair> getNamingActionsList() {
      if (namingActionsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(namingActions_);
      } else {
        return namingActionsBuilder_.getMessageList();
      }
    }
    public int getNamingActionsCount() {
      if (namingActionsBuilder_ == null) {
        return namingActions_.size();
      } else {
        return namingActionsBuilder_.getCount();
      }
    }
    public PHPAgentProtobufs$NameValuePair getNamingActions(int index) {
      if (namingActionsBuilder_ == null) {
        return namingActions_.get(index);
      } else {
        return namingActionsBuilder_.getMessage(index);
      }
    }
    /**
     * In plain form null is rejected here; an out-of-range index throws from the list.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setNamingActions(
        int index, PHPAgentProtobufs$NameValuePair value) {
      if (namingActionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingActionsIsMutable();
        namingActions_.set(index, value);
        onChanged();
      } else {
        namingActionsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * The passed builder is built now, so later edits to it are not seen.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setNamingActions(
        int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingActionsBuilder_ == null) {
        ensureNamingActionsIsMutable();
        namingActions_.set(index, builderForValue.build());
        onChanged();
      } else {
        namingActionsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingActions(PHPAgentProtobufs$NameValuePair value) {
      if (namingActionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingActionsIsMutable();
        namingActions_.add(value);
        onChanged();
      } else {
        namingActionsBuilder_.addMessage(value);
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingActions(
        int index, PHPAgentProtobufs$NameValuePair value) {
      if (namingActionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNamingActionsIsMutable();
        namingActions_.add(index, value);
        onChanged();
      } else {
        namingActionsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingActions(
        PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingActionsBuilder_ == null) {
        ensureNamingActionsIsMutable();
        namingActions_.add(builderForValue.build());
        onChanged();
      } else {
        namingActionsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public PHPAgentProtobufs$BackendIdentityOption$Builder addNamingActions(
        int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
      if (namingActionsBuilder_ == null) {
        ensureNamingActionsIsMutable();
        namingActions_.add(index, builderForValue.build());
        onChanged();
      } else {
        namingActionsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Takes ownership of the list first, then appends the values in iteration order.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder addAllNamingActions(
        Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
      if (namingActionsBuilder_ == null) {
        ensureNamingActionsIsMutable();
        super.addAll(values, namingActions_);
        onChanged();
      } else {
        namingActionsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Plain form returns to the shared empty list and clears 0x4; builder form clears inside its
     * builder.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder clearNamingActions() {
      if (namingActionsBuilder_ == null) {
        namingActions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        namingActionsBuilder_.clear();
      }
      return this;
    }
    /**
     * Removing shifts later entries down by one.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder removeNamingActions(int index) {
      if (namingActionsBuilder_ == null) {
        ensureNamingActionsIsMutable();
        namingActions_.remove(index);
        onChanged();
      } else {
        namingActionsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Calling this switches namingActions to builder form for good.
     */
    public PHPAgentProtobufs$NameValuePair$Builder getNamingActionsBuilder(
        int index) {
      return getNamingActionsFieldBuilder().getBuilder(index);
    }
    public PHPAgentProtobufs$NameValuePairOrBuilder getNamingActionsOrBuilder(
        int index) {
      if (namingActionsBuilder_ == null) {
        return namingActions_.get(index);  } else {
        return namingActionsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
         getNamingActionsOrBuilderList() {
      if (namingActionsBuilder_ != null) {
        return namingActionsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(namingActions_);
      }
    }
    /**
     * Appends a default entry and returns its live builder.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addNamingActionsBuilder() {
      return getNamingActionsFieldBuilder().addBuilder(
          PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    public PHPAgentProtobufs$NameValuePair$Builder addNamingActionsBuilder(
        int index) {
      return getNamingActionsFieldBuilder().addBuilder(
          index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    public java.util.List<PHPAgentProtobufs$NameValuePair$Builder> 
         getNamingActionsBuilderList() {
      return getNamingActionsFieldBuilder().getBuilderList();
    }
    /**
     * Moves namingActions_ into a RepeatedFieldBuilder, passing ownership bit 0x4, then nulls the
     * plain list.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
        PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> 
        getNamingActionsFieldBuilder() {
      if (namingActionsBuilder_ == null) {
        namingActionsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(
                namingActions_,
                ((bitField0_ & 0x00000004) == 0x00000004),
                getParentForChildren(),
                isClean());
        namingActions_ = null;
      }
      return namingActionsBuilder_;
    }

    /**
     * Always false while bit 0x8 is clear, because every write that clears the bit also sets
     * false.
     */
    private boolean enabled_ ;
    public boolean hasEnabled() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public boolean getEnabled() {
      return enabled_;
    }
    /**
     * Marks presence even for false, so setEnabled(false) makes hasEnabled true and carries the
     * field into the message.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder setEnabled(boolean value) {
      bitField0_ |= 0x00000008;
      enabled_ = value;
      onChanged();
      return this;
    }
    /**
     * Clears presence and restores false, so the message built next has enabled unset.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder clearEnabled() {
      bitField0_ = (bitField0_ & ~0x00000008);
      enabled_ = false;
      onChanged();
      return this;
    }

    /**
     * Static entry point that returns a fresh, parentless builder from create().
     */
    static PHPAgentProtobufs$BackendIdentityOption$Builder _access$74800() {
      return create();
    }

    /**
     * The second argument is never read. It only gives this package-level constructor a signature
     * distinct from the private one it calls.
     */
    PHPAgentProtobufs$BackendIdentityOption$Builder(Object parent, PHPAgentProtobufs$1 marker) {
      this(parent);
    }
  }
