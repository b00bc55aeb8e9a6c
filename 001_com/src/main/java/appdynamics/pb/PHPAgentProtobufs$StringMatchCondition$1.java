/*
 * Reads a StringMatchCondition by passing the stream and extension registry to the message's
 * package-private three-argument constructor, with null as the last argument, and that constructor
 * does the field decoding. AbstractParser supplies the parseFrom variants built on
 * parsePartialFrom.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for StringMatchCondition: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$StringMatchCondition$1 extends AbstractParser<PHPAgentProtobufs$StringMatchCondition> {
  PHPAgentProtobufs$StringMatchCondition$1() {
  }

  public PHPAgentProtobufs$StringMatchCondition parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$StringMatchCondition(input, extensionRegistry, null);
  }
}
