/*
 * Parser for CallElement messages: AbstractParser provides the parseFrom and parseDelimitedFrom
 * variants, and each of them calls parsePartialFrom, which builds the message with CallElement's
 * stream-reading constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$CallElement$1 extends AbstractParser<PHPAgentProtobufs$CallElement> {
    PHPAgentProtobufs$CallElement$1() {}

    @Override
    public PHPAgentProtobufs$CallElement parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The third argument is only a marker and is passed as null; the required-field check is
        // done by the AbstractParser parse methods, not here.
        return new PHPAgentProtobufs$CallElement(input, extensionRegistry, null);
    }
}
