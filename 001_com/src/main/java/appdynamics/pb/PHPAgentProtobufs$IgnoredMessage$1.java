/*
 * Parser for IgnoredMessage: parsePartialFrom hands the stream to the message's package
 * constructor, and AbstractParser builds its other parse methods, including the initialization
 * check, on top of it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$IgnoredMessage$1 extends AbstractParser<PHPAgentProtobufs$IgnoredMessage>
{
  @Override
  public PHPAgentProtobufs$IgnoredMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$IgnoredMessage(input, extensionRegistry, null);
  }
}
