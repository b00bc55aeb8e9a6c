/*
 * Read access shared by the ConfigResponse message and its builder. Scalar and enum fields each
 * have a has-method and a getter. Nested message fields add a third getter that returns an
 * OrBuilder view, which may be a live nested builder rather than a built message, so callers can
 * read the data without forcing a build.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$ConfigResponseOrBuilder extends MessageOrBuilder
{
  /**
   * currentVersion is a 64-bit scalar; check hasCurrentVersion to tell an unset field from a
   * stored value.
   */
  public abstract boolean hasCurrentVersion();

  public abstract long getCurrentVersion();

  public abstract boolean hasAgentState();

  /**
   * Returns an enum constant; hasAgentState tells whether the field was present.
   */
  public abstract PHPAgentProtobufs$ConfigResponse$AgentState getAgentState();

  public abstract boolean hasCommand();

  public abstract PHPAgentProtobufs$ConfigResponse$Command getCommand();

  public abstract boolean hasAgentIdentity();

  /**
   * getAgentIdentity returns a message, while getAgentIdentityOrBuilder returns the same data
   * through the read-only interface; the other nested fields follow the same pattern.
   */
  public abstract PHPAgentProtobufs$AgentIdentity getAgentIdentity();

  public abstract PHPAgentProtobufs$AgentIdentityOrBuilder getAgentIdentityOrBuilder();

  public abstract boolean hasTxConfig();

  public abstract PHPAgentProtobufs$TransactionConfig getTxConfig();

  public abstract PHPAgentProtobufs$TransactionConfigOrBuilder getTxConfigOrBuilder();

  public abstract boolean hasTxInfo();

  public abstract PHPAgentProtobufs$TransactionInfo getTxInfo();

  public abstract PHPAgentProtobufs$TransactionInfoOrBuilder getTxInfoOrBuilder();

  public abstract boolean hasBckConfig();

  public abstract PHPAgentProtobufs$BackendDiscoveryConfig getBckConfig();

  public abstract PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder getBckConfigOrBuilder();

  public abstract boolean hasBckInfo();

  public abstract PHPAgentProtobufs$BackendInfo getBckInfo();

  public abstract PHPAgentProtobufs$BackendInfoOrBuilder getBckInfoOrBuilder();

  public abstract boolean hasErrorConfig();

  public abstract PHPAgentProtobufs$ErrorConfig getErrorConfig();

  public abstract PHPAgentProtobufs$ErrorConfigOrBuilder getErrorConfigOrBuilder();

  public abstract boolean hasCallgraphConfig();

  public abstract PHPAgentProtobufs$CallgraphConfig getCallgraphConfig();

  public abstract PHPAgentProtobufs$CallgraphConfigOrBuilder getCallgraphConfigOrBuilder();

  public abstract boolean hasTimestampSkew();

  /**
   * timestampSkew is a plain 64-bit value, like currentVersion.
   */
  public abstract long getTimestampSkew();

  public abstract boolean hasEumConfig();

  public abstract PHPAgentProtobufs$EUMConfig getEumConfig();

  public abstract PHPAgentProtobufs$EUMConfigOrBuilder getEumConfigOrBuilder();

  public abstract boolean hasProcessCallGraphReq();

  public abstract PHPAgentProtobufs$ProcessCallGraphRequest getProcessCallGraphReq();

  public abstract PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder getProcessCallGraphReqOrBuilder();
}
