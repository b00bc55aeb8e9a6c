package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by Correlation and its builder.
 */
public interface PHPAgentProtobufs$CorrelationOrBuilder extends MessageOrBuilder {
}
