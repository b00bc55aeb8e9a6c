/*
 * Mutable builder for ConfigResponse, holding thirteen optional fields: two longs, two enums and
 * nine nested messages. Each field's presence is one bit of bitField0_, running from 0x1 for
 * currentVersion to 0x1000 for processCallGraphReq in declaration order. A nested message lives in
 * a plain field until its getXBuilder is called; from then on a SingleFieldBuilder owns it.
 * Getters, setters, merges, clear and buildPartial test the builder reference to find the live
 * copy. buildPartial copies all values and the presence mask into a new message, and build adds
 * the initialization check.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;
import java.io.IOException;

/**
 * Builder of ConfigResponse.
 */
public final class PHPAgentProtobufs$ConfigResponse$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$ConfigResponse$Builder>
    implements PHPAgentProtobufs$ConfigResponseOrBuilder {
  /**
   * Presence mask: 0x1 currentVersion, 0x2 agentState, 0x4 command, 0x8 agentIdentity, 0x10
   * txConfig, 0x20 txInfo, 0x40 bckConfig, 0x80 bckInfo, 0x100 errorConfig, 0x200 callgraphConfig,
   * 0x400 timestampSkew, 0x800 eumConfig, 0x1000 processCallGraphReq.
   */
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigResponse_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ConfigResponse.class, PHPAgentProtobufs$ConfigResponse$Builder.class);
  }

  private PHPAgentProtobufs$ConfigResponse$Builder() {
  }

  /**
   * Used when this builder is nested under a parent builder. The parent goes through
   * PHPAgentProtobufs.ProtectedAccess.builderParent before it reaches the superclass.
   */
  private PHPAgentProtobufs$ConfigResponse$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$ConfigResponse$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  /**
   * Factory for an empty builder, used by clone.
   */
  static PHPAgentProtobufs$ConfigResponse$Builder create() {
    return new PHPAgentProtobufs$ConfigResponse$Builder();
  }

  public PHPAgentProtobufs$ConfigResponse$Builder clear() {
    // The longs go back to 0, and the enums go back to AGENT_STATE_1 and COMMAND_1, the same
    // defaults as their field initializers.
    super.clear();
    currentVersion_ = 0L;
    agentState_ = PHPAgentProtobufs$ConfigResponse$AgentState.AGENT_STATE_1;
    command_ = PHPAgentProtobufs$ConfigResponse$Command.COMMAND_1;
    // If a SingleFieldBuilder already exists, it is kept and cleared in place. The plain field
    // stays null while that builder exists, so only one of the two is reset.
    if (agentIdentityBuilder_ == null) {
      agentIdentity_ = PHPAgentProtobufs$AgentIdentity.getDefaultInstance();
    } else {
      agentIdentityBuilder_.clear();
    }
    if (txConfigBuilder_ == null) {
      txConfig_ = PHPAgentProtobufs$TransactionConfig.getDefaultInstance();
    } else {
      txConfigBuilder_.clear();
    }
    if (txInfoBuilder_ == null) {
      txInfo_ = PHPAgentProtobufs$TransactionInfo.getDefaultInstance();
    } else {
      txInfoBuilder_.clear();
    }
    if (bckConfigBuilder_ == null) {
      bckConfig_ = PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance();
    } else {
      bckConfigBuilder_.clear();
    }
    if (bckInfoBuilder_ == null) {
      bckInfo_ = PHPAgentProtobufs$BackendInfo.getDefaultInstance();
    } else {
      bckInfoBuilder_.clear();
    }
    if (errorConfigBuilder_ == null) {
      errorConfig_ = PHPAgentProtobufs$ErrorConfig.getDefaultInstance();
    } else {
      errorConfigBuilder_.clear();
    }
    if (callgraphConfigBuilder_ == null) {
      callgraphConfig_ = PHPAgentProtobufs$CallgraphConfig.getDefaultInstance();
    } else {
      callgraphConfigBuilder_.clear();
    }
    timestampSkew_ = 0L;
    if (eumConfigBuilder_ == null) {
      eumConfig_ = PHPAgentProtobufs$EUMConfig.getDefaultInstance();
    } else {
      eumConfigBuilder_.clear();
    }
    if (processCallGraphReqBuilder_ == null) {
      processCallGraphReq_ = PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance();
    } else {
      processCallGraphReqBuilder_.clear();
    }
    // Presence bits are zeroed after every value has been reset, so no field reports itself set
    // after clear.
    bitField0_ = 0;
    return this;
  }

  /**
   * Takes a snapshot with buildPartial, which skips the nested-message initialization check, then
   * merges the snapshot into a new builder. Nested messages that are present are merged there into
   * default ones.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigResponse_descriptor;
  }

  public PHPAgentProtobufs$ConfigResponse getDefaultInstanceForType() {
    return PHPAgentProtobufs$ConfigResponse.getDefaultInstance();
  }

  /**
   * Unlike buildPartial, this refuses to return a message that fails its isInitialized check and
   * raises the library's UninitializedMessageException instead.
   */
  public PHPAgentProtobufs$ConfigResponse build() {
    PHPAgentProtobufs$ConfigResponse result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$ConfigResponse buildPartial() {
    PHPAgentProtobufs$ConfigResponse result = new PHPAgentProtobufs$ConfigResponse(this, null);
    // Every value is copied whether or not its bit is set. An unset field still holds its default,
    // so only the mask decides what the message reports as present. Example: after only setCommand
    // and setTimestampSkew, bitField0_ is 0x404, so to_bitField0_ is 0x404.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$ConfigResponse.setCurrentVersionField(result, currentVersion_);
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    PHPAgentProtobufs$ConfigResponse.setAgentStateField(result, agentState_);
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    PHPAgentProtobufs$ConfigResponse.setCommandField(result, command_);
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000008;
    }
    // When a SingleFieldBuilder exists, its build() produces the nested message. Otherwise the
    // stored message is passed as it is.
    PHPAgentProtobufs$ConfigResponse.setAgentIdentityField(result, agentIdentityBuilder_ == null ? agentIdentity_ : agentIdentityBuilder_.build());
    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
      to_bitField0_ |= 0x00000010;
    }
    PHPAgentProtobufs$ConfigResponse.setTxConfigField(result, txConfigBuilder_ == null ? txConfig_ : txConfigBuilder_.build());
    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
      to_bitField0_ |= 0x00000020;
    }
    PHPAgentProtobufs$ConfigResponse.setTxInfoField(result, txInfoBuilder_ == null ? txInfo_ : txInfoBuilder_.build());
    if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
      to_bitField0_ |= 0x00000040;
    }
    PHPAgentProtobufs$ConfigResponse.setBckConfigField(result, bckConfigBuilder_ == null ? bckConfig_ : bckConfigBuilder_.build());
    if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
      to_bitField0_ |= 0x00000080;
    }
    PHPAgentProtobufs$ConfigResponse.setBckInfoField(result, bckInfoBuilder_ == null ? bckInfo_ : bckInfoBuilder_.build());
    if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
      to_bitField0_ |= 0x00000100;
    }
    PHPAgentProtobufs$ConfigResponse.setErrorConfigField(result, errorConfigBuilder_ == null ? errorConfig_ : errorConfigBuilder_.build());
    if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
      to_bitField0_ |= 0x00000200;
    }
    PHPAgentProtobufs$ConfigResponse.setCallgraphConfigField(result, callgraphConfigBuilder_ == null ? callgraphConfig_ : callgraphConfigBuilder_.build());
    if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
      to_bitField0_ |= 0x00000400;
    }
    PHPAgentProtobufs$ConfigResponse.setTimestampSkewField(result, timestampSkew_);
    if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
      to_bitField0_ |= 0x00000800;
    }
    PHPAgentProtobufs$ConfigResponse.setEumConfigField(result, eumConfigBuilder_ == null ? eumConfig_ : eumConfigBuilder_.build());
    if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
      to_bitField0_ |= 0x00001000;
    }
    PHPAgentProtobufs$ConfigResponse.setProcessCallGraphReqField(result, processCallGraphReqBuilder_ == null ? processCallGraphReq_ : processCallGraphReqBuilder_.build());
    // The collected mask is handed over once all thirteen values have been placed on the result.
    PHPAgentProtobufs$ConfigResponse.setBitField(result, to_bitField0_);
    // onBuilt marks this builder clean for its parent, so the next change notifies the parent
    // again.
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$ConfigResponse$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$ConfigResponse) {
      return mergeFrom((PHPAgentProtobufs$ConfigResponse) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$ConfigResponse$Builder mergeFrom(PHPAgentProtobufs$ConfigResponse other) {
    // An identity check against the shared default instance skips a merge that would change
    // nothing.
    if (other == PHPAgentProtobufs$ConfigResponse.getDefaultInstance()) return this;
    // Scalars and enums that are present in other replace this builder's values. Nested messages
    // further down are merged field by field instead of being replaced.
    if (other.hasCurrentVersion()) {
      setCurrentVersion(other.getCurrentVersion());
    }
    if (other.hasAgentState()) {
      setAgentState(other.getAgentState());
    }
    if (other.hasCommand()) {
      setCommand(other.getCommand());
    }
    if (other.hasAgentIdentity()) {
      mergeAgentIdentity(other.getAgentIdentity());
    }
    if (other.hasTxConfig()) {
      mergeTxConfig(other.getTxConfig());
    }
    if (other.hasTxInfo()) {
      mergeTxInfo(other.getTxInfo());
    }
    if (other.hasBckConfig()) {
      mergeBckConfig(other.getBckConfig());
    }
    if (other.hasBckInfo()) {
      mergeBckInfo(other.getBckInfo());
    }
    if (other.hasErrorConfig()) {
      mergeErrorConfig(other.getErrorConfig());
    }
    if (other.hasCallgraphConfig()) {
      mergeCallgraphConfig(other.getCallgraphConfig());
    }
    if (other.hasTimestampSkew()) {
      setTimestampSkew(other.getTimestampSkew());
    }
    if (other.hasEumConfig()) {
      mergeEumConfig(other.getEumConfig());
    }
    if (other.hasProcessCallGraphReq()) {
      mergeProcessCallGraphReq(other.getProcessCallGraphReq());
    }
    // Unknown fields are merged last, after all thirteen known fields.
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Scalars and enums cannot be uninitialized, so only the nine nested messages are checked, and
   * each only when its presence bit is set. The first one that fails makes the method return
   * false.
   */
  public final boolean isInitialized() {
    // getAgentIdentity builds from the nested builder when one exists, so this check also covers
    // edits made through a builder handed out earlier.
    if (hasAgentIdentity() && !getAgentIdentity().isInitialized()) {
      return false;
    }
    if (hasTxConfig() && !getTxConfig().isInitialized()) {
      return false;
    }
    if (hasTxInfo() && !getTxInfo().isInitialized()) {
      return false;
    }
    if (hasBckConfig() && !getBckConfig().isInitialized()) {
      return false;
    }
    if (hasBckInfo() && !getBckInfo().isInitialized()) {
      return false;
    }
    if (hasErrorConfig() && !getErrorConfig().isInitialized()) {
      return false;
    }
    if (hasCallgraphConfig() && !getCallgraphConfig().isInitialized()) {
      return false;
    }
    if (hasEumConfig() && !getEumConfig().isInitialized()) {
      return false;
    }
    if (hasProcessCallGraphReq() && !getProcessCallGraphReq().isInitialized()) {
      return false;
    }
    return true;
  }

  /**
   * The finally block merges whatever was parsed, including the partial message recovered from a
   * failed parse, before any exception leaves. After an error, some fields may therefore already
   * be merged into this builder.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$ConfigResponse parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$ConfigResponse.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$ConfigResponse) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasCurrentVersion() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  private long currentVersion_ = 0L;
  public long getCurrentVersion() {
    return currentVersion_;
  }
  /**
   * Sets bit 0x1 even for 0, so an explicit 0 counts as present. onChanged reports the change to
   * any parent builder.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setCurrentVersion(long value) {
    bitField0_ |= 0x00000001;
    currentVersion_ = value;
    onChanged();
    return this;
  }
  /**
   * Restores 0 and clears only bit 0x1.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearCurrentVersion() {
    bitField0_ = (bitField0_ & ~0x00000001);
    currentVersion_ = 0L;
    onChanged();
    return this;
  }

  public boolean hasAgentState() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  private PHPAgentProtobufs$ConfigResponse$AgentState agentState_ = PHPAgentProtobufs$ConfigResponse$AgentState.AGENT_STATE_1;
  public PHPAgentProtobufs$ConfigResponse$AgentState getAgentState() {
    return agentState_;
  }
  /**
   * Null is rejected before the presence bit changes, so a failed call leaves the builder as it
   * was.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setAgentState(PHPAgentProtobufs$ConfigResponse$AgentState value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    agentState_ = value;
    onChanged();
    return this;
  }
  /**
   * Puts AGENT_STATE_1 back as the stored value. After this, hasAgentState returns false even
   * though getAgentState still returns a constant.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearAgentState() {
    bitField0_ = (bitField0_ & ~0x00000002);
    agentState_ = PHPAgentProtobufs$ConfigResponse$AgentState.AGENT_STATE_1;
    onChanged();
    return this;
  }

  public boolean hasCommand() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  private PHPAgentProtobufs$ConfigResponse$Command command_ = PHPAgentProtobufs$ConfigResponse$Command.COMMAND_1;
  public PHPAgentProtobufs$ConfigResponse$Command getCommand() {
    return command_;
  }
  /**
   * Follows the same null rule as setAgentState: the NullPointerException is thrown before
   * anything changes.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setCommand(PHPAgentProtobufs$ConfigResponse$Command value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
    command_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearCommand() {
    bitField0_ = (bitField0_ & ~0x00000004);
    command_ = PHPAgentProtobufs$ConfigResponse$Command.COMMAND_1;
    onChanged();
    return this;
  }

  public boolean hasAgentIdentity() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  /**
   * agentIdentity_ and agentIdentityBuilder_ take turns holding the message. While
   * agentIdentityBuilder_ is null, the message lives in agentIdentity_. Once
   * getAgentIdentityBuilder creates the builder, agentIdentity_ is set to null and all access goes
   * through the builder.
   */
  private PHPAgentProtobufs$AgentIdentity agentIdentity_ = PHPAgentProtobufs$AgentIdentity.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$AgentIdentity, PHPAgentProtobufs$AgentIdentity$Builder, PHPAgentProtobufs$AgentIdentityOrBuilder> agentIdentityBuilder_;
  /**
   * Returns the message built by the nested builder when there is one, so edits made through a
   * builder handed out earlier are visible here.
   */
  public PHPAgentProtobufs$AgentIdentity getAgentIdentity() {
    return agentIdentityBuilder_ == null ? agentIdentity_ : agentIdentityBuilder_.getMessage();
  }
  /**
   * On the plain path, null throws before anything changes. Otherwise the nested builder takes the
   * value through setMessage and reports the change itself.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setAgentIdentity(PHPAgentProtobufs$AgentIdentity value) {
    if (agentIdentityBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      agentIdentity_ = value;
      onChanged();
    } else {
      agentIdentityBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000008;
    return this;
  }
  /**
   * Merges instead of replacing. When the field is present and not the shared default, the old and
   * new messages are combined with buildPartial, which skips required-field checks; otherwise
   * value is stored as it is. Example: on a new builder the first mergeAgentIdentity just stores
   * value, and a second call combines both messages.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeAgentIdentity(PHPAgentProtobufs$AgentIdentity value) {
    if (agentIdentityBuilder_ == null) {
      if (((bitField0_ & 0x00000008) == 0x00000008) && agentIdentity_ != PHPAgentProtobufs$AgentIdentity.getDefaultInstance()) {
        agentIdentity_ = PHPAgentProtobufs$AgentIdentity.newBuilder(agentIdentity_).mergeFrom(value).buildPartial();
      } else {
        agentIdentity_ = value;
      }
      onChanged();
    } else {
      agentIdentityBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000008;
    return this;
  }
  /**
   * The presence bit is cleared after the value, whichever slot holds it.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearAgentIdentity() {
    if (agentIdentityBuilder_ == null) {
      agentIdentity_ = PHPAgentProtobufs$AgentIdentity.getDefaultInstance();
      onChanged();
    } else {
      agentIdentityBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000008);
    return this;
  }
  /**
   * Asking for the builder marks the field present at once, so even an untouched builder makes
   * hasAgentIdentity true and makes buildPartial copy the field as set. The first call moves the
   * current message into a new SingleFieldBuilder whose parent is this builder, and sets the plain
   * field to null.
   */
  public PHPAgentProtobufs$AgentIdentity$Builder getAgentIdentityBuilder() {
    bitField0_ |= 0x00000008;
    onChanged();
    if (agentIdentityBuilder_ == null) {
      agentIdentityBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$AgentIdentity, PHPAgentProtobufs$AgentIdentity$Builder, PHPAgentProtobufs$AgentIdentityOrBuilder>(agentIdentity_, getParentForChildren(), isClean());
      agentIdentity_ = null;
    }
    return agentIdentityBuilder_.getBuilder();
  }
  /**
   * Read-only view that avoids building. With a nested builder it returns that builder's
   * message-or-builder view instead of calling build.
   */
  public PHPAgentProtobufs$AgentIdentityOrBuilder getAgentIdentityOrBuilder() {
    return agentIdentityBuilder_ == null ? agentIdentity_ : agentIdentityBuilder_.getMessageOrBuilder();
  }

  public boolean hasTxConfig() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  /**
   * Same two-slot layout as agentIdentity: txConfig_ holds the message until getTxConfigBuilder
   * moves it into txConfigBuilder_ and sets txConfig_ to null.
   */
  private PHPAgentProtobufs$TransactionConfig txConfig_ = PHPAgentProtobufs$TransactionConfig.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$TransactionConfig, PHPAgentProtobufs$TransactionConfig$Builder, PHPAgentProtobufs$TransactionConfigOrBuilder> txConfigBuilder_;
  public PHPAgentProtobufs$TransactionConfig getTxConfig() {
    return txConfigBuilder_ == null ? txConfig_ : txConfigBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setTxConfig(PHPAgentProtobufs$TransactionConfig value) {
    if (txConfigBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      txConfig_ = value;
      onChanged();
    } else {
      txConfigBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000010;
    return this;
  }
  /**
   * Bit 0x10 decides between combining and plain storage. If the stored message is the default
   * instance by identity, value is also stored as it is, since merging into an empty message gives
   * the same content.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeTxConfig(PHPAgentProtobufs$TransactionConfig value) {
    if (txConfigBuilder_ == null) {
      if (((bitField0_ & 0x00000010) == 0x00000010) && txConfig_ != PHPAgentProtobufs$TransactionConfig.getDefaultInstance()) {
        txConfig_ = PHPAgentProtobufs$TransactionConfig.newBuilder(txConfig_).mergeFrom(value).buildPartial();
      } else {
        txConfig_ = value;
      }
      onChanged();
    } else {
      txConfigBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000010;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearTxConfig() {
    if (txConfigBuilder_ == null) {
      txConfig_ = PHPAgentProtobufs$TransactionConfig.getDefaultInstance();
      onChanged();
    } else {
      txConfigBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000010);
    return this;
  }
  /**
   * Example: on a new builder, getTxConfigBuilder() sets bitField0_ to 0x10, so buildPartial
   * reports txConfig as present with default content.
   */
  public PHPAgentProtobufs$TransactionConfig$Builder getTxConfigBuilder() {
    bitField0_ |= 0x00000010;
    onChanged();
    if (txConfigBuilder_ == null) {
      txConfigBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$TransactionConfig, PHPAgentProtobufs$TransactionConfig$Builder, PHPAgentProtobufs$TransactionConfigOrBuilder>(txConfig_, getParentForChildren(), isClean());
      txConfig_ = null;
    }
    return txConfigBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$TransactionConfigOrBuilder getTxConfigOrBuilder() {
    return txConfigBuilder_ == null ? txConfig_ : txConfigBuilder_.getMessageOrBuilder();
  }

  public boolean hasTxInfo() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  /**
   * Held under bit 0x20, with the same layout as the fields above; txInfoBuilder_ takes over once
   * getTxInfoBuilder runs.
   */
  private PHPAgentProtobufs$TransactionInfo txInfo_ = PHPAgentProtobufs$TransactionInfo.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$TransactionInfo, PHPAgentProtobufs$TransactionInfo$Builder, PHPAgentProtobufs$TransactionInfoOrBuilder> txInfoBuilder_;
  public PHPAgentProtobufs$TransactionInfo getTxInfo() {
    return txInfoBuilder_ == null ? txInfo_ : txInfoBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setTxInfo(PHPAgentProtobufs$TransactionInfo value) {
    if (txInfoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      txInfo_ = value;
      onChanged();
    } else {
      txInfoBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000020;
    return this;
  }
  /**
   * After this call the field counts as present, even if value is the default instance.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeTxInfo(PHPAgentProtobufs$TransactionInfo value) {
    if (txInfoBuilder_ == null) {
      if (((bitField0_ & 0x00000020) == 0x00000020) && txInfo_ != PHPAgentProtobufs$TransactionInfo.getDefaultInstance()) {
        txInfo_ = PHPAgentProtobufs$TransactionInfo.newBuilder(txInfo_).mergeFrom(value).buildPartial();
      } else {
        txInfo_ = value;
      }
      onChanged();
    } else {
      txInfoBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000020;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearTxInfo() {
    if (txInfoBuilder_ == null) {
      txInfo_ = PHPAgentProtobufs$TransactionInfo.getDefaultInstance();
      onChanged();
    } else {
      txInfoBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000020);
    return this;
  }
  /**
   * onChanged runs before the nested builder is created, so the parent learns of the new presence
   * bit whether or not the returned builder is edited later.
   */
  public PHPAgentProtobufs$TransactionInfo$Builder getTxInfoBuilder() {
    bitField0_ |= 0x00000020;
    onChanged();
    if (txInfoBuilder_ == null) {
      txInfoBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$TransactionInfo, PHPAgentProtobufs$TransactionInfo$Builder, PHPAgentProtobufs$TransactionInfoOrBuilder>(txInfo_, getParentForChildren(), isClean());
      txInfo_ = null;
    }
    return txInfoBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$TransactionInfoOrBuilder getTxInfoOrBuilder() {
    return txInfoBuilder_ == null ? txInfo_ : txInfoBuilder_.getMessageOrBuilder();
  }

  public boolean hasBckConfig() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  /**
   * BackendDiscoveryConfig under bit 0x40, held in bckConfig_ or, after getBckConfigBuilder, in
   * bckConfigBuilder_.
   */
  private PHPAgentProtobufs$BackendDiscoveryConfig bckConfig_ = PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$BackendDiscoveryConfig, PHPAgentProtobufs$BackendDiscoveryConfig$Builder, PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder> bckConfigBuilder_;
  public PHPAgentProtobufs$BackendDiscoveryConfig getBckConfig() {
    return bckConfigBuilder_ == null ? bckConfig_ : bckConfigBuilder_.getMessage();
  }
  /**
   * Replaces any previous content, unlike mergeBckConfig, which combines it.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setBckConfig(PHPAgentProtobufs$BackendDiscoveryConfig value) {
    if (bckConfigBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      bckConfig_ = value;
      onChanged();
    } else {
      bckConfigBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000040;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder mergeBckConfig(PHPAgentProtobufs$BackendDiscoveryConfig value) {
    if (bckConfigBuilder_ == null) {
      if (((bitField0_ & 0x00000040) == 0x00000040) && bckConfig_ != PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance()) {
        bckConfig_ = PHPAgentProtobufs$BackendDiscoveryConfig.newBuilder(bckConfig_).mergeFrom(value).buildPartial();
      } else {
        bckConfig_ = value;
      }
      onChanged();
    } else {
      bckConfigBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000040;
    return this;
  }
  /**
   * When a nested builder exists, clearing keeps that builder and empties it, so a builder handed
   * out earlier stays linked to this field.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearBckConfig() {
    if (bckConfigBuilder_ == null) {
      bckConfig_ = PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance();
      onChanged();
    } else {
      bckConfigBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000040);
    return this;
  }
  public PHPAgentProtobufs$BackendDiscoveryConfig$Builder getBckConfigBuilder() {
    bitField0_ |= 0x00000040;
    onChanged();
    if (bckConfigBuilder_ == null) {
      bckConfigBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BackendDiscoveryConfig, PHPAgentProtobufs$BackendDiscoveryConfig$Builder, PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder>(bckConfig_, getParentForChildren(), isClean());
      bckConfig_ = null;
    }
    return bckConfigBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder getBckConfigOrBuilder() {
    return bckConfigBuilder_ == null ? bckConfig_ : bckConfigBuilder_.getMessageOrBuilder();
  }

  public boolean hasBckInfo() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }
  /**
   * BackendInfo under bit 0x80. The plain field is null once bckInfoBuilder_ exists.
   */
  private PHPAgentProtobufs$BackendInfo bckInfo_ = PHPAgentProtobufs$BackendInfo.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$BackendInfo, PHPAgentProtobufs$BackendInfo$Builder, PHPAgentProtobufs$BackendInfoOrBuilder> bckInfoBuilder_;
  public PHPAgentProtobufs$BackendInfo getBckInfo() {
    return bckInfoBuilder_ == null ? bckInfo_ : bckInfoBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setBckInfo(PHPAgentProtobufs$BackendInfo value) {
    if (bckInfoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      bckInfo_ = value;
      onChanged();
    } else {
      bckInfoBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000080;
    return this;
  }
  /**
   * Combining goes through newBuilder on the current message, so the stored message is never
   * changed in place; a new message replaces it.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeBckInfo(PHPAgentProtobufs$BackendInfo value) {
    if (bckInfoBuilder_ == null) {
      if (((bitField0_ & 0x00000080) == 0x00000080) && bckInfo_ != PHPAgentProtobufs$BackendInfo.getDefaultInstance()) {
        bckInfo_ = PHPAgentProtobufs$BackendInfo.newBuilder(bckInfo_).mergeFrom(value).buildPartial();
      } else {
        bckInfo_ = value;
      }
      onChanged();
    } else {
      bckInfoBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000080;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearBckInfo() {
    if (bckInfoBuilder_ == null) {
      bckInfo_ = PHPAgentProtobufs$BackendInfo.getDefaultInstance();
      onChanged();
    } else {
      bckInfoBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000080);
    return this;
  }
  public PHPAgentProtobufs$BackendInfo$Builder getBckInfoBuilder() {
    bitField0_ |= 0x00000080;
    onChanged();
    if (bckInfoBuilder_ == null) {
      bckInfoBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BackendInfo, PHPAgentProtobufs$BackendInfo$Builder, PHPAgentProtobufs$BackendInfoOrBuilder>(bckInfo_, getParentForChildren(), isClean());
      bckInfo_ = null;
    }
    return bckInfoBuilder_.getBuilder();
  }
  /**
   * Cheaper than getBckInfo when a nested builder exists, since it can return a view without
   * building a message.
   */
  public PHPAgentProtobufs$BackendInfoOrBuilder getBckInfoOrBuilder() {
    return bckInfoBuilder_ == null ? bckInfo_ : bckInfoBuilder_.getMessageOrBuilder();
  }

  public boolean hasErrorConfig() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }
  /**
   * ErrorConfig under bit 0x100, kept in errorConfig_ or in errorConfigBuilder_.
   */
  private PHPAgentProtobufs$ErrorConfig errorConfig_ = PHPAgentProtobufs$ErrorConfig.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$ErrorConfig, PHPAgentProtobufs$ErrorConfig$Builder, PHPAgentProtobufs$ErrorConfigOrBuilder> errorConfigBuilder_;
  public PHPAgentProtobufs$ErrorConfig getErrorConfig() {
    return errorConfigBuilder_ == null ? errorConfig_ : errorConfigBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setErrorConfig(PHPAgentProtobufs$ErrorConfig value) {
    if (errorConfigBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      errorConfig_ = value;
      onChanged();
    } else {
      errorConfigBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000100;
    return this;
  }
  /**
   * Example: if bit 0x100 is set and errorConfig_ holds a non-default message A, merging B stores
   * A with B merged over it. If the bit is clear, B is stored alone and any old A is dropped.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeErrorConfig(PHPAgentProtobufs$ErrorConfig value) {
    if (errorConfigBuilder_ == null) {
      if (((bitField0_ & 0x00000100) == 0x00000100) && errorConfig_ != PHPAgentProtobufs$ErrorConfig.getDefaultInstance()) {
        errorConfig_ = PHPAgentProtobufs$ErrorConfig.newBuilder(errorConfig_).mergeFrom(value).buildPartial();
      } else {
        errorConfig_ = value;
      }
      onChanged();
    } else {
      errorConfigBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000100;
    return this;
  }
  /**
   * Resets the value to the default instance on the plain path. Bit 0x100 is cleared on both
   * paths.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearErrorConfig() {
    if (errorConfigBuilder_ == null) {
      errorConfig_ = PHPAgentProtobufs$ErrorConfig.getDefaultInstance();
      onChanged();
    } else {
      errorConfigBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000100);
    return this;
  }
  public PHPAgentProtobufs$ErrorConfig$Builder getErrorConfigBuilder() {
    bitField0_ |= 0x00000100;
    onChanged();
    if (errorConfigBuilder_ == null) {
      errorConfigBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$ErrorConfig, PHPAgentProtobufs$ErrorConfig$Builder, PHPAgentProtobufs$ErrorConfigOrBuilder>(errorConfig_, getParentForChildren(), isClean());
      errorConfig_ = null;
    }
    return errorConfigBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$ErrorConfigOrBuilder getErrorConfigOrBuilder() {
    return errorConfigBuilder_ == null ? errorConfig_ : errorConfigBuilder_.getMessageOrBuilder();
  }

  public boolean hasCallgraphConfig() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
  }
  /**
   * CallgraphConfig under bit 0x200. Its content is only unknown fields, so merging two of them
   * combines their unknown-field sets.
   */
  private PHPAgentProtobufs$CallgraphConfig callgraphConfig_ = PHPAgentProtobufs$CallgraphConfig.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$CallgraphConfig, PHPAgentProtobufs$CallgraphConfig$Builder, PHPAgentProtobufs$CallgraphConfigOrBuilder> callgraphConfigBuilder_;
  public PHPAgentProtobufs$CallgraphConfig getCallgraphConfig() {
    return callgraphConfigBuilder_ == null ? callgraphConfig_ : callgraphConfigBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setCallgraphConfig(PHPAgentProtobufs$CallgraphConfig value) {
    if (callgraphConfigBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      callgraphConfig_ = value;
      onChanged();
    } else {
      callgraphConfigBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000200;
    return this;
  }
  /**
   * CallgraphConfig.newBuilder(...).mergeFrom(value) here reaches the typed merge of its builder,
   * which merges unknown fields.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeCallgraphConfig(PHPAgentProtobufs$CallgraphConfig value) {
    if (callgraphConfigBuilder_ == null) {
      if (((bitField0_ & 0x00000200) == 0x00000200) && callgraphConfig_ != PHPAgentProtobufs$CallgraphConfig.getDefaultInstance()) {
        callgraphConfig_ = PHPAgentProtobufs$CallgraphConfig.newBuilder(callgraphConfig_).mergeFrom(value).buildPartial();
      } else {
        callgraphConfig_ = value;
      }
      onChanged();
    } else {
      callgraphConfigBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000200;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearCallgraphConfig() {
    if (callgraphConfigBuilder_ == null) {
      callgraphConfig_ = PHPAgentProtobufs$CallgraphConfig.getDefaultInstance();
      onChanged();
    } else {
      callgraphConfigBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000200);
    return this;
  }
  /**
   * Moves callgraphConfig_ into a new SingleFieldBuilder on the first call. Later calls reuse that
   * builder.
   */
  public PHPAgentProtobufs$CallgraphConfig$Builder getCallgraphConfigBuilder() {
    bitField0_ |= 0x00000200;
    onChanged();
    if (callgraphConfigBuilder_ == null) {
      callgraphConfigBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$CallgraphConfig, PHPAgentProtobufs$CallgraphConfig$Builder, PHPAgentProtobufs$CallgraphConfigOrBuilder>(callgraphConfig_, getParentForChildren(), isClean());
      callgraphConfig_ = null;
    }
    return callgraphConfigBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$CallgraphConfigOrBuilder getCallgraphConfigOrBuilder() {
    return callgraphConfigBuilder_ == null ? callgraphConfig_ : callgraphConfigBuilder_.getMessageOrBuilder();
  }

  /**
   * Presence of timestampSkew, bit 0x400. It is the only scalar besides currentVersion.
   */
  public boolean hasTimestampSkew() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
  }
  private long timestampSkew_ = 0L;
  public long getTimestampSkew() {
    return timestampSkew_;
  }
  /**
   * As with currentVersion, an explicit 0 sets the bit, so both has and get must be read to tell 0
   * apart from unset.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setTimestampSkew(long value) {
    bitField0_ |= 0x00000400;
    timestampSkew_ = value;
    onChanged();
    return this;
  }
  /**
   * Clears only bit 0x400 and leaves the bits of the other twelve fields as they were.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearTimestampSkew() {
    bitField0_ = (bitField0_ & ~0x00000400);
    timestampSkew_ = 0L;
    onChanged();
    return this;
  }

  public boolean hasEumConfig() {
    return ((bitField0_ & 0x00000800) == 0x00000800);
  }
  /**
   * EUMConfig under bit 0x800, held in eumConfig_ or in eumConfigBuilder_.
   */
  private PHPAgentProtobufs$EUMConfig eumConfig_ = PHPAgentProtobufs$EUMConfig.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$EUMConfig, PHPAgentProtobufs$EUMConfig$Builder, PHPAgentProtobufs$EUMConfigOrBuilder> eumConfigBuilder_;
  public PHPAgentProtobufs$EUMConfig getEumConfig() {
    return eumConfigBuilder_ == null ? eumConfig_ : eumConfigBuilder_.getMessage();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder setEumConfig(PHPAgentProtobufs$EUMConfig value) {
    if (eumConfigBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      eumConfig_ = value;
      onChanged();
    } else {
      eumConfigBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000800;
    return this;
  }
  /**
   * Goes through eumConfigBuilder_.mergeFrom when a nested builder exists, so the change reaches
   * builders handed out by getEumConfigBuilder.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeEumConfig(PHPAgentProtobufs$EUMConfig value) {
    if (eumConfigBuilder_ == null) {
      if (((bitField0_ & 0x00000800) == 0x00000800) && eumConfig_ != PHPAgentProtobufs$EUMConfig.getDefaultInstance()) {
        eumConfig_ = PHPAgentProtobufs$EUMConfig.newBuilder(eumConfig_).mergeFrom(value).buildPartial();
      } else {
        eumConfig_ = value;
      }
      onChanged();
    } else {
      eumConfigBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000800;
    return this;
  }
  public PHPAgentProtobufs$ConfigResponse$Builder clearEumConfig() {
    if (eumConfigBuilder_ == null) {
      eumConfig_ = PHPAgentProtobufs$EUMConfig.getDefaultInstance();
      onChanged();
    } else {
      eumConfigBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000800);
    return this;
  }
  /**
   * Sets bit 0x800 before the nested builder is created, so the field counts as present even if
   * the returned builder is never used.
   */
  public PHPAgentProtobufs$EUMConfig$Builder getEumConfigBuilder() {
    bitField0_ |= 0x00000800;
    onChanged();
    if (eumConfigBuilder_ == null) {
      eumConfigBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$EUMConfig, PHPAgentProtobufs$EUMConfig$Builder, PHPAgentProtobufs$EUMConfigOrBuilder>(eumConfig_, getParentForChildren(), isClean());
      eumConfig_ = null;
    }
    return eumConfigBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$EUMConfigOrBuilder getEumConfigOrBuilder() {
    return eumConfigBuilder_ == null ? eumConfig_ : eumConfigBuilder_.getMessageOrBuilder();
  }

  public boolean hasProcessCallGraphReq() {
    return ((bitField0_ & 0x00001000) == 0x00001000);
  }
  /**
   * ProcessCallGraphRequest under bit 0x1000, the highest bit in use. It stays in
   * processCallGraphReq_ until getProcessCallGraphReqBuilder moves it.
   */
  private PHPAgentProtobufs$ProcessCallGraphRequest processCallGraphReq_ = PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$ProcessCallGraphRequest, PHPAgentProtobufs$ProcessCallGraphRequest$Builder, PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder> processCallGraphReqBuilder_;
  public PHPAgentProtobufs$ProcessCallGraphRequest getProcessCallGraphReq() {
    return processCallGraphReqBuilder_ == null ? processCallGraphReq_ : processCallGraphReqBuilder_.getMessage();
  }
  /**
   * Stores value as the entire new content. When a nested builder exists, setMessage replaces that
   * builder's content.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder setProcessCallGraphReq(PHPAgentProtobufs$ProcessCallGraphRequest value) {
    if (processCallGraphReqBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      processCallGraphReq_ = value;
      onChanged();
    } else {
      processCallGraphReqBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00001000;
    return this;
  }
  /**
   * The last known field that mergeFrom(ConfigResponse) merges, just before the unknown fields.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder mergeProcessCallGraphReq(PHPAgentProtobufs$ProcessCallGraphRequest value) {
    if (processCallGraphReqBuilder_ == null) {
      if (((bitField0_ & 0x00001000) == 0x00001000) && processCallGraphReq_ != PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance()) {
        processCallGraphReq_ = PHPAgentProtobufs$ProcessCallGraphRequest.newBuilder(processCallGraphReq_).mergeFrom(value).buildPartial();
      } else {
        processCallGraphReq_ = value;
      }
      onChanged();
    } else {
      processCallGraphReqBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00001000;
    return this;
  }
  /**
   * After clearing, hasProcessCallGraphReq is false and getProcessCallGraphReq returns default
   * content on either path.
   */
  public PHPAgentProtobufs$ConfigResponse$Builder clearProcessCallGraphReq() {
    if (processCallGraphReqBuilder_ == null) {
      processCallGraphReq_ = PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance();
      onChanged();
    } else {
      processCallGraphReqBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00001000);
    return this;
  }
  public PHPAgentProtobufs$ProcessCallGraphRequest$Builder getProcessCallGraphReqBuilder() {
    bitField0_ |= 0x00001000;
    onChanged();
    if (processCallGraphReqBuilder_ == null) {
      processCallGraphReqBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$ProcessCallGraphRequest, PHPAgentProtobufs$ProcessCallGraphRequest$Builder, PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder>(processCallGraphReq_, getParentForChildren(), isClean());
      processCallGraphReq_ = null;
    }
    return processCallGraphReqBuilder_.getBuilder();
  }
  /**
   * Returns the stored message or the nested builder's view, whichever slot is live.
   */
  public PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder getProcessCallGraphReqOrBuilder() {
    return processCallGraphReqBuilder_ == null ? processCallGraphReq_ : processCallGraphReqBuilder_.getMessageOrBuilder();
  }
}
