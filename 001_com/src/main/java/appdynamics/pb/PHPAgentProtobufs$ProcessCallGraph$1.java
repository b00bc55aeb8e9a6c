/*
 * Parses ProcessCallGraph messages by passing the stream and extension registry to that message's
 * package-level constructor, with null as its third argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$ProcessCallGraph$1 extends AbstractParser<PHPAgentProtobufs$ProcessCallGraph> {
    PHPAgentProtobufs$ProcessCallGraph$1() {
    }

    /**
     * Partial means that required-field checks are skipped here; AbstractParser's parseFrom
     * methods check initialization after this returns.
     */
    public PHPAgentProtobufs$ProcessCallGraph parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$ProcessCallGraph(input, extensionRegistry, null);
    }
}
