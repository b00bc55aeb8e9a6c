package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BTMetrics: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BTMetrics$1 extends AbstractParser<PHPAgentProtobufs$BTMetrics> {
  PHPAgentProtobufs$BTMetrics$1() {
  }

  public PHPAgentProtobufs$BTMetrics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BTMetrics(input, extensionRegistry, null);
  }
}
