/*
 * Parser for WordpressMatchRule messages that AbstractParser builds on. The parseFrom and
 * parseDelimitedFrom variants it provides all pass through parsePartialFrom.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$1
        extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule> {
    /**
     * Passes the stream and registry to the message's package-level parsing constructor, with null
     * as the third argument; required-field checks are left to AbstractParser's callers.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parsePartialFrom(CodedInputStream input,
                                                                                          ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(input, extensionRegistry, null);
    }
}
