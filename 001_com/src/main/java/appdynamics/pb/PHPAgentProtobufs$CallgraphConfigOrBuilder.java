package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by CallgraphConfig and its builder.
 */
public interface PHPAgentProtobufs$CallgraphConfigOrBuilder extends MessageOrBuilder {
}
