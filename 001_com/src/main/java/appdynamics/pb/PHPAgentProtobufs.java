/*
 * Builds the protocol file descriptor when the class loads and keeps one message Descriptor and
 * one GeneratedMessage.FieldAccessorTable per message type for the message and builder classes.
 * The static initialiser runs in three steps. First it assembles a FileDescriptorProto with the
 * message, field and enumType helpers. Then it validates and links that proto with
 * FileDescriptor.buildFrom. Finally it looks up each message by name and pairs it with a table of
 * camel-case field names. These steps must stay in this order, because the lookups and tables need
 * the built descriptor. The static methods below return those fields, and some fields are returned
 * by more than one method.
 */
package appdynamics.pb;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileOptions;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * Outer class of the protocol file: holds the file descriptor (built from DescriptorProtos in the static
 * initialiser), a Descriptor and a FieldAccessorTable per message, and the accessors the message classes call.
 */
public final class PHPAgentProtobufs {
  /**
   * Every member of this class is static, so the private constructor keeps instances from being
   * made.
   */
  private PHPAgentProtobufs() {
  }

  /**
   * The file descriptor built below declares no extensions, so there is nothing to add to the
   * registry.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {
  }

  public static boolean altFlow;
  public static boolean alwaysTrue;
  public static boolean branchFlag;
  public static boolean breakLoops;
  public static boolean builderFlag;
  public static boolean checkFlag;
  public static boolean controlFlag;
  public static boolean controlFlowFlag;
  public static boolean earlyExit;
  public static boolean fastPath;
  public static boolean flag;
  public static boolean flowFlag;
  public static boolean flowGuard;
  public static boolean forceFieldBuilders;
  public static boolean guardFlag;
  public static boolean isOptimized;
  public static boolean loopExitFlag;
  public static boolean loopFlag;
  public static boolean mirrorToBuilder;
  public static boolean proto;
  public static boolean singleIteration;
  public static boolean singlePass;
  public static boolean useBuilderPath;
  public static boolean alwaysUseFieldBuilders;

  /**
   * Descriptor and accessor-table pairs, one pair per message type and per nested type. The static
   * block below assigns them by name lookup. They are null until that block runs, and a validation
   * failure there stops class initialisation before any of them is set.
   */
  static Descriptors.Descriptor internal_static_appdynamics_pb_ConfigRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ConfigRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ConfigResponse_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ConfigResponse_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_AgentIdentity_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_AgentIdentity_fieldAccessorTable;
  /**
   * TransactionInfo and its builder read this pair directly in getDescriptor, getDescriptorForType
   * and internalGetFieldAccessorTable, not through an accessor method.
   */
  static Descriptors.Descriptor internal_static_appdynamics_pb_TransactionInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_TransactionInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BackendInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BackendInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ErrorConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ErrorConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_CallgraphConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_CallgraphConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ProcessCallGraphRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ProcessCallGraphRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_IgnoredException_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_IgnoredException_fieldAccessorTable;
  /**
   * This descriptor declares one nested enum, Type, so enum index 0 within it is Type.
   */
  static Descriptors.Descriptor internal_static_appdynamics_pb_StringMatchCondition_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_StringMatchCondition_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_IgnoredMessage_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_IgnoredMessage_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ErrorDetection_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ErrorDetection_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EUMConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EUMConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_TransactionConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_TransactionConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_KeyValueMatch_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_KeyValueMatch_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_fieldAccessorTable;
  /**
   * Nested-type descriptors are taken from their parent message's descriptor, not from the file.
   * They can therefore be assigned only after the parent's descriptor field is set.
   */
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_MatchPointConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_MatchPointConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_MatchPointConfig_Discovery_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_MatchPointConfig_Discovery_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_NameValuePair_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_NameValuePair_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_Error_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Error_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ErrorInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ErrorInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ExceptionInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ExceptionInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_StackTrace_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_StackTrace_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_StackTraceElement_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_StackTraceElement_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BTInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BTInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_NamingScheme_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_NamingScheme_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BTInfoRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BTInfoRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BTMetrics_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BTMetrics_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_SnapshotInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_SnapshotInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BTErrors_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BTErrors_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BTDetails_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BTDetails_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_Snapshot_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Snapshot_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_CallGraph_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_CallGraph_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ProcessSnapshot_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ProcessSnapshot_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ProcessCallGraph_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ProcessCallGraph_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_CallElement_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_CallElement_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_SnapshotExitCall_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_SnapshotExitCall_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_SnapshotDBCall_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_SnapshotDBCall_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BoundParameters_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BoundParameters_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BackendIdentifier_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BackendIdentifier_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_NodeResolutionInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_NodeResolutionInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BackendDiscoveryCondition_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BackendDiscoveryCondition_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BackendDiscoveryConfig_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BackendDiscoveryConfig_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_BackendIdentityOption_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_BackendIdentityOption_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ExitCallInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ExitCallInfo_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_Correlation_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Correlation_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_appdynamics_pb_ForeignRegisteredBackend_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_ForeignRegisteredBackend_fieldAccessorTable;

