/*
 * Supplies the PARSER behind Discovery's static parsing methods. Each call constructs a new
 * Discovery straight from the stream, passing the extension registry on and null as the extra
 * constructor argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for MatchPointConfig.Discovery: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$MatchPointConfig$Discovery$1 extends AbstractParser<PHPAgentProtobufs$MatchPointConfig$Discovery> {
  PHPAgentProtobufs$MatchPointConfig$Discovery$1() {
  }

  public PHPAgentProtobufs$MatchPointConfig$Discovery parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$MatchPointConfig$Discovery(input, extensionRegistry, null);
  }
}
