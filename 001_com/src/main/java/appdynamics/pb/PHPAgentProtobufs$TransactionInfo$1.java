/*
 * Holds the parser kept in TransactionInfo.PARSER, which passes the stream to TransactionInfo's
 * parsing constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for TransactionInfo: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$TransactionInfo$1 extends AbstractParser<PHPAgentProtobufs$TransactionInfo> {
  PHPAgentProtobufs$TransactionInfo$1() {
  }

  /**
   * The null third argument serves only to pick the package-visible constructor, which delegates
   * to the private one. A parse failure carries the unfinished message.
   */
  public PHPAgentProtobufs$TransactionInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$TransactionInfo(input, extensionRegistry, null);
  }
}
