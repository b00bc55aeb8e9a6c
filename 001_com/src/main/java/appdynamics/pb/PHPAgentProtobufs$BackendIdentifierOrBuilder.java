package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BackendIdentifier and its builder.
 */
public interface PHPAgentProtobufs$BackendIdentifierOrBuilder extends MessageOrBuilder {
}
