/*
 * Collects the three fields of a string-match condition and produces immutable condition messages
 * from them: a required match type, a repeated list of match strings and an optional negation
 * flag. Presence is tracked in bitField0_, with bit 0x1 for type and 0x4 for isNot. Bit 0x2 means
 * something else: it records whether matchStrings_ is a list this builder owns and may mutate.
 * Setters change the value and its bit, then call onChanged so a parent builder hears of it.
 * buildPartial moves the values into a new message and rewrites the bits into the message's own
 * layout, and build also rejects a result without a type. Stream input goes through the message's
 * PARSER and is merged back in, even when parsing fails partway.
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
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$StringMatchCondition$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$StringMatchCondition$Builder> implements PHPAgentProtobufs$StringMatchConditionOrBuilder
{
  /**
   * Masks -2, -3 and -5 each clear exactly one bit (0x1, 0x2 or 0x4) and leave the other two
   * unchanged.
   */
  private int bitField0_;
  /**
   * getType returns EQUALS while hasType is still false, so callers must check hasType to tell an
   * unset type from a chosen one.
   */
  private PHPAgentProtobufs$StringMatchCondition$Type type_ = PHPAgentProtobufs$StringMatchCondition$Type.EQUALS;

  /**
   * Starts as the shared empty list, which must never be mutated; ensureMatchStringsIsMutable
   * swaps in a private copy before the first change.
   */
  private LazyStringList matchStrings_ = LazyStringArrayList.EMPTY;
  private boolean isNot_;

  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$6400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$6500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$StringMatchCondition.class, PHPAgentProtobufs$StringMatchCondition$Builder.class);
  }

  private PHPAgentProtobufs$StringMatchCondition$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$StringMatchCondition$Builder(Object parent) {
    // This builder is attached to a parent builder, and its onChanged calls report edits upward.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization(); } 
  private void maybeForceBuilderInitialization(){ if (PHPAgentProtobufs$StringMatchCondition._access$6900()) {} }

  
  private static PHPAgentProtobufs$StringMatchCondition$Builder create() { return new PHPAgentProtobufs$StringMatchCondition$Builder(); }

  /**
   * Each field goes back to its default and loses its bit; matchStrings_ returns to the shared
   * empty list, so the next add allocates a fresh one.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder clear()
  {
    super.clear();
    this.type_ = PHPAgentProtobufs$StringMatchCondition$Type.EQUALS;
    this.bitField0_ &= -2;
    this.matchStrings_ = LazyStringArrayList.EMPTY;
    this.bitField0_ &= -3;
    this.isNot_ = false;
    this.bitField0_ &= -5;
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder clone()
  {
    // Uses buildPartial, not build, so a builder with no type set can still be cloned.
    return create().mergeFrom(buildPartial()); }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs._access$6400();
  }

  public PHPAgentProtobufs$StringMatchCondition getDefaultInstanceForType() {
    return PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }

  /**
   * Example: a builder given only addMatchStrings("a") has no type, so isInitialized is false and
   * this throws.
   */
  public PHPAgentProtobufs$StringMatchCondition build() {
    PHPAgentProtobufs$StringMatchCondition result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * The message keeps type in 0x1 and isNot in 0x2, so builder bits 0x1|0x2|0x4 = 7 become 0x1|0x2
   * = 3 in the result; the list's ownership bit is never carried over.
   */
  public PHPAgentProtobufs$StringMatchCondition buildPartial() {
    PHPAgentProtobufs$StringMatchCondition result = new PHPAgentProtobufs$StringMatchCondition(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    // The value is copied even when unset, so the message reads back EQUALS with hasType false.
    PHPAgentProtobufs$StringMatchCondition._access$7102(result, this.type_);
    // The owned list is wrapped read-only and ownership is dropped, so message and builder share
    // it; a later builder edit first makes a new list, which leaves the built message unchanged.
    if ((this.bitField0_ & 0x2) == 2) {
      this.matchStrings_ = new UnmodifiableLazyStringList(this.matchStrings_);
      this.bitField0_ &= -3;
    }
    PHPAgentProtobufs$StringMatchCondition._access$7202(result, this.matchStrings_);
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 2;
    }
    PHPAgentProtobufs$StringMatchCondition._access$7302(result, this.isNot_);
    PHPAgentProtobufs$StringMatchCondition._access$7402(result, to_bitField0_);
    onBuilt();
    return result;
  }

  /**
   * Other message types fall back to the base class's generic descriptor-driven merge.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder mergeFrom(Message other)
  {
    if ((other instanceof PHPAgentProtobufs$StringMatchCondition)) {
      return mergeFrom((PHPAgentProtobufs$StringMatchCondition)other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder mergeFrom(PHPAgentProtobufs$StringMatchCondition other) {
    // The default instance has nothing set, so merging it is skipped.
    if (other == PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) return this;
    if (other.hasType()) {
      setType(other.getType());
    }
    // Repeated strings are appended, not replaced: merging ["a"] into a builder holding ["b"]
    // gives ["b","a"].
    if (!PHPAgentProtobufs$StringMatchCondition._access$7200(other).isEmpty()) {
      if (this.matchStrings_.isEmpty()) {
        // An empty builder adopts the other message's list without copying and marks it as not
        // owned, so the first later edit copies it.
        this.matchStrings_ = PHPAgentProtobufs$StringMatchCondition._access$7200(other);
        this.bitField0_ &= -3;
        if (PHPAgentProtobufs.loopFlag) {
          this.matchStrings_ = LazyStringArrayList.EMPTY;
          ensureMatchStringsIsMutable();
          this.matchStrings_.addAll(PHPAgentProtobufs$StringMatchCondition._access$7200(other));
        }
      } else {
        ensureMatchStringsIsMutable();
        this.matchStrings_.addAll(PHPAgentProtobufs$StringMatchCondition._access$7200(other));
      }
      onChanged();
    }
    // Scalar fields are overwritten only when the other message has them set.
    if (other.hasIsNot()) {
      setIsNot(other.getIsNot());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this; } 
  /**
   * Only the type is required; an empty match-string list still counts as complete.
   */
  public final boolean isInitialized() { if (!hasType()) {
      return false;
    }
    return true; } 
  /**
   * parsePartialFrom does not enforce the required type. On a parse error the half-read message is
   * merged in the finally block before the exception propagates, so fields read before the failure
   * stay in this builder.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException { PHPAgentProtobufs$StringMatchCondition parsedMessage = null;
    try {
      parsedMessage = (PHPAgentProtobufs$StringMatchCondition)PHPAgentProtobufs$StringMatchCondition.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$StringMatchCondition)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this; }

  public boolean hasType() {
    return (this.bitField0_ & 0x1) == 1; } 
  public PHPAgentProtobufs$StringMatchCondition$Type getType() { return this.type_; }

  public PHPAgentProtobufs$StringMatchCondition$Builder setType(PHPAgentProtobufs$StringMatchCondition$Type value) {
    // Null is rejected before any state changes, so a failed call leaves the builder as it was.
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 1;
    this.type_ = value;
    onChanged();
    return this; } 
  public PHPAgentProtobufs$StringMatchCondition$Builder clearType() {
    this.bitField0_ &= -2;
    this.type_ = PHPAgentProtobufs$StringMatchCondition$Type.EQUALS;
    onChanged();
    return this;
  }

  /**
   * Copy-on-write step: a list that is not owned is copied into a new LazyStringArrayList and
   * marked owned with bit 0x2. Later edits reuse it until clear, build or a merge adoption gives
   * up ownership again.
   */
  private void ensureMatchStringsIsMutable() {
    if ((this.bitField0_ & 0x2) != 2) {
      this.matchStrings_ = new LazyStringArrayList(this.matchStrings_);
      this.bitField0_ |= 2;
    }
  }

  /**
   * The read-only wrapper keeps callers from editing the list around ensureMatchStringsIsMutable.
   */
  public List<String> getMatchStringsList() {
    return Collections.unmodifiableList(this.matchStrings_);
  }

  public int getMatchStringsCount() {
    return this.matchStrings_.size();
  }

  /**
   * An index outside 0..count-1 throws from the underlying list.
   */
  public String getMatchStrings(int index) {
    return (String)this.matchStrings_.get(index);
  }

  /**
   * Gives the element as bytes; LazyStringList converts between String and ByteString forms as
   * needed.
   */
  public ByteString getMatchStringsBytes(int index) {
    return this.matchStrings_.getByteString(index);
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder setMatchStrings(int index, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureMatchStringsIsMutable();
    this.matchStrings_.set(index, value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder addMatchStrings(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureMatchStringsIsMutable();
    this.matchStrings_.add(value);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder addAllMatchStrings(Iterable<String> values) {
    ensureMatchStringsIsMutable();
    // Uses the base class helper to append every element in iteration order.
    GeneratedMessage.Builder.addAll(values, this.matchStrings_);
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$StringMatchCondition$Builder clearMatchStrings() {
    this.matchStrings_ = LazyStringArrayList.EMPTY;
    this.bitField0_ &= -3;
    onChanged();
    return this;
  }

  /**
   * Stores the raw bytes; they become a String only when read through getMatchStrings.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder addMatchStringsBytes(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureMatchStringsIsMutable();
    this.matchStrings_.add(value);
    onChanged();
    return this;
  }

  public boolean hasIsNot() {
    return (this.bitField0_ & 0x4) == 4; } 
  public boolean getIsNot() { return this.isNot_; }

  /**
   * Setting false still marks the field present, so hasIsNot is true and the message will
   * serialize field 3.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder setIsNot(boolean value) {
    this.bitField0_ |= 4;
    this.isNot_ = value;
    onChanged();
    return this; } 
  public PHPAgentProtobufs$StringMatchCondition$Builder clearIsNot() {
    this.bitField0_ &= -5;
    this.isNot_ = false;
    onChanged();
    return this;
  }

  /**
   * Package-level entry point that the message's static newBuilder uses to reach the private
   * constructor.
   */
  static PHPAgentProtobufs$StringMatchCondition$Builder _access$6700() {
    return create();
  }

  /**
   * The extra parameter only gives this constructor a distinct signature; the message's
   * newBuilderForType(parent) calls it.
   */
  PHPAgentProtobufs$StringMatchCondition$Builder(Object parent, PHPAgentProtobufs$1 unused) {
    this(parent);
  }
}
