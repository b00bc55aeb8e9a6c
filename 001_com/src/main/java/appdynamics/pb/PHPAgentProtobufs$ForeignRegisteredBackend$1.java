/*
 * Parser for ForeignRegisteredBackend messages that does all its reading through that class's
 * stream constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$ForeignRegisteredBackend$1 extends AbstractParser<PHPAgentProtobufs$ForeignRegisteredBackend> {
    PHPAgentProtobufs$ForeignRegisteredBackend$1() {
    }

    public PHPAgentProtobufs$ForeignRegisteredBackend parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The null marker only selects the constructor overload; a parse error propagates as
        // InvalidProtocolBufferException.
        return new PHPAgentProtobufs$ForeignRegisteredBackend(input, extensionRegistry, (PHPAgentProtobufs$1) null);
    }
}
