/*
 * Gives BackendDiscoveryCondition its stream-reading step. The AbstractParser base supplies the
 * byte-array and stream entry points, and this subclass only hands a CodedInputStream to the
 * message's constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for BackendDiscoveryCondition: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$BackendDiscoveryCondition$1 extends AbstractParser<PHPAgentProtobufs$BackendDiscoveryCondition> {
  PHPAgentProtobufs$BackendDiscoveryCondition$1() {
  }

  /**
   * Passes null as the unused third constructor argument; any InvalidProtocolBufferException from
   * the constructor propagates to the caller.
   */
  public PHPAgentProtobufs$BackendDiscoveryCondition parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$BackendDiscoveryCondition(input, extensionRegistry, null);
  }
}
