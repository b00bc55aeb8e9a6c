/*
 * Parser for Correlation messages. AbstractParser provides the byte, stream and delimited entry
 * points, and each ends in parsePartialFrom, which runs the message's stream constructor with a
 * null third argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$Correlation$1 extends AbstractParser<PHPAgentProtobufs$Correlation>
{
  PHPAgentProtobufs$Correlation$1() {}

  @Override
  public PHPAgentProtobufs$Correlation parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$Correlation(input, extensionRegistry, null);
  }
}
