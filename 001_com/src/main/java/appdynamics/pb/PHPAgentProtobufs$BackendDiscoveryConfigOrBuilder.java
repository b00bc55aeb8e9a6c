/*
 * Declares the read-only accessors for the backend discovery configuration, so code can read
 * repeated lists, scalar values and presence checks without depending on the concrete type;
 * BackendDiscoveryConfig implements it.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder
  extends MessageOrBuilder
{
  public abstract List<PHPAgentProtobufs$BackendDiscoveryCondition> getDiscoveryConditionsList();

  public abstract PHPAgentProtobufs$BackendDiscoveryCondition getDiscoveryConditions(int index);

  public abstract int getDiscoveryConditionsCount();

  /**
   * Elements come typed as their read-only OrBuilder view, which works whether an element is a
   * built message or one still being edited.
   */
  public abstract List<? extends PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder> getDiscoveryConditionsOrBuilderList();

  public abstract PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder getDiscoveryConditionsOrBuilder(int index);

  public abstract List<PHPAgentProtobufs$BackendIdentityOption> getIdentityOptionsList();

  public abstract PHPAgentProtobufs$BackendIdentityOption getIdentityOptions(int index);

  public abstract int getIdentityOptionsCount();

  public abstract List<? extends PHPAgentProtobufs$BackendIdentityOptionOrBuilder> getIdentityOptionsOrBuilderList();

  public abstract PHPAgentProtobufs$BackendIdentityOptionOrBuilder getIdentityOptionsOrBuilder(int index);

  /**
   * Each has method reports presence separately, because the matching get method returns a default
   * such as false or 0 when the field is absent.
   */
  public abstract boolean hasDiscoveryEnabled();

  public abstract boolean getDiscoveryEnabled();

  public abstract boolean hasCorrelationEnabled();

  public abstract boolean getCorrelationEnabled();

  public abstract boolean hasSupportsCorrelation();

  public abstract boolean getSupportsCorrelation();

  public abstract boolean hasPriority();

  public abstract int getPriority();

  public abstract boolean hasExitPointType();

  public abstract PHPAgentProtobufs$ExitPointType getExitPointType();
}
