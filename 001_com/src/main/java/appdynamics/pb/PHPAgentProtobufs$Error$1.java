/*
 * Parses Error messages from a coded stream by passing the stream and extension registry to an
 * Error constructor. AbstractParser's other parse methods route through parsePartialFrom.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$Error$1
  extends AbstractParser<PHPAgentProtobufs$Error>
{
  PHPAgentProtobufs$Error$1() {
  }
  
  @Override
  public PHPAgentProtobufs$Error parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$Error(input, extensionRegistry, null);
  }
}
