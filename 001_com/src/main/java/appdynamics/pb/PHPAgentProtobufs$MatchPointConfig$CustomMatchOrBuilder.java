/*
 * Gives read access to a CustomMatch's fields whether the code holds the built message or its
 * builder. btName can be read as a String or as raw ByteString, and condition as a message or
 * through its OrBuilder view.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by MatchPointConfig.CustomMatch and its builder.
 */
public interface PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder extends MessageOrBuilder {
  boolean hasId();
  long getId();
  boolean hasBtName();
  String getBtName();
  ByteString getBtNameBytes();
  boolean hasPriority();
  int getPriority();
  boolean hasCondition();
  PHPAgentProtobufs$EntryPointMatchCondition getCondition();
  PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getConditionOrBuilder();
}
