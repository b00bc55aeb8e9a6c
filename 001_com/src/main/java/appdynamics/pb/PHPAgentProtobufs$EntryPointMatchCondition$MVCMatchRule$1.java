/*
 * Parser that turns a protobuf input stream into an MVC match rule, in the same way the HTTP rule
 * parser does, with AbstractParser supplying the public parse methods around this one.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$1
        extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule> {
    PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$1() {}

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Fields are read inside the message constructor, so this method only forwards its
        // arguments.
        return new PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(input, extensionRegistry, null);
    }
}
