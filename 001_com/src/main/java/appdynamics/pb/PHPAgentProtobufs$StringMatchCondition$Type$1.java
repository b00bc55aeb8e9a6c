/*
 * Turns a wire number into the matching Type constant through Type.valueOf, for protobuf's enum
 * decoding.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$StringMatchCondition$Type$1
  implements Internal.EnumLiteMap<PHPAgentProtobufs$StringMatchCondition$Type>
{
  public PHPAgentProtobufs$StringMatchCondition$Type findValueByNumber(int number)
  {
    return PHPAgentProtobufs$StringMatchCondition$Type.valueOf(number);
  }
}
