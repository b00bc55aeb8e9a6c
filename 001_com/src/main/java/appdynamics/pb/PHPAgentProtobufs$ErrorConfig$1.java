/*
 * Parser for ErrorConfig that hands the stream and extension registry to ErrorConfig's
 * package-level parsing constructor, passing null as its ignored third argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$ErrorConfig$1 extends AbstractParser<PHPAgentProtobufs$ErrorConfig> {
    @Override
    public PHPAgentProtobufs$ErrorConfig parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$ErrorConfig(input, extensionRegistry, null);
    }
}
