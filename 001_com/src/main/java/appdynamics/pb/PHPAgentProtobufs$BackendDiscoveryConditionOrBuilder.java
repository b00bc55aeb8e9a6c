/*
 * A read-only view shared by the message and its builder: presence checks and getters for the
 * identity name (as text or UTF-8 bytes) and for the nested match condition.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public  interface PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder extends
    MessageOrBuilder {

  boolean hasIdentityName();
  String getIdentityName();
  ByteString
      getIdentityNameBytes();

  boolean hasMatch();
  PHPAgentProtobufs$StringMatchCondition getMatch();
  PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchOrBuilder();
}
