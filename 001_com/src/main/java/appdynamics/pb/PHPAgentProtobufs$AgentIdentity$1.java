/*
 * Stream parser held by AgentIdentity.PARSER: parsePartialFrom hands the stream to AgentIdentity's
 * reading constructor and returns whatever it built, leaving any required-field check to the
 * caller.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for AgentIdentity: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$AgentIdentity$1 extends AbstractParser<PHPAgentProtobufs$AgentIdentity> {
  PHPAgentProtobufs$AgentIdentity$1() {
  }

  public PHPAgentProtobufs$AgentIdentity parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The trailing null only selects the package-private constructor overload.
    return new PHPAgentProtobufs$AgentIdentity(input, extensionRegistry, null);
  }
}
