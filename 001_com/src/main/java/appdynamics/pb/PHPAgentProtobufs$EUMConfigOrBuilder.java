/*
 * Read accessors shared by the config message and its builder: the presence and the value of
 * enabled.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$EUMConfigOrBuilder extends MessageOrBuilder {
   boolean hasEnabled();

   boolean getEnabled();
}
