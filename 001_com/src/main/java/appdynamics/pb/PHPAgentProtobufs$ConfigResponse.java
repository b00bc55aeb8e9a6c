/*
 * Holds an immutable configuration response decoded from protobuf wire format: two int64 values,
 * two enums and ten nested messages, each with a presence bit. Bytes come in through PARSER or
 * parseFrom and reach the stream constructor, which fills the fields, sets their presence bits and
 * collects unrecognised tags as unknown fields. The has* methods test bitField0_, and the getters
 * return the values that initFields set whenever a field is absent. writeTo and getSerializedSize
 * emit only the fields whose bits are set and append the unknown fields last. The package-level
 * static setters write single fields and bitField0_ directly, apart from the normal parse path.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;

/**
 * Message ConfigResponse.
 */
public final class PHPAgentProtobufs$ConfigResponse extends GeneratedMessage implements PHPAgentProtobufs$ConfigResponseOrBuilder {
  private PHPAgentProtobufs$ConfigResponse(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Takes the builder's unknown fields so that tags the builder kept are serialized again.
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only by the static initializer to make the default instance; its fields are set by a
   * separate call to initFields.
   */
  private PHPAgentProtobufs$ConfigResponse(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$ConfigResponse(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  /**
   * Assigned once in the static block; every field holds its default and no presence bit is set.
   */
  private static final PHPAgentProtobufs$ConfigResponse defaultInstance;
  public static PHPAgentProtobufs$ConfigResponse getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$ConfigResponse getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  /**
   * Reads tags until the input ends or a group ends. A repeated scalar field overwrites the
   * earlier value, while a repeated message field is merged into the earlier one.
   */
  private PHPAgentProtobufs$ConfigResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults must be in place before parsing, because fields absent from the input keep them.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type. For example, 8 is field 1 as a varint
        // (1<<3|0), 34 is field 4 length-delimited (4<<3|2), and 106 is field 13 length-delimited.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means readTag hit the end of the input.
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which also ends this message.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            bitField0_ |= 0x00000001;
            currentVersion_ = input.readInt64();
            break;
          }
          case 16: {
            int rawValue = input.readEnum();
            PHPAgentProtobufs$ConfigResponse$AgentState value = PHPAgentProtobufs$ConfigResponse$AgentState.valueOf(rawValue);
            // An enum number with no matching constant leaves agentState_ and its bit unchanged;
            // the raw number is saved as unknown field 2, so it is written back out after the
            // known fields.
            if (value == null) {
              unknownFields.mergeVarintField(2, rawValue);
            } else {
              bitField0_ |= 0x00000002;
              agentState_ = value;
            }
            break;
          }
          case 24: {
            int rawValue = input.readEnum();
            PHPAgentProtobufs$ConfigResponse$Command value = PHPAgentProtobufs$ConfigResponse$Command.valueOf(rawValue);
            if (value == null) {
              unknownFields.mergeVarintField(3, rawValue);
            } else {
              bitField0_ |= 0x00000004;
              command_ = value;
            }
            break;
          }
          case 34: {
            PHPAgentProtobufs$AgentIdentity$Builder subBuilder = null;
            // Bit 0x08 set means field 4 was already read, so its old value is copied into a
            // builder. The new occurrence is then merged onto it, and nested fields set in both
            // copies take the newer value.
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
              subBuilder = agentIdentity_.toBuilder();
            }
            agentIdentity_ = input.readMessage(PHPAgentProtobufs$AgentIdentity.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(agentIdentity_);
              // buildPartial is used so that a merged sub-message with missing required fields
              // does not throw here; isInitialized reports that case later.
              agentIdentity_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000008;
            break;
          }
          case 42: {
            PHPAgentProtobufs$TransactionConfig$Builder subBuilder = null;
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
              subBuilder = txConfig_.toBuilder();
            }
            txConfig_ = input.readMessage(PHPAgentProtobufs$TransactionConfig.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(txConfig_);
              txConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000010;
            break;
          }
          case 50: {
            PHPAgentProtobufs$TransactionInfo$Builder subBuilder = null;
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
              subBuilder = txInfo_.toBuilder();
            }
            txInfo_ = input.readMessage(PHPAgentProtobufs$TransactionInfo.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(txInfo_);
              txInfo_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000020;
            break;
          }
          case 58: {
            PHPAgentProtobufs$BackendDiscoveryConfig$Builder subBuilder = null;
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
              subBuilder = bckConfig_.toBuilder();
            }
            bckConfig_ = input.readMessage(PHPAgentProtobufs$BackendDiscoveryConfig.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(bckConfig_);
              bckConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000040;
            break;
          }
          case 66: {
            PHPAgentProtobufs$BackendInfo$Builder subBuilder = null;
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
              subBuilder = bckInfo_.toBuilder();
            }
            bckInfo_ = input.readMessage(PHPAgentProtobufs$BackendInfo.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(bckInfo_);
              bckInfo_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000080;
            break;
          }
          case 74: {
            PHPAgentProtobufs$ErrorConfig$Builder subBuilder = null;
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
              subBuilder = errorConfig_.toBuilder();
            }
            errorConfig_ = input.readMessage(PHPAgentProtobufs$ErrorConfig.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(errorConfig_);
              errorConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000100;
            break;
          }
          case 82: {
            PHPAgentProtobufs$CallgraphConfig$Builder subBuilder = null;
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
              subBuilder = callgraphConfig_.toBuilder();
            }
            callgraphConfig_ = input.readMessage(PHPAgentProtobufs$CallgraphConfig.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(callgraphConfig_);
              callgraphConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000200;
            break;
          }
          case 88: {
            bitField0_ |= 0x00000400;
            timestampSkew_ = input.readInt64();
            break;
          }
          case 98: {
            PHPAgentProtobufs$EUMConfig$Builder subBuilder = null;
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
              subBuilder = eumConfig_.toBuilder();
            }
            eumConfig_ = input.readMessage(PHPAgentProtobufs$EUMConfig.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(eumConfig_);
              eumConfig_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000800;
            break;
          }
          case 106: {
            PHPAgentProtobufs$ProcessCallGraphRequest$Builder subBuilder = null;
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
              subBuilder = processCallGraphReq_.toBuilder();
            }
            processCallGraphReq_ = input.readMessage(PHPAgentProtobufs$ProcessCallGraphRequest.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(processCallGraphReq_);
              processCallGraphReq_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00001000;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can inspect what was decoded before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is rewrapped, so callers only need to handle
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even when parsing fails, so the unfinished message still gets the unknown fields read
      // so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$ConfigResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigResponse_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflection accessors to this class and its
    // builder.
    return PHPAgentProtobufs.internal_static_appdynamics_pb_ConfigResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$ConfigResponse.class, PHPAgentProtobufs$ConfigResponse$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$ConfigResponse> PARSER = new PHPAgentProtobufs$ConfigResponse$1();

  @Override
  public Parser<PHPAgentProtobufs$ConfigResponse> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: bit n-1 marks field number n. For example, field 1 is 0x1, field 11 is 0x400
   * and field 13 is 0x1000.
   */
  private int bitField0_;
  public static final int CURRENTVERSION_FIELD_NUMBER = 1;
  private long currentVersion_;
  /**
   * A clear bit means the getter returns the initFields default.
   */
  public boolean hasCurrentVersion() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public long getCurrentVersion() {
    return currentVersion_;
  }

  public static final int AGENTSTATE_FIELD_NUMBER = 2;
  private PHPAgentProtobufs$ConfigResponse$AgentState agentState_;
  public boolean hasAgentState() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public PHPAgentProtobufs$ConfigResponse$AgentState getAgentState() {
    return agentState_;
  }

  public static final int COMMAND_FIELD_NUMBER = 3;
  private PHPAgentProtobufs$ConfigResponse$Command command_;
  public boolean hasCommand() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public PHPAgentProtobufs$ConfigResponse$Command getCommand() {
    return command_;
  }

  public static final int AGENTIDENTITY_FIELD_NUMBER = 4;
  private PHPAgentProtobufs$AgentIdentity agentIdentity_;
  public boolean hasAgentIdentity() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public PHPAgentProtobufs$AgentIdentity getAgentIdentity() {
    return agentIdentity_;
  }
  public PHPAgentProtobufs$AgentIdentityOrBuilder getAgentIdentityOrBuilder() {
    return agentIdentity_;
  }

  public static final int TXCONFIG_FIELD_NUMBER = 5;
  private PHPAgentProtobufs$TransactionConfig txConfig_;
  public boolean hasTxConfig() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public PHPAgentProtobufs$TransactionConfig getTxConfig() {
    return txConfig_;
  }
  public PHPAgentProtobufs$TransactionConfigOrBuilder getTxConfigOrBuilder() {
    return txConfig_;
  }

  public static final int TXINFO_FIELD_NUMBER = 6;
  private PHPAgentProtobufs$TransactionInfo txInfo_;
  public boolean hasTxInfo() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public PHPAgentProtobufs$TransactionInfo getTxInfo() {
    return txInfo_;
  }
  public PHPAgentProtobufs$TransactionInfoOrBuilder getTxInfoOrBuilder() {
    return txInfo_;
  }

  public static final int BCKCONFIG_FIELD_NUMBER = 7;
  private PHPAgentProtobufs$BackendDiscoveryConfig bckConfig_;
  public boolean hasBckConfig() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  public PHPAgentProtobufs$BackendDiscoveryConfig getBckConfig() {
    return bckConfig_;
  }
  public PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder getBckConfigOrBuilder() {
    return bckConfig_;
  }

  public static final int BCKINFO_FIELD_NUMBER = 8;
  private PHPAgentProtobufs$BackendInfo bckInfo_;
  public boolean hasBckInfo() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }
  public PHPAgentProtobufs$BackendInfo getBckInfo() {
    return bckInfo_;
  }
  public PHPAgentProtobufs$BackendInfoOrBuilder getBckInfoOrBuilder() {
    return bckInfo_;
  }

  public static final int ERRORCONFIG_FIELD_NUMBER = 9;
  private PHPAgentProtobufs$ErrorConfig errorConfig_;
  public boolean hasErrorConfig() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }
  public PHPAgentProtobufs$ErrorConfig getErrorConfig() {
    return errorConfig_;
  }
  public PHPAgentProtobufs$ErrorConfigOrBuilder getErrorConfigOrBuilder() {
    return errorConfig_;
  }

  public static final int CALLGRAPHCONFIG_FIELD_NUMBER = 10;
  private PHPAgentProtobufs$CallgraphConfig callgraphConfig_;
  public boolean hasCallgraphConfig() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
  }
  public PHPAgentProtobufs$CallgraphConfig getCallgraphConfig() {
    return callgraphConfig_;
  }
  public PHPAgentProtobufs$CallgraphConfigOrBuilder getCallgraphConfigOrBuilder() {
    return callgraphConfig_;
  }

