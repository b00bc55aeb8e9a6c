/*
 * Builds an OCINamedParameter by handing the input stream and the extension registry to the
 * message's own reading constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BoundParameters$OCINamedParameter$Parser extends AbstractParser<PHPAgentProtobufs$BoundParameters$OCINamedParameter>
{
  PHPAgentProtobufs$BoundParameters$OCINamedParameter$Parser() {
  }

  @Override
  public PHPAgentProtobufs$BoundParameters$OCINamedParameter parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Read errors surface from the constructor as InvalidProtocolBufferException.
    return new PHPAgentProtobufs$BoundParameters$OCINamedParameter(input, extensionRegistry, null);
  }
}
