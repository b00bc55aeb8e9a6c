package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProcessCallGraphRequest and its builder.
 */
public interface PHPAgentProtobufs$ProcessCallGraphRequestOrBuilder extends MessageOrBuilder {
}