  public static final int TIMESTAMPSKEW_FIELD_NUMBER = 11;
  private long timestampSkew_;
  public boolean hasTimestampSkew() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
  }
  public long getTimestampSkew() {
    return timestampSkew_;
  }

  public static final int EUMCONFIG_FIELD_NUMBER = 12;
  private PHPAgentProtobufs$EUMConfig eumConfig_;
  public boolean hasEumConfig() {
    return ((bitField0_ & 0x00000800) == 0x00000800);
  }
  public PHPAgentProtobufs$EUMConfig getEumConfig() {
    return eumConfig_;
  }
  public PHPAgentProtobufs$EUMConfigOrBuilder getEumConfigOrBuilder() {
    return eumConfig_;
  }

  public static final int PROCESSCALLGRAPHREQ_FIELD_NUMBER = 13;
  private PHPAgentProtobufs$ProcessCallGraphRequest processCallGraphReq_;
  public boolean hasProcessCallGraphReq() {
    return ((bitField0_ & 0x00001000) == 0x00001000);
  }
  public PHPAgentProtobufs$ProcessCallGraphRequest getProcessCallGraphReq() {
    return processCallGraphReq_;
  }
  public PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder getProcessCallGraphReqOrBuilder() {
    return processCallGraphReq_;
  }

  /**
   * Sets defaults without touching bitField0_, so every has* stays false until a value is parsed
   * or the bits are set.
   */
  private void initFields() {
    currentVersion_ = 0L;
    // The enum defaults are the first declared constants, not constants matched by number 0.
    agentState_ = PHPAgentProtobufs$ConfigResponse$AgentState.AGENT_STATE_1;
    command_ = PHPAgentProtobufs$ConfigResponse$Command.COMMAND_1;
    agentIdentity_ = PHPAgentProtobufs$AgentIdentity.getDefaultInstance();
    txConfig_ = PHPAgentProtobufs$TransactionConfig.getDefaultInstance();
    txInfo_ = PHPAgentProtobufs$TransactionInfo.getDefaultInstance();
    bckConfig_ = PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance();
    bckInfo_ = PHPAgentProtobufs$BackendInfo.getDefaultInstance();
    errorConfig_ = PHPAgentProtobufs$ErrorConfig.getDefaultInstance();
    callgraphConfig_ = PHPAgentProtobufs$CallgraphConfig.getDefaultInstance();
    timestampSkew_ = 0L;
    eumConfig_ = PHPAgentProtobufs$EUMConfig.getDefaultInstance();
    processCallGraphReq_ = PHPAgentProtobufs$ProcessCallGraphRequest.getDefaultInstance();
  }

  /**
   * Cache value: -1 means not yet computed, 0 means false, 1 means true. The message is immutable,
   * so the result never needs to be reset.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    // ConfigResponse has no required fields of its own; only nested messages that are present can
    // make it uninitialized, and absent ones are skipped.
    if (hasAgentIdentity() && !getAgentIdentity().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasTxConfig() && !getTxConfig().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasTxInfo() && !getTxInfo().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasBckConfig() && !getBckConfig().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasBckInfo() && !getBckInfo().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasErrorConfig() && !getErrorConfig().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasCallgraphConfig() && !getCallgraphConfig().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasEumConfig() && !getEumConfig().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasProcessCallGraphReq() && !getProcessCallGraphReq().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Called first so that the sizes of this message and its nested messages are computed and
    // memoized before writing.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Fields are written in ascending field number, and each only if its presence bit is set.
      output.writeInt64(1, currentVersion_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeEnum(2, agentState_.getNumber());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeEnum(3, command_.getNumber());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeMessage(4, agentIdentity_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeMessage(5, txConfig_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      output.writeMessage(6, txInfo_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      output.writeMessage(7, bckConfig_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      output.writeMessage(8, bckInfo_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      output.writeMessage(9, errorConfig_);
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      output.writeMessage(10, callgraphConfig_);
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      output.writeInt64(11, timestampSkew_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      output.writeMessage(12, eumConfig_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      output.writeMessage(13, processCallGraphReq_);
    }
    // Unknown fields, including unrecognised enum numbers, go after every known field.
    getUnknownFields().writeTo(output);
  }

  /**
   * Cached as -1 until first computed; the message does not change afterwards, so the cache stays
   * valid.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Each entry counts the tag and its value. For example, field 1 with value 5 takes 1 tag
      // byte plus 1 varint byte, 2 in all. A negative int64 always takes 10 value bytes.
      size += CodedOutputStream.computeInt64Size(1, currentVersion_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // Enums are sized by their wire number, not by their declaration index.
      size += CodedOutputStream.computeEnumSize(2, agentState_.getNumber());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeEnumSize(3, command_.getNumber());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeMessageSize(4, agentIdentity_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream.computeMessageSize(5, txConfig_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += CodedOutputStream.computeMessageSize(6, txInfo_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      size += CodedOutputStream.computeMessageSize(7, bckConfig_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      size += CodedOutputStream.computeMessageSize(8, bckInfo_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      size += CodedOutputStream.computeMessageSize(9, errorConfig_);
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      size += CodedOutputStream.computeMessageSize(10, callgraphConfig_);
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      size += CodedOutputStream.computeInt64Size(11, timestampSkew_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      size += CodedOutputStream.computeMessageSize(12, eumConfig_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      size += CodedOutputStream.computeMessageSize(13, processCallGraphReq_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$ConfigResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static PHPAgentProtobufs$ConfigResponse$Builder newBuilder() {
    return PHPAgentProtobufs$ConfigResponse$Builder.create();
  }
  public PHPAgentProtobufs$ConfigResponse$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$ConfigResponse$Builder newBuilder(PHPAgentProtobufs$ConfigResponse prototype) {
    // Starts a builder at the defaults and merges the prototype's set fields and unknown fields
    // into it.
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$ConfigResponse$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$ConfigResponse$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    // The parent lets a builder nested in another builder report its changes upward.
    return new PHPAgentProtobufs$ConfigResponse$Builder(parent, null);
  }

  static {
    // Uses the no-init constructor and then initFields, because the parsing constructor needs an
    // input stream.
    defaultInstance = new PHPAgentProtobufs$ConfigResponse(true);
    defaultInstance.initFields();
  }

  /**
   * Writes the field without touching bitField0_. If the matching bit is clear, hasCurrentVersion
   * stays false and writeTo skips the value.
   */
  static long setCurrentVersionField(PHPAgentProtobufs$ConfigResponse message, long value) {
    message.currentVersion_ = value;
    return value;
  }

  static PHPAgentProtobufs$ConfigResponse$AgentState setAgentStateField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$ConfigResponse$AgentState value) {
    message.agentState_ = value;
    return value;
  }

  static PHPAgentProtobufs$ConfigResponse$Command setCommandField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$ConfigResponse$Command value) {
    message.command_ = value;
    return value;
  }

  static PHPAgentProtobufs$AgentIdentity setAgentIdentityField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$AgentIdentity value) {
    message.agentIdentity_ = value;
    return value;
  }

  static PHPAgentProtobufs$TransactionConfig setTxConfigField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$TransactionConfig value) {
    message.txConfig_ = value;
    return value;
  }

  static PHPAgentProtobufs$TransactionInfo setTxInfoField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$TransactionInfo value) {
    message.txInfo_ = value;
    return value;
  }

  static PHPAgentProtobufs$BackendDiscoveryConfig setBckConfigField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$BackendDiscoveryConfig value) {
    message.bckConfig_ = value;
    return value;
  }

  static PHPAgentProtobufs$BackendInfo setBckInfoField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$BackendInfo value) {
    message.bckInfo_ = value;
    return value;
  }

  static PHPAgentProtobufs$ErrorConfig setErrorConfigField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$ErrorConfig value) {
    message.errorConfig_ = value;
    return value;
  }

  static PHPAgentProtobufs$CallgraphConfig setCallgraphConfigField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$CallgraphConfig value) {
    message.callgraphConfig_ = value;
    return value;
  }

  /**
   * Like the other setters, this leaves the presence bit (0x400 for field 11) to setBitField.
   */
  static long setTimestampSkewField(PHPAgentProtobufs$ConfigResponse message, long value) {
    message.timestampSkew_ = value;
    return value;
  }

  static PHPAgentProtobufs$EUMConfig setEumConfigField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$EUMConfig value) {
    message.eumConfig_ = value;
    return value;
  }

  static PHPAgentProtobufs$ProcessCallGraphRequest setProcessCallGraphReqField(PHPAgentProtobufs$ConfigResponse message, PHPAgentProtobufs$ProcessCallGraphRequest value) {
    message.processCallGraphReq_ = value;
    return value;
  }

  /**
   * Replaces the whole presence word, so the caller must pass every bit that should stay set and
   * not just the new one.
   */
  static int setBitField(PHPAgentProtobufs$ConfigResponse message, int value) {
    message.bitField0_ = value;
    return value;
  }
}
