/*
 * AbstractParser subclass that implements only the partial-parse step, passing the stream to the
 * CallgraphConfig stream constructor. The inherited parseFrom methods add input handling and the
 * initialization check around it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for CallgraphConfig: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$CallgraphConfig$1 extends AbstractParser<PHPAgentProtobufs$CallgraphConfig> {
  PHPAgentProtobufs$CallgraphConfig$1() {
  }

  public PHPAgentProtobufs$CallgraphConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$CallgraphConfig(input, extensionRegistry, null);
  }
}
