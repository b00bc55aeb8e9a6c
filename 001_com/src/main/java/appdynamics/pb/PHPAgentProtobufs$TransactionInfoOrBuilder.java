package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by TransactionInfo and its builder.
 */
public interface PHPAgentProtobufs$TransactionInfoOrBuilder extends MessageOrBuilder {
}
