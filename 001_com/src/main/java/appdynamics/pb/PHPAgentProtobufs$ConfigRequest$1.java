/*
 * Parser for ConfigRequest. Each parsePartialFrom call creates a new ConfigRequest by running the
 * message's stream-reading constructor over the input. Any parse error comes from that
 * constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ConfigRequest: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ConfigRequest$1 extends AbstractParser<PHPAgentProtobufs$ConfigRequest> {
  PHPAgentProtobufs$ConfigRequest$1() {
  }

  public PHPAgentProtobufs$ConfigRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$ConfigRequest(input, extensionRegistry, null);
  }
}
