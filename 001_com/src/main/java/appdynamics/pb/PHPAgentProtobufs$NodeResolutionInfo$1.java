/*
 * Parser for NodeResolutionInfo messages. AbstractParser supplies the parseFrom and
 * parseDelimitedFrom entry points, including the initialization check on their results. Those
 * entry points call parsePartialFrom, which hands the stream and registry to the message's
 * package-visible constructor.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$NodeResolutionInfo$1
   extends AbstractParser<PHPAgentProtobufs$NodeResolutionInfo>
{
   PHPAgentProtobufs$NodeResolutionInfo$1()
   {

   }


   /**
    * Returns the message without checking required fields; errors thrown by the constructor
    * propagate unchanged to the caller.
    */
   public appdynamics.pb.PHPAgentProtobufs$NodeResolutionInfo parsePartialFrom( CodedInputStream
                                                                                         codedinputstream ,
                                                                                 ExtensionRegistryLite
                                                                                         extensionregistrylite )
           throws InvalidProtocolBufferException
   {
      return new appdynamics.pb.PHPAgentProtobufs$NodeResolutionInfo( codedinputstream , extensionregistrylite,null);
   }


}
