/*
 * Read-only view shared by the message and its builder: hasLastVersion reports presence, and
 * getLastVersion returns the value.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$ConfigRequestOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasLastVersion();

  public abstract long getLastVersion();
}
