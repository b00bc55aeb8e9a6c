/*
 * Read-only view of an IgnoredException, declaring the getters for the repeated class names and
 * the optional match condition, so that code reading these values can accept any implementation,
 * including the built message.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PHPAgentProtobufs$IgnoredExceptionOrBuilder extends MessageOrBuilder
{
  public abstract List<String> getClassNamesList();

  public abstract int getClassNamesCount();

  public abstract String getClassNames(int index);

  public abstract ByteString getClassNamesBytes(int index);

  public abstract boolean hasMatchCondition();

  public abstract PHPAgentProtobufs$StringMatchCondition getMatchCondition();

  public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchConditionOrBuilder();
}
