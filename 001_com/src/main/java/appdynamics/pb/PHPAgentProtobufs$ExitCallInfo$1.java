package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ExitCallInfo: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ExitCallInfo$1 extends AbstractParser<PHPAgentProtobufs$ExitCallInfo> {
  PHPAgentProtobufs$ExitCallInfo$1() {
  }

  public PHPAgentProtobufs$ExitCallInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$ExitCallInfo(input, extensionRegistry, null);
  }
}
