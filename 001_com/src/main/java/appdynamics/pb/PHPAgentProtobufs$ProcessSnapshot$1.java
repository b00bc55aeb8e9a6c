/*
 * Each call creates a ProcessSnapshot through its stream constructor. A snapshot missing any of
 * its four required fields comes back as it is, and the isInitialized check is left to
 * AbstractParser's parseFrom.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for ProcessSnapshot: builds the message from the stream without checking required fields.
 */
class PHPAgentProtobufs$ProcessSnapshot$1 extends AbstractParser<PHPAgentProtobufs$ProcessSnapshot> {
  PHPAgentProtobufs$ProcessSnapshot$1() {
  }

  public PHPAgentProtobufs$ProcessSnapshot parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PHPAgentProtobufs$ProcessSnapshot(input, extensionRegistry, null);
  }
}
