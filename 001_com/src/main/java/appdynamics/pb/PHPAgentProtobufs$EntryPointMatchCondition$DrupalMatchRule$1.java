/*
 * Supplies the parser object for DrupalMatchRule: each parse call hands the stream and the
 * extension registry straight to the message's stream constructor, so the decoding happens there
 * and this class keeps no state of its own.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for EntryPointMatchCondition.DrupalMatchRule: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$1 extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule> {
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$1() {
  }

  /**
   * Each call builds a fresh message; any InvalidProtocolBufferException raised while reading
   * propagates unchanged to the library's parseFrom methods that call this.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(input, extensionRegistry, null);
  }
}
