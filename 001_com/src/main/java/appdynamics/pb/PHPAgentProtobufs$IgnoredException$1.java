/*
 * Parser for IgnoredException messages that builds each one through the message's package-level
 * stream constructor, passing null as its last argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$IgnoredException$1 extends AbstractParser<PHPAgentProtobufs$IgnoredException>
{

    @Override
    public PHPAgentProtobufs$IgnoredException parsePartialFrom(CodedInputStream codedinputstream,
                                                               ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException
    {
        // parsePartialFrom does not check required fields; the AbstractParser parseFrom methods
        // add that check after this returns.
        return new PHPAgentProtobufs$IgnoredException(codedinputstream, extensionregistrylite, null);
    }

    PHPAgentProtobufs$IgnoredException$1() {
    }
}
