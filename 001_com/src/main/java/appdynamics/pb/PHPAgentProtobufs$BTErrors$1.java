/*
 * Parses BTErrors messages by passing the stream to the message's package-visible constructor. The
 * null third argument only selects that overload, and AbstractParser supplies the byte-array,
 * stream and delimited entry points around it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BTErrors$1 extends AbstractParser<PHPAgentProtobufs$BTErrors> {
  PHPAgentProtobufs$BTErrors$1() {}
  
  @Override
  public PHPAgentProtobufs$BTErrors parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$BTErrors(input, extensionRegistry, null);
  }
}
