/*
 * Parses SnapshotInfo messages: parsePartialFrom builds a message directly from the coded stream
 * through SnapshotInfo's package-visible constructor, passing null for its ignored final argument;
 * AbstractParser's other methods build on it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$SnapshotInfo$1 extends AbstractParser<PHPAgentProtobufs$SnapshotInfo> {
    PHPAgentProtobufs$SnapshotInfo$1() {
    }

    public PHPAgentProtobufs$SnapshotInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$SnapshotInfo(input, extensionRegistry, (PHPAgentProtobufs$1)null);
    }
}
