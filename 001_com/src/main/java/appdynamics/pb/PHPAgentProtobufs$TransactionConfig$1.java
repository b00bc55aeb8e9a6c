/*
 * Parser behind TransactionConfig.PARSER. parsePartialFrom hands the stream and extension registry
 * to the message's stream constructor, which reads the fields; AbstractParser supplies the
 * byte-array, ByteString and InputStream entry points on top of it.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$TransactionConfig$1
extends AbstractParser<PHPAgentProtobufs$TransactionConfig> {
    PHPAgentProtobufs$TransactionConfig$1() {
    }

    public PHPAgentProtobufs$TransactionConfig parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return new PHPAgentProtobufs$TransactionConfig(codedInputStream, extensionRegistryLite, null);
    }
}
