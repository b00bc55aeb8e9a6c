package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by SnapshotInfo and its builder.
 */
public interface PHPAgentProtobufs$SnapshotInfoOrBuilder extends MessageOrBuilder {
}
