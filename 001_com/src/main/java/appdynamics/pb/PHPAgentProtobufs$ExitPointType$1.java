/*
 * Maps wire numbers to ExitPointType constants by delegating to ExitPointType.valueOf.
 */
package appdynamics.pb;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal.EnumLiteMap;

class PHPAgentProtobufs$ExitPointType$1 implements Internal.EnumLiteMap<PHPAgentProtobufs$ExitPointType> {
	public PHPAgentProtobufs$ExitPointType findValueByNumber(int number) {
		// An unmatched number gives whatever valueOf returns for it.
		return PHPAgentProtobufs$ExitPointType.valueOf(number);
	}
}
