/*
 * Parser for MatchPointConfig: parsePartialFrom passes the stream to the message's parsing
 * constructor, and the AbstractParser base supplies the other parse methods and the required-field
 * check.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$MatchPointConfig$1 extends AbstractParser<PHPAgentProtobufs$MatchPointConfig>
{
    public PHPAgentProtobufs$MatchPointConfig parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$MatchPointConfig(input, extensionRegistry, null);
    }
}
