package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for NamingScheme: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$NamingScheme$1 extends AbstractParser<PHPAgentProtobufs$NamingScheme> {
  PHPAgentProtobufs$NamingScheme$1() {
  }

  public PHPAgentProtobufs$NamingScheme parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$NamingScheme(input, extensionRegistry, null);
  }
}
