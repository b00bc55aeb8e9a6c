/*
 * Parser for stack trace element messages that builds each one through the message's
 * stream-reading constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$StackTraceElement$1 extends AbstractParser<PHPAgentProtobufs$StackTraceElement>
{
  PHPAgentProtobufs$StackTraceElement$1() {
  }

  @Override
  public PHPAgentProtobufs$StackTraceElement parsePartialFrom(CodedInputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // AbstractParser wraps this partial parse in its public parse entry points.
    return new PHPAgentProtobufs$StackTraceElement(stream, extensionRegistry, null);
  }
}
