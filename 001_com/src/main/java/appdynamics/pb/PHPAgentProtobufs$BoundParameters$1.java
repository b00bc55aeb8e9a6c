/*
 * AbstractParser subclass that supplies only the partial-parse step: it hands the stream to the
 * BoundParameters stream constructor. The inherited parseFrom methods wrap that step with input
 * handling and the initialization check.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BoundParameters: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BoundParameters$1 extends AbstractParser<PHPAgentProtobufs$BoundParameters> {
  PHPAgentProtobufs$BoundParameters$1() {
  }

  public PHPAgentProtobufs$BoundParameters parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BoundParameters(input, extensionRegistry, null);
  }
}
