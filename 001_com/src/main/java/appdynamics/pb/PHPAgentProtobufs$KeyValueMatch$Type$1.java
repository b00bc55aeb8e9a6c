/*
 * Maps a wire enum number to its KeyValueMatch Type constant by delegating to Type.valueOf during
 * protobuf enum parsing.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$KeyValueMatch$Type$1
        implements Internal.EnumLiteMap<PHPAgentProtobufs$KeyValueMatch$Type> {
    public PHPAgentProtobufs$KeyValueMatch$Type findValueByNumber(int number) {
        return PHPAgentProtobufs$KeyValueMatch$Type.valueOf(number);
    }
}
