package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BTInfoRequest and its builder.
 */
public interface PHPAgentProtobufs$BTInfoRequestOrBuilder extends MessageOrBuilder {
}
