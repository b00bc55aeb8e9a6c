/*
 * Parser for BackendInfo messages: parsePartialFrom passes the stream to a package-level
 * BackendInfo constructor, and AbstractParser builds its other parse methods on this one.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$BackendInfo$1 extends AbstractParser<PHPAgentProtobufs$BackendInfo>
{
  @Override
  public PHPAgentProtobufs$BackendInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$BackendInfo(input, extensionRegistry, null);
  }
}
