/*
 * Supplies the parser object for ExceptionInfo, forwarding each stream and registry to the
 * message's stream constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ExceptionInfo: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ExceptionInfo$1 extends AbstractParser<PHPAgentProtobufs$ExceptionInfo> {
  PHPAgentProtobufs$ExceptionInfo$1() {
  }

  public PHPAgentProtobufs$ExceptionInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The null fills the PHPAgentProtobufs$1 parameter, which that constructor ignores before
    // delegating to the parsing constructor.
    return new PHPAgentProtobufs$ExceptionInfo(input, extensionRegistry, null);
  }
}
