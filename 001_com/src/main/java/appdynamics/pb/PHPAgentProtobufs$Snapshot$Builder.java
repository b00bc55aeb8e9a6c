/*
 * Collects the fields of a Snapshot protobuf message and turns them into an immutable Snapshot
 * through build or buildPartial. The fields are three string fields, a timestamp, a process id, a
 * URL, three nested messages and a repeated list of database-call messages. Presence of each
 * singular field is one bit in bitField0_: setters raise it, clearers drop it, and buildPartial
 * translates it into the message's own presence bits. Nested and repeated fields start as plain
 * message references. Once a nested builder is requested, they switch to a lazily created
 * SingleFieldBuilder or RepeatedFieldBuilder, which from then on holds the value. Strings are held
 * as either String or ByteString and converted lazily, and build refuses to return a message until
 * isInitialized passes.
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
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances come only from the private create factory or the parent-taking constructors. Every
 * mutator changes this builder in place and returns this, so calls can be chained.
 */
public final class PHPAgentProtobufs$Snapshot$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$Snapshot$Builder> implements PHPAgentProtobufs$SnapshotOrBuilder
{
  /**
   * Bit layout: 0x1 snapshotGUID, 0x2 timestamp, 0x4 callGraph, 0x8 errorInfo, 0x10 exceptionInfo,
   * 0x20 processID, 0x40 url and 0x100 eumGUID. Bit 0x80 is not a presence bit; it marks dbCalls_
   * as a private ArrayList that this builder may change in place.
   */
  private int bitField0_;
  /**
   * Holds either a String or a ByteString. The two getters convert between them and store back the
   * converted form, so calling the same getter again does no new conversion.
   */
  private Object snapshotGUID_ = "";
  private long timestamp_;
  /**
   * Used only while callGraphBuilder_ is null. getCallGraphFieldBuilder hands this value to the
   * field builder and nulls it, so from then on the field builder holds the value.
   */
  private PHPAgentProtobufs$CallGraph callGraph_ = PHPAgentProtobufs$CallGraph.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$CallGraph, PHPAgentProtobufs$CallGraph$Builder, PHPAgentProtobufs$CallGraphOrBuilder> callGraphBuilder_;
  private PHPAgentProtobufs$ErrorInfo errorInfo_ = PHPAgentProtobufs$ErrorInfo.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$ErrorInfo, PHPAgentProtobufs$ErrorInfo$Builder, PHPAgentProtobufs$ErrorInfoOrBuilder> errorInfoBuilder_;
  private PHPAgentProtobufs$ExceptionInfo exceptionInfo_ = PHPAgentProtobufs$ExceptionInfo.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$ExceptionInfo, PHPAgentProtobufs$ExceptionInfo$Builder, PHPAgentProtobufs$ExceptionInfoOrBuilder> exceptionInfoBuilder_;
  private int processID_;
  private Object url_ = "";
  /**
   * Starts as the shared immutable empty list. ensureDbCallsIsMutable replaces it with an
   * ArrayList copy before any in-place change, and it is nulled once dbCallsBuilder_ exists.
   */
  private List<PHPAgentProtobufs$SnapshotDBCall> dbCalls_ = Collections.emptyList();
  private RepeatedFieldBuilder<PHPAgentProtobufs$SnapshotDBCall, PHPAgentProtobufs$SnapshotDBCall$Builder, PHPAgentProtobufs$SnapshotDBCallOrBuilder> dbCallsBuilder_;
  private Object eumGUID_ = "";

