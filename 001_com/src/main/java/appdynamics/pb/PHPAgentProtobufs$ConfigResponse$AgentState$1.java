/*
 * Enum lookup for the protobuf runtime: turns a wire number into an AgentState constant by
 * delegating to valueOf.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$ConfigResponse$AgentState$1
  implements Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$AgentState>
{
  public PHPAgentProtobufs$ConfigResponse$AgentState findValueByNumber(int number)
  {
    return PHPAgentProtobufs$ConfigResponse$AgentState.valueOf(number);
  }
}
