/*
 * Maps a wire number to a CallElement Type constant by delegating to Type.valueOf(int).
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$CallElement$Type$1 implements Internal.EnumLiteMap<PHPAgentProtobufs$CallElement$Type> {
  public PHPAgentProtobufs$CallElement$Type findValueByNumber(int number) {
    return PHPAgentProtobufs$CallElement$Type.valueOf(number);
  }
}
