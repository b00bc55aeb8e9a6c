/*
 * Read-only accessors, shared by a protobuf message and its builder, for an optional page template
 * name string match condition.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder
  extends MessageOrBuilder
{
  /**
   * Tells an unset field apart from one set to default values.
   */
  public abstract boolean hasPageTemplateName();
  
  public abstract PHPAgentProtobufs$StringMatchCondition getPageTemplateName();
  
  public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getPageTemplateNameOrBuilder();
}
