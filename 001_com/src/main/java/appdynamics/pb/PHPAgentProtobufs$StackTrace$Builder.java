/*
 * Builds StackTrace messages, whose only field is a repeated list of StackTraceElement. The list
 * starts as the shared empty list and is copied into an ArrayList only when the builder first
 * writes to it. Bit 0x1 of bitField0_ records whether elements_ is that private mutable copy.
 * buildPartial hands the current list to the new message and clears the bit, and mergeFrom may
 * adopt another message's list as is, so both paths rely on the next write copying first. Stream
 * input is parsed by StackTrace.PARSER and then merged in.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of StackTrace.
 */
public final class PHPAgentProtobufs$StackTrace$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$StackTrace$Builder>
    implements PHPAgentProtobufs$StackTraceOrBuilder {
  /**
   * Bit 0x1 set means elements_ is an ArrayList owned by this builder that may be changed in
   * place; clear means the list may be shared and must be copied before any change.
   */
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_StackTrace_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_StackTrace_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$StackTrace.class, PHPAgentProtobufs$StackTrace$Builder.class);
  }

  private PHPAgentProtobufs$StackTrace$Builder() {
  }

  private PHPAgentProtobufs$StackTrace$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$StackTrace$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  /**
   * Creates an empty builder; clone starts from it.
   */
  static PHPAgentProtobufs$StackTrace$Builder _access$49300() {
    return new PHPAgentProtobufs$StackTrace$Builder();
  }

  /**
   * Returns to the shared empty list and clears the ownership bit, after the superclass has
   * cleared the unknown fields.
   */
  public PHPAgentProtobufs$StackTrace$Builder clear() {
    super.clear();
    elements_ = Collections.emptyList();
    bitField0_ = 0;
    return this;
  }

  public PHPAgentProtobufs$StackTrace$Builder clone() {
    return _access$49300().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_StackTrace_descriptor;
  }

  public PHPAgentProtobufs$StackTrace getDefaultInstanceForType() {
    return PHPAgentProtobufs$StackTrace.getDefaultInstance();
  }

  public PHPAgentProtobufs$StackTrace build() {
    PHPAgentProtobufs$StackTrace result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Example: after addElements(a) the bit is set and elements_ is [a]. Here that list is wrapped
   * read-only, given to the message, and the bit is cleared. A later addElements(b) first copies
   * [a] into a new ArrayList, so the built message still holds only a.
   */
  public PHPAgentProtobufs$StackTrace buildPartial() {
    PHPAgentProtobufs$StackTrace result = new PHPAgentProtobufs$StackTrace(this, null);
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      elements_ = Collections.unmodifiableList(elements_);
      bitField0_ = (bitField0_ & ~0x00000001);
    }
    // _access$49702 stores the list in the message, so the message and this builder now point at
    // the same read-only list.
    PHPAgentProtobufs$StackTrace._access$49702(result, elements_);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$StackTrace$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$StackTrace) {
      return mergeFrom((PHPAgentProtobufs$StackTrace) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$StackTrace$Builder mergeFrom(PHPAgentProtobufs$StackTrace other) {
    if (other == PHPAgentProtobufs$StackTrace.getDefaultInstance()) return this;
    // When this builder holds no elements, it takes the other message's list without copying and
    // clears the ownership bit; otherwise it makes sure it owns a copy and appends. Example:
    // merging [x] into an empty builder shares [x], and merging [y] afterwards copies to [x, y].
    if (!other.getElementsList().isEmpty()) {
      if (elements_.isEmpty()) {
        elements_ = other.getElementsList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        ensureElementsIsMutable();
        elements_.addAll(other.getElementsList());
      }
      onChanged();
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * The builder is valid only if every element reports itself initialized; an empty list passes.
   */
  public final boolean isInitialized() {
    for (int i = 0; i < getElementsCount(); i++) {
      if (!getElements(i).isInitialized()) {
        return false;
      }
    }
    return true;
  }

  public PHPAgentProtobufs$StackTrace$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    // A partly read message recovered from a parse failure is still merged in the finally block
    // before the exception propagates.
    PHPAgentProtobufs$StackTrace parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$StackTrace.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$StackTrace) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  private List<PHPAgentProtobufs$StackTraceElement> elements_ = Collections.emptyList();
  /**
   * Copy-on-write: the first change after clear, build or an adopting merge copies elements_ into
   * a new ArrayList and sets the bit, and later changes reuse that copy.
   */
  private void ensureElementsIsMutable() {
    if (!((bitField0_ & 0x00000001) == 0x00000001)) {
      elements_ = new ArrayList<PHPAgentProtobufs$StackTraceElement>(elements_);
      bitField0_ |= 0x00000001;
    }
  }
  /**
   * Read-only view, so callers cannot bypass the ownership bit by changing the list directly.
   */
  public List<PHPAgentProtobufs$StackTraceElement> getElementsList() {
    return Collections.unmodifiableList(elements_);
  }
  public int getElementsCount() {
    return elements_.size();
  }
  /**
   * Throws IndexOutOfBoundsException for an index below 0 or not less than getElementsCount().
   */
  public PHPAgentProtobufs$StackTraceElement getElements(int index) {
    return elements_.get(index);
  }
  public List<? extends PHPAgentProtobufs$StackTraceElementOrBuilder> getElementsOrBuilderList() {
    return Collections.unmodifiableList(elements_);
  }
  public PHPAgentProtobufs$StackTraceElementOrBuilder getElementsOrBuilder(int index) {
    return elements_.get(index);
  }
  /**
   * Null is rejected before the copy step, so a failed call leaves the list as it was; an
   * out-of-range index makes set throw.
   */
  public PHPAgentProtobufs$StackTrace$Builder setElements(int index, PHPAgentProtobufs$StackTraceElement value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureElementsIsMutable();
    elements_.set(index, value);
    onChanged();
    return this;
  }
  /**
   * Appends at the end; null is rejected with NullPointerException before any copy is made.
   */
  public PHPAgentProtobufs$StackTrace$Builder addElements(PHPAgentProtobufs$StackTraceElement value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureElementsIsMutable();
    elements_.add(value);
    onChanged();
    return this;
  }
  /**
   * Replaces the list rather than clearing it in place, because the old list may be shared with a
   * built message.
   */
  public PHPAgentProtobufs$StackTrace$Builder clearElements() {
    elements_ = Collections.emptyList();
    bitField0_ = (bitField0_ & ~0x00000001);
    onChanged();
    return this;
  }
}
