/*
 * Parser for NameValuePair messages; the AbstractParser base class supplies the parseFrom
 * variants, and each of them funnels into parsePartialFrom below.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$NameValuePair$1 extends AbstractParser<PHPAgentProtobufs$NameValuePair> {
  PHPAgentProtobufs$NameValuePair$1() {}
  @Override
  public PHPAgentProtobufs$NameValuePair parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite unknownAltInFileds)
      throws InvalidProtocolBufferException {
    // Hands the stream and registry to a package-visible NameValuePair constructor, passing null
    // for its third argument.
    return new PHPAgentProtobufs$NameValuePair(input, unknownAltInFileds, null);
  }
}
