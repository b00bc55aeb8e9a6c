/*
 * Maps a wire enum number to its EntryPointType constant by delegating to valueOf(int), as
 * protobuf's enum lookup interface requires.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$EntryPointType$1
  implements Internal.EnumLiteMap<PHPAgentProtobufs$EntryPointType>
{
  public PHPAgentProtobufs$EntryPointType findValueByNumber(int number)
  {
    return PHPAgentProtobufs$EntryPointType.valueOf(number);
  }
}
