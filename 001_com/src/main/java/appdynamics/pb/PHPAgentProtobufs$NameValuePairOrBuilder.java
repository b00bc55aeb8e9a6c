package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by NameValuePair and its builder.
 */
public interface PHPAgentProtobufs$NameValuePairOrBuilder extends MessageOrBuilder {
}
