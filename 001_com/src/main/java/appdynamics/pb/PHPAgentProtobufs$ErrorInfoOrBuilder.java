package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ErrorInfo and its builder.
 */
public interface PHPAgentProtobufs$ErrorInfoOrBuilder extends MessageOrBuilder {
}