  /**
   * Returns the same Descriptor as getDescriptorForType, but without needing an instance.
   */
  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$57400();
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflective field accessors to this message and builder class pair; the base
    // builder's generic reflection-based methods go through this table.
    return PHPAgentProtobufs._access$57500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$Snapshot.class, PHPAgentProtobufs$Snapshot$Builder.class);
  }

  private PHPAgentProtobufs$Snapshot$Builder()
  {
    maybeForceBuilderInitialization();
  }

  private PHPAgentProtobufs$Snapshot$Builder(Object parent) {
    // A builder made with a parent reports its changes upward through onChanged, so an enclosing
    // builder sees edits made here.
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }

  private void maybeForceBuilderInitialization() {
    // When this flag is true, all four field builders are created at once instead of on first use,
    // so every nested and repeated field starts in field-builder mode.
    if (PHPAgentProtobufs$Snapshot._access$57900()) {
      getCallGraphFieldBuilder();
      getErrorInfoFieldBuilder();
      getExceptionInfoFieldBuilder();
      getDbCallsFieldBuilder();
    }
  }

  private static PHPAgentProtobufs$Snapshot$Builder create()
  {
    return new PHPAgentProtobufs$Snapshot$Builder();
  }

  @Override
  public PHPAgentProtobufs$Snapshot$Builder clear()
  {
    // super.clear resets the unknown fields. Each field is then reset to its default and its own
    // presence bit cleared: for example -2 is ~0x1 and clears only the snapshotGUID bit, and -3 is
    // ~0x2 and clears only the timestamp bit.
    super.clear();
    this.snapshotGUID_ = "";
    this.bitField0_ &= -2;
    this.timestamp_ = 0L;
    this.bitField0_ &= -3;
    if (this.callGraphBuilder_ == null)
    {
      this.callGraph_ = PHPAgentProtobufs$CallGraph.getDefaultInstance();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.callGraphBuilder_.clear();
    }
    else {
      // In field-builder mode the field builder stays in place and is reset to the default
      // message, rather than the field falling back to callGraph_.
      this.callGraphBuilder_.clear();
    }
    // -5 is ~0x4, so only the callGraph presence bit drops; the errorInfo and exceptionInfo steps
    // below use -9 (~0x8) and -17 (~0x10) the same way.
    this.bitField0_ &= -5;
    if (this.errorInfoBuilder_ == null)
    {
      this.errorInfo_ = PHPAgentProtobufs$ErrorInfo.getDefaultInstance();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.errorInfoBuilder_.clear();
    }
    else {
      this.errorInfoBuilder_.clear();
    }
    this.bitField0_ &= -9;
    if (this.exceptionInfoBuilder_ == null)
    {
      this.exceptionInfo_ = PHPAgentProtobufs$ExceptionInfo.getDefaultInstance();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.exceptionInfoBuilder_.clear();
    }
    else {
      this.exceptionInfoBuilder_.clear();
    }
    this.bitField0_ &= -17;
    this.processID_ = 0;
    this.bitField0_ &= -33;
    this.url_ = "";
    this.bitField0_ &= -65;
    if (this.dbCallsBuilder_ == null)
    {
      // Returning to the shared empty list and clearing bit 0x80 (-129 is ~0x80) means the next
      // add copies into a fresh ArrayList instead of writing into the shared list.
      this.dbCalls_ = Collections.emptyList();
      this.bitField0_ &= -129;

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.dbCallsBuilder_.clear();
    }
    else {
      this.dbCallsBuilder_.clear();
    }
    this.eumGUID_ = "";
    // -257 is ~0x100, which drops the eumGUID bit and leaves bitField0_ at 0 once every step above
    // has run.
    this.bitField0_ &= -257;
    return this;
  }

  @Override
  public PHPAgentProtobufs$Snapshot$Builder clone()
  {
    // Goes through buildPartial rather than build, so cloning a builder with missing required
    // fields does not throw.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$57400();
  }

  @Override
  public PHPAgentProtobufs$Snapshot getDefaultInstanceForType()
  {
    return PHPAgentProtobufs$Snapshot.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$Snapshot build()
  {
    PHPAgentProtobufs$Snapshot result = buildPartial();
    // For example, a builder with snapshotGUID, timestamp and url set but no processID fails
    // isInitialized, so build throws here, while buildPartial would still return the incomplete
    // message.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$Snapshot buildPartial()
  {
    // The new message is filled through the outer class's static accessors. Every field value is
    // copied across whether or not its presence bit is set; presence travels separately in
    // to_bitField0_.
    PHPAgentProtobufs$Snapshot result = new PHPAgentProtobufs$Snapshot(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    // For the first seven fields the builder bit and the message bit are the same; for example
    // url's 0x40 stays 64.
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    PHPAgentProtobufs$Snapshot._access$58102(result, this.snapshotGUID_);
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 2;
    }
    PHPAgentProtobufs$Snapshot._access$58202(result, this.timestamp_);
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 4;
    }
    // In plain mode the stored message is handed over as is; in field-builder mode the field
    // builder builds the current nested value.
    if (this.callGraphBuilder_ == null) {
      PHPAgentProtobufs$Snapshot._access$58302(result, this.callGraph_);

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        PHPAgentProtobufs$Snapshot._access$58302(result, (PHPAgentProtobufs$CallGraph)this.callGraphBuilder_.build());
    }
    else {
      PHPAgentProtobufs$Snapshot._access$58302(result, (PHPAgentProtobufs$CallGraph)this.callGraphBuilder_.build());
    }

    if ((from_bitField0_ & 0x8) == 8) {
      to_bitField0_ |= 8;
    }
    if (this.errorInfoBuilder_ == null) {
      PHPAgentProtobufs$Snapshot._access$58402(result, this.errorInfo_);

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        PHPAgentProtobufs$Snapshot._access$58402(result, (PHPAgentProtobufs$ErrorInfo)this.errorInfoBuilder_.build());
    }
    else {
      PHPAgentProtobufs$Snapshot._access$58402(result, (PHPAgentProtobufs$ErrorInfo)this.errorInfoBuilder_.build());
    }

    if ((from_bitField0_ & 0x10) == 16) {
      to_bitField0_ |= 16;
    }
    if (this.exceptionInfoBuilder_ == null) {
      PHPAgentProtobufs$Snapshot._access$58502(result, this.exceptionInfo_);

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        PHPAgentProtobufs$Snapshot._access$58502(result, (PHPAgentProtobufs$ExceptionInfo)this.exceptionInfoBuilder_.build());
    }
    else {
      PHPAgentProtobufs$Snapshot._access$58502(result, (PHPAgentProtobufs$ExceptionInfo)this.exceptionInfoBuilder_.build());
    }

    if ((from_bitField0_ & 0x20) == 32) {
      to_bitField0_ |= 32;
    }
    PHPAgentProtobufs$Snapshot._access$58602(result, this.processID_);
    if ((from_bitField0_ & 0x40) == 64) {
      to_bitField0_ |= 64;
    }
    PHPAgentProtobufs$Snapshot._access$58702(result, this.url_);
    if (this.dbCallsBuilder_ == null) {
      // If this builder owns a mutable list, it is wrapped as unmodifiable and bit 0x80 is
      // cleared, so the message and builder share one list. A later add on this builder then
      // copies first and leaves the message's list unchanged.
      if ((this.bitField0_ & 0x80) == 128) {
        this.dbCalls_ = Collections.unmodifiableList(this.dbCalls_);
        this.bitField0_ &= -129;
      }
      PHPAgentProtobufs$Snapshot._access$58802(result, this.dbCalls_);

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        PHPAgentProtobufs$Snapshot._access$58802(result, this.dbCallsBuilder_.build());
    }
    else {
      PHPAgentProtobufs$Snapshot._access$58802(result, this.dbCallsBuilder_.build());
    }

    // Builder bit 0x100 becomes message bit 128, because the repeated field uses no presence bit
    // in the message. For example, builder bits 0x141 (snapshotGUID, url, eumGUID) yield message
    // bits 0xC1.
    if ((from_bitField0_ & 0x100) == 256) {
      to_bitField0_ |= 128;
    }
    PHPAgentProtobufs$Snapshot._access$58902(result, this.eumGUID_);
    PHPAgentProtobufs$Snapshot._access$59002(result, to_bitField0_);
    // Tells the base builder that a message has been produced from its current state.
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$Snapshot$Builder mergeFrom(Message other)
  {
    // A Snapshot is merged field by field through the typed overload; any other Message goes
    // through the base class's reflective merge.
    if ((other instanceof PHPAgentProtobufs$Snapshot)) {
      return mergeFrom((PHPAgentProtobufs$Snapshot)other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder mergeFrom(PHPAgentProtobufs$Snapshot other)
  {
    // Merging the default instance changes nothing, so identity with it returns early.
    if (other == PHPAgentProtobufs$Snapshot.getDefaultInstance()) return this;
    // Strings and scalars overwrite this builder's values only when set in other. Strings are
    // copied in whichever form other holds, String or ByteString, without conversion.
    if (other.hasSnapshotGUID()) {
      this.bitField0_ |= 1;
      this.snapshotGUID_ = PHPAgentProtobufs$Snapshot._access$58100(other);
      onChanged();
    }
    if (other.hasTimestamp()) {
      setTimestamp(other.getTimestamp());
    }
    if (other.hasCallGraph()) {
      // Nested messages are merged recursively rather than replaced; see mergeCallGraph for the
      // rule.
      mergeCallGraph(other.getCallGraph());
    }
    if (other.hasErrorInfo()) {
      mergeErrorInfo(other.getErrorInfo());
    }
    if (other.hasExceptionInfo()) {
      mergeExceptionInfo(other.getExceptionInfo());
    }
    if (other.hasProcessID()) {
      setProcessID(other.getProcessID());
    }
    if (other.hasUrl()) {
      this.bitField0_ |= 64;
      this.url_ = PHPAgentProtobufs$Snapshot._access$58700(other);
      onChanged();
    }
    mergeDbCalls: {
      if (this.dbCallsBuilder_ == null) {
        // An empty incoming list leaves dbCalls untouched and skips onChanged.
        if (PHPAgentProtobufs$Snapshot._access$58800(other).isEmpty()) {
          break mergeDbCalls;
        }
        // When this list is empty, other's list is adopted by reference and bit 0x80 is cleared,
        // so it is copied before any later change. Otherwise other's elements are appended after
        // ours; for example, 2 existing calls plus 3 incoming give 5 in that order.
        if (this.dbCalls_.isEmpty()) {
          this.dbCalls_ = PHPAgentProtobufs$Snapshot._access$58800(other);
          this.bitField0_ &= -129;

          if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
            ensureDbCallsIsMutable();
            this.dbCalls_.addAll(PHPAgentProtobufs$Snapshot._access$58800(other));
          }
        }
        else
        {
          ensureDbCallsIsMutable();
          this.dbCalls_.addAll(PHPAgentProtobufs$Snapshot._access$58800(other));
        }
        onChanged();
        if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
          break mergeDbCalls;
        }
      }
      // In field-builder mode, an empty field builder is disposed and the incoming list is adopted
      // directly, and the field builder is recreated only when _access$59100 returns true. A
      // non-empty field builder gets the incoming elements appended.
      if (!PHPAgentProtobufs$Snapshot._access$58800(other).isEmpty()) {
        if (this.dbCallsBuilder_.isEmpty()) {
          this.dbCallsBuilder_.dispose();
          this.dbCallsBuilder_ = null;
          this.dbCalls_ = PHPAgentProtobufs$Snapshot._access$58800(other);
          this.bitField0_ &= -129;
          this.dbCallsBuilder_ = (PHPAgentProtobufs$Snapshot._access$59100() ? getDbCallsFieldBuilder() : null);

          if (PHPAgentProtobufs.alwaysUseFieldBuilders)
            this.dbCallsBuilder_.addAllMessages(PHPAgentProtobufs$Snapshot._access$58800(other));
        }
        else {
          this.dbCallsBuilder_.addAllMessages(PHPAgentProtobufs$Snapshot._access$58800(other));
        }
      }
    }

    // eumGUID follows the same overwrite-if-present rule as snapshotGUID and url, on builder bit
    // 0x100.
    if (other.hasEumGUID()) {
      this.bitField0_ |= 256;
      this.eumGUID_ = PHPAgentProtobufs$Snapshot._access$58900(other);
      onChanged();
    }
    // Unknown fields from other are merged into ours, so data this schema does not name is carried
    // across the merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized()
  {
    // The required fields checked are snapshotGUID, timestamp, processID and url. errorInfo and
    // exceptionInfo are not checked, and callGraph is checked only when present.
    if (!hasSnapshotGUID())
    {
      return false;
    }if (!hasTimestamp())
    {
      return false;
    }if (!hasProcessID())
    {
      return false;
    }if (!hasUrl())
    {
      return false;
    }if ((hasCallGraph()) && (!getCallGraph().isInitialized()))
    {
      return false;
    }
    // Each database call must itself be initialized; a single failing element makes the whole
    // snapshot uninitialized.
    for (int i = 0; i < getDbCallsCount(); ++i)
    {
      if (!getDbCalls(i).isInitialized())
      {
        return false;
      }
      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
      {
        break;
      }
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$Snapshot$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$Snapshot parsedMessage = null;
    try {
      // parsePartialFrom does not enforce required fields, so a stream lacking, for example, url
      // still merges; the required-field check is left to build.
      parsedMessage = (PHPAgentProtobufs$Snapshot)PHPAgentProtobufs$Snapshot.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error, whatever was decoded before the error is still merged by the finally
      // block before the exception leaves. A caller catching the exception therefore sees a
      // builder that already holds those partial fields.
      parsedMessage = (PHPAgentProtobufs$Snapshot)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null)
        mergeFrom(parsedMessage);
    }
    return this;
  }

  public boolean hasSnapshotGUID() {
    return (this.bitField0_ & 0x1) == 1;
  }

  public String getSnapshotGUID()
  {
    Object ref = this.snapshotGUID_;
    // On first String access a ByteString is decoded as UTF-8 and the String is cached, so a later
    // getSnapshotGUIDBytes call encodes it again.
    if (!(ref instanceof String)) {
      String s = ((ByteString)ref).toStringUtf8();
      this.snapshotGUID_ = s;
      return s;
    }
    return (String)ref;
  }

  public ByteString getSnapshotGUIDBytes()
  {
    Object ref = this.snapshotGUID_;
    // The counterpart of getSnapshotGUID: it encodes to UTF-8 once and caches the ByteString.
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.snapshotGUID_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public PHPAgentProtobufs$Snapshot$Builder setSnapshotGUID(String value)
  {
    // Null is rejected before any state changes, so a failed call leaves the presence bit and the
    // value as they were.
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 1;
    this.snapshotGUID_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearSnapshotGUID() {
    this.bitField0_ &= -2;
    // Resets to the default instance's value and drops bit 0x1 (-2 is ~0x1).
    this.snapshotGUID_ = PHPAgentProtobufs$Snapshot.getDefaultInstance().getSnapshotGUID();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setSnapshotGUIDBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    // The bytes are stored as given; UTF-8 decoding happens only when getSnapshotGUID is later
    // called.
    this.bitField0_ |= 1;
    this.snapshotGUID_ = value;
    onChanged();
    return this;
  }

  public boolean hasTimestamp()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public long getTimestamp()
  {
    return this.timestamp_;
  }

  public PHPAgentProtobufs$Snapshot$Builder setTimestamp(long value)
  {
    // Any long is accepted. A timestamp of 0 set this way still counts as present, because
    // presence comes from bit 0x2 and not from the value.
    this.bitField0_ |= 2;
    this.timestamp_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearTimestamp() {
    this.bitField0_ &= -3;
    // Puts the value back to 0 and drops bit 0x2 (-3 is ~0x2), so hasTimestamp is false again.
    this.timestamp_ = 0L;
    onChanged();
    return this;
  }

  public boolean hasCallGraph()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * Reads from whichever holder is in use; on a fresh or cleared builder this is the default
   * CallGraph rather than null.
   */
  public PHPAgentProtobufs$CallGraph getCallGraph() {
    if (this.callGraphBuilder_ == null) {
      return this.callGraph_;
    }
    return (PHPAgentProtobufs$CallGraph)this.callGraphBuilder_.getMessage();
  }

  public PHPAgentProtobufs$Snapshot$Builder setCallGraph(PHPAgentProtobufs$CallGraph value)
  {
    // Replaces rather than merges. In plain mode null is rejected here; in field-builder mode the
    // value is passed straight to setMessage.
    if (this.callGraphBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.callGraph_ = value;
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.callGraphBuilder_.setMessage(value);
    }
    else {
      this.callGraphBuilder_.setMessage(value);
    }
    this.bitField0_ |= 4;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setCallGraph(PHPAgentProtobufs$CallGraph$Builder builderForValue)
  {
    if (this.callGraphBuilder_ == null) {
      // The given builder is built immediately, so later edits to builderForValue do not reach
      // this snapshot.
      this.callGraph_ = builderForValue.build();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.callGraphBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.callGraphBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 4;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder mergeCallGraph(PHPAgentProtobufs$CallGraph value)
  {
    if (this.callGraphBuilder_ == null) {
      // An unset field, or one still identical to the default instance, is simply replaced by
      // value. Otherwise the two are merged field by field through a temporary CallGraph builder,
      // so fields set in value win and the rest keep their current content. buildPartial skips the
      // required-field check on the merged result.
      if (((this.bitField0_ & 0x4) != 4) || (this.callGraph_ == PHPAgentProtobufs$CallGraph.getDefaultInstance()))
      {
        this.callGraph_ = value;
      }
      else {
        this.callGraph_ = PHPAgentProtobufs$CallGraph.newBuilder(this.callGraph_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.alwaysUseFieldBuilders)
          this.callGraph_ = value;
      }
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.callGraphBuilder_.mergeFrom(value);
    }
    else {
      this.callGraphBuilder_.mergeFrom(value);
    }
    // The presence bit is raised even when value is the default instance.
    this.bitField0_ |= 4;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearCallGraph() {
    if (this.callGraphBuilder_ == null) {
      this.callGraph_ = PHPAgentProtobufs$CallGraph.getDefaultInstance();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.callGraphBuilder_.clear();
    }
    else {
      this.callGraphBuilder_.clear();
    }
    // -5 is ~0x4, so only the callGraph bit is dropped.
    this.bitField0_ &= -5;
    return this;
  }

  public PHPAgentProtobufs$CallGraph$Builder getCallGraphBuilder() {
    // Asking for the nested builder marks the field present even if nothing is then edited. It
    // also moves the field into field-builder mode for the rest of this builder's life.
    this.bitField0_ |= 4;
    onChanged();
    return (PHPAgentProtobufs$CallGraph$Builder)getCallGraphFieldBuilder().getBuilder();
  }

  public PHPAgentProtobufs$CallGraphOrBuilder getCallGraphOrBuilder() {
    // In field-builder mode the live builder view is returned, which avoids building a message
    // just to read it.
    if (this.callGraphBuilder_ != null) {
      return (PHPAgentProtobufs$CallGraphOrBuilder)this.callGraphBuilder_.getMessageOrBuilder();
    }
    return this.callGraph_;
  }

  private SingleFieldBuilder<PHPAgentProtobufs$CallGraph, PHPAgentProtobufs$CallGraph$Builder, PHPAgentProtobufs$CallGraphOrBuilder> getCallGraphFieldBuilder()
  {
    if (this.callGraphBuilder_ == null) {
      // The current message seeds the field builder. getParentForChildren lets the nested builder
      // report changes back to this builder, and isClean passes on this builder's clean state.
      this.callGraphBuilder_ = new SingleFieldBuilder(this.callGraph_, getParentForChildren(), isClean());

      // Nulling the plain field leaves the field builder as the sole holder; every accessor checks
      // callGraphBuilder_ first.
      this.callGraph_ = null;
    }
    return this.callGraphBuilder_;
  }

  public boolean hasErrorInfo() {
    return (this.bitField0_ & 0x8) == 8;
  }

  /**
   * Same dual-holder read as getCallGraph, for errorInfo.
   */
  public PHPAgentProtobufs$ErrorInfo getErrorInfo() {
    if (this.errorInfoBuilder_ == null) {
      return this.errorInfo_;
    }
    return (PHPAgentProtobufs$ErrorInfo)this.errorInfoBuilder_.getMessage();
  }

  public PHPAgentProtobufs$Snapshot$Builder setErrorInfo(PHPAgentProtobufs$ErrorInfo value)
  {
    if (this.errorInfoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.errorInfo_ = value;
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.errorInfoBuilder_.setMessage(value);
    }
    else {
      this.errorInfoBuilder_.setMessage(value);
    }
    // Raises bit 0x8 after the value is stored in either holder.
    this.bitField0_ |= 8;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setErrorInfo(PHPAgentProtobufs$ErrorInfo$Builder builderForValue)
  {
    if (this.errorInfoBuilder_ == null) {
      this.errorInfo_ = builderForValue.build();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.errorInfoBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.errorInfoBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 8;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder mergeErrorInfo(PHPAgentProtobufs$ErrorInfo value)
  {
    if (this.errorInfoBuilder_ == null) {
      // Same replace-or-merge rule as mergeCallGraph, keyed on bit 0x8 and the ErrorInfo default
      // instance.
      if (((this.bitField0_ & 0x8) != 8) || (this.errorInfo_ == PHPAgentProtobufs$ErrorInfo.getDefaultInstance()))
      {
        this.errorInfo_ = value;
      }
      else {
        this.errorInfo_ = PHPAgentProtobufs$ErrorInfo.newBuilder(this.errorInfo_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.alwaysUseFieldBuilders)
          this.errorInfo_ = value;
      }
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.errorInfoBuilder_.mergeFrom(value);
    }
    else {
      this.errorInfoBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 8;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearErrorInfo() {
    if (this.errorInfoBuilder_ == null) {
      this.errorInfo_ = PHPAgentProtobufs$ErrorInfo.getDefaultInstance();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.errorInfoBuilder_.clear();
    }
    else {
      this.errorInfoBuilder_.clear();
    }
    // -9 is ~0x8, so only the errorInfo bit is dropped.
    this.bitField0_ &= -9;
    return this;
  }

  public PHPAgentProtobufs$ErrorInfo$Builder getErrorInfoBuilder() {
    // Marks errorInfo present and switches it to field-builder mode, as getCallGraphBuilder does
    // for callGraph.
    this.bitField0_ |= 8;
    onChanged();
    return (PHPAgentProtobufs$ErrorInfo$Builder)getErrorInfoFieldBuilder().getBuilder();
  }

  public PHPAgentProtobufs$ErrorInfoOrBuilder getErrorInfoOrBuilder() {
    if (this.errorInfoBuilder_ != null) {
      return (PHPAgentProtobufs$ErrorInfoOrBuilder)this.errorInfoBuilder_.getMessageOrBuilder();
    }
    return this.errorInfo_;
  }

  private SingleFieldBuilder<PHPAgentProtobufs$ErrorInfo, PHPAgentProtobufs$ErrorInfo$Builder, PHPAgentProtobufs$ErrorInfoOrBuilder> getErrorInfoFieldBuilder()
  {
    if (this.errorInfoBuilder_ == null) {
      // Seeds the field builder with the current errorInfo_ and nulls the plain field, so from
      // then on only the field builder is consulted.
      this.errorInfoBuilder_ = new SingleFieldBuilder(this.errorInfo_, getParentForChildren(), isClean());

      this.errorInfo_ = null;
    }
    return this.errorInfoBuilder_;
  }

  public boolean hasExceptionInfo() {
    return (this.bitField0_ & 0x10) == 16;
  }

  public PHPAgentProtobufs$ExceptionInfo getExceptionInfo() {
    if (this.exceptionInfoBuilder_ == null) {
      return this.exceptionInfo_;
    }
    return (PHPAgentProtobufs$ExceptionInfo)this.exceptionInfoBuilder_.getMessage();
  }

  public PHPAgentProtobufs$Snapshot$Builder setExceptionInfo(PHPAgentProtobufs$ExceptionInfo value)
  {
    if (this.exceptionInfoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.exceptionInfo_ = value;
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.exceptionInfoBuilder_.setMessage(value);
    }
    else {
      this.exceptionInfoBuilder_.setMessage(value);
    }
    // Raises bit 0x10 after the value is stored in either holder.
    this.bitField0_ |= 16;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setExceptionInfo(PHPAgentProtobufs$ExceptionInfo$Builder builderForValue)
  {
    if (this.exceptionInfoBuilder_ == null) {
      this.exceptionInfo_ = builderForValue.build();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.exceptionInfoBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.exceptionInfoBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 16;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder mergeExceptionInfo(PHPAgentProtobufs$ExceptionInfo value)
  {
    if (this.exceptionInfoBuilder_ == null) {
      // Same replace-or-merge rule as mergeCallGraph, keyed on bit 0x10 and the ExceptionInfo
      // default instance.
      if (((this.bitField0_ & 0x10) != 16) || (this.exceptionInfo_ == PHPAgentProtobufs$ExceptionInfo.getDefaultInstance()))
      {
        this.exceptionInfo_ = value;
      }
      else {
        this.exceptionInfo_ = PHPAgentProtobufs$ExceptionInfo.newBuilder(this.exceptionInfo_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.alwaysUseFieldBuilders)
          this.exceptionInfo_ = value;
      }
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.exceptionInfoBuilder_.mergeFrom(value);
    }
    else {
      this.exceptionInfoBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 16;
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearExceptionInfo() {
    if (this.exceptionInfoBuilder_ == null) {
      this.exceptionInfo_ = PHPAgentProtobufs$ExceptionInfo.getDefaultInstance();
      onChanged();

      if (PHPAgentProtobufs.alwaysUseFieldBuilders)
        this.exceptionInfoBuilder_.clear();
    }
    else {
      this.exceptionInfoBuilder_.clear();
    }
    // -17 is ~0x10, so only the exceptionInfo bit is dropped.
    this.bitField0_ &= -17;
    return this;
  }

  public PHPAgentProtobufs$ExceptionInfo$Builder getExceptionInfoBuilder() {
    // Marks exceptionInfo present and switches it to field-builder mode.
    this.bitField0_ |= 16;
    onChanged();
    return (PHPAgentProtobufs$ExceptionInfo$Builder)getExceptionInfoFieldBuilder().getBuilder();
  }

  public PHPAgentProtobufs$ExceptionInfoOrBuilder getExceptionInfoOrBuilder() {
    if (this.exceptionInfoBuilder_ != null) {
      return (PHPAgentProtobufs$ExceptionInfoOrBuilder)this.exceptionInfoBuilder_.getMessageOrBuilder();
    }
    return this.exceptionInfo_;
  }

  private SingleFieldBuilder<PHPAgentProtobufs$ExceptionInfo, PHPAgentProtobufs$ExceptionInfo$Builder, PHPAgentProtobufs$ExceptionInfoOrBuilder> getExceptionInfoFieldBuilder()
  {
    if (this.exceptionInfoBuilder_ == null) {
      // Seeds the field builder with the current exceptionInfo_ and nulls the plain field.
      this.exceptionInfoBuilder_ = new SingleFieldBuilder(this.exceptionInfo_, getParentForChildren(), isClean());

      this.exceptionInfo_ = null;
    }
    return this.exceptionInfoBuilder_;
  }

  public boolean hasProcessID() {
    return (this.bitField0_ & 0x20) == 32;
  }

  public int getProcessID() {
    return this.processID_;
  }

  public PHPAgentProtobufs$Snapshot$Builder setProcessID(int value) {
    // Any int is accepted; 0 set here counts as present because presence is bit 0x20.
    this.bitField0_ |= 32;
    this.processID_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearProcessID() {
    // -33 is ~0x20, so the value resets to 0 and the field reads as absent again.
    this.bitField0_ &= -33;
    this.processID_ = 0;
    onChanged();
    return this;
  }

  public boolean hasUrl()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  public String getUrl()
  {
    Object ref = this.url_;
    // Same lazy UTF-8 conversion and caching as getSnapshotGUID, stored back into url_.
    if (!(ref instanceof String)) {
      String s = ((ByteString)ref).toStringUtf8();
      this.url_ = s;
      return s;
    }
    return (String)ref;
  }

  public ByteString getUrlBytes()
  {
    Object ref = this.url_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.url_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public PHPAgentProtobufs$Snapshot$Builder setUrl(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 64;
    this.url_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearUrl() {
    this.bitField0_ &= -65;
    // Resets to the default instance's url and drops bit 0x40 (-65 is ~0x40).
    this.url_ = PHPAgentProtobufs$Snapshot.getDefaultInstance().getUrl();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setUrlBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    // Stored as given; decoding to String is deferred to getUrl.
    this.bitField0_ |= 64;
    this.url_ = value;
    onChanged();
    return this;
  }

  private void ensureDbCallsIsMutable()
  {
    // Copies only when bit 0x80 is clear, meaning the list may be the shared empty list or one
    // shared with a message through mergeFrom or buildPartial. After the copy the bit is set, so
    // further edits write in place without copying again.
    if ((this.bitField0_ & 0x80) != 128) {
      this.dbCalls_ = new ArrayList<>(this.dbCalls_);
      this.bitField0_ |= 128;
    }
  }

  public List<PHPAgentProtobufs$SnapshotDBCall> getDbCallsList()
  {
    if (this.dbCallsBuilder_ == null) {
      // Returns a read-only view so callers cannot change the list without going through
      // ensureDbCallsIsMutable.
      return Collections.unmodifiableList(this.dbCalls_);
    }
    return this.dbCallsBuilder_.getMessageList();
  }

  public int getDbCallsCount()
  {
    if (this.dbCallsBuilder_ == null) {
      return this.dbCalls_.size();
    }
    return this.dbCallsBuilder_.getCount();
  }

  public PHPAgentProtobufs$SnapshotDBCall getDbCalls(int index)
  {
    if (this.dbCallsBuilder_ == null) {
      // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
      return this.dbCalls_.get(index);
    }
    return (PHPAgentProtobufs$SnapshotDBCall)this.dbCallsBuilder_.getMessage(index);
  }

  public PHPAgentProtobufs$Snapshot$Builder setDbCalls(int index, PHPAgentProtobufs$SnapshotDBCall value)
  {
    if (this.dbCallsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDbCallsIsMutable();
      // Replaces an existing element; the index must already exist, so set(3, x) on a
      // three-element list throws.
      this.dbCalls_.set(index, value);
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.setMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setDbCalls(int index, PHPAgentProtobufs$SnapshotDBCall$Builder builderForValue)
  {
    if (this.dbCallsBuilder_ == null) {
      ensureDbCallsIsMutable();
      this.dbCalls_.set(index, builderForValue.build());
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.setMessage(index, builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder addDbCalls(PHPAgentProtobufs$SnapshotDBCall value) {
    if (this.dbCallsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDbCallsIsMutable();
      // Appends at the end after the list has been made private to this builder.
      this.dbCalls_.add(value);
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.addMessage(value);
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder addDbCalls(int index, PHPAgentProtobufs$SnapshotDBCall value)
  {
    if (this.dbCallsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDbCallsIsMutable();
      // Inserting shifts later elements up: add(0, x) on [a, b] gives [x, a, b], and an index
      // equal to the size appends.
      this.dbCalls_.add(index, value);
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.addMessage(index, value);
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder addDbCalls(PHPAgentProtobufs$SnapshotDBCall$Builder builderForValue) {
    if (this.dbCallsBuilder_ == null) {
      ensureDbCallsIsMutable();
      // The element builder is built at once, so later edits to it are not reflected in the list.
      this.dbCalls_.add(builderForValue.build());
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.addMessage(builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder addDbCalls(int index, PHPAgentProtobufs$SnapshotDBCall$Builder builderForValue)
  {
    if (this.dbCallsBuilder_ == null) {
      ensureDbCallsIsMutable();
      this.dbCalls_.add(index, builderForValue.build());
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.addMessage(index, builderForValue.build());
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder addAllDbCalls(Iterable<? extends PHPAgentProtobufs$SnapshotDBCall> values) {
    if (this.dbCallsBuilder_ == null) {
      ensureDbCallsIsMutable();
      // Appends the elements of values in iteration order after the existing calls.
      GeneratedMessage.Builder.addAll(values, this.dbCalls_);
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.addAllMessages(values);
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearDbCalls() {
    if (this.dbCallsBuilder_ == null) {
      // Goes back to the shared empty list and clears bit 0x80, as clear does.
      this.dbCalls_ = Collections.emptyList();
      this.bitField0_ &= -129;
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.clear();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder removeDbCalls(int index) {
    if (this.dbCallsBuilder_ == null) {
      ensureDbCallsIsMutable();
      // Removing shifts later elements down, so removing index 0 from [a, b, c] leaves [b, c].
      this.dbCalls_.remove(index);
      onChanged();

      if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
        return this;
      }
    }
    this.dbCallsBuilder_.remove(index);
    return this;
  }

  public PHPAgentProtobufs$SnapshotDBCall$Builder getDbCallsBuilder(int index) {
    // Switches dbCalls to field-builder mode and returns a mutable builder for one element; edits
    // to it show up in later builds of this snapshot.
    return (PHPAgentProtobufs$SnapshotDBCall$Builder)getDbCallsFieldBuilder().getBuilder(index);
  }

  public PHPAgentProtobufs$SnapshotDBCallOrBuilder getDbCallsOrBuilder(int index)
  {
    if (this.dbCallsBuilder_ == null) {
      // In plain mode the stored message itself serves as its OrBuilder view.
      return this.dbCalls_.get(index);
    }
    return (PHPAgentProtobufs$SnapshotDBCallOrBuilder)this.dbCallsBuilder_.getMessageOrBuilder(index);
  }

  public List<? extends PHPAgentProtobufs$SnapshotDBCallOrBuilder> getDbCallsOrBuilderList()
  {
    if (this.dbCallsBuilder_ != null) {
      return this.dbCallsBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.dbCalls_);
  }

  public PHPAgentProtobufs$SnapshotDBCall$Builder addDbCallsBuilder() {
    // Appends a new element seeded from the default SnapshotDBCall and returns its builder.
    // isInitialized checks that element like any other.
    return (PHPAgentProtobufs$SnapshotDBCall$Builder)getDbCallsFieldBuilder().addBuilder(PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance());
  }

  public PHPAgentProtobufs$SnapshotDBCall$Builder addDbCallsBuilder(int index) {
    // Same as addDbCallsBuilder, but inserts the new element at index and shifts later elements
    // up.
    return (PHPAgentProtobufs$SnapshotDBCall$Builder)getDbCallsFieldBuilder().addBuilder(index, PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance());
  }

  public List<PHPAgentProtobufs$SnapshotDBCall$Builder> getDbCallsBuilderList()
  {
    // Forces field-builder mode, then returns one builder per element.
    return getDbCallsFieldBuilder().getBuilderList();
  }

  private RepeatedFieldBuilder<PHPAgentProtobufs$SnapshotDBCall, PHPAgentProtobufs$SnapshotDBCall$Builder, PHPAgentProtobufs$SnapshotDBCallOrBuilder> getDbCallsFieldBuilder()
  {
    if (this.dbCallsBuilder_ == null) {
      // The flag tells the RepeatedFieldBuilder whether dbCalls_ is this builder's own mutable
      // list. Afterwards dbCalls_ is nulled and every list accessor goes through the field
      // builder.
      this.dbCallsBuilder_ = new RepeatedFieldBuilder(this.dbCalls_, (this.bitField0_ & 0x80) == 128, getParentForChildren(), isClean());

      this.dbCalls_ = null;
    }
    return this.dbCallsBuilder_;
  }

  public boolean hasEumGUID() {
    // eumGUID presence is builder bit 0x100 but message bit 128; see buildPartial.
    return (this.bitField0_ & 0x100) == 256;
  }

  public String getEumGUID()
  {
    Object ref = this.eumGUID_;
    // Same lazy UTF-8 conversion and caching as getSnapshotGUID, stored back into eumGUID_.
    if (!(ref instanceof String)) {
      String s = ((ByteString)ref).toStringUtf8();
      this.eumGUID_ = s;
      return s;
    }
    return (String)ref;
  }

  public ByteString getEumGUIDBytes()
  {
    Object ref = this.eumGUID_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.eumGUID_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public PHPAgentProtobufs$Snapshot$Builder setEumGUID(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    // Raises bit 0x100; null is rejected first, so a failed call changes nothing.
    this.bitField0_ |= 256;
    this.eumGUID_ = value;
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder clearEumGUID() {
    // -257 is ~0x100, so only the eumGUID bit is dropped.
    this.bitField0_ &= -257;
    this.eumGUID_ = PHPAgentProtobufs$Snapshot.getDefaultInstance().getEumGUID();
    onChanged();
    return this;
  }

  public PHPAgentProtobufs$Snapshot$Builder setEumGUIDBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    // Stored as given; decoding happens only when getEumGUID is called.
    this.bitField0_ |= 256;
    this.eumGUID_ = value;
    onChanged();
    return this;
  }

  static PHPAgentProtobufs$Snapshot$Builder _access$57700() {
    // Package-visible route to the private create factory.
    return create();
  }

  PHPAgentProtobufs$Snapshot$Builder(Object parent, PHPAgentProtobufs$1 marker) {
    // Delegates to the private constructor that attaches this builder to the given parent.
    this(parent);
  }
}
