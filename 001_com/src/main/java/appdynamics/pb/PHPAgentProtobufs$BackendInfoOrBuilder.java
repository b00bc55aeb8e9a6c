package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BackendInfo and its builder.
 */
public interface PHPAgentProtobufs$BackendInfoOrBuilder extends MessageOrBuilder {
}
