package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ExceptionInfo and its builder.
 */
public interface PHPAgentProtobufs$ExceptionInfoOrBuilder extends MessageOrBuilder {
}
