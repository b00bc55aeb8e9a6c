/*
 * Parser for the backend discovery config message. parsePartialFrom passes the stream and
 * extension registry to the message's package-private parsing constructor with a null marker, and
 * AbstractParser supplies the other parse variants and the initialization check.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BackendDiscoveryConfig$1 extends AbstractParser<PHPAgentProtobufs$BackendDiscoveryConfig> {
  public PHPAgentProtobufs$BackendDiscoveryConfig parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BackendDiscoveryConfig(input, extensionRegistry, (PHPAgentProtobufs$1) null);
  }
}
