/*
 * Read-only accessors for the optional nested StringMatchCondition, implemented by IgnoredMessage;
 * getMatchConditionOrBuilder may return a message or a builder view.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$IgnoredMessageOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasMatchCondition();
  
  public abstract PHPAgentProtobufs$StringMatchCondition getMatchCondition();
  
  public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder();
}
