package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BTMetrics and its builder.
 */
public interface PHPAgentProtobufs$BTMetricsOrBuilder extends MessageOrBuilder {
}
