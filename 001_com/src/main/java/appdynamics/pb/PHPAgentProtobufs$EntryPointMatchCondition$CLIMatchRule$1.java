/*
 * Parser for CLIMatchRule. parsePartialFrom passes the stream and registry to the rule's
 * package-level parsing constructor; the null third argument only selects that constructor, and
 * AbstractParser supplies the remaining parse methods.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$1 extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule> {
   PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$1() {
   }

   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule parsePartialFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
      return new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(stream, lite, (PHPAgentProtobufs$1)null);
   }
}
