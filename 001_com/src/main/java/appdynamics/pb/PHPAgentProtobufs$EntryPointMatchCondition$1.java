/*
 * Parser for EntryPointMatchCondition. parsePartialFrom hands the stream and extension registry
 * straight to the message's parsing constructor, and AbstractParser builds the public parse
 * overloads on top of it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$1 extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition> {
   PHPAgentProtobufs$EntryPointMatchCondition$1() {
   }

   public PHPAgentProtobufs$EntryPointMatchCondition parsePartialFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
      return new PHPAgentProtobufs$EntryPointMatchCondition(stream, lite, (PHPAgentProtobufs$1)null);
   }
}
