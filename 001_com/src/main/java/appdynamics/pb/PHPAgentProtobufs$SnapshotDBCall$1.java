/*
 * Parser behind SnapshotDBCall.PARSER: parsePartialFrom builds the message by handing the stream
 * and extension registry to the package-private constructor, with null for its marker argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$SnapshotDBCall$1 extends AbstractParser<PHPAgentProtobufs$SnapshotDBCall> {
  public PHPAgentProtobufs$SnapshotDBCall parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$SnapshotDBCall(input, extensionRegistry, null);
  }
}
