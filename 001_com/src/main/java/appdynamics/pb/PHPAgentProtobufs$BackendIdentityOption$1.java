/*
 * Gives BackendIdentityOption its stream-reading step. The AbstractParser base provides the other
 * parse entry points and funnels them into this method, which constructs the message from a
 * CodedInputStream.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BackendIdentityOption: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BackendIdentityOption$1 extends AbstractParser<PHPAgentProtobufs$BackendIdentityOption> {
  PHPAgentProtobufs$BackendIdentityOption$1() {
  }

  public PHPAgentProtobufs$BackendIdentityOption parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Null fills the unused third constructor parameter; exceptions thrown by the message
    // constructor reach the caller unchanged.
    return new PHPAgentProtobufs$BackendIdentityOption(input, extensionRegistry, null);
  }
}
