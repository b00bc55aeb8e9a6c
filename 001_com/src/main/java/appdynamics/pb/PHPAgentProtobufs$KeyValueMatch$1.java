/*
 * Parser for KeyValueMatch messages: AbstractParser supplies the byte-array, stream and delimited
 * entry points and routes each to parsePartialFrom, which hands the stream to KeyValueMatch's
 * package-visible stream constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$KeyValueMatch$1
  extends AbstractParser<PHPAgentProtobufs$KeyValueMatch>
{
  @Override
  public PHPAgentProtobufs$KeyValueMatch parsePartialFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$KeyValueMatch(paramCodedInputStream, paramExtensionRegistryLite, null);
  }
}
