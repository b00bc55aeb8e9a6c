package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProcessCallGraph and its builder.
 */
public interface PHPAgentProtobufs$ProcessCallGraphOrBuilder extends MessageOrBuilder {
}
