package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BTErrors and its builder.
 */
public interface PHPAgentProtobufs$BTErrorsOrBuilder extends MessageOrBuilder {
}
