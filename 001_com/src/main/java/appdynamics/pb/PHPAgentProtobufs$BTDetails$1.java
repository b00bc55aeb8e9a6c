package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BTDetails: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BTDetails$1 extends AbstractParser<PHPAgentProtobufs$BTDetails> {
  PHPAgentProtobufs$BTDetails$1() {
  }

  public PHPAgentProtobufs$BTDetails parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BTDetails(input, extensionRegistry, null);
  }
}
