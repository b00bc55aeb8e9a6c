/*
 * Parses CallGraph messages: parsePartialFrom hands the stream and extension registry to a
 * package-level CallGraph constructor. AbstractParser supplies the parseFrom and delimited
 * variants on top of it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$CallGraph$1 extends AbstractParser<PHPAgentProtobufs$CallGraph> {
    PHPAgentProtobufs$CallGraph$1() {
    }

    @Override
    public PHPAgentProtobufs$CallGraph parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$CallGraph(input, extensionRegistry, null);
    }
}
