/*
 * Parser for the CustomMatch message inside MatchPointConfig; each parsePartialFrom call builds a
 * new message from the stream through its package-visible constructor, passing null as the third
 * argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$MatchPointConfig$CustomMatch$1 extends AbstractParser<PHPAgentProtobufs$MatchPointConfig$CustomMatch>
{
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$MatchPointConfig$CustomMatch(input, extensionRegistry, null);
    }
}
