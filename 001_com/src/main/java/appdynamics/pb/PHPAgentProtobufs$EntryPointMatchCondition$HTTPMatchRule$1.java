/*
 * Parser that turns a protobuf input stream into an HTTP match rule by handing the stream and
 * extension registry to a constructor of the rule class. AbstractParser builds its public parse
 * methods on top of this one.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$1
        extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule> {
    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$1() {}

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // As a partial parse, this step does not check required fields; the library's parseFrom
        // methods check them after this returns.
        return new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(input, extensionRegistry, null);
    }
}
