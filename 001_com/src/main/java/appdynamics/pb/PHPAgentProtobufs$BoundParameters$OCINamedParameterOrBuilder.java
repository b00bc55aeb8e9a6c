package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BoundParameters.OCINamedParameter and its builder.
 */
public interface PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder extends MessageOrBuilder {
}
