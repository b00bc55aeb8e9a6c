package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by EntryPointMatchCondition.CLIMatchRule and its builder.
 */
public interface PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder extends MessageOrBuilder {
  boolean hasScriptName();
  PHPAgentProtobufs$StringMatchCondition getScriptName();
  PHPAgentProtobufs$StringMatchConditionOrBuilder getScriptNameOrBuilder();
}
