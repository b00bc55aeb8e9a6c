/*
 * Parser for ErrorInfo messages: parsePartialFrom builds a message directly from the coded stream
 * through ErrorInfo's package-visible constructor, passing the extension registry along and null
 * as the third argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$ErrorInfo$1
    extends AbstractParser<PHPAgentProtobufs$ErrorInfo>
{
    
    @Override
    public PHPAgentProtobufs$ErrorInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return new PHPAgentProtobufs$ErrorInfo(input, 
            extensionRegistry, null);
    }
}
