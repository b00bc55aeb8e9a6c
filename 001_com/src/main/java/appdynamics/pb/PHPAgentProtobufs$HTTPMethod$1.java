/*
 * Maps a wire number to its HTTPMethod constant by delegating to
 * PHPAgentProtobufs$HTTPMethod.valueOf.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;

class PHPAgentProtobufs$HTTPMethod$1 implements Internal.EnumLiteMap<PHPAgentProtobufs$HTTPMethod>
{

    public PHPAgentProtobufs$HTTPMethod findValueByNumber(int i)
    {
        return PHPAgentProtobufs$HTTPMethod.valueOf(i);
    }
}
