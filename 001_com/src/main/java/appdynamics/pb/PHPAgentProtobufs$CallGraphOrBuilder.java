package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by CallGraph and its builder.
 */
public interface PHPAgentProtobufs$CallGraphOrBuilder extends MessageOrBuilder {
}
