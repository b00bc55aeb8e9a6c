/*
 * Parser behind SnapshotExitCall.PARSER: parsePartialFrom builds the message by passing the stream
 * and extension registry to its three-argument constructor, with null as the last argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$SnapshotExitCall$1 extends AbstractParser<PHPAgentProtobufs$SnapshotExitCall> {
  public PHPAgentProtobufs$SnapshotExitCall parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new PHPAgentProtobufs$SnapshotExitCall(input, extensionRegistry, null);
  }
}
