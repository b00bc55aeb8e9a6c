package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ErrorConfig and its builder.
 */
public interface PHPAgentProtobufs$ErrorConfigOrBuilder extends MessageOrBuilder {
}
