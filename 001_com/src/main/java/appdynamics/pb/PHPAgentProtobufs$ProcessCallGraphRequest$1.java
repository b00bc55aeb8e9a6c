/*
 * Hands the stream to the message's stream constructor, passing null as the PHPAgentProtobufs$1
 * argument. Malformed input surfaces as InvalidProtocolBufferException carrying the partly read
 * message.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ProcessCallGraphRequest: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ProcessCallGraphRequest$1 extends AbstractParser<PHPAgentProtobufs$ProcessCallGraphRequest> {
  PHPAgentProtobufs$ProcessCallGraphRequest$1() {
  }

  public PHPAgentProtobufs$ProcessCallGraphRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$ProcessCallGraphRequest(input, extensionRegistry, null);
  }
}
