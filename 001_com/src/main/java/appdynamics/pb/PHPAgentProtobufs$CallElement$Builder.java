/*
 * Collects the fields of a CallElement message and turns them into a message through build or
 * buildPartial. The fields are two ints, three strings, a line number, a Type enum and a repeated
 * list of SnapshotExitCall. Each scalar field has a has-bit in bitField0_, while bit 0x80 instead
 * records whether exitCalls_ is this builder's own mutable copy. Exit calls stay in the plain list
 * exitCalls_ until getExitCallsFieldBuilder creates a RepeatedFieldBuilder, after which
 * exitCallsBuilder_ holds them and exitCalls_ is null. Many list paths also branch on the shared
 * static PHPAgentProtobufs.flowFlag.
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
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for {@code CallElement}.
 */
public final class PHPAgentProtobufs$CallElement$Builder extends
    GeneratedMessage.Builder<PHPAgentProtobufs$CallElement$Builder> implements PHPAgentProtobufs$CallElementOrBuilder {
  public static final Descriptors.Descriptor
      getDescriptor() {
    // Returns the same descriptor that getDescriptorForType returns, both taken from
    // PHPAgentProtobufs._access$62500.
    return PHPAgentProtobufs._access$62500();
  }

  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the accessor table to the message and builder classes; ensureFieldAccessorsInitialized
    // sets up the reflective accessors on first use.
    return PHPAgentProtobufs._access$62600()
        .ensureFieldAccessorsInitialized(
            PHPAgentProtobufs$CallElement.class, PHPAgentProtobufs$CallElement$Builder.class);
  }

  /**
   * Private, so callers get instances through create or _access$62800 rather than by direct
   * construction.
   */
  private PHPAgentProtobufs$CallElement$Builder() {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$CallElement$Builder(Object parent) {
    // Attaches this builder to a parent, so onChanged in the setters below reports edits upward.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  /**
   * When _access$63000 returns true, the exit-call field builder is created up front, so every
   * later list call takes the exitCallsBuilder_ branch instead of the plain list.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$CallElement._access$63000()) {
      getExitCallsFieldBuilder();
    }
  }
  private static PHPAgentProtobufs$CallElement$Builder create() {
    return new PHPAgentProtobufs$CallElement$Builder();
  }

  @Override
  public PHPAgentProtobufs$CallElement$Builder clear() {
    // Resets each scalar to its default and drops its has-bit in bit order 0x01 to 0x40, so hasX
    // reports false afterwards.
    super.clear();
    numChildren_ = 0;
    bitField0_ = (bitField0_ & ~0x00000001);
    timeTaken_ = 0;
    bitField0_ = (bitField0_ & ~0x00000002);
    klass_ = "";
    bitField0_ = (bitField0_ & ~0x00000004);
    method_ = "";
    bitField0_ = (bitField0_ & ~0x00000008);
    fileName_ = "";
    bitField0_ = (bitField0_ & ~0x00000010);
    lineNumber_ = 0;
    bitField0_ = (bitField0_ & ~0x00000020);
    type_ = PHPAgentProtobufs$CallElement$Type.HTTP;
    bitField0_ = (bitField0_ & ~0x00000040);
    if (exitCallsBuilder_ == null) {
      // Swaps in the shared immutable empty list and drops 0x80, so the next add copies it first
      // instead of writing into a list a built message may share.
      exitCalls_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000080);
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.clear();
    return this;
  }

  @Override
  public PHPAgentProtobufs$CallElement$Builder clone() {
    // Takes a partial snapshot and merges it into a fresh builder, so the copy skips the
    // isInitialized check that build would make.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor
      getDescriptorForType() {
    return PHPAgentProtobufs._access$62500();
  }

  @Override
  public PHPAgentProtobufs$CallElement getDefaultInstanceForType() {
    return PHPAgentProtobufs$CallElement.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$CallElement build() {
    PHPAgentProtobufs$CallElement result = buildPartial();
    // Unlike buildPartial, this throws an uninitialized-message exception when any exit call
    // reports itself uninitialized.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$CallElement buildPartial() {
    PHPAgentProtobufs$CallElement result = new PHPAgentProtobufs$CallElement(this, null);
    // Copies each has-bit from bitField0_ to to_bitField0_ one at a time, while each value goes to
    // the result whether set or not. Example: bitField0_ 0x85 gives to_bitField0_ 0x05, since 0x80
    // marks list ownership, not presence.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$CallElement._access$63202(result, numChildren_);
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    PHPAgentProtobufs$CallElement._access$63302(result, timeTaken_);
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    PHPAgentProtobufs$CallElement._access$63402(result, klass_);
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000008;
    }
    PHPAgentProtobufs$CallElement._access$63502(result, method_);
    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
      to_bitField0_ |= 0x00000010;
    }
    PHPAgentProtobufs$CallElement._access$63602(result, fileName_);
    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
      to_bitField0_ |= 0x00000020;
    }
    PHPAgentProtobufs$CallElement._access$63702(result, lineNumber_);
    if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
      to_bitField0_ |= 0x00000040;
    }
    PHPAgentProtobufs$CallElement._access$63802(result, type_);
    if (exitCallsBuilder_ == null) {
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        // Freezes the list before it is handed to the result and clears 0x80, so this builder
        // copies through ensureExitCallsIsMutable before its next write and never changes the
        // built message.
        exitCalls_ = java.util.Collections.unmodifiableList(exitCalls_);
        bitField0_ = (bitField0_ & ~0x00000080);
      }
      PHPAgentProtobufs$CallElement._access$63902(result, exitCalls_);
      if (PHPAgentProtobufs.flowFlag) {
        PHPAgentProtobufs$CallElement._access$63902(result, exitCallsBuilder_.build());
      }
    } else {
      PHPAgentProtobufs$CallElement._access$63902(result, exitCallsBuilder_.build());
    }
    // The has-bits go on after every value has been handed over.
    PHPAgentProtobufs$CallElement._access$64002(result, to_bitField0_);
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$CallElement$Builder mergeFrom(Message other) {
    // A CallElement takes the typed fast path below; any other message goes through the
    // superclass's generic descriptor-based merge.
    if (other instanceof PHPAgentProtobufs$CallElement) {
      return mergeFrom((PHPAgentProtobufs$CallElement)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public PHPAgentProtobufs$CallElement$Builder mergeFrom(PHPAgentProtobufs$CallElement other) {
    boolean flowFlag = PHPAgentProtobufs.flowFlag;
    // Merging the default instance is a no-op and returns at once.
    if (other == PHPAgentProtobufs$CallElement.getDefaultInstance()) return this;
    // Scalars are merged only where other has them set, so the last value set wins and unset
    // fields in other never clear values here.
    if (other.hasNumChildren()) {
      setNumChildren(other.getNumChildren());
    }
    if (other.hasTimeTaken()) {
      setTimeTaken(other.getTimeTaken());
    }
    if (other.hasKlass()) {
      // Strings are copied in their stored form, String or ByteString, via _access$63400 without
      // decoding, so the bit is set directly rather than through setKlass.
      bitField0_ |= 0x00000004;
      klass_ = PHPAgentProtobufs$CallElement._access$63400(other);
      onChanged();
    }
    if (other.hasMethod()) {
      bitField0_ |= 0x00000008;
      method_ = PHPAgentProtobufs$CallElement._access$63500(other);
      onChanged();
    }
    if (other.hasFileName()) {
      bitField0_ |= 0x00000010;
      fileName_ = PHPAgentProtobufs$CallElement._access$63600(other);
      onChanged();
    }
    if (other.hasLineNumber()) {
      setLineNumber(other.getLineNumber());
    }
    if (other.hasType()) {
      setType(other.getType());
    }
    if (exitCallsBuilder_ == null) {
      // With no exit calls in other, only unknown fields remain to merge.
      if (PHPAgentProtobufs$CallElement._access$63900(other).isEmpty()) {
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      // An empty local list adopts other's list instance as is, with 0x80 cleared to mark it
      // shared, so the first write here copies it rather than altering other.
      if (exitCalls_.isEmpty()) {
        exitCalls_ = PHPAgentProtobufs$CallElement._access$63900(other);
        bitField0_ = (bitField0_ & ~0x00000080);
        if (flowFlag) {
          ensureExitCallsIsMutable();
          exitCalls_.addAll(PHPAgentProtobufs$CallElement._access$63900(other));
        }
      } else {
        ensureExitCallsIsMutable();
        exitCalls_.addAll(PHPAgentProtobufs$CallElement._access$63900(other));
      }
      onChanged();
      if (!flowFlag) {
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
    }
    if (!PHPAgentProtobufs$CallElement._access$63900(other).isEmpty()) {
      // An empty field builder is disposed and replaced by other's list; it is recreated only when
      // _access$64100 returns true.
      if (exitCallsBuilder_.isEmpty()) {
        exitCallsBuilder_.dispose();
        exitCallsBuilder_ = null;
        exitCalls_ = PHPAgentProtobufs$CallElement._access$63900(other);
        bitField0_ = (bitField0_ & ~0x00000080);
        exitCallsBuilder_ = 
          PHPAgentProtobufs$CallElement._access$64100() ?
             getExitCallsFieldBuilder() : null;
        if (flowFlag) {
          exitCallsBuilder_.addAllMessages(PHPAgentProtobufs$CallElement._access$63900(other));
        }
      } else {
        exitCallsBuilder_.addAllMessages(PHPAgentProtobufs$CallElement._access$63900(other));
      }
    }
    // Unknown fields are merged last on every path that reaches here.
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    boolean flowFlag = PHPAgentProtobufs.flowFlag;
    // Checks each exit call's isInitialized; an empty list yields true, and when flowFlag is true
    // the loop stops after the first element.
    for (int i = 0; i < getExitCallsCount(); i++) {
      if (!getExitCalls(i).isInitialized()) {
        return false;
      }
      if (flowFlag) {
        break;
      }
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$CallElement$Builder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$CallElement parsedMessage = null;
    // parsePartialFrom reads without the required-field check; on InvalidProtocolBufferException
    // the partly parsed message is still merged in the finally block before the exception leaves,
    // so fields read before the error are kept.
    try {
      parsedMessage = (PHPAgentProtobufs$CallElement) PHPAgentProtobufs$CallElement.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$CallElement) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  /**
   * Bits 0x01 numChildren, 0x02 timeTaken, 0x04 klass, 0x08 method, 0x10 fileName, 0x20 lineNumber
   * and 0x40 type are has-bits; 0x80 means exitCalls_ is a mutable list owned by this builder.
   */
  private int bitField0_;

  private int numChildren_ ;
  public boolean hasNumChildren() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getNumChildren() {
    return numChildren_;
  }
  public PHPAgentProtobufs$CallElement$Builder setNumChildren(int value) {
    bitField0_ |= 0x00000001;
    numChildren_ = value;
    onChanged();
    return this;
  }
  /**
   * After this getNumChildren returns 0, the same as when never set, so only hasNumChildren tells
   * the two apart.
   */
  public PHPAgentProtobufs$CallElement$Builder clearNumChildren() {
    bitField0_ = (bitField0_ & ~0x00000001);
    numChildren_ = 0;
    onChanged();
    return this;
  }

  private int timeTaken_ ;
  public boolean hasTimeTaken() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public int getTimeTaken() {
    return timeTaken_;
  }
  public PHPAgentProtobufs$CallElement$Builder setTimeTaken(int value) {
    bitField0_ |= 0x00000002;
    timeTaken_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearTimeTaken() {
    bitField0_ = (bitField0_ & ~0x00000002);
    timeTaken_ = 0;
    onChanged();
    return this;
  }

  /**
   * Holds either a String or a ByteString; each getter converts on demand and caches the converted
   * form back into the field.
   */
  private Object klass_ = "";
  public boolean hasKlass() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public String getKlass() {
    // Example: after setKlassBytes, the first getKlass decodes UTF-8 and stores the String, and a
    // later getKlassBytes re-encodes and caches a ByteString again.
    Object ref = klass_;
    if (!(ref instanceof String)) {
      String s = ((ByteString) ref).toStringUtf8();
      klass_ = s;
      return s;
    } else {
      return (String) ref;
    }
  }
  public ByteString
      getKlassBytes() {
    Object ref = klass_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      klass_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  public PHPAgentProtobufs$CallElement$Builder setKlass(
      String value) {
    // Null is rejected before the has-bit is set, so a failed call leaves the builder unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
    klass_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearKlass() {
    bitField0_ = (bitField0_ & ~0x00000004);
    // The reset value is read from the default instance rather than written as a literal.
    klass_ = PHPAgentProtobufs$CallElement.getDefaultInstance().getKlass();
    onChanged();
    return this;
  }
  /**
   * The bytes are stored without UTF-8 checking; decoding waits until getKlass.
   */
  public PHPAgentProtobufs$CallElement$Builder setKlassBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
    klass_ = value;
    onChanged();
    return this;
  }

  /**
   * Same String-or-ByteString caching as klass_, under has-bit 0x08.
   */
  private Object method_ = "";
  public boolean hasMethod() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public String getMethod() {
    Object ref = method_;
    if (!(ref instanceof String)) {
      String s = ((ByteString) ref).toStringUtf8();
      method_ = s;
      return s;
    } else {
      return (String) ref;
    }
  }
  public ByteString
      getMethodBytes() {
    Object ref = method_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      method_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  public PHPAgentProtobufs$CallElement$Builder setMethod(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
    method_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearMethod() {
    bitField0_ = (bitField0_ & ~0x00000008);
    method_ = PHPAgentProtobufs$CallElement.getDefaultInstance().getMethod();
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder setMethodBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
    method_ = value;
    onChanged();
    return this;
  }

  /**
   * Same String-or-ByteString caching as klass_, under has-bit 0x10.
   */
  private Object fileName_ = "";
  public boolean hasFileName() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public String getFileName() {
    Object ref = fileName_;
    if (!(ref instanceof String)) {
      String s = ((ByteString) ref).toStringUtf8();
      fileName_ = s;
      return s;
    } else {
      return (String) ref;
    }
  }
  public ByteString
      getFileNameBytes() {
    Object ref = fileName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      fileName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  public PHPAgentProtobufs$CallElement$Builder setFileName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
    fileName_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearFileName() {
    bitField0_ = (bitField0_ & ~0x00000010);
    fileName_ = PHPAgentProtobufs$CallElement.getDefaultInstance().getFileName();
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder setFileNameBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
    fileName_ = value;
    onChanged();
    return this;
  }

  /**
   * Plain int under has-bit 0x20; clearing resets it to 0.
   */
  private int lineNumber_ ;
  public boolean hasLineNumber() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public int getLineNumber() {
    return lineNumber_;
  }
  public PHPAgentProtobufs$CallElement$Builder setLineNumber(int value) {
    bitField0_ |= 0x00000020;
    lineNumber_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearLineNumber() {
    bitField0_ = (bitField0_ & ~0x00000020);
    lineNumber_ = 0;
    onChanged();
    return this;
  }

  /**
   * Defaults to HTTP, so getType returns HTTP even when hasType is false, and clearType restores
   * HTTP.
   */
  private PHPAgentProtobufs$CallElement$Type type_ = PHPAgentProtobufs$CallElement$Type.HTTP;
  public boolean hasType() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  public PHPAgentProtobufs$CallElement$Type getType() {
    return type_;
  }
  public PHPAgentProtobufs$CallElement$Builder setType(PHPAgentProtobufs$CallElement$Type value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000040;
    type_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearType() {
    bitField0_ = (bitField0_ & ~0x00000040);
    type_ = PHPAgentProtobufs$CallElement$Type.HTTP;
    onChanged();
    return this;
  }

  /**
   * Starts as the shared immutable empty list; bit 0x80 stays clear until ensureExitCallsIsMutable
   * makes a private copy.
   */
  private List<PHPAgentProtobufs$SnapshotExitCall> exitCalls_ =
    java.util.Collections.emptyList();
  private void ensureExitCallsIsMutable() {
    // Copy-on-write: the first mutation copies into a new ArrayList and sets 0x80, and later calls
    // do nothing until clear or buildPartial drops the bit again.
    if (!((bitField0_ & 0x00000080) == 0x00000080)) {
      exitCalls_ = new ArrayList<PHPAgentProtobufs$SnapshotExitCall>(exitCalls_);
      bitField0_ |= 0x00000080;
     }
  }

  /**
   * Null until getExitCallsFieldBuilder runs; once set, it holds the exit calls and exitCalls_ is
   * null.
   */
  private RepeatedFieldBuilder<
      PHPAgentProtobufs$SnapshotExitCall, PHPAgentProtobufs$SnapshotExitCall$Builder, PHPAgentProtobufs$SnapshotExitCallOrBuilder> exitCallsBuilder_;

  public List<PHPAgentProtobufs$SnapshotExitCall> getExitCallsList() {
    if (exitCallsBuilder_ == null) {
      // List mode returns a read-only view, so callers cannot edit the builder's list through it.
      return java.util.Collections.unmodifiableList(exitCalls_);
    } else {
      return exitCallsBuilder_.getMessageList();
    }
  }
  public int getExitCallsCount() {
    if (exitCallsBuilder_ == null) {
      return exitCalls_.size();
    } else {
      return exitCallsBuilder_.getCount();
    }
  }
  public PHPAgentProtobufs$SnapshotExitCall getExitCalls(int index) {
    if (exitCallsBuilder_ == null) {
      return exitCalls_.get(index);
    } else {
      return exitCallsBuilder_.getMessage(index);
    }
  }
  public PHPAgentProtobufs$CallElement$Builder setExitCalls(
      int index, PHPAgentProtobufs$SnapshotExitCall value) {
    if (exitCallsBuilder_ == null) {
      // List mode rejects null with NullPointerException; an out-of-range index throws from
      // List.set.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExitCallsIsMutable();
      exitCalls_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.setMessage(index, value);
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder setExitCalls(
      int index, PHPAgentProtobufs$SnapshotExitCall$Builder builderForValue) {
    if (exitCallsBuilder_ == null) {
      ensureExitCallsIsMutable();
      // The nested builder is built at once, so later edits to builderForValue do not reach this
      // list.
      exitCalls_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder addExitCalls(PHPAgentProtobufs$SnapshotExitCall value) {
    if (exitCallsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExitCallsIsMutable();
      exitCalls_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.addMessage(value);
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder addExitCalls(
      int index, PHPAgentProtobufs$SnapshotExitCall value) {
    if (exitCallsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureExitCallsIsMutable();
      exitCalls_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.addMessage(index, value);
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder addExitCalls(
      PHPAgentProtobufs$SnapshotExitCall$Builder builderForValue) {
    if (exitCallsBuilder_ == null) {
      ensureExitCallsIsMutable();
      exitCalls_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.addMessage(builderForValue.build());
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder addExitCalls(
      int index, PHPAgentProtobufs$SnapshotExitCall$Builder builderForValue) {
    if (exitCallsBuilder_ == null) {
      ensureExitCallsIsMutable();
      exitCalls_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder addAllExitCalls(
      Iterable<? extends PHPAgentProtobufs$SnapshotExitCall> values) {
    if (exitCallsBuilder_ == null) {
      ensureExitCallsIsMutable();
      // GeneratedMessage.Builder.addAll appends every element of values to the list made mutable
      // just above.
      GeneratedMessage.Builder.addAll(values, exitCalls_);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.addAllMessages(values);
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder clearExitCalls() {
    if (exitCallsBuilder_ == null) {
      // Swaps in a fresh empty list rather than clearing in place, since the old list may be
      // shared with a message already built.
      exitCalls_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000080);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.clear();
    return this;
  }
  public PHPAgentProtobufs$CallElement$Builder removeExitCalls(int index) {
    if (exitCallsBuilder_ == null) {
      ensureExitCallsIsMutable();
      // Copies first, so removing never changes a list shared with a built message or another
      // builder.
      exitCalls_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.flowFlag) {
        return this;
      }
    }
    exitCallsBuilder_.remove(index);
    return this;
  }
  public PHPAgentProtobufs$SnapshotExitCall$Builder getExitCallsBuilder(
      int index) {
    // Forces field-builder mode; after this the plain list is gone and every list method goes
    // through exitCallsBuilder_.
    return getExitCallsFieldBuilder().getBuilder(index);
  }
  public PHPAgentProtobufs$SnapshotExitCallOrBuilder getExitCallsOrBuilder(
      int index) {
    if (exitCallsBuilder_ == null) {
      // Returns the stored message in list mode, or from the field builder a live nested builder
      // where one exists.
      return exitCalls_.get(index);  } else {
      return exitCallsBuilder_.getMessageOrBuilder(index);
    }
  }
  public List<? extends PHPAgentProtobufs$SnapshotExitCallOrBuilder> 
       getExitCallsOrBuilderList() {
    if (exitCallsBuilder_ != null) {
      return exitCallsBuilder_.getMessageOrBuilderList();
    } else {
      return java.util.Collections.unmodifiableList(exitCalls_);
    }
  }
  public PHPAgentProtobufs$SnapshotExitCall$Builder addExitCallsBuilder() {
    // Appends a builder seeded from the SnapshotExitCall default instance and returns it for
    // in-place editing.
    return getExitCallsFieldBuilder().addBuilder(
        PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance());
  }
  public PHPAgentProtobufs$SnapshotExitCall$Builder addExitCallsBuilder(
      int index) {
    return getExitCallsFieldBuilder().addBuilder(
        index, PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance());
  }
  public List<PHPAgentProtobufs$SnapshotExitCall$Builder> 
       getExitCallsBuilderList() {
    return getExitCallsFieldBuilder().getBuilderList();
  }
  private RepeatedFieldBuilder<
      PHPAgentProtobufs$SnapshotExitCall, PHPAgentProtobufs$SnapshotExitCall$Builder, PHPAgentProtobufs$SnapshotExitCallOrBuilder> 
      getExitCallsFieldBuilder() {
    // One-way switch: hands the current list, its ownership bit 0x80, the parent and isClean to a
    // RepeatedFieldBuilder, then nulls exitCalls_ so no caller can reach the old list.
    if (exitCallsBuilder_ == null) {
      exitCallsBuilder_ = new RepeatedFieldBuilder<
          PHPAgentProtobufs$SnapshotExitCall, PHPAgentProtobufs$SnapshotExitCall$Builder, PHPAgentProtobufs$SnapshotExitCallOrBuilder>(
              exitCalls_,
              ((bitField0_ & 0x00000080) == 0x00000080),
              getParentForChildren(),
              isClean());
      exitCalls_ = null;
    }
    return exitCallsBuilder_;
  }

  /**
   * Lets code outside this class reach the private create method.
   */
  static PHPAgentProtobufs$CallElement$Builder _access$62800() {
    return create();
  }

  /**
   * The second argument is ignored; the call forwards to the parent-attaching constructor.
   */
  PHPAgentProtobufs$CallElement$Builder(Object parent, PHPAgentProtobufs$1 ignored) {
    this(parent);
  }
}
