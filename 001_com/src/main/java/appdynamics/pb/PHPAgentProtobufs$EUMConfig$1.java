package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for EUMConfig: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$EUMConfig$1 extends AbstractParser<PHPAgentProtobufs$EUMConfig> {
  PHPAgentProtobufs$EUMConfig$1() {
  }

  public PHPAgentProtobufs$EUMConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$EUMConfig(input, extensionRegistry, null);
  }
}
