/*
 * Parses BackendIdentifier messages by passing the stream and extension registry to that class's
 * package-visible parsing constructor with a null marker; AbstractParser builds its parseFrom
 * overloads on parsePartialFrom.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BackendIdentifier$1 extends AbstractParser<PHPAgentProtobufs$BackendIdentifier>
{
  public PHPAgentProtobufs$BackendIdentifier parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$BackendIdentifier(input, extensionRegistry, null);
  }
}
