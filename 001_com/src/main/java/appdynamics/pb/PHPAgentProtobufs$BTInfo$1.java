package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BTInfo: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BTInfo$1 extends AbstractParser<PHPAgentProtobufs$BTInfo> {
  PHPAgentProtobufs$BTInfo$1() {
  }

  public PHPAgentProtobufs$BTInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BTInfo(input, extensionRegistry, null);
  }
}
