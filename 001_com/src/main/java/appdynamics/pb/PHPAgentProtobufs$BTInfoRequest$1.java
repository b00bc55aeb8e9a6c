/*
 * Parser for BTInfoRequest: parsePartialFrom builds the message straight from the stream through
 * its package-private constructor, while AbstractParser's non-partial methods add the
 * required-field check.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BTInfoRequest$1 extends AbstractParser<PHPAgentProtobufs$BTInfoRequest>
{

  @Override
  public PHPAgentProtobufs$BTInfoRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$BTInfoRequest(input, extensionRegistry, null);
  }
}
