/*
 * Enum lookup for the protobuf runtime: turns a wire number into a Command constant by delegating
 * to valueOf.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$ConfigResponse$Command$1
  implements Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$Command>
{
  public PHPAgentProtobufs$ConfigResponse$Command findValueByNumber(int number)
  {
    return PHPAgentProtobufs$ConfigResponse$Command.valueOf(number);
  }
}
