package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by AgentIdentity and its builder.
 */
public interface PHPAgentProtobufs$AgentIdentityOrBuilder extends MessageOrBuilder {
}
