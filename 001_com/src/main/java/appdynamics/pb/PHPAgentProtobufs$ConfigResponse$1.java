/*
 * Parser for ConfigResponse messages. AbstractParser supplies the byte, stream and delimited entry
 * points, and each of them ends in parsePartialFrom, which runs the message's stream constructor
 * with a null third argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$ConfigResponse$1 extends AbstractParser<PHPAgentProtobufs$ConfigResponse>
{
  PHPAgentProtobufs$ConfigResponse$1() {}

  @Override
  public PHPAgentProtobufs$ConfigResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$ConfigResponse(input, extensionRegistry, null);
  }
}