  /**
   * Each pair of these static methods returns one message's descriptor and then its accessor
   * table. A caller in another class triggers class initialisation before the call runs, so it
   * sees the values the static block assigned.
   */
  static Descriptors.Descriptor _access$000() {
    return internal_static_appdynamics_pb_ConfigRequest_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$100() {
    return internal_static_appdynamics_pb_ConfigRequest_fieldAccessorTable;
  }
  /**
   * IgnoredException's table lists ClassNames and MatchCondition, matching its fields 1 and 2.
   */
  static Descriptors.Descriptor _access$5400() {
    return internal_static_appdynamics_pb_IgnoredException_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$5500() {
    return internal_static_appdynamics_pb_IgnoredException_fieldAccessorTable;
  }
  /**
   * StringMatchCondition's table lists Type, MatchStrings and IsNot, for fields 1 to 3. Type is
   * required.
   */
  static Descriptors.Descriptor _access$6400() {
    return internal_static_appdynamics_pb_StringMatchCondition_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$6500() {
    return internal_static_appdynamics_pb_StringMatchCondition_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$7500() {
    return internal_static_appdynamics_pb_IgnoredMessage_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$7600() {
    return internal_static_appdynamics_pb_IgnoredMessage_fieldAccessorTable;
  }
  /**
   * getTransactionConfigDescriptor and getTransactionConfigFieldAccessorTable below return these
   * same two fields, so either pair of names gives the same objects.
   */
  static Descriptors.Descriptor _access$9500() {
    return internal_static_appdynamics_pb_TransactionConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$9600() {
    return internal_static_appdynamics_pb_TransactionConfig_fieldAccessorTable;
  }
  /**
   * keyValueMatchDescriptor and keyValueMatchFieldAccessorTable below return these same two
   * fields.
   */
  static Descriptors.Descriptor _access$11000() {
    return internal_static_appdynamics_pb_KeyValueMatch_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$11100() {
    return internal_static_appdynamics_pb_KeyValueMatch_fieldAccessorTable;
  }
  /**
   * EntryPointMatchCondition is the parent of the nested rule types whose pairs follow. Their
   * descriptors are found through this descriptor.
   */
  static Descriptors.Descriptor _access$12100() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$12200() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_fieldAccessorTable;
  }
  /**
   * HTTPMatchRule is nested, so its descriptor comes from findNestedTypeByName on
   * EntryPointMatchCondition, not from a lookup on the file.
   */
  static Descriptors.Descriptor _access$12400() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$12500() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$14400() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$14500() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$15500() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$15600() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$18200() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$18300() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$20200() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$20300() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable;
  }
  /**
   * MatchPointConfig is the type of all seven TransactionConfig fields. Discovery and CustomMatch,
   * whose pairs follow, are nested in it.
   */
  static Descriptors.Descriptor _access$22400() {
    return internal_static_appdynamics_pb_MatchPointConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$22500() {
    return internal_static_appdynamics_pb_MatchPointConfig_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$22700() {
    return internal_static_appdynamics_pb_MatchPointConfig_Discovery_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$22800() {
    return internal_static_appdynamics_pb_MatchPointConfig_Discovery_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$23900() {
    return internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$24000() {
    return internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_fieldAccessorTable;
  }
  /**
   * Error's table lists four names for the fields numbered 1 to 4.
   */
  static Descriptors.Descriptor _access$44400() {
    return internal_static_appdynamics_pb_Error_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$44500() {
    return internal_static_appdynamics_pb_Error_fieldAccessorTable;
  }
  /**
   * StackTrace has one repeated field of StackTraceElement, whose pair follows.
   */
  static Descriptors.Descriptor _access$49000() {
    return internal_static_appdynamics_pb_StackTrace_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$49100() {
    return internal_static_appdynamics_pb_StackTrace_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$49900() {
    return internal_static_appdynamics_pb_StackTraceElement_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$50000() {
    return internal_static_appdynamics_pb_StackTraceElement_fieldAccessorTable;
  }
  /**
   * BTInfo's two fields are both required.
   */
  static Descriptors.Descriptor _access$51100() {
    return internal_static_appdynamics_pb_BTInfo_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$51200() {
    return internal_static_appdynamics_pb_BTInfo_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$52100() {
    return internal_static_appdynamics_pb_NamingScheme_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$52200() {
    return internal_static_appdynamics_pb_NamingScheme_fieldAccessorTable;
  }
  /**
   * Snapshot's table lists nine names, one for each of its fields in declaration order.
   */
  static Descriptors.Descriptor _access$57400() {
    return internal_static_appdynamics_pb_Snapshot_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$57500() {
    return internal_static_appdynamics_pb_Snapshot_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$59200() {
    return internal_static_appdynamics_pb_ProcessSnapshot_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$59300() {
    return internal_static_appdynamics_pb_ProcessSnapshot_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$62500() {
    return internal_static_appdynamics_pb_CallElement_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$62600() {
    return internal_static_appdynamics_pb_CallElement_fieldAccessorTable;
  }
  /**
   * SnapshotExitCall and SnapshotDBCall, whose pair follows, both carry a required
   * BackendIdentifier and an optional BoundParameters field.
   */
  static Descriptors.Descriptor _access$65300() {
    return internal_static_appdynamics_pb_SnapshotExitCall_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$65400() {
    return internal_static_appdynamics_pb_SnapshotExitCall_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$66900() {
    return internal_static_appdynamics_pb_SnapshotDBCall_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$67000() {
    return internal_static_appdynamics_pb_SnapshotDBCall_fieldAccessorTable;
  }
  /**
   * BoundParameters' nested OCINamedParameter has no method in this group. Its descriptor and
   * table are read from their static fields.
   */
  static Descriptors.Descriptor _access$68500() {
    return internal_static_appdynamics_pb_BoundParameters_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$68600() {
    return internal_static_appdynamics_pb_BoundParameters_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$70700() {
    return internal_static_appdynamics_pb_NodeResolutionInfo_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$70800() {
    return internal_static_appdynamics_pb_NodeResolutionInfo_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$71800() {
    return internal_static_appdynamics_pb_BackendDiscoveryCondition_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$71900() {
    return internal_static_appdynamics_pb_BackendDiscoveryCondition_fieldAccessorTable;
  }
  /**
   * getBackendDiscoveryConfigDescriptor and getBackendDiscoveryConfigFieldAccessorTable below
   * return these same two fields.
   */
  static Descriptors.Descriptor _access$72800() {
    return internal_static_appdynamics_pb_BackendDiscoveryConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$72900() {
    return internal_static_appdynamics_pb_BackendDiscoveryConfig_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$74500() {
    return internal_static_appdynamics_pb_BackendIdentityOption_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$74600() {
    return internal_static_appdynamics_pb_BackendIdentityOption_fieldAccessorTable;
  }
  static Descriptors.Descriptor _access$75900() {
    return internal_static_appdynamics_pb_ExitCallInfo_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$76000() {
    return internal_static_appdynamics_pb_ExitCallInfo_fieldAccessorTable;
  }
  /**
   * ForeignRegisteredBackend's pair is the last one that the static block assigns.
   */
  static Descriptors.Descriptor _access$80300() {
    return internal_static_appdynamics_pb_ForeignRegisteredBackend_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable _access$80400() {
    return internal_static_appdynamics_pb_ForeignRegisteredBackend_fieldAccessorTable;
  }
  /**
   * Returns the nested rule descriptor found on EntryPointMatchCondition. The method that follows
   * returns its table.
   */
  static Descriptors.Descriptor accessWordpressMatchRuleDescriptor() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable accessWordpressMatchRuleFieldAccessorTable() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable;
  }
  static Descriptors.Descriptor getBackendDiscoveryConfigDescriptor() {
    return internal_static_appdynamics_pb_BackendDiscoveryConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable getBackendDiscoveryConfigFieldAccessorTable() {
    return internal_static_appdynamics_pb_BackendDiscoveryConfig_fieldAccessorTable;
  }
  static Descriptors.Descriptor getCLIMatchRuleDescriptor() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable getCLIMatchRuleFieldAccessorTable() {
    return internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable;
  }
  /**
   * Despite its general name, this returns the BTDetails descriptor. getFieldAccessorTableInstance
   * returns the matching table.
   */
  static Descriptors.Descriptor getDescriptorInstance() {
    return internal_static_appdynamics_pb_BTDetails_descriptor;
  }
  static Descriptors.Descriptor getEUMConfigDescriptor() {
    return internal_static_appdynamics_pb_EUMConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable getEUMConfigFieldAccessorTable() {
    return internal_static_appdynamics_pb_EUMConfig_fieldAccessorTable;
  }
  static Descriptors.Descriptor getErrorDetectionDescriptor() {
    return internal_static_appdynamics_pb_ErrorDetection_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable getErrorDetectionFieldAccessorTable() {
    return internal_static_appdynamics_pb_ErrorDetection_fieldAccessorTable;
  }
  /**
   * Returns the BTDetails accessor table, the partner of getDescriptorInstance.
   */
  static GeneratedMessage.FieldAccessorTable getFieldAccessorTableInstance() {
    return internal_static_appdynamics_pb_BTDetails_fieldAccessorTable;
  }
  /**
   * Returns the same field as _access$9500.
   */
  static Descriptors.Descriptor getTransactionConfigDescriptor() {
    return internal_static_appdynamics_pb_TransactionConfig_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable getTransactionConfigFieldAccessorTable() {
    return internal_static_appdynamics_pb_TransactionConfig_fieldAccessorTable;
  }
  /**
   * Returns the same field as _access$11000.
   */
  static Descriptors.Descriptor keyValueMatchDescriptor() {
    return internal_static_appdynamics_pb_KeyValueMatch_descriptor;
  }
  static GeneratedMessage.FieldAccessorTable keyValueMatchFieldAccessorTable() {
    return internal_static_appdynamics_pb_KeyValueMatch_fieldAccessorTable;
  }

  /**
   * Set by buildFrom in the static block. If buildFrom fails, class initialisation is aborted, so
   * callers outside the class do not see it null.
   */
  private static Descriptors.FileDescriptor descriptor;

  /**
   * Returns the validated file descriptor. All the message descriptors above are looked up in it.
   */
  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Adds the fields in argument order, which fixes each field's index in the built descriptor; the
   * accessor tables rely on that order. With no fields, as in message("AgentIdentity"), the result
   * is an empty message type.
   */
  private static DescriptorProto.Builder message(String name, FieldDescriptorProto.Builder... fields) {
    DescriptorProto.Builder message = DescriptorProto.newBuilder().setName(name);
    for (FieldDescriptorProto.Builder field : fields) {
      message.addField(field);
    }
    return message;
  }

  /**
   * A null typeName is left unset, which suits scalar types. Message and enum fields need a
   * typeName, or buildFrom rejects the descriptor. Names that start with a dot are read as fully
   * qualified.
   */
  private static FieldDescriptorProto.Builder field(String name, int number, Label label, Type type, String typeName) {
    FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder()
        .setName(name).setNumber(number).setLabel(label).setType(type);
    if (typeName != null) {
      field.setTypeName(typeName);
    }
    return field;
  }

  /** The numbers of the values are not known; they are numbered from 1 in order. */
  private static EnumDescriptorProto.Builder enumType(String name, String... values) {
    // Example: enumType("Type", "EQUALS") gives EQUALS the number 1, which matches EQUALS_VALUE in
    // the StringMatchCondition Type enum; a second value would get 2. A duplicate value name fails
    // validation in buildFrom.
    EnumDescriptorProto.Builder enumType = EnumDescriptorProto.newBuilder().setName(name);
    for (int i = 0; i < values.length; i++) {
      enumType.addValue(EnumValueDescriptorProto.newBuilder().setName(values[i]).setNumber(i + 1));
    }
    return enumType;
  }

  static {
    // The package set here becomes the prefix of every fully qualified type name used below, such
    // as the one for ConfigResponse's AgentState enum. The Java options name the outer class and
    // its package.
    FileDescriptorProto.Builder file = FileDescriptorProto.newBuilder()
        .setName("PHPAgentProtobufs.proto")
        .setPackage("appdynamics.pb")
        .setOptions(FileOptions.newBuilder().setJavaPackage("appdynamics.pb").setJavaOuterClassname("PHPAgentProtobufs"));
    // Message types are added in this order, which sets their index in the file. The lookups
    // further down go by name, so they do not depend on this order.
    file.addMessageType(message("ConfigRequest",
        field("lastVersion", 1, Label.LABEL_OPTIONAL, Type.TYPE_INT64, null)));
    // ConfigResponse has 13 fields: two int64 fields, two enums nested in this message, and nine
    // message fields. Some of those message fields name types added later, such as
    // TransactionConfig. That works because buildFrom links names only after all types are
    // collected.
    file.addMessageType(message("ConfigResponse",
        field("currentVersion", 1, Label.LABEL_OPTIONAL, Type.TYPE_INT64, null),
        field("agentState", 2, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ConfigResponse.AgentState"),
        field("command", 3, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ConfigResponse.Command"),
        field("agentIdentity", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.AgentIdentity"),
        field("txConfig", 5, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.TransactionConfig"),
        field("txInfo", 6, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.TransactionInfo"),
        field("bckConfig", 7, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendDiscoveryConfig"),
        field("bckInfo", 8, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendInfo"),
        field("errorConfig", 9, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.ErrorConfig"),
        field("callgraphConfig", 10, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.CallgraphConfig"),
        field("timestampSkew", 11, Label.LABEL_OPTIONAL, Type.TYPE_INT64, null),
        field("eumConfig", 12, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EUMConfig"),
        field("processCallGraphReq", 13, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.ProcessCallGraphRequest"))
        .addEnumType(enumType("AgentState", "AGENT_STATE_1"))
        .addEnumType(enumType("Command", "COMMAND_1")));
    // These messages are declared with no fields. Whatever is parsed into them is kept as unknown
    // fields, as TransactionInfo shows.
    file.addMessageType(message("AgentIdentity"));
    file.addMessageType(message("TransactionInfo"));
    file.addMessageType(message("BackendInfo"));
    file.addMessageType(message("ErrorConfig"));
    file.addMessageType(message("CallgraphConfig"));
    file.addMessageType(message("ProcessCallGraphRequest"));
    // classNames is repeated, so it may hold any number of strings, zero included. matchCondition
    // names StringMatchCondition, which is added next.
    file.addMessageType(message("IgnoredException",
        field("classNames", 1, Label.LABEL_REPEATED, Type.TYPE_STRING, null),
        field("matchCondition", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")));
    // type is LABEL_REQUIRED, so under proto2 rules a message without it counts as uninitialised
    // and build rejects it. Type is the only enum added to this message, which is why enum index 0
    // here is Type.
    file.addMessageType(message("StringMatchCondition",
        field("type", 1, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.StringMatchCondition.Type"),
        field("matchStrings", 2, Label.LABEL_REPEATED, Type.TYPE_STRING, null),
        field("isNot", 3, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null))
        .addEnumType(enumType("Type", "EQUALS")));
    file.addMessageType(message("IgnoredMessage",
        field("matchCondition", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")));
    // errorThreshold names the top-level ErrorThreshold enum, which is added near the end. Its
    // single value, NOTICE, is numbered 1.
    file.addMessageType(message("ErrorDetection",
        field("errorThreshold", 1, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ErrorThreshold"),
        field("detectErrors", 2, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null),
        field("markTransactionAsError", 3, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null)));
    // EUMConfig has a single boolean, and it is required. An EUMConfig without it is
    // uninitialised.
    file.addMessageType(message("EUMConfig",
        field("enabled", 1, Label.LABEL_REQUIRED, Type.TYPE_BOOL, null)));
    // Seven optional fields numbered 1 to 7, all of type MatchPointConfig. Their order matches the
    // accessor groups in TransactionConfigOrBuilder and the names in this message's accessor
    // table.
    file.addMessageType(message("TransactionConfig",
        field("http", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("mvc", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("drupal", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("wordpress", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("cli", 5, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("webservice", 6, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig"),
        field("nodejsWeb", 7, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig")));
    // key is required and value is optional, and both are StringMatchCondition. The nested Type
    // enum has one value, CHECK_FOR_EXISTENCE, numbered 1.
    file.addMessageType(message("KeyValueMatch",
        field("type", 1, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.KeyValueMatch.Type"),
        field("key", 2, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
        field("value", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"))
        .addEnumType(enumType("Type", "CHECK_FOR_EXISTENCE")));
    // Field numbers here run from 3 to 9. Numbers need not start at 1, and the accessor table
    // pairs names with fields by position, so the first name goes with field number 3. Seven
    // nested rule messages are declared inside and referred to by full names that pass through
    // this parent. Two of them declare the same eight fields.
    file.addMessageType(message("EntryPointMatchCondition",
        field("http", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.HTTPMatchRule"),
        field("mvc", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.MVCMatchRule"),
        field("drupal", 5, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.DrupalMatchRule"),
        field("wordpress", 6, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.WordpressMatchRule"),
        field("cli", 7, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.CLIMatchRule"),
        field("nodeJSWeb", 8, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.NodeJSWebMatchRule"),
        field("webservice", 9, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition.WebServiceMatchRule"))
        .addNestedType(message("HTTPMatchRule",
            field("method", 1, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.HTTPMethod"),
            field("uri", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("host", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("port", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("params", 5, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("cookies", 6, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("headers", 7, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("properties", 8, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair")))
        .addNestedType(message("MVCMatchRule",
            field("controller", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("action", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("module", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")))
        .addNestedType(message("DrupalMatchRule",
            field("pageCallbackName", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")))
        .addNestedType(message("WordpressMatchRule",
            field("pageTemplateName", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")))
        .addNestedType(message("CLIMatchRule",
            field("scriptName", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")))
        .addNestedType(message("NodeJSWebMatchRule",
            field("method", 1, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.HTTPMethod"),
            field("uri", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("host", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("port", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("params", 5, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("cookies", 6, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("headers", 7, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.KeyValueMatch"),
            field("properties", 8, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair")))
        .addNestedType(message("WebServiceMatchRule",
            field("serviceName", 1, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"),
            field("operationName", 2, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition"))));
    // entryPointType and enabled are required. Discovery's excludes and CustomMatch's condition
    // both point back to EntryPointMatchCondition, so that type and this one refer to each other.
    // CustomMatch requires all four of its fields: id, btName, priority and condition.
    file.addMessageType(message("MatchPointConfig",
        field("entryPointType", 1, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.EntryPointType"),
        field("enabled", 2, Label.LABEL_REQUIRED, Type.TYPE_BOOL, null),
        field("discoveryConfig", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig.Discovery"),
        field("customDefinitions", 4, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.MatchPointConfig.CustomMatch"))
        .addNestedType(message("Discovery",
            field("enabled", 1, Label.LABEL_REQUIRED, Type.TYPE_BOOL, null),
            field("namingScheme", 2, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.NamingScheme"),
            field("excludes", 3, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition")))
        .addNestedType(message("CustomMatch",
            field("id", 1, Label.LABEL_REQUIRED, Type.TYPE_INT64, null),
            field("btName", 2, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
            field("priority", 3, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
            field("condition", 4, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.EntryPointMatchCondition"))));
    file.addMessageType(message("NameValuePair"));
    // Four optional fields. errorThreshold uses the same ErrorThreshold enum as ErrorDetection.
    file.addMessageType(message("Error",
        field("errorThreshold", 1, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ErrorThreshold"),
        field("errorMessage", 2, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("displayName", 3, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("count", 4, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null)));
    file.addMessageType(message("ErrorInfo"));
    file.addMessageType(message("ExceptionInfo"));
    // elements repeats StackTraceElement, whose four optional fields are added next.
    file.addMessageType(message("StackTrace",
        field("elements", 1, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.StackTraceElement")));
    file.addMessageType(message("StackTraceElement",
        field("klass", 1, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("method", 2, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("fileName", 3, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("lineNumber", 4, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null)));
    // Both fields are required. entryPointType uses the top-level EntryPointType enum, which
    // MatchPointConfig also uses.
    file.addMessageType(message("BTInfo",
        field("internalName", 1, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("entryPointType", 2, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.EntryPointType")));
    file.addMessageType(message("NamingScheme",
        field("type", 1, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("properties", 2, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair")));
    file.addMessageType(message("BTInfoRequest"));
    file.addMessageType(message("BTMetrics"));
    file.addMessageType(message("SnapshotInfo"));
    file.addMessageType(message("BTErrors"));
    // Three required fields, two of them messages with no fields of their own. An unset required
    // message field still makes BTDetails uninitialised.
    file.addMessageType(message("BTDetails",
        field("btInfoRequest", 1, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.BTInfoRequest"),
        field("btMetrics", 2, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.BTMetrics"),
        field("btInfoResponseReceived", 3, Label.LABEL_REQUIRED, Type.TYPE_BOOL, null),
        field("snapshotInfo", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.SnapshotInfo"),
        field("errors", 5, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.BTErrors")));
    // Four required fields (snapshotGUID, timestamp, processID and url) are mixed with optional
    // and repeated ones. The accessor table further down lists all nine in this order.
    file.addMessageType(message("Snapshot",
        field("snapshotGUID", 1, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("timestamp", 2, Label.LABEL_REQUIRED, Type.TYPE_INT64, null),
        field("callGraph", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.CallGraph"),
        field("errorInfo", 4, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.ErrorInfo"),
        field("exceptionInfo", 5, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.ExceptionInfo"),
        field("processID", 6, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("url", 7, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("dbCalls", 8, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.SnapshotDBCall"),
        field("eumGUID", 9, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null)));
    file.addMessageType(message("CallGraph"));
    // All four fields are required, including the processCallGraph message.
    file.addMessageType(message("ProcessSnapshot",
        field("snapshotRequestID", 1, Label.LABEL_REQUIRED, Type.TYPE_INT64, null),
        field("timestamp", 2, Label.LABEL_REQUIRED, Type.TYPE_INT64, null),
        field("processCallGraph", 3, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.ProcessCallGraph"),
        field("processID", 4, Label.LABEL_REQUIRED, Type.TYPE_INT32, null)));
    file.addMessageType(message("ProcessCallGraph"));
    // type names the nested Type enum added on this same message, whose value HTTP is numbered 1.
    // exitCalls repeats SnapshotExitCall.
    file.addMessageType(message("CallElement",
        field("numChildren", 1, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null),
        field("timeTaken", 2, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null),
        field("klass", 3, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("method", 4, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("fileName", 5, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("lineNumber", 6, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null),
        field("type", 7, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.CallElement.Type"),
        field("exitCalls", 8, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.SnapshotExitCall"))
        .addEnumType(enumType("Type", "HTTP")));
    // backendIdentifier, timeTaken and sequenceInfo are required. boundParameters has the same
    // type as the optional field in SnapshotDBCall.
    file.addMessageType(message("SnapshotExitCall",
        field("backendIdentifier", 1, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendIdentifier"),
        field("timeTaken", 2, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("sequenceInfo", 3, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("detailString", 4, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("properties", 5, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair"),
        field("errorDetails", 6, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("boundParameters", 7, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.BoundParameters")));
    // Seven of the eight fields are required; boundParameters is the optional one.
    file.addMessageType(message("SnapshotDBCall",
        field("backendIdentifier", 1, Label.LABEL_REQUIRED, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendIdentifier"),
        field("sqlString", 2, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("count", 3, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("totalTimeTakenMS", 4, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("minTimeMS", 5, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("maxTimeMS", 6, Label.LABEL_REQUIRED, Type.TYPE_INT32, null),
        field("sequenceInfo", 7, Label.LABEL_REQUIRED, Type.TYPE_STRING, null),
        field("boundParameters", 8, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.BoundParameters")));
    // The field numbers 1, 3 and 4 skip 2. The nested OCINamedParameter message is declared here
    // and referred to by a full name that passes through BoundParameters.
    file.addMessageType(message("BoundParameters",
        field("type", 1, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.BoundParameters.Type"),
        field("posParameters", 3, Label.LABEL_REPEATED, Type.TYPE_STRING, null),
        field("ociNamedParameters", 4, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.BoundParameters.OCINamedParameter"))
        .addEnumType(enumType("Type", "SUBSTITUTED"))
        .addNestedType(message("OCINamedParameter")));
    file.addMessageType(message("BackendIdentifier"));
    // Numbering starts at 2. exitPointType uses the top-level ExitPointType enum.
    file.addMessageType(message("NodeResolutionInfo",
        field("exitPointType", 2, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ExitPointType"),
        field("properties", 3, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair")));
    file.addMessageType(message("BackendDiscoveryCondition",
        field("identityName", 2, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("match", 3, Label.LABEL_OPTIONAL, Type.TYPE_MESSAGE, ".appdynamics.pb.StringMatchCondition")));
    // Field numbers run from 2 to 8. Both discovery lists are repeated, so empty lists are
    // allowed.
    file.addMessageType(message("BackendDiscoveryConfig",
        field("discoveryConditions", 2, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendDiscoveryCondition"),
        field("identityOptions", 3, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.BackendIdentityOption"),
        field("discoveryEnabled", 4, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null),
        field("correlationEnabled", 5, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null),
        field("supportsCorrelation", 6, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null),
        field("priority", 7, Label.LABEL_OPTIONAL, Type.TYPE_INT32, null),
        field("exitPointType", 8, Label.LABEL_OPTIONAL, Type.TYPE_ENUM, ".appdynamics.pb.ExitPointType")));
    // Field numbers run from 2 to 5. The naming options and actions are repeated NameValuePair
    // entries.
    file.addMessageType(message("BackendIdentityOption",
        field("name", 2, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("namingOptions", 3, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair"),
        field("namingActions", 4, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair"),
        field("enabled", 5, Label.LABEL_OPTIONAL, Type.TYPE_BOOL, null)));
    // exitPointType is required. The two property lists are repeated, and either may be empty.
    file.addMessageType(message("ExitCallInfo",
        field("exitPointType", 1, Label.LABEL_REQUIRED, Type.TYPE_ENUM, ".appdynamics.pb.ExitPointType"),
        field("displayName", 2, Label.LABEL_OPTIONAL, Type.TYPE_STRING, null),
        field("identifyingProperties", 3, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair"),
        field("optionalProperties", 4, Label.LABEL_REPEATED, Type.TYPE_MESSAGE, ".appdynamics.pb.NameValuePair")));
    file.addMessageType(message("Correlation"));
    // Both int64 fields are required.
    file.addMessageType(message("ForeignRegisteredBackend",
        field("backendID", 1, Label.LABEL_REQUIRED, Type.TYPE_INT64, null),
        field("componentID", 2, Label.LABEL_REQUIRED, Type.TYPE_INT64, null)));
    // Top-level enums are added last, yet the fields above can still name them, because buildFrom
    // resolves references after all types are gathered. Each enum gets one value, numbered 1 by
    // enumType.
    file.addEnumType(enumType("EntryPointType", "PHP_WEB"));
    file.addEnumType(enumType("ExitPointType", "EXIT_HTTP"));
    file.addEnumType(enumType("HTTPMethod", "GET"));
    file.addEnumType(enumType("ErrorThreshold", "NOTICE"));
    try {
      // buildFrom checks names, numbers and type references against this file alone, because the
      // dependency array is empty. A reference to a type that is not declared here fails
      // validation.
      descriptor = Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[0]);
    } catch (Descriptors.DescriptorValidationException e) {
      // Turns a validation failure into a class initialisation error. The first use of this class
      // then fails, and later uses get NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
    // Each lookup goes by simple name within the file's package. A name that was not added above
    // returns null, and the FieldAccessorTable constructor would then fail on the null descriptor.
    internal_static_appdynamics_pb_ConfigRequest_descriptor = descriptor.findMessageTypeByName("ConfigRequest");
    // Camel-case names are paired with fields by position. The reflective lookup that turns a name
    // into accessors such as getLastVersion and hasLastVersion runs later, in
    // ensureFieldAccessorsInitialized, so a wrong name only shows up there.
    internal_static_appdynamics_pb_ConfigRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ConfigRequest_descriptor,
        new String[] {"LastVersion"});
    internal_static_appdynamics_pb_ConfigResponse_descriptor = descriptor.findMessageTypeByName("ConfigResponse");
    // Thirteen names for thirteen fields, in field order. For example, the sixth name, TxInfo,
    // matches field 6, txInfo.
    internal_static_appdynamics_pb_ConfigResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ConfigResponse_descriptor,
        new String[] {"CurrentVersion", "AgentState", "Command", "AgentIdentity", "TxConfig", "TxInfo", "BckConfig", "BckInfo", "ErrorConfig", "CallgraphConfig", "TimestampSkew", "EumConfig", "ProcessCallGraphReq"});
    internal_static_appdynamics_pb_AgentIdentity_descriptor = descriptor.findMessageTypeByName("AgentIdentity");
    // Messages without fields get an empty name array, matching their zero fields.
    // TransactionInfo's table, used by its builder, is another of these.
    internal_static_appdynamics_pb_AgentIdentity_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_AgentIdentity_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_TransactionInfo_descriptor = descriptor.findMessageTypeByName("TransactionInfo");
    internal_static_appdynamics_pb_TransactionInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_TransactionInfo_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_BackendInfo_descriptor = descriptor.findMessageTypeByName("BackendInfo");
    internal_static_appdynamics_pb_BackendInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BackendInfo_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_ErrorConfig_descriptor = descriptor.findMessageTypeByName("ErrorConfig");
    internal_static_appdynamics_pb_ErrorConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ErrorConfig_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_CallgraphConfig_descriptor = descriptor.findMessageTypeByName("CallgraphConfig");
    internal_static_appdynamics_pb_CallgraphConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_CallgraphConfig_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_ProcessCallGraphRequest_descriptor = descriptor.findMessageTypeByName("ProcessCallGraphRequest");
    internal_static_appdynamics_pb_ProcessCallGraphRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ProcessCallGraphRequest_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_IgnoredException_descriptor = descriptor.findMessageTypeByName("IgnoredException");
    internal_static_appdynamics_pb_IgnoredException_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_IgnoredException_descriptor,
        new String[] {"ClassNames", "MatchCondition"});
    internal_static_appdynamics_pb_StringMatchCondition_descriptor = descriptor.findMessageTypeByName("StringMatchCondition");
    // Type, MatchStrings and IsNot line up with fields 1 to 3, the same names the enum and message
    // classes of this type work with.
    internal_static_appdynamics_pb_StringMatchCondition_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_StringMatchCondition_descriptor,
        new String[] {"Type", "MatchStrings", "IsNot"});
    internal_static_appdynamics_pb_IgnoredMessage_descriptor = descriptor.findMessageTypeByName("IgnoredMessage");
    internal_static_appdynamics_pb_IgnoredMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_IgnoredMessage_descriptor,
        new String[] {"MatchCondition"});
    internal_static_appdynamics_pb_ErrorDetection_descriptor = descriptor.findMessageTypeByName("ErrorDetection");
    internal_static_appdynamics_pb_ErrorDetection_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ErrorDetection_descriptor,
        new String[] {"ErrorThreshold", "DetectErrors", "MarkTransactionAsError"});
    internal_static_appdynamics_pb_EUMConfig_descriptor = descriptor.findMessageTypeByName("EUMConfig");
    internal_static_appdynamics_pb_EUMConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EUMConfig_descriptor,
        new String[] {"Enabled"});
    internal_static_appdynamics_pb_TransactionConfig_descriptor = descriptor.findMessageTypeByName("TransactionConfig");
    // Names such as Http and Cli map to the hasHttp/getHttp and hasCli/getCli groups in
    // TransactionConfigOrBuilder.
    internal_static_appdynamics_pb_TransactionConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_TransactionConfig_descriptor,
        new String[] {"Http", "Mvc", "Drupal", "Wordpress", "Cli", "Webservice", "NodejsWeb"});
    internal_static_appdynamics_pb_KeyValueMatch_descriptor = descriptor.findMessageTypeByName("KeyValueMatch");
    internal_static_appdynamics_pb_KeyValueMatch_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_KeyValueMatch_descriptor,
        new String[] {"Type", "Key", "Value"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor = descriptor.findMessageTypeByName("EntryPointMatchCondition");
    // The pairing goes by position, not by field number, so Http is matched with field number 3
    // here.
    internal_static_appdynamics_pb_EntryPointMatchCondition_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor,
        new String[] {"Http", "Mvc", "Drupal", "Wordpress", "Cli", "NodeJSWeb", "Webservice"});
    // Nested lookups go through the parent descriptor assigned just above, so these lines must
    // come after it.
    internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("HTTPMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_HTTPMatchRule_descriptor,
        new String[] {"Method", "Uri", "Host", "Port", "Params", "Cookies", "Headers", "Properties"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("MVCMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_MVCMatchRule_descriptor,
        new String[] {"Controller", "Action", "Module"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("DrupalMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_DrupalMatchRule_descriptor,
        new String[] {"PageCallbackName"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("WordpressMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_WordpressMatchRule_descriptor,
        new String[] {"PageTemplateName"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("CLIMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_descriptor,
        new String[] {"ScriptName"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("NodeJSWebMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_NodeJSWebMatchRule_descriptor,
        new String[] {"Method", "Uri", "Host", "Port", "Params", "Cookies", "Headers", "Properties"});
    internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_descriptor = internal_static_appdynamics_pb_EntryPointMatchCondition_descriptor.findNestedTypeByName("WebServiceMatchRule");
    internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_EntryPointMatchCondition_WebServiceMatchRule_descriptor,
        new String[] {"ServiceName", "OperationName"});
    internal_static_appdynamics_pb_MatchPointConfig_descriptor = descriptor.findMessageTypeByName("MatchPointConfig");
    // Four names for entryPointType, enabled, discoveryConfig and customDefinitions, in that
    // order.
    internal_static_appdynamics_pb_MatchPointConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_MatchPointConfig_descriptor,
        new String[] {"EntryPointType", "Enabled", "DiscoveryConfig", "CustomDefinitions"});
    internal_static_appdynamics_pb_MatchPointConfig_Discovery_descriptor = internal_static_appdynamics_pb_MatchPointConfig_descriptor.findNestedTypeByName("Discovery");
    // Enabled, NamingScheme and Excludes match Discovery's fields 1 to 3.
    internal_static_appdynamics_pb_MatchPointConfig_Discovery_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_MatchPointConfig_Discovery_descriptor,
        new String[] {"Enabled", "NamingScheme", "Excludes"});
    internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_descriptor = internal_static_appdynamics_pb_MatchPointConfig_descriptor.findNestedTypeByName("CustomMatch");
    internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_MatchPointConfig_CustomMatch_descriptor,
        new String[] {"Id", "BtName", "Priority", "Condition"});
    internal_static_appdynamics_pb_NameValuePair_descriptor = descriptor.findMessageTypeByName("NameValuePair");
    internal_static_appdynamics_pb_NameValuePair_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_NameValuePair_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_Error_descriptor = descriptor.findMessageTypeByName("Error");
    internal_static_appdynamics_pb_Error_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_Error_descriptor,
        new String[] {"ErrorThreshold", "ErrorMessage", "DisplayName", "Count"});
    internal_static_appdynamics_pb_ErrorInfo_descriptor = descriptor.findMessageTypeByName("ErrorInfo");
    internal_static_appdynamics_pb_ErrorInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ErrorInfo_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_ExceptionInfo_descriptor = descriptor.findMessageTypeByName("ExceptionInfo");
    internal_static_appdynamics_pb_ExceptionInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ExceptionInfo_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_StackTrace_descriptor = descriptor.findMessageTypeByName("StackTrace");
    internal_static_appdynamics_pb_StackTrace_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_StackTrace_descriptor,
        new String[] {"Elements"});
    internal_static_appdynamics_pb_StackTraceElement_descriptor = descriptor.findMessageTypeByName("StackTraceElement");
    internal_static_appdynamics_pb_StackTraceElement_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_StackTraceElement_descriptor,
        new String[] {"Klass", "Method", "FileName", "LineNumber"});
    internal_static_appdynamics_pb_BTInfo_descriptor = descriptor.findMessageTypeByName("BTInfo");
    internal_static_appdynamics_pb_BTInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BTInfo_descriptor,
        new String[] {"InternalName", "EntryPointType"});
    internal_static_appdynamics_pb_NamingScheme_descriptor = descriptor.findMessageTypeByName("NamingScheme");
    internal_static_appdynamics_pb_NamingScheme_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_NamingScheme_descriptor,
        new String[] {"Type", "Properties"});
    internal_static_appdynamics_pb_BTInfoRequest_descriptor = descriptor.findMessageTypeByName("BTInfoRequest");
    internal_static_appdynamics_pb_BTInfoRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BTInfoRequest_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_BTMetrics_descriptor = descriptor.findMessageTypeByName("BTMetrics");
    internal_static_appdynamics_pb_BTMetrics_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BTMetrics_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_SnapshotInfo_descriptor = descriptor.findMessageTypeByName("SnapshotInfo");
    internal_static_appdynamics_pb_SnapshotInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_SnapshotInfo_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_BTErrors_descriptor = descriptor.findMessageTypeByName("BTErrors");
    internal_static_appdynamics_pb_BTErrors_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BTErrors_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_BTDetails_descriptor = descriptor.findMessageTypeByName("BTDetails");
    // getFieldAccessorTableInstance returns this same BTDetails table.
    internal_static_appdynamics_pb_BTDetails_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BTDetails_descriptor,
        new String[] {"BtInfoRequest", "BtMetrics", "BtInfoResponseReceived", "SnapshotInfo", "Errors"});
    internal_static_appdynamics_pb_Snapshot_descriptor = descriptor.findMessageTypeByName("Snapshot");
    // Nine names in the same order as Snapshot's fields. Both GUID names are kept in capitals so
    // they match the accessor names.
    internal_static_appdynamics_pb_Snapshot_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_Snapshot_descriptor,
        new String[] {"SnapshotGUID", "Timestamp", "CallGraph", "ErrorInfo", "ExceptionInfo", "ProcessID", "Url", "DbCalls", "EumGUID"});
    internal_static_appdynamics_pb_CallGraph_descriptor = descriptor.findMessageTypeByName("CallGraph");
    internal_static_appdynamics_pb_CallGraph_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_CallGraph_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_ProcessSnapshot_descriptor = descriptor.findMessageTypeByName("ProcessSnapshot");
    internal_static_appdynamics_pb_ProcessSnapshot_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ProcessSnapshot_descriptor,
        new String[] {"SnapshotRequestID", "Timestamp", "ProcessCallGraph", "ProcessID"});
    internal_static_appdynamics_pb_ProcessCallGraph_descriptor = descriptor.findMessageTypeByName("ProcessCallGraph");
    internal_static_appdynamics_pb_ProcessCallGraph_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ProcessCallGraph_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_CallElement_descriptor = descriptor.findMessageTypeByName("CallElement");
    internal_static_appdynamics_pb_CallElement_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_CallElement_descriptor,
        new String[] {"NumChildren", "TimeTaken", "Klass", "Method", "FileName", "LineNumber", "Type", "ExitCalls"});
    internal_static_appdynamics_pb_SnapshotExitCall_descriptor = descriptor.findMessageTypeByName("SnapshotExitCall");
    internal_static_appdynamics_pb_SnapshotExitCall_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_SnapshotExitCall_descriptor,
        new String[] {"BackendIdentifier", "TimeTaken", "SequenceInfo", "DetailString", "Properties", "ErrorDetails", "BoundParameters"});
    internal_static_appdynamics_pb_SnapshotDBCall_descriptor = descriptor.findMessageTypeByName("SnapshotDBCall");
    // Eight names covering the required counts, timings, SQL string and sequence info, plus the
    // optional bound parameters.
    internal_static_appdynamics_pb_SnapshotDBCall_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_SnapshotDBCall_descriptor,
        new String[] {"BackendIdentifier", "SqlString", "Count", "TotalTimeTakenMS", "MinTimeMS", "MaxTimeMS", "SequenceInfo", "BoundParameters"});
    internal_static_appdynamics_pb_BoundParameters_descriptor = descriptor.findMessageTypeByName("BoundParameters");
    // Three names for fields numbered 1, 3 and 4, so the second name, PosParameters, goes with
    // field number 3.
    internal_static_appdynamics_pb_BoundParameters_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BoundParameters_descriptor,
        new String[] {"Type", "PosParameters", "OciNamedParameters"});
    // OCINamedParameter is found on the BoundParameters descriptor assigned just above.
    internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_descriptor = internal_static_appdynamics_pb_BoundParameters_descriptor.findNestedTypeByName("OCINamedParameter");
    internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BoundParameters_OCINamedParameter_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_BackendIdentifier_descriptor = descriptor.findMessageTypeByName("BackendIdentifier");
    internal_static_appdynamics_pb_BackendIdentifier_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BackendIdentifier_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_NodeResolutionInfo_descriptor = descriptor.findMessageTypeByName("NodeResolutionInfo");
    internal_static_appdynamics_pb_NodeResolutionInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_NodeResolutionInfo_descriptor,
        new String[] {"ExitPointType", "Properties"});
    internal_static_appdynamics_pb_BackendDiscoveryCondition_descriptor = descriptor.findMessageTypeByName("BackendDiscoveryCondition");
    internal_static_appdynamics_pb_BackendDiscoveryCondition_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BackendDiscoveryCondition_descriptor,
        new String[] {"IdentityName", "Match"});
    internal_static_appdynamics_pb_BackendDiscoveryConfig_descriptor = descriptor.findMessageTypeByName("BackendDiscoveryConfig");
    internal_static_appdynamics_pb_BackendDiscoveryConfig_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BackendDiscoveryConfig_descriptor,
        new String[] {"DiscoveryConditions", "IdentityOptions", "DiscoveryEnabled", "CorrelationEnabled", "SupportsCorrelation", "Priority", "ExitPointType"});
    internal_static_appdynamics_pb_BackendIdentityOption_descriptor = descriptor.findMessageTypeByName("BackendIdentityOption");
    internal_static_appdynamics_pb_BackendIdentityOption_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_BackendIdentityOption_descriptor,
        new String[] {"Name", "NamingOptions", "NamingActions", "Enabled"});
    internal_static_appdynamics_pb_ExitCallInfo_descriptor = descriptor.findMessageTypeByName("ExitCallInfo");
    internal_static_appdynamics_pb_ExitCallInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ExitCallInfo_descriptor,
        new String[] {"ExitPointType", "DisplayName", "IdentifyingProperties", "OptionalProperties"});
    internal_static_appdynamics_pb_Correlation_descriptor = descriptor.findMessageTypeByName("Correlation");
    internal_static_appdynamics_pb_Correlation_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_Correlation_descriptor,
        new String[] {});
    internal_static_appdynamics_pb_ForeignRegisteredBackend_descriptor = descriptor.findMessageTypeByName("ForeignRegisteredBackend");
    // This is the last pair assigned. After this line, every descriptor and table field declared
    // above holds a value.
    internal_static_appdynamics_pb_ForeignRegisteredBackend_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_appdynamics_pb_ForeignRegisteredBackend_descriptor,
        new String[] {"BackendID", "ComponentID"});
  }

  /**
   * Hands a builder parent to the builders, which extend GeneratedMessage.Builder and so cannot name the
   * protected BuilderParent type themselves. Never instantiated.
   */
  abstract static class ProtectedAccess extends GeneratedMessage {
    private ProtectedAccess() {
    }

    /**
     * The cast is unchecked at compile time. An argument that is not a BuilderParent throws
     * ClassCastException, and null passes through as null.
     */
    static BuilderParent builderParent(Object parent) {
      return (BuilderParent) parent;
    }
  }
}
