/*
 * Supplies the parser object for ErrorDetection: each parse call passes the stream and the
 * registry to the message's stream constructor and returns the new message.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ErrorDetection: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ErrorDetection$1 extends AbstractParser<PHPAgentProtobufs$ErrorDetection> {
  PHPAgentProtobufs$ErrorDetection$1() {
  }

  /**
   * A fresh message is made on every call, and read errors propagate as
   * InvalidProtocolBufferException.
   */
  public PHPAgentProtobufs$ErrorDetection parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$ErrorDetection(input, extensionRegistry, null);
  }
}
