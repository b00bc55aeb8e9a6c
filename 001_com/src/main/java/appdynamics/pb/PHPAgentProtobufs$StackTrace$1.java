package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for StackTrace: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$StackTrace$1 extends AbstractParser<PHPAgentProtobufs$StackTrace> {
  PHPAgentProtobufs$StackTrace$1() {
  }

  public PHPAgentProtobufs$StackTrace parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$StackTrace(input, extensionRegistry, null);
  }
}
